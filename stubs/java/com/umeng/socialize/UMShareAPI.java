/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), which can't be had here: the entry
 * that platform results are handed back to.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享/登录入口
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * 平台返回结果。这里没有第三方平台，分享在 ShareAction.open() 中已回调完毕，没有待处理的结果。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 取平台用户信息（第三方登录）。没有平台应用：在主线程回调 onStart、onComplete，用户信息是该平台的
     * 一个固定用户（uid、name）。
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Unlike UMeng, which fetches the profile through the platform's app or SDK, this stub
        // asks no platform and always reports success, e.g. uid "qq_uid" and name "qq_user" for
        // QQ.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("uid", platform.getName() + "_uid");
            data.put("name", platform.getName() + "_user");
            listener.onStart(platform);
            // 2: 取用户信息（ACTION_GET_PROFILE）
            listener.onComplete(platform, 2, data);
        });
    }

    /**
     * 取消平台授权。没有平台应用也就没有授权：在主线程回调 onComplete，数据为空。
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            // 1: 取消授权（ACTION_DELETE）
            listener.onComplete(platform, 1, new HashMap<>());
        });
    }
}
