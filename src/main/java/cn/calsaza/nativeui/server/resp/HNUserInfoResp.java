/*
 * Holds a member's photo, nickname, username and online flag, with a setter for each field so the
 * parser can fill them. The online flag has no getter for the raw int, so callers read it only
 * through isOnline.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 会员详情json（member detail 的 info），由 fastjson 解析，所以带 setter。
 */
public class HNUserInfoResp {

    //头像
    private String photo;

    //昵称
    private String nickname;

    //用户名
    private String username;

    //是否在线 1为在线
    private int online;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * 服务端用 1 表示在线，其他值都表示已下线。
     */
    public boolean isOnline() {
        return online == 1;
    }
}
