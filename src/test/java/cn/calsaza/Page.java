package cn.calsaza;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.calsaza.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: plays a loaded page's part through the app's JS bridge. Robolectric's WebView runs
 * no script, so this posts the messages the injected bridge script would post and reads the
 * scripts that native runs to answer.
 */
public final class Page {

    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";

    private final ShadowWebView mShadow;
    private final Object mNative;
    private int mSeq;

    /** The page in the view has finished loading: the bridge script is in. */
    public Page(BridgeWebView view) {
        // The bridge view wraps a system WebView here, which is what Robolectric shadows.
        WebView web = (WebView) view.getView();
        mShadow = shadowOf(web);
        // This runs the client the bridge view installed, which injects the bridge and flushes
        // queued messages as recorded scripts.
        mShadow.getWebViewClient().onPageFinished(web, mShadow.getLastLoadedUrl());
        // This name must match BridgeWebView's NATIVE_NAME.
        mNative = mShadow.getJavascriptInterface("CalsazaBridgeNative");
    }

    /** Calls a native handler as the page's script would and returns its answer. */
    public String call(String handlerName, String data) {
        // The ids follow the injected script's "js_" form.
        String callbackId = "js_" + (++mSeq);
        send(handlerName, data, callbackId);
        // Only the last evaluated script is read. A later message from native would hide this
        // answer until it is replaced.
        Backend.idleUntil(() -> answer(callbackId) != null, "no answer to " + handlerName);
        return answer(callbackId);
    }

    /** Posts a call the page does not wait on. */
    public void send(String handlerName, String data, String callbackId) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        try {
            // NativeReceiver is a private class, so its public method is only callable after
            // setAccessible.
            Method postMessage = mNative.getClass().getDeclaredMethod("postMessage", String.class);
            postMessage.setAccessible(true);
            postMessage.invoke(mNative, message.toJSONString());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The message native last sent to the page, or null. */
    public JSONObject lastMessage() {
        String js = mShadow.getLastEvaluatedJavascript();
        if (js == null || !js.startsWith(FROM_NATIVE)) {
            return null;
        }
        // This strips the call prefix and the trailing ");": "...(" + {"a":1} + ");" leaves
        // {"a":1}.
        return JSON.parseObject(js.substring(FROM_NATIVE.length(), js.lastIndexOf(')')));
    }

    private String answer(String callbackId) {
        JSONObject message = lastMessage();
        // Only a reply whose responseId matches counts. Calls from native and other replies give
        // null.
        return message != null && callbackId.equals(message.getString("responseId")) ? message.getString("responseData") : null;
    }

    /** A page's file field taking pictures, as the web engine hands it to the file chooser. */
    public static final class ImageField extends WebChromeClient.FileChooserParams {

        private final int mMode;

        public ImageField(int mode) {
            mMode = mode;
        }

        @Override
        public int getMode() {
            return mMode;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
