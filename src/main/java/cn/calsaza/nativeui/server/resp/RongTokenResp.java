/*
 * Gson model of the token reply, where state is the numeric code and the info string itself
 * becomes the token.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 融云token json，info 即 token
 */
public class RongTokenResp {

    //状态码，100 为成功
    private int state;

    //融云token
    @SerializedName("info")
    private String token;

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }
}
