/*
 * Builds each screen of the flow from the intent the previous one started: LoadActivity, then
 * ChooseAlbumActivity, then SelectMultiImageActivity. It then passes results back by hand,
 * innermost first, because Robolectric does not deliver them. The expected URIs are the files that
 * Views.mediaStorePictures created, in the order the album grid shows them.
 */
package cn.calsaza.uikit.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing pictures for a page: the page's file field opens the album choice, the member picks
 * several pictures from the album grid and the page receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAlbumTest {

    /**
     * Set in the test, which tearDown needs to have reached that point.
     */
    private ActivityController<LoadActivity> mLoad;

    /** Closes the page, whose event subscriptions would outlive the test. */
    @After
    public void tearDown() {
        mLoad.pause().stop().destroy();
    }

    @Test
    public void multiSelectHandsTheChosenPicturesToThePage() throws Exception {
        Backend.start();
        // The album reads the media store, so read permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three pictures; indexes 0 and 2 are the ones ticked below.
        File[] pictures = Views.mediaStorePictures(3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(host, "http://127.0.0.1:18080/appindex.html?city=1");
        mLoad = Robolectric.buildActivity(LoadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        LoadActivity load = mLoad.get();

        // 网页里的 <input type="file" accept="image/*"> 被点：WebView 请应用选文件，选好的交回网页
        WebView web = (WebView) ((BridgeWebView) load.findViewById(R.id.bwv_content)).getView();
        Uri[][] page = new Uri[1][];
        // MODE_OPEN_MULTIPLE lets the album return several pictures; the lambda stores them in
        // page[0].
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> page[0] = uris, new Page.ImageField(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        Intent choose = Views.nextStarted(ChooseAlbumActivity.class);
        ChooseAlbumActivity chooser = Robolectric.buildActivity(ChooseAlbumActivity.class, choose).setup().get();
        chooser.findViewById(R.id.layout_choose_album).performClick();
        Intent grid = Views.nextStarted(SelectMultiImageActivity.class);
        // visible() attaches the screen to a window, so the grid gets laid out and creates its
        // item views.
        SelectMultiImageActivity album = Robolectric.buildActivity(SelectMultiImageActivity.class, grid).setup().visible().get();

        // 勾选第一张和第三张，点完成
        RecyclerView images = album.findViewById(R.id.recycler_image);
        // The pictures load in the background; all three must be in the grid before rows 0 and 2
        // are clicked.
        Backend.idleUntil(() -> images.getChildCount() == 3, "album pictures not shown");
        images.getChildAt(0).findViewById(R.id.cb_image_select).performClick();
        images.getChildAt(2).findViewById(R.id.cb_image_select).performClick();
        album.findViewById(R.id.tv_finish).performClick();

        // The album's result goes to the chooser first, and then the chooser's result goes to the
        // page, the same order a device would deliver them.
        shadowOf(chooser).receiveResult(grid, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(load).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertArrayEquals(new Uri[]{Uri.fromFile(pictures[0]), Uri.fromFile(pictures[2])}, page[0]);
    }
}
