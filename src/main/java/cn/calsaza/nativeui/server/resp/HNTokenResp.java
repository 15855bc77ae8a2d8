/*
 * Holds instant messaging connection data (token, server and access key) together with the friend
 * flag from the same reply. Keys AccessKeyId and isfriend are renamed, and the flag is exposed
 * only as a boolean.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 即时通讯token json（getImToken 的 info）
 * 同一个接口也返回双方是否为好友。
 */
public class HNTokenResp {

    //通讯token
    private String token;

    //通讯服务器地址
    private String server;

    //通讯key
    @SerializedName("AccessKeyId")
    private String accessKeyId;

    //是否为好友 1为好友
    @SerializedName("isfriend")
    private int isFriend;

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    /**
     * 服务端用 1 表示已是好友，其他值都不是。
     */
    public boolean isFriend() {
        return isFriend == 1;
    }
}
