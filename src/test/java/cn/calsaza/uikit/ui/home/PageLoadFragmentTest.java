package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.album.SaveImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web tab of the home screen: its page asks to save an image through the JS bridge and the
 * image, downloaded from the backend stand-in, is stored in the album.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLoadFragmentTest {

    private ActivityController<HomeActivity> mController;

    @After
    public void tearDown() {
        if (mController != null) {
            // mController is null when the test fails before the screen is built. Otherwise the
            // screen is destroyed so it does not outlive the test.
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void saveImageFromThePageStoresTheImage() throws Exception {
        Backend.start();
        // Granted before anything opens, since storing into the album writes to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the 贴吧 tab of the stand-in's bottom navigation
        HomeActivity.open(host, "http://127.0.0.1:18080/tieba/index.html", "skin1");
        mController = Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Both checks are needed: the fragment can exist before it is shown.
        Backend.idleUntil(() -> webTab() != null && webTab().isVisible(), "web tab not shown");
        // Clears earlier starts so the nextStarted below finds the save screen's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Page page = new Page(webTab().getView().findViewById(R.id.webView));
        // The bridge answers "success" once it accepts the request. The save itself is checked
        // below.
        assertEquals("success", page.call("saveImage", "{\"value\":\"http://127.0.0.1:18080/static/img/41x29/e67e22.png\"}"));

        BufferedImage saved = Views.savedPicture(Views.nextStarted(SaveImageActivity.class));
        // 41 by 29 is the size written in the image path, so the saved file holds the downloaded
        // pixels.
        assertEquals(41, saved.getWidth());
        assertEquals(29, saved.getHeight());
    }

    private PageLoadFragment webTab() {
        for (Fragment fragment : mController.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageLoadFragment) {
                return (PageLoadFragment) fragment;
            }
        }
        return null;
    }
}
