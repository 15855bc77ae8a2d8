package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.uikit.R;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hybrid browser: a page loaded in LoadActivity calls a native handler through the JS bridge
 * and gets its answer back.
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

        String answer = new Page((BridgeWebView) page.findViewById(R.id.bwv_content)).call("getAppInfo", null);
        assertTrue(answer, answer.contains("1.0.8"));
    }
}
