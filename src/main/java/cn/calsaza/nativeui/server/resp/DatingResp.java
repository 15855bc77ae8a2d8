/*
 * Holds one dating member card read from JSON, with key photo giving the avatar URL and key url
 * giving the profile link.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 交友会员json
 */
public class DatingResp {

    //会员头像
    @SerializedName("photo")
    private String userAvatarUrl;

    //会员主页链接
    @SerializedName("url")
    private String link;

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getLink() {
        return link;
    }
}
