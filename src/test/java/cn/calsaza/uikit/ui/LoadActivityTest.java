/*
 * Opens LoadActivity the way the app does, through LoadActivity.open from a plain host activity.
 * It then calls the WebViewClient, WebChromeClient and long-click listener that the activity
 * installed on the inner WebView, as the web engine would. Started screens are read from the
 * application shadow's queue of started activities. Activity results are passed back by hand with
 * receiveResult. setUp starts the backend, and tearDown takes any screen built by open through
 * pause, stop and destroy.
 */
package cn.calsaza.uikit.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveImageActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hybrid browser's own functions: tel: and sms: links handed to the system, the page's file chooser
 * answered by the picker, a long-pressed image saved from the backend stand-in, and the error view
 * on network loss with its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    /**
     * The page on the local backend, with city 1.
     */
    private static final String PAGE = "http://127.0.0.1:18080/appindex.html?city=1";

    private Application mApp;
    /**
     * Set only by open; stays null in a test that opens no screen, which tearDown checks.
     */
    private ActivityController<LoadActivity> mController;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    private LoadActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(host, PAGE);
        // setup runs create, start and resume, so the web view and its clients exist when the test
        // reaches them.
        mController = Robolectric.buildActivity(LoadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return mController.get();
    }

    private static WebView web(LoadActivity page) {
        // BridgeWebView wraps the WebView; getView returns the inner view whose shadow holds the
        // clients and listeners.
        return (WebView) ((BridgeWebView) page.findViewById(R.id.bwv_content)).getView();
    }

    @Test
    public void telAndSmsLinksGoToTheDialerAndTheSmsEditor() {
        // SEND_SMS is granted before the page opens, the state in which the sms: link is expected
        // to open the editor.
        shadowOf(mApp).grantPermissions(Manifest.permission.SEND_SMS);
        WebView web = web(open());
        // Clears the intents queued while opening, so the next started activity is the one the
        // link produces.
        shadowOf(mApp).clearNextStartedActivities();

        // true means the web view does not load the link itself; the app starts an intent instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:05511234567"));
        Intent dial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05511234567", dial.getDataString());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:10086"));
        Intent sms = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The sms: link reaches the editor as smsto: with the same number.
        assertEquals("smsto:10086", sms.getDataString());
    }

    @Test
    public void aFileChosenInThePickerReachesThePage() {
        LoadActivity page = open();
        WebView web = web(page);
        // A one-element array lets the lambda store the callback's URIs, since a lambda cannot
        // assign to a local variable.
        Uri[][] chosen = new Uri[1][];
        // MODE_OPEN asks for a single file.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new Page.ImageField(WebChromeClient.FileChooserParams.MODE_OPEN));
        // The intent is kept as the request that receiveResult below matches.
        Intent choose = Views.nextStarted(ChooseAlbumActivity.class);

        // the picker sheet: "file", then the system's document picker answers with a picture
        ChooseAlbumActivity picker = Robolectric.buildActivity(ChooseAlbumActivity.class, choose).setup().get();
        picker.findViewById(R.id.layout_choose_file).performClick();
        Intent documents = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, documents.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/42");
        // Delivers the document picker's answer to the picker's onActivityResult, which finishes
        // the picker with the chosen picture.
        shadowOf(picker).receiveResult(documents, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(picker.isFinishing());

        // Robolectric does not route the picker's result back, so the test passes its code and
        // intent to the page, matched by the choose intent.
        shadowOf(page).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertArrayEquals(new Uri[]{picture}, chosen[0]);
    }

    @Test
    public void aLongPressedImageIsSavedFromTheBackend() throws Exception {
        // Saving writes to external storage, so the permission is granted first.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadActivity page = open();
        WebView web = web(page);
        shadowOf(mApp).clearNextStartedActivities();

        // The hit test reports an image at this URL; its 37x23 size is what the saved picture is
        // checked against below.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://127.0.0.1:18080/static/img/37x23/3366cc.png"));
        // the web engine hands a long press to the view's long-click listener
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        BufferedImage saved = Views.savedPicture(Views.nextStarted(SaveImageActivity.class));
        assertEquals(37, saved.getWidth());
        assertEquals(23, saved.getHeight());
    }

    @Test
    public void lostNetworkShowsTheErrorViewAndRetryReloadsWhenItIsBack() {
        ConnectivityManager connectivity = mApp.getSystemService(ConnectivityManager.class);
        Map<Network, NetworkInfo> networks = new HashMap<>();
        // Records each network with its info before they are cleared, so they can be added back
        // unchanged.
        for (Network network : connectivity.getAllNetworks()) {
            networks.put(network, connectivity.getNetworkInfo(network));
        }
        LoadActivity page = open();
        View web = page.findViewById(R.id.bwv_content);
        View error = page.findViewById(R.id.iv_network_error);

        shadowOf(connectivity).clearAllNetworks();
        // The refresh reloads the page while no network is known, which brings up the error view.
        pullToRefresh(page.findViewById(R.id.refreshLayout));
        Backend.idleUntil(() -> error.getVisibility() == View.VISIBLE, "no error view");
        assertEquals(View.GONE, web.getVisibility());

        // Adds each recorded network back, so the retry finds a connection.
        networks.forEach(shadowOf(connectivity)::addNetwork);
        // from now on the web view finishes the pages it is told to load, as the stand-in serves them
        shadowOf(web(page)).performSuccessfulPageLoadClientCallbacks();
        // Clicking the error view retries the load.
        error.performClick();
        Backend.idleUntil(() -> error.getVisibility() == View.GONE, "error view still shown after retry");
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** A finger drags the page down and lets go. */
    private static void pullToRefresh(View refresh) {
        // The event times start at 0 and advance 10 ms per event.
        long t = 0;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 28 moves from y 150 to 1500 in 50 px steps drag the page 1400 px down from the first
        // touch at y 100.
        for (int y = 150; y <= 1500; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifts the finger 10 ms after the last move, at the last move's position.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 1500, 0));
    }
}
