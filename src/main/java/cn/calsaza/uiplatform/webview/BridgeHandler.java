package cn.calsaza.uiplatform.webview;

/**
 * 网页调用原生的处理器，用 {@link BridgeWebView#registerHandler} 按名字注册，在主线程调用
 */
public interface BridgeHandler {

    /**
     * @param data     网页传来的数据（字符串，对象已转为 JSON），没有时为 null
     * @param function 回复网页；网页没有等回复时，回复被丢弃
     */
    void handler(String data, CallBackFunction function);
}
