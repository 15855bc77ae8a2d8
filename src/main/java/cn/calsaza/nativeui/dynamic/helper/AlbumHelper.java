/*
 * Reads device images and videos from MediaStore without blocking the caller. Each request takes a
 * ContentResolver from the application context, runs its query on the shared ThreadPoolManager,
 * maps every cursor row to an Album, and posts the list or an error to the main looper through
 * postSuccess or postFail. The two requests are independent of each other, and any order between
 * them is up to the caller.
 */
package cn.calsaza.nativeui.dynamic.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.dynamic.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统相册（MediaStore）中的图片和视频。
 * 查询在后台线程执行，结果回到主线程交给回调；列表按加入时间由新到旧排列。
 */
public class AlbumHelper {

    /**
     * 请求相册中的全部图片，每项 type 为 2
     */
    public static void requestAlbumPicture(Context context, HNCallback<List<Album>, BaseError> callback) {
        // Only this resolver, taken from the application context, is used inside the background
        // task.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        ThreadPoolManager.getInstance().submit(() -> {
            Cursor cursor;
            try {
                // Only the file path column is fetched, and rows are sorted newest first by
                // DATE_ADDED.
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            } catch (SecurityException e) {
                // 没有读取存储的权限
                postFail(callback, new NoThrowError(e));
                return;
            }
            // A null cursor is reported as error code -1 instead of as an empty list.
            if (cursor == null) {
                postFail(callback, new NoThrowError(-1, "cannot query pictures"));
                return;
            }
            List<Album> list = new ArrayList<>();
            // The column index is looked up once, before the loop.
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                Album album = new Album();
                // Type 2 is Album's picture code, and PublishAlbumActivity sends it as the post
                // type.
                album.setType(2);
                album.setPath(cursor.getString(dataIndex));
                list.add(album);
            }
            cursor.close();
            // When the device has no images, this posts an empty list, not an error.
            postSuccess(callback, list);
        });
    }

    /**
     * 请求相册中的全部视频，每项 type 为 1，并带视频时长
     */
    public static void requestAlbumVideo(Context context, HNCallback<List<Album>, BaseError> callback) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        ThreadPoolManager.getInstance().submit(() -> {
            Cursor cursor;
            try {
                // Duration is fetched along with the path. As with pictures, the newest rows come
                // first.
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                        null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            } catch (SecurityException e) {
                // 没有读取存储的权限
                postFail(callback, new NoThrowError(e));
                return;
            }
            if (cursor == null) {
                postFail(callback, new NoThrowError(-1, "cannot query videos"));
                return;
            }
            List<Album> list = new ArrayList<>();
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.setType(1);
                album.setPath(cursor.getString(dataIndex));
                // MediaStore gives the duration in milliseconds, which matches Album's unit.
                album.setVideoDuration(cursor.getLong(durationIndex));
                list.add(album);
            }
            cursor.close();
            postSuccess(callback, list);
        });
    }

    private static void postSuccess(HNCallback<List<Album>, BaseError> callback, List<Album> list) {
        // A new Handler on the main looper is made for each post, so callbacks run on the UI
        // thread after the query finishes.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(list));
    }

    private static void postFail(HNCallback<List<Album>, BaseError> callback, BaseError error) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(error));
    }
}
