/*
 * Forwards the engine's page-start and page-finish events to the BridgeWebView it was built for,
 * which queues outgoing messages during loading and injects the bridge on finish.
 */
package cn.calsaza.uiplatform.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * {@link BridgeWebView} 的 WebViewClient：页面开始加载时发往网页的消息改为排队，
 * 加载完成时注入桥脚本并送出排队的消息。子类覆写 onPageStarted / onPageFinished 时须调用 super。
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        mWebView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Runs after super, so any default finish handling comes before the bridge script is
        // injected.
        mWebView.onPageLoaded();
    }
}
