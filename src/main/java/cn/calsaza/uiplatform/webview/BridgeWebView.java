/*
 * Connects a web page to native code over a JSON message bridge. The constructor exposes
 * NativeReceiver to the page and installs a BridgeWebViewClient, whose page callbacks call
 * onPageStarted and onPageLoaded. onPageLoaded injects BRIDGE_JS and flushes the messages queued
 * before it. Messages from the page arrive on a JavaScript thread and are posted to the main
 * thread, where handleMessageFromPage routes them by responseId or handlerName. Messages to the
 * page go through dispatchToPage, which moves itself to the main thread and queues each message
 * until a page has loaded.
 */
package cn.calsaza.uiplatform.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 X5 网页控件。
 * <p>
 * 页面加载完成后注入 window.WebViewJavascriptBridge，网页用它的 registerHandler(name, handler)
 * 注册给原生调用的功能，用 callHandler(name, data, callback) 调用原生用 {@link #registerHandler} 注册的功能；
 * 注入完成时 document 上发出 "WebViewJavascriptBridgeReady" 事件。
 * <p>
 * 消息都是 JSON：调用为 {handlerName, data, callbackId}，回复为 {responseId, responseData}，
 * data、responseData 是字符串，callbackId 只在调用方等回复时才有。
 * 网页经 addJavascriptInterface 注入的 {@value #NATIVE_NAME}.postMessage(json) 发给原生，
 * 原生经 evaluateJavascript 调用 WebViewJavascriptBridge._handleMessageFromNative(json) 发给网页；
 * 页面加载完成前发往网页的消息先排队，注入桥脚本后按顺序送出。
 */
public class BridgeWebView extends WebView {

    private static final String TAG = BridgeWebView.class.getSimpleName();

    /** 注入网页的原生对象名 */
    private static final String NATIVE_NAME = "CalsazaBridgeNative";

    /** 网页一侧的桥，加载完成后注入；已注入时不重复创建 */
    private static final String BRIDGE_JS = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var nativeBridge = window." + NATIVE_NAME + ";"
            + "var handlers = {};"
            + "var callbacks = {};"
            + "var seq = 0;"
            // 数据一律以字符串传给原生，对象转为 JSON
            + "function toText(value) {"
            + "  if (value === undefined || value === null) { return null; }"
            + "  return typeof value === 'string' ? value : JSON.stringify(value);"
            + "}"
            + "function post(message) { nativeBridge.postMessage(JSON.stringify(message)); }"
            + "window.WebViewJavascriptBridge = {"
            + "  registerHandler: function (name, handler) { handlers[name] = handler; },"
            + "  callHandler: function (name, data, callback) {"
            + "    if (typeof data === 'function') { callback = data; data = null; }"
            + "    var message = { handlerName: name, data: toText(data) };"
            + "    if (callback) {"
            + "      message.callbackId = 'js_' + (++seq);"
            + "      callbacks[message.callbackId] = callback;"
            + "    }"
            + "    post(message);"
            + "  },"
            + "  _handleMessageFromNative: function (message) {"
            + "    if (message.responseId) {"
            + "      var callback = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId];"
            + "      if (callback) { callback(message.responseData); }"
            + "      return;"
            + "    }"
            + "    var handler = handlers[message.handlerName];"
            + "    if (!handler) { return; }"
            + "    handler(message.data, function (responseData) {"
            + "      if (message.callbackId) {"
            + "        post({ responseId: message.callbackId, responseData: toText(responseData) });"
            + "      }"
            + "    });"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    /**
     * Main-looper handler: page messages are handled on it, and dispatchToPage re-posts itself to
     * it when called from another thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // 原生注册给网页调用的 handler
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    // 原生调用网页后等待回复的回调，以 callbackId 为键
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();

    // 页面加载完成前发往网页的消息
    private final List<String> mStartupMessages = new ArrayList<>();

    /**
     * False from construction, and again from each page start, until onPageLoaded has injected the
     * bridge; while false, outgoing messages go to mStartupMessages.
     */
    private boolean mIsPageLoaded = false;

    /**
     * Counter for native callback ids; the "native_" prefix keeps them apart from the page's "js_"
     * ids.
     */
    private long mCallbackSeq = 0;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Registered before any page loads, so the injected script finds
        // window.CalsazaBridgeNative when it runs.
        addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
        // 页面可再设置自己的 BridgeWebViewClient 子类
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * 注册网页可调用的功能，同名的后注册者替换先注册者
     *
     * @param handlerName 网页调用的名字
     * @param handler     在主线程处理调用
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // handleMessageFromPage looks handlers up here by the handlerName of each incoming call.
        mHandlers.put(handlerName, handler);
    }

    /**
     * 调用网页注册的功能；页面未加载完成时排队
     *
     * @param handlerName 网页注册的名字
     * @param data        传给网页的数据
     * @param callBack    网页的回复，不需要时为 null
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            // The first call with a callback gets "native_1" and the next "native_2"; the entry is
            // removed when the page's reply with that responseId arrives.
            String callbackId = "native_" + (++mCallbackSeq);
            mResponseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        // Without a callback the message carries no callbackId, so the injected script drops
        // whatever the page handler replies.
        dispatchToPage(message.toJSONString());
    }

    /**
     * 新页面开始加载，旧页面的桥已不在，之后的消息排队
     */
    void onPageStarted() {
        // The new page has no bridge yet, so messages are held until onPageLoaded.
        mIsPageLoaded = false;
    }

    /**
     * 页面加载完成：注入桥脚本，再送出排队的消息
     */
    void onPageLoaded() {
        // Injected before the flush, because each queued message calls _handleMessageFromNative,
        // which exists only once this script has run; the script returns early if the bridge is
        // already present, so a repeated finish event keeps the page's handler tables.
        evaluateJavascript(BRIDGE_JS, null);
        mIsPageLoaded = true;
        // Sent in the order they were queued.
        for (String message : mStartupMessages) {
            deliver(message);
        }
        mStartupMessages.clear();
    }

    /**
     * 发消息给网页；回复可能来自其他线程，统一在主线程发送
     */
    private void dispatchToPage(final String message) {
        // Replies from handlers may come from other threads; re-posting keeps the queue and the
        // loaded flag on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> dispatchToPage(message));
            return;
        }
        if (mIsPageLoaded) {
            deliver(message);
        } else {
            mStartupMessages.add(message);
        }
    }

    /**
     * The message is spliced into the script as an object literal, so the page receives an object,
     * not a string to parse.
     */
    private void deliver(String message) {
        // JSON 本身就是合法的 JS 对象字面量
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /**
     * 在主线程处理网页发来的消息：回复交给等待的回调，调用交给注册的 handler
     */
    private void handleMessageFromPage(String json) {
        JSONObject message = JSON.parseObject(json);
        String responseId = message.getString("responseId");
        // A responseId marks a reply to an earlier callHandler; the callback is removed on first
        // use, so a second reply with the same id is ignored.
        if (responseId != null) {
            CallBackFunction callBack = mResponseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(message.getString("responseData"));
            }
            return;
        }

        String handlerName = message.getString("handlerName");
        BridgeHandler handler = mHandlers.get(handlerName);
        // A call to an unknown name is logged and dropped without a reply, so a page waiting on a
        // callback gets nothing back.
        if (handler == null) {
            Logger.i(TAG + ", no handler for " + handlerName);
            return;
        }
        // Captured for the reply; the page sets it only when it waits for an answer.
        final String callbackId = message.getString("callbackId");
        handler.handler(message.getString("data"), responseData -> {
            // 网页没有等回复
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            response.put("responseId", callbackId);
            response.put("responseData", responseData);
            // Replies go through dispatchToPage, so a handler may answer from any thread, and the
            // reply is queued if a new page has started loading meanwhile.
            dispatchToPage(response.toJSONString());
        });
    }

    /**
     * 注入网页的原生对象；JS 调用在后台线程，转到主线程处理
     */
    private class NativeReceiver {

        @JavascriptInterface
        public void postMessage(final String json) {
            // The only method the page can call; posting it hands the JSON to the main thread
            // before any map is touched.
            mMainHandler.post(() -> handleMessageFromPage(json));
        }
    }
}
