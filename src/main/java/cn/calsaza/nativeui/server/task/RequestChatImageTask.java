/*
 * Resolves a picked image URI into a file path off the main thread and passes it to a callback.
 * doInBackground asks the content resolver for the DATA column and returns the first row's value,
 * or null. onPostExecute then runs on the main thread: it sends a null or empty path to onFail and
 * any other path to onSuccess. Create a new task for each pick, since an AsyncTask runs only once.
 */
package cn.calsaza.nativeui.server.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;

import java.lang.ref.WeakReference;

/**
 * 把相册选中图片的 uri 转成文件路径，供私聊发送图片
 */
public class RequestChatImageTask extends AsyncTask<Void, Void, String> {
    //用弱引用持有应用上下文
    private WeakReference<Context> context;
    private Uri uri;
    private HNCallback<String, HNError> callback;

    public RequestChatImageTask(Context context, Uri uri, HNCallback<String, HNError> callback) {
        // Only the application context is kept, so the task holds no activity; if that context is
        // gone when the work starts, the result is null.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.uri = uri;
        this.callback = callback;
    }

    /**
     * 从媒体库查询图片的 DATA 列；查不到时返回 null。
     */
    @Override
    protected String doInBackground(Void... values) {
        Context ctx = context.get();
        if (ctx == null || uri == null) {
            return null;
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(filePathColumn[0]);
            // getColumnIndex returns -1 when the provider lacks the column, which yields null
            // rather than an exception.
            path = index < 0 ? null : cursor.getString(index);
        }
        cursor.close();
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            // An empty cursor, a missing column, a null uri or a released context all end here
            // with code -1.
            callback.onFail(new NoThrowError(-1, "image path is empty"));
        } else {
            callback.onSuccess(path);
        }
    }
}
