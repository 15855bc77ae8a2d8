package cn.calsaza.uiplatform.webview;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * {@link BridgeWebView} 的 WebChromeClient。桥只靠 {@link BridgeWebViewClient} 的页面加载回调，
 * 这里不改 X5 的默认行为，页面在匿名子类里处理全屏视频、选文件和进度。
 */
public class BridgeWebChromeClient extends WebChromeClient {
}
