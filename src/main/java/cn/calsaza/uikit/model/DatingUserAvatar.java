/*
 * Pairs a dating member's avatar URL with a profile link, both set once by the constructor; only
 * the avatar has a getter.
 */
package cn.calsaza.uikit.model;

/**
 * 交友会员头像
 */
public class DatingUserAvatar {

    //会员头像
    private String userAvatarUrl;

    //会员主页链接
    private String link;

    public DatingUserAvatar(String userAvatarUrl, String link) {
        this.userAvatarUrl = userAvatarUrl;
        this.link = link;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }
}
