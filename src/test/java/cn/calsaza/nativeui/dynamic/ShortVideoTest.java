/*
 * Drives the dating screens under Robolectric against the local backend that each test starts.
 * Setup opens LoadActivity, wraps its web view in a Page and logs member 1 in. Each test then
 * calls a bridge handler on that page and follows the started activities by their intents,
 * clicking views and idling the main looper until the UI or the backend shows the result. Every
 * screen opened through open is kept newest first, so tearDown can destroy it. Published moments
 * are checked by reading the backend's search and detail pages and matching photo addresses in
 * them.
 */
package cn.calsaza.nativeui.dynamic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dating pages' short video calls: a photo taken for a new moment (invokePostDateDynamic) is
 * published and kept by the backend, as are eight photos at once, and a video at normal speed
 * records in real time; the voice intro (invokeRecord) is recorded and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /**
     * Root of the backend that Backend.start serves; the page address and the photo pattern are
     * both built from it, so they stay in step.
     */
    private static final String BASE = "http://127.0.0.1:18080/";
    /** A published photo's address on the backend. */
    private static final Pattern PHOTO = Pattern.compile(Pattern.quote(BASE) + "uploads/dating/\\d+\\.jpg");

    /**
     * Controllers of the screens opened through open. open inserts at index 0, so tearDown
     * destroys the most recently started screen first.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();
    /**
     * The page-hosting activity. The eight-photo test also uses it as the context that starts the
     * publish screen.
     */
    private LoadActivity mLoad;
    private Page mPage;

    /**
     * Grants camera, microphone and storage up front so no permission check stops a flow.
     * LoadActivity is then opened the way the app does it: a plain host calls LoadActivity.open,
     * and the intent queued on that host is replayed into a Robolectric controller.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(host, BASE + "appindex.html?city=1");
        mLoad = open(LoadActivity.class, shadowOf(host).getNextStartedActivity());
        mPage = new Page(mLoad.findViewById(R.id.bwv_content));
        // Sends the page's login event so AccountUtils holds member 1 before any handler runs;
        // tearDown clears it again.
        mPage.send("appLoginFinish", "{\"userId\":\"1\",\"nickName\":\"老王\"}", null);
    }

    /** Signs out and closes the screens, whose event subscriptions would outlive the test. */
    @After
    public void tearDown() {
        AccountUtils.clearHNUserInfo();
        for (ActivityController<?> screen : mScreens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aPhotoPublishedIsKeptByTheBackend() throws Exception {
        mPage.send("invokePostDateDynamic", null, null);
        ShortVideoRecordActivity camera = open(ShortVideoRecordActivity.class, Views.nextStarted(ShortVideoRecordActivity.class));
        // 点一下拍照，再点确定
        camera.findViewById(R.id.iv_record).performClick();
        View ok = camera.findViewById(R.id.iv_ok);
        // idleUntil keeps running the looper until the OK button is shown, and fails with the
        // given text if it never is; clicking before that would hit a hidden view.
        Backend.idleUntil(ok::isShown, "photo not taken");
        ok.performClick();

        PublishAlbumActivity publish = open(PublishAlbumActivity.class, Views.nextStarted(PublishAlbumActivity.class));
        // publish returns the moment's detail page, and find needs at least one backend photo
        // address in it.
        Matcher photo = PHOTO.matcher(publish(publish));
        assertTrue(photo.find());
        // Reading the matched address back checks that the backend stored the file and does not
        // just link it.
        assertTrue(Backend.read(photo.group()).length() > 0);
    }

    @Test
    public void theNormalSpeedRecordsInRealTime() {
        mPage.send("invokePostDateDynamic", null, null);
        ShortVideoRecordActivity camera = open(ShortVideoRecordActivity.class, Views.nextStarted(ShortVideoRecordActivity.class));
        // 先选慢速再选回标准，然后按住录两秒
        camera.findViewById(R.id.check_slow).performClick();
        camera.findViewById(R.id.check_normal).performClick();
        // The start time is read just before the long press, so the elapsed uptime covers the
        // whole recording.
        long start = SystemClock.uptimeMillis();
        camera.findViewById(R.id.iv_record).performLongClick();
        // Advances the main looper's clock by two seconds, running the progress ticks scheduled in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the label, such as "1.9秒", lags the clock by at most one progress tick
        String shown = ((TextView) camera.findViewById(R.id.tv_record_duration)).getText().toString();
        // Example: uptime moves by 2000 ms, so the expected value is 2.0. A label of 1.9 parses to
        // 1.9 and passes, because the difference of 0.1 is within the 0.2 tolerance.
        assertEquals((SystemClock.uptimeMillis() - start) / 1000f, Float.parseFloat(shown.replace("秒", "")), 0.2f);
    }

    @Test
    public void eightPhotosArePublishedTogether() throws Exception {
        List<PublishAlbum> photos = new ArrayList<>();
        // Each of the eight picture files becomes an Album with its path, wrapped as a
        // PUBLISH_PHOTO entry.
        for (File picture : Views.mediaStorePictures(8)) {
            Album album = new Album();
            album.setType(2);
            album.setPath(picture.getPath());
            photos.add(new PublishAlbum(PublishAlbum.PUBLISH_PHOTO, album));
        }
        // Opens the publish screen directly from LoadActivity with the prepared entries, without
        // going through the camera.
        PublishAlbumActivity.openWithPhoto(mLoad, photos);
        PublishAlbumActivity publish = open(PublishAlbumActivity.class, Views.nextStarted(PublishAlbumActivity.class));

        Matcher photo = PHOTO.matcher(publish(publish));
        // A set, because the detail page may list one address more than once; eight distinct
        // addresses show that eight separate files were published.
        Set<String> published = new HashSet<>();
        while (photo.find()) {
            published.add(photo.group());
        }
        assertEquals(8, published.size());
    }

    /** Publishes the moment with a new title and gives its detail page on the backend. */
    private static String publish(PublishAlbumActivity publish) throws Exception {
        // nanoTime makes the title unique, so the search below finds this moment and not one
        // published by an earlier run.
        String title = "今天的晚霞 " + System.nanoTime();
        ((TextView) publish.findViewById(R.id.et_title)).setText(title);
        View send = publish.findViewById(R.id.tv_publish);
        send.performClick();
        // 图片还在上传时发布页请用户稍候：关掉提示，过一会再点
        Backend.idleUntil(() -> {
            // Each poll looks for the wait dialog. If it is there, the lambda dismisses it and
            // flushes the transaction so the tag lookup stops finding it, then taps publish again,
            // until the activity is finishing.
            DialogFragment wait = (DialogFragment) publish.getFragmentManager().findFragmentByTag("AlbumInProcessDialogFragment");
            if (wait != null) {
                wait.dismiss();
                publish.getFragmentManager().executePendingTransactions();
                send.performClick();
            }
            // The publish screen finishing is taken as the sign that the moment was sent.
            return publish.isFinishing();
        }, "moment not published");

        // 后台的搜索页列出这条动态
        String found = Backend.read(BASE + "search.html?keywords=" + URLEncoder.encode(title, "UTF-8"));
        // The search page links the moment as detail.html?m=circles&id=<n>; the first such link is
        // followed.
        Matcher circle = Pattern.compile("detail\\.html\\?m=circles&id=\\d+").matcher(found);
        // The whole search page is the failure message, so a miss shows what the backend returned.
        assertTrue(found, circle.find());
        return Backend.read(BASE + circle.group());
    }

    @Test
    public void theVoiceIntroIsRecordedAndUploaded() throws Exception {
        // Snapshot of the stored files, so the upload this test causes can be isolated by
        // difference.
        Set<String> before = uploads();
        mPage.send("invokeRecord", null, null);
        // Runs the posted work so the dialog fragment is added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // This dialog is a support-library fragment in LoadActivity's support manager, unlike the
        // framework fragment in publish.
        Dialog dialog = ((android.support.v4.app.DialogFragment) mLoad.getSupportFragmentManager().findFragmentByTag("dynamicRecord")).getDialog();
        Views.holdToRecord(dialog.getWindow().getDecorView());

        // Upload success is detected from the RecordView log line that ShadowLog captured.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("RecordView").stream()
                .anyMatch(log -> log.msg.contains("post voice recommend  success")), "voice intro not uploaded");
        Set<String> voices = uploads();
        voices.removeAll(before);
        // Example: before holds {a}, and after holds {a, /uploads/dating/7.mp3}; removing before
        // and anything outside /uploads/dating/ leaves one entry.
        voices.removeIf(path -> !path.startsWith("/uploads/dating/"));
        assertEquals(1, voices.size());
        assertTrue(voices.toString(), voices.iterator().next().endsWith(".mp3"));
    }

    /**
     * Builds the screen from the intent and runs it through create, start, resume and visible. Its
     * controller is recorded at the front of the list for tearDown.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        mScreens.add(0, controller);
        return controller.get();
    }

    /** The files the backend stand-in keeps; no call of the app lists them. */
    private static Set<String> uploads() {
        // Reads Backend's private static server and its mFiles map by reflection. The keys are
        // copied inside a block synchronized on that server, and the caller gets the copy.
        Object server = ReflectionHelpers.getStaticField(Backend.class, "server");
        synchronized (server) {
            Map<String, byte[]> files = ReflectionHelpers.getField(server, "mFiles");
            return new HashSet<>(files.keySet());
        }
    }
}
