/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), which can't be had here: the sign-in
 * result callbacks; onStart is optional.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 授权（第三方登录）回调
 */
public interface UMAuthListener {

    default void onStart(SHARE_MEDIA platform) {
    }

    /**
     * @param data 平台返回的用户信息
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
