/*
 * Runs Common.copyAll on a background thread with the application context, then reports to the
 * optional callback on the main thread through onPostExecute.
 */
package cn.calsaza.nativeui.server.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.dynamic.helper.Common;

import java.lang.ref.WeakReference;

/**
 * 复制资源文件
 */
public class CopyAliAssetsTask extends AsyncTask<Void, Void, Boolean> {
    //用弱引用持有应用上下文
    private WeakReference<Context> context;
    private HNCallback<Void, HNError> callback;

    public CopyAliAssetsTask(Context context, HNCallback<Void, HNError> callback) {
        // Keeping only the application context means the task does not hold the caller's Activity
        // while it runs. The argument must be non-null, or getApplicationContext throws here.
        this.context = new WeakReference<>(context.getApplicationContext());
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... values) {
        Common.copyAll(context.get());
        // The result is true whenever copyAll returns without throwing.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback == null) {
            return;
        }
        // Success and failure both pass null, so the callback learns only which branch ran.
        if (result) {
            callback.onSuccess(null);
        } else {
            callback.onFail(null);
        }
    }

}
