/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.common.utils), which can't be had here:
 * the app's cache folder, external if there is one.
 */
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储路径工具
 */
public class StorageUtils {

    /**
     * 外部缓存目录，没有时用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
