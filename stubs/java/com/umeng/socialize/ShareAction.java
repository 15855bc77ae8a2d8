/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), which can't be had here: open() picks
 * the first platform of the board and reports the share through the callback, with no platform app.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享
 */
public class ShareAction {

    private final Activity activity;

    private Object media;

    private String text;

    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 分享面板上的平台
     */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /**
     * 打开分享面板。没有面板和平台应用：选中面板上第一个平台，有图片、网页或文字可分享时回调 onStart、onResult，
     * 什么都没有时回调 onCancel。回调在主线程。
     */
    public void open() {
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        final boolean hasContent = media != null || !TextUtils.isEmpty(text);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (hasContent) {
                callback.onStart(platform);
                callback.onResult(platform);
            } else {
                callback.onCancel(platform);
            }
        });
    }
}
