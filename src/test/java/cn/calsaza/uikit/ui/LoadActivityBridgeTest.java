package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.calsaza.Backend;
import cn.calsaza.uikit.R;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hybrid browser: a page loaded in LoadActivity calls a native handler through the JS bridge
 * and gets its answer back. Robolectric's WebView runs no script, so the test plays the page's part:
 * it posts the bridge message the injected script would post and reads the script native runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityBridgeTest {

    @Test
    public void pageAsksForTheAppInfoAndGetsTheInstalledVersion() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(host, "http://127.0.0.1:18080/appindex.html?city=1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();

        WebView web = (WebView) ((BridgeWebView) page.findViewById(R.id.bwv_content)).getView();
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("CalsazaBridgeNative");
        Method postMessage = bridge.getClass().getDeclaredMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, "{\"handlerName\":\"getAppInfo\",\"callbackId\":\"js_1\"}");

        Backend.idleUntil(() -> {
            String js = shadow.getLastEvaluatedJavascript();
            return js != null && js.contains("js_1");
        }, "no answer to getAppInfo");
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("1.0.8"));
    }
}
