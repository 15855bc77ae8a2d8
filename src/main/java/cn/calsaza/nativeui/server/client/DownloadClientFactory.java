/*
 * Downloads a file through a Retrofit built with a progress interceptor. The listener is fixed
 * when the factory is constructed, so each instance reports to one listener. The download call
 * turns Retrofit's response into exactly one success or failure on the HNCallback.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.service.HNService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载客户端：下载时通过 OnProgressListener 回报进度
 */
public class DownloadClientFactory extends BaseServerClient {

    private HNService mService;

    public DownloadClientFactory(OnProgressListener onProgressListener) {
        // Building the service here ties every download from this instance to the given listener.
        mService = createDownloadRetrofit(onProgressListener).create(HNService.class);
    }

    /**
     * 下载最新的 APK
     */
    public void downloadNewerApk(String apkDownUrl, HNCallback<ResponseBody, HNError> callback) {
        mService.downloadNewerApk(apkDownUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response fails with the HTTP status code and message, and no body is
                // passed on.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    // A successful status with no body is reported as a failure with code -1.
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // The caller gets the raw ResponseBody and must read and close it.
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection errors, timeouts and cancellation arrive here, and the throwable is
                // passed to the error.
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
