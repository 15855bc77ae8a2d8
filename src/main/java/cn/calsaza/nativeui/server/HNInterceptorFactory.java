/*
 * Singleton that supplies OkHttp interceptors through package-private accessors. The header
 * interceptor adds a fixed User-Agent and the current cookie, escaped to printable ASCII. The
 * logging interceptor logs bodies only when verbose logging is on for its tag. The download
 * interceptor replaces each response body with a DownloadProgressResponseBody whose callback logs
 * the percentage and forwards to an optional listener.
 */
package cn.calsaza.nativeui.server;

import android.support.annotation.Nullable;
import android.util.Log;

import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.body.DownloadProgressResponseBody;
import cn.calsaza.nativeui.server.body.OnProgressListener;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HNInterceptorFactory {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static HNInterceptorFactory interceptorFactory;

    private HNInterceptorFactory() {

    }

    public static HNInterceptorFactory getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // keeps two racing threads from each creating one.
        if (interceptorFactory == null) {
            synchronized (HNInterceptorFactory.class) {
                if (interceptorFactory == null) {
                    interceptorFactory = new HNInterceptorFactory();
                }
            }
        }
        return interceptorFactory;
    }


    // Escapes non-printable and non-ASCII characters as \\uXXXX so the value is a valid header
    private static String encodeHeadInfo(String headInfo) {
        StringBuffer sb = new StringBuffer();
        int length = headInfo.length();
        for (int i = 0; i < length; i++) {
            char c = headInfo.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    Interceptor getHNHeaderInterceptor() {
        return chain -> {
            Request request = chain.request();
            // The cookie is read on every request, so the latest value is sent; addHeader appends,
            // so any cookie header already on the request stays as well.
            request = request.newBuilder()
                    .addHeader("User-Agent", "HuoNiao/1.0.8(android)")
                    .addHeader("cookie", encodeHeadInfo(CookieUtils.getCookie()))
                    .build();
            return chain.proceed(request);
        };
    }


    HttpLoggingInterceptor getHttpLoggingInterceptor() {
        // Level BODY logs full request and response bodies, including the cookie header added
        // above, so it is only used when verbose logging is enabled for the tag.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                message -> Log.v("BaseServerClient", message));
        // With NONE the interceptor passes requests through without logging anything.
        logging.setLevel(Log.isLoggable("BaseServerClient", Log.VERBOSE)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return logging;
    }


    Interceptor getDownloadProgressInterceptor(@Nullable OnProgressListener onProgressListener) {
        return chain -> {
            // The response is fetched first, then its body is wrapped, so progress follows the
            // caller's reading of the body rather than this call.
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new DownloadProgressResponseBody(originalResponse.body(), (bytesRead, contentLength, done) -> {
                        // Percent is 100*bytesRead/contentLength, e.g. 512 of 2048 bytes gives 25;
                        // a contentLength of 0 reports 0.
                        Logger.i("totalLength=" + bytesRead + " progress=" + (contentLength == 0 ? 0 : (100L * bytesRead) / contentLength));
                        // The listener is optional; with null, progress is only logged.
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(bytesRead, contentLength, done);
                        }
                    }))
                    .build();
        };
    }

}
