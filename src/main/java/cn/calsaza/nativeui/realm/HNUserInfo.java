package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * The signed-in user, saved locally. The table holds at most one row.
 */
public class HNUserInfo extends RealmObject {

    /**
     * Each field is a Realm column. Renaming, adding or removing one changes the schema and needs
     * a migration.
     */
    private String userId;
    private String nickName;
    private String userName;
    private String avatarUrl;
    /** 聊天 Token */
    private String chatToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }
}
