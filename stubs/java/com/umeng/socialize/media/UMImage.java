/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize.media), which can't be had here: an
 * image to share, from a URL, a drawable resource or raw bytes.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片
 */
public class UMImage {

    /**
     * 压缩方式
     */
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;

    private Object source;

    /**
     * @param url 图片地址
     */
    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, byte[] data) {
        this.source = data;
    }
}
