/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), which can't be had here: the app ids
 * and keys of the platforms. With no platform apps to hand them to, they are not used.
 */
package com.umeng.socialize;

/**
 * 各平台的 app id 与 key
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    /**
     * @param redirectUrl 授权回调页
     */
    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
