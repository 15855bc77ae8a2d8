/*
 * Groups static Android helpers: app version and first-run flag, network and top-activity checks,
 * dial and SMS intents, cache size and clearing, and saving Base64 or downloaded images to the
 * public Pictures folder. The cache helpers share the recursive getFolderSize and deleteDirContent
 * walks, and both image savers end in saveBitmapToAlbum, which writes a JPEG, asks the media
 * scanner to index it and shows a toast.
 */
package cn.calsaza.function.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具类：版本、网络、缓存、拨号短信、保存图片到相册
 */
public class CommonUtil {
    /**
     * Key in the CommonUtil preferences file; absent until isFirstRun first runs, then false.
     */
    private static final String SP_FIRST_RUN = "cn.calsaza.function.util.isFirstRun";

    /**
     * 获取应用版本名，取不到时为 ""
     *
     * @param context 上下文
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in the package info, which is also mapped to "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否首次启动；首次调用返回 true 并记录，之后都返回 false
     *
     * @param context 上下文
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cn.calsaza.function.util.CommonUtil",
                Context.MODE_PRIVATE);
        // A missing key reads as true, so only the very first call sees true.
        boolean firstRun = sp.getBoolean(SP_FIRST_RUN, true);
        if (firstRun) {
            // commit writes synchronously, so the flag is stored before returning and a second
            // call right after already gets false.
            sp.edit().putBoolean(SP_FIRST_RUN, false).commit();
        }
        return firstRun;
    }

    /**
     * 网络是否可用
     *
     * @param context 上下文
     */
    public static boolean isNetworkOK(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 指定的 Activity 是否处于任务栈顶
     *
     * @param context 上下文
     * @param cls     Activity 类
     */
    public static boolean isActivityTop(Context context, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the front task is requested; on newer Android versions getRunningTasks may return
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Compares fully qualified class names, so a same-named Activity in another package does
        // not match.
        return top != null && cls.getName().equals(top.getClassName());
    }

    /**
     * 打开拨号界面
     *
     * @param activity 当前页面
     * @param phone    电话号码
     */
    public static void goToDial(Activity activity, String phone) {
        // The number is appended as given; ACTION_DIAL opens the dialer with it filled in and
        // places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 打开短信编辑界面
     *
     * @param activity 当前页面
     * @param phone    收信号码
     */
    public static void sendMsg(Activity activity, String phone) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phone.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 获取缓存总大小（内部缓存 + 外部缓存），如 "1.25MB"
     *
     * @param context 上下文
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only when external storage is mounted; getExternalCacheDir may
        // still be null, which getFolderSize treats as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * 清除缓存（内部缓存 + 外部缓存）
     *
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        // Only the contents are removed; the cache directories themselves remain.
        deleteDirContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    /**
     * 保存 Base64 图片到相册，成功后提示
     *
     * @param context  上下文
     * @param base64   图片 Base64，可带 "data:image/...;base64," 前缀
     * @param toastMsg 保存成功的提示
     */
    public static void saveBase64Bitmap(Context context, String base64, String toastMsg) {
        String data = base64;
        // A data URI prefix is cut at the first comma: "data:image/png;base64,AAAA" keeps "AAAA".
        // Plain base64 contains no comma and passes unchanged.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        Bitmap bitmap;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Logger.e("CommonUtil, saveBase64Bitmap bad base64: " + e.getMessage());
            return;
        }
        // decodeByteArray returns null when the bytes are not a decodable image, and then nothing
        // is saved.
        if (bitmap == null) {
            return;
        }
        // The application context is used so the broadcast and toast do not depend on the calling
        // page.
        saveBitmapToAlbum(context.getApplicationContext(), bitmap, toastMsg);
    }

    /**
     * 下载网络图片并保存到相册，成功后提示
     *
     * @param context  上下文
     * @param url      图片地址
     * @param toastMsg 保存成功的提示
     */
    public static void saveOnlineBitmap(Context context, String url, String toastMsg) {
        // The application context keeps the load alive after the calling page finishes.
        final Context appContext = context.getApplicationContext();
        // The load runs asynchronously; saveBitmapToAlbum runs only when a bitmap arrives, and a
        // failed load ends silently.
        Glide.with(appContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                saveBitmapToAlbum(appContext, resource, toastMsg);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * 把图片写入公共图片目录并通知媒体库扫描
     */
    private static void saveBitmapToAlbum(Context context, Bitmap bitmap, String toastMsg) {
        // Saves go to the shared Pictures directory, created if absent; if it cannot be created,
        // nothing is saved and no toast is shown.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("CommonUtil, saveBitmapToAlbum cannot create " + dir);
            return;
        }
        // The name is IMG_ followed by the current millisecond count and .jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail; try-with-resources closes the stream even if
            // writing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.e("CommonUtil, saveBitmapToAlbum failed: " + e.getMessage());
            return;
        }
        // The broadcast asks the media scanner to index the new file so gallery apps can list it;
        // the toast follows only after a successful write.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sums file lengths recursively; a null or missing path counts 0, and a directory whose
     * listFiles returns null adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Depth-first: each child's contents are removed before the child itself, because File.delete
     * fails on a non-empty directory. Failed deletes are ignored.
     */
    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDirContent(child);
            child.delete();
        }
    }

    /**
     * 格式化字节数，如 "0K"、"512.00KB"、"1.25MB"
     */
    private static String formatSize(long size) {
        // Divides by 1024 at each step and stops at the first unit below 1024: 1310720 bytes is
        // 1280 KB, then 1.25 MB, giving "1.25MB"; under 1024 bytes gives "0K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Locale.US keeps the decimal point a dot whatever the device language.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
