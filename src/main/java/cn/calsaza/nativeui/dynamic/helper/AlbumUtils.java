/*
 * Two static file helpers for the shared photo album. One writes a Bitmap as a JPEG into the
 * external DCIM folder and asks the media scanner to index it. The other deletes a file and its
 * image row from MediaStore.
 */
package cn.calsaza.nativeui.dynamic.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.calsaza.function.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册文件工具：把拍摄的照片存入相册，或从相册删除。
 */
public class AlbumUtils {

    private static final String TAG = AlbumUtils.class.getSimpleName();

    /**
     * 把照片以 JPEG 存入 DCIM 目录（以当前毫秒数命名），并通知媒体库收录。
     *
     * @return 照片路径；保存失败时为 null
     */
    public static String getSavedPhotoPath(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // This is the top-level DCIM folder on external storage, not an app-private directory.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // The folder is created only when it is missing. If creation fails, the method returns
        // null.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG + ", cannot create " + dir.getPath());
            return null;
        }
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG + ", save photo failed: " + e.getMessage());
            return null;
        }
        // The scan runs asynchronously with no callback, so the path is returned before the media
        // library may have indexed the file.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{photo.getPath()}, new String[]{"image/jpeg"}, null);
        return photo.getPath();
    }

    /**
     * 删除相册中的文件，并从媒体库中移除其记录
     */
    public static void deleteAlbum(Context context, String path) {
        // A null or empty path is ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // A missing file is not an error. Only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            Logger.e(TAG + ", delete failed: " + path);
        }
        // The MediaStore row is removed even when the file was missing or could not be deleted. It
        // matches on DATA equal to the path, in the images table only.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }
}
