package cn.calsaza.uiplatform.webview;

/**
 * 桥接调用的回复：原生 handler 用它把结果交回网页，{@link BridgeWebView#callHandler} 用它收网页的回复
 */
public interface CallBackFunction {

    /**
     * @param data 回复的数据（字符串，对象为 JSON）
     */
    void onCallBack(String data);
}
