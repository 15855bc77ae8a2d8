/*
 * Recursively mirrors an asset directory into the cache directory. copyAll finds the target and
 * starts copyAssetDir, which lists each asset path. Entries with children become directories and
 * are handled recursively, and entries without children are copied byte by byte by copyAssetFile.
 * Failures are logged and skip only the entry they hit.
 */
package cn.calsaza.nativeui.dynamic.helper;

import android.content.Context;
import android.content.res.AssetManager;

import cn.calsaza.function.util.Logger;

import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 短视频资源：把 assets 中的 HNVideo 目录（滤镜等）拷贝到缓存目录下的 HNVideo 目录，
 * 录制页从那里读取滤镜（HNVideo/filter/滤镜名）。
 */
public class Common {

    private static final String TAG = Common.class.getSimpleName();

    /**
     * assets 与缓存目录中的资源目录名
     */
    private static final String ASSET_DIR = "HNVideo";

    /**
     * 拷贝全部短视频资源，已存在的文件会被覆盖
     */
    public static void copyAll(Context context) {
        if (context == null) {
            return;
        }
        // The target is the HNVideo folder inside the cache directory that StorageUtils returns.
        File target = new File(StorageUtils.getCacheDirectory(context), ASSET_DIR);
        copyAssetDir(context.getAssets(), ASSET_DIR, target);
    }

    private static void copyAssetDir(AssetManager assets, String assetPath, File target) {
        String[] names;
        try {
            // AssetManager.list returns the names of an asset path's children, and returns nothing
            // for a plain file.
            names = assets.list(assetPath);
        } catch (IOException e) {
            Logger.e(TAG + ", list " + assetPath + " failed: " + e.getMessage());
            return;
        }
        // For example, HNVideo/filter lists its children, so it becomes a folder and each child is
        // visited, while a file under it lists nothing and is copied.
        if (names == null || names.length == 0) {
            // 没有子项：是文件（或空目录），按文件拷贝
            copyAssetFile(assets, assetPath, target);
            return;
        }
        // If a folder cannot be created, its whole subtree is skipped.
        if (!target.exists() && !target.mkdirs()) {
            Logger.e(TAG + ", cannot create " + target.getPath());
            return;
        }
        for (String name : names) {
            // Asset paths always use forward slashes, whatever the file system uses.
            copyAssetDir(assets, assetPath + "/" + name, new File(target, name));
        }
    }

    private static void copyAssetFile(AssetManager assets, String assetPath, File target) {
        // FileOutputStream replaces any existing file. Try-with-resources closes both streams,
        // even when an error occurs.
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // 空目录或不存在的资源无法打开，跳过
            Logger.i(TAG + ", skip " + assetPath);
        }
    }
}
