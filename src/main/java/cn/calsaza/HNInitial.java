/*
 * Holds app-wide startup settings in one lazily created instance: a base domain path, a Weibo
 * callback address, a Google server key and two deprecated drawables. getSingleton always returns
 * the same object, so a value set through any setter is what every later getter call sees. No
 * field has a default, so each getter returns null until its setter runs, and code that reads the
 * domain path, such as the API URL builder, must run after setBaseIP.
 */
package cn.calsaza;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * HNInitial
 *
 * @FileName 初始化设置类
 */
public class HNInitial {

    private String baseIP;

    @Deprecated
    private Drawable guideDrawable;

    @Deprecated
    private Drawable launchDrawable;

    private String weiboRedirectUrl;

    private String googleServerKey;

    private HNInitial() {
    }

    /**
     * The holder is loaded only on the first getSingleton call, and JVM class initialization runs
     * this construction once without explicit locking.
     */
    private static class HNInitialHolder {
        private static final HNInitial HN_INITIAL = new HNInitial();
    }

    public static HNInitial getSingleton() {
        return HNInitialHolder.HN_INITIAL;
    }

    /**
     * 设置导航图片资源
     */
    @Deprecated
    public void setGuideDrawable(Drawable guideDrawable) {
        this.guideDrawable = guideDrawable;
    }

    /**
     * 获取导航图片资源
     */
    @Deprecated
    public Drawable getGuideDrawable() {
        return guideDrawable;
    }

    /**
     * 设置域名路径
     *
     * @param baseIP 域名路径
     */
    public void setBaseIP(@NonNull String baseIP) {
        // TextUtils.isEmpty is true for both null and "", so either one throws here, and an empty
        // string also raises a NullPointerException.
        if (TextUtils.isEmpty(baseIP)) {
            throw new NullPointerException("域名不能为空！");
        }
        this.baseIP = baseIP;
    }

    /**
     * 获取域名路径
     */
    public String getBaseIP() {
        return baseIP;
    }

    /**
     * 设置启动页图片资源
     */
    @Deprecated
    public void setLaunchDrawable(Drawable launchDrawable) {
        this.launchDrawable = launchDrawable;
    }

    /**
     * 获取启动页图片资源
     */
    @Deprecated
    public Drawable getLaunchDrawable() {
        return launchDrawable;
    }

    /**
     * 设置微博的回调地址
     */
    public void setWeiboRedirectUrl(@Nullable String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    /**
     * 获取微博的回调地址
     */
    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    /**
     * 设置googleServerKey
     */
    public void setGoogleServerKey(String googleServerKey) {
        this.googleServerKey = googleServerKey;
    }

    /**
     * 获取googleServerKey
     */
    public String getGoogleServerKey() {
        return googleServerKey;
    }

}
