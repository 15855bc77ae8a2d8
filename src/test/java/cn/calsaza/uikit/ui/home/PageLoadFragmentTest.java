/*
 * Opens HomeActivity on a web tab served by the local backend and tests the tab's PageLoadFragment
 * through its web view. One test makes a saveImage bridge call and expects SaveImageActivity to
 * receive an image of the requested size. The other makes a file-chooser request that is answered
 * through ChooseAlbumActivity and handed to the page's callback. Each test calls openWebTab first,
 * which stores the controller that tearDown destroys.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web tab of the home screen: its page asks to save an image through the JS bridge and the
 * image, downloaded from the backend stand-in, is stored in the album; a file its page asks for
 * reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLoadFragmentTest {

    /**
     * Null until openWebTab runs, which is why tearDown checks it.
     */
    private ActivityController<HomeActivity> mController;

    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void saveImageFromThePageStoresTheImage() throws Exception {
        // Write access is granted first, so saving into the album is not stopped by a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openWebTab();

        Page page = new Page(webTab().getView().findViewById(R.id.webView));
        // The bridge call must answer success, and the width and height asserted below match the
        // 41x29 in the requested path.
        assertEquals("success", page.call("saveImage", "{\"value\":\"http://127.0.0.1:18080/static/img/41x29/e67e22.png\"}"));

        // The saved image is read back from the SaveImageActivity intent that the call started.
        BufferedImage saved = Views.savedPicture(Views.nextStarted(SaveImageActivity.class));
        assertEquals(41, saved.getWidth());
        assertEquals(29, saved.getHeight());
    }

    @Test
    public void aFileChosenInThePickerReachesTheWebTab() throws Exception {
        openWebTab();
        // The BridgeWebView wraps a platform WebView, whose shadow exposes the chrome client the
        // tab installed.
        WebView web = (WebView) ((BridgeWebView) webTab().getView().findViewById(R.id.webView)).getView();
        // One-element array, so the callback lambda can hand out the chosen URIs.
        Uri[][] chosen = new Uri[1][];
        // Calls onShowFileChooser as the WebView would, passing Page.ImageField in open mode as
        // the chooser parameters.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new Page.ImageField(WebChromeClient.FileChooserParams.MODE_OPEN));
        Intent choose = Views.nextStarted(ChooseAlbumActivity.class);

        // the picker sheet: "file", then the system's document picker answers with a picture
        ChooseAlbumActivity picker = Robolectric.buildActivity(ChooseAlbumActivity.class, choose).setup().get();
        picker.findViewById(R.id.layout_choose_file).performClick();
        Intent documents = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri picture = Uri.parse("content://media/external/images/media/42");
        // The document screen answers with the picture's content URI, which the picker passes on
        // in its own result.
        shadowOf(picker).receiveResult(documents, Activity.RESULT_OK, new Intent().setData(picture));

        // Forwards the picker's result code and intent to HomeActivity under the original choose
        // intent, which is how the tab receives the choice.
        shadowOf(mController.get()).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The callback must get exactly the one chosen picture.
        assertArrayEquals(new Uri[]{picture}, chosen[0]);
    }

    /** Opens the home screen on the 贴吧 tab of the stand-in's bottom navigation. */
    private void openWebTab() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.open(host, "http://127.0.0.1:18080/tieba/index.html", "skin1");
        mController = Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Waits until the tab fragment is attached and visible.
        Backend.idleUntil(() -> webTab() != null && webTab().isVisible(), "web tab not shown");
        // Clears the queue, so Views.nextStarted in the tests sees only activities started by the
        // test's own action.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Returns the first PageLoadFragment in HomeActivity's support fragment manager, or null if
     * none has been added yet.
     */
    private PageLoadFragment webTab() {
        for (Fragment fragment : mController.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageLoadFragment) {
                return (PageLoadFragment) fragment;
            }
        }
        return null;
    }
}
