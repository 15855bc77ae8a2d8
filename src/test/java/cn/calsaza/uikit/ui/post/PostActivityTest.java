/*
 * Each test starts from the same post screen. setUp opens LoadActivity through a blank host, signs
 * member 1 in with appLoginFinish and sends postTieba; the PostActivity this starts is built from
 * its intent. fillIn sets city, category, place and title through the screens each field opens,
 * with the place answered directly as an activity result. Tests then either publish and read the
 * forum list back through listed, or inspect the child views of the post body through pictures and
 * record. tearDown signs out and destroys the post screen and LoadActivity, so no state carries
 * over to the next test.
 */
package cn.calsaza.uikit.ui.post;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.post.category.PostCategoryActivity;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.post.widget.PostPictureLayout;
import cn.calsaza.uikit.ui.post.widget.PostRecordLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting to the forum: a page asks for the post screen (postTieba), the member fills it in and
 * publishes. Text and pictures published are in the forum list; a post with no content is not
 * sent; a voice record held down is uploaded and put into the post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * Kept as controllers so that tearDown can take both screens through pause, stop and destroy.
     */
    private ActivityController<LoadActivity> mLoad;
    private ActivityController<PostActivity> mPostScreen;
    private PostActivity mPost;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Storage covers the gallery pictures, RECORD_AUDIO covers the voice record, and the
        // location permissions cover picking the place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(host, "http://127.0.0.1:18080/appindex.html?city=1");
        mLoad = Robolectric.buildActivity(LoadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Page page = new Page(mLoad.get().findViewById(R.id.bwv_content));
        page.send("appLoginFinish", "{\"userId\":\"1\",\"nickName\":\"老王\"}", null);
        page.send("postTieba", null, null);
        // The intent the postTieba message started.
        mPostScreen = Robolectric.buildActivity(PostActivity.class, Views.nextStarted(PostActivity.class)).setup().visible();
        mPost = mPostScreen.get();
    }

    /** Signs out and closes the screens, whose event subscriptions would outlive the test. */
    @After
    public void tearDown() {
        AccountUtils.clearHNUserInfo();
        // The post screen is destroyed before LoadActivity, in the reverse of the order they were
        // opened.
        mPostScreen.pause().stop().destroy();
        mLoad.pause().stop().destroy();
    }

    @Test
    public void textAndPicturesPublishedAreListedBack() throws Exception {
        // The nanoTime suffix makes the title unique to this run, so listed finds this post and
        // not one left by an earlier run.
        String title = "周末爬山 " + System.nanoTime();
        fillIn(title);
        ((TextView) mPost.findViewById(R.id.et_post_content)).setText("大蜀山见");
        // 相册选图：设备的图库交回所选图片的地址
        File[] pictures = Views.mediaStorePictures(2);
        for (int i = 0; i < pictures.length; i++) {
            // A final copy of the count for the lambda. The wait asks for exactly that many
            // pictures in the body, so each upload is in place before the next picture is picked.
            int inserted = i + 1;
            mPost.findViewById(R.id.iv_picture).performClick();
            // The gallery request the picture button started; it is answered with RESULT_OK and
            // the picture's content URI as data.
            ShadowActivity.IntentForResult pick = shadowOf(mPost).getNextStartedActivityForResult();
            shadowOf(mPost).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1))));
            Backend.idleUntil(() -> pictures(mPost.findViewById(R.id.layout_post_content)).size() == inserted, "picture " + inserted + " not in the post");
        }
        // The picture URLs as the body holds them, in order; they are compared with the published
        // post's image group below.
        List<String> urls = pictures(mPost.findViewById(R.id.layout_post_content));

        mPost.findViewById(R.id.tv_post).performClick();
        // The screen finishing is taken as the sign that the publish request has completed.
        Backend.idleUntil(mPost::isFinishing, "post screen still open");

        PostDetailResp listed = listed(title);
        assertNotNull(title + " not listed", listed);
        assertTrue(listed.getContent(), listed.getContent().contains("大蜀山见"));
        // Count and order must both match the body's pictures.
        assertEquals(urls, Arrays.asList(listed.getImgGroup()));
    }

    @Test
    public void emptyTextPublishesNothing() {
        String title = "空帖 " + System.nanoTime();
        fillIn(title);

        mPost.findViewById(R.id.tv_post).performClick();

        // With title, city, category and place filled in but empty content, only a toast is shown.
        assertEquals(mPost.getString(R.string.toast_please_add_content), ShadowToast.getTextOfLatestToast());
        // Nothing with this title is listed, so no post was sent.
        assertNull(listed(title));
    }

    @Test
    public void aVoiceRecordIsUploadedAndInsertedIntoThePost() throws Exception {
        // 点进正文，录音插在焦点处
        mPost.findViewById(R.id.et_post_content).requestFocus();
        mPost.findViewById(R.id.iv_record).performClick();
        // Runs the main looper so the record DialogFragment's transaction is committed before it
        // is looked up by its tag "postRecord".
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) mPost.getSupportFragmentManager().findFragmentByTag("postRecord")).getDialog();
        Views.holdToRecord(dialog.getWindow().getDecorView());

        ViewGroup content = mPost.findViewById(R.id.layout_post_content);
        // Waits until a PostRecordLayout appears in the body, which holds the uploaded record's
        // URL.
        Backend.idleUntil(() -> record(content) != null, "no voice in the post");
        String url = record(content).getPostUrl();
        // The record must have been uploaded under the backend's tieba uploads path.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/uploads/tieba/"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // The first four bytes read "RIFF", so the uploaded file starts with a RIFF container
            // header.
            assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
        }
    }

    /** City, place, category and title, each the way the member gives them. */
    private void fillIn(String title) {
        // 城市页关闭时才放开再次打开；之前的测试留下的城市页没有销毁
        ReflectionHelpers.setStaticField(CitySelectActivity.class, "mIsOpenCitySelect", false);
        mPost.findViewById(R.id.layout_city).performClick();
        ActivityController<CitySelectActivity> cities = Robolectric.buildActivity(CitySelectActivity.class,
                Views.nextStarted(CitySelectActivity.class)).setup();
        tap(cities.get(), "合肥");
        // The city screen is destroyed as soon as the city is picked; the static flag above is
        // still reset in case an earlier screen left it set.
        cities.pause().stop().destroy();

        mPost.findViewById(R.id.layout_post_category).performClick();
        PostCategoryActivity categories = Robolectric.buildActivity(PostCategoryActivity.class,
                Views.nextStarted(PostCategoryActivity.class)).setup().get();
        tap(categories, "生活");
        // The category is picked in two taps, first the group and then the item inside it.
        tap(categories, "租房");

        // 选位置要定位，这里交回位置页选好的地点
        mPost.findViewById(R.id.layout_location).performClick();
        Location place = new Location();
        place.setLocationName("滨湖新区");
        place.setAddress("合肥市包河区");
        place.setLatitude(31.74);
        place.setLongitude(117.28);
        // The location screen is not built. Its request is answered with RESULT_OK and a filled
        // Location under the extra key the post screen reads.
        shadowOf(mPost).receiveResult(shadowOf(mPost).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("cn.calsaza.nativeui.post.location.location", place));

        ((TextView) mPost.findViewById(R.id.et_title)).setText(title);
        // 点进正文，插图和录音放在焦点处
        mPost.findViewById(R.id.et_post_content).requestFocus();
    }

    private static void tap(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // The wait covers lists that are filled from the backend after the screen opens.
        Backend.idleUntil(() -> Views.find(root, text) != null, text + " not shown");
        // Clicks the view Views.clickable returns for the matched text, then runs the main looper
        // so the work the click posts is finished before the next step.
        Views.clickable(Views.find(root, text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PostRecordLayout record(ViewGroup content) {
        // Returns the first record in the body, or null while none has been inserted.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PostRecordLayout) {
                return (PostRecordLayout) content.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> pictures(ViewGroup content) {
        List<String> urls = new ArrayList<>();
        // Only PostPictureLayout children count; text and record children are skipped, and body
        // order is kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PostPictureLayout) {
                urls.add(((PostPictureLayout) content.getChildAt(i)).getPostUrl());
            }
        }
        return urls;
    }

    /** The post with this title in city 1's newest posts, as the forum home reads them. */
    private static PostDetailResp listed(String title) {
        // Only the first page is searched, so a post pushed off that page by newer posts would
        // read as not listed.
        Backend.Outcome<PagePostInfoResp> page = Backend.run(cb -> new PostHomeClientFactory().getNewestPostList(1, 1, cb));
        // A failed request fails the test here instead of looking like an empty list.
        assertNull(page.error);
        for (PostDetailResp post : page.data.getInfoList()) {
            if (title.equals(post.getTitle())) {
                return post;
            }
        }
        return null;
    }
}
