/*
 * Builds the Retrofit instances the client factories use. Both builders share one OkHttp base:
 * 30-second connect, read and write timeouts plus the header interceptor. The plain variant adds
 * request logging. The download variant adds a network interceptor that reports progress. Each
 * call creates a new OkHttpClient and Retrofit, and reads the base URL from API at that moment.
 */
package cn.calsaza.nativeui.server;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.server.body.OnProgressListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务端请求基类：在 API 的基础地址上创建 Retrofit，OkHttp 带有请求头与日志拦截器
 */
public class BaseServerClient {

    /**
     * Applied separately to connect, read and write, so a slow download can take longer overall as
     * long as each read arrives within 30 seconds.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * 创建 Retrofit
     */
    protected Retrofit createRetrofit() {
        return build(newClientBuilder()
                .addInterceptor(HNInterceptorFactory.getInstance().getHttpLoggingInterceptor()));
    }

    /**
     * 创建带下载进度的 Retrofit（不记录响应体，以免读完整个文件）
     */
    protected Retrofit createDownloadRetrofit(OnProgressListener onProgressListener) {
        // Added as a network interceptor rather than an application interceptor, so progress wraps
        // the response body as it comes off the network.
        return build(newClientBuilder()
                .addNetworkInterceptor(HNInterceptorFactory.getInstance().getDownloadProgressInterceptor(onProgressListener)));
    }

    private OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(HNInterceptorFactory.getInstance().getHNHeaderInterceptor());
    }

    private Retrofit build(OkHttpClient.Builder clientBuilder) {
        // Converts JSON with Gson. The base URL is fixed when this runs, so a Retrofit built
        // earlier keeps the old address if API's base URL later changes.
        return new Retrofit.Builder()
                .baseUrl(API.getInstance().getBaseUrl())
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
