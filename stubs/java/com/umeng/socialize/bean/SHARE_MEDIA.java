/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize.bean), which can't be had here: the
 * platforms a share or sign-in goes to.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

/**
 * 分享/登录平台
 */
public enum SHARE_MEDIA {
    SINA,
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    FACEBOOK;

    /**
     * 平台名，如 "sina"、"weixin_circle"
     */
    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
