/*
 * Plain bean that fastjson fills through its setters from the page's login-finished JSON. A key
 * missing from the JSON leaves its field null, and nothing here validates or trims the values.
 */
package cn.calsaza.business.model;

/**
 * 登录完成时网页传来的会员信息（由 fastjson 解析）
 */
public class HNUserInfoModel {

    //会员id
    private String userId;

    //昵称
    private String nickName;

    //用户名
    private String userName;

    //头像
    private String avatarUrl;

    //交友会员id
    private String datingUserId;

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

    public String getDatingUserId() {
        return datingUserId;
    }

    public void setDatingUserId(String datingUserId) {
        this.datingUserId = datingUserId;
    }
}
