/*
 * Carries one friend entry from JSON, mapping keys userid, photo and nickname onto userId, avatar
 * and name. It also has a setter for each field, so code can fill or change an entry after
 * parsing.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 好友信息json（getImFriendList 的 userinfo）
 */
public class ChatFriendInfoResp {

    //用户id
    @SerializedName("userid")
    private String userId;

    //头像
    @SerializedName("photo")
    private String avatar;

    //昵称
    @SerializedName("nickname")
    private String name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
