/*
 * Runs KumanLiveActivity under Robolectric, reached the way the app reaches it. A blank host
 * activity opens LoadActivity, its web view is sent appLoginFinish and createLive, and the live
 * screen is built from the intent that this starts. Every screen goes through open, which records
 * its controller in mOpened so that close can tear all of them down after each test. startPush
 * plays the device's part by firing the preview surface callbacks, then taps start. Assertions
 * wait through Backend.idleUntil on what the screen shows or holds, not on fixed delays.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.Manifest;
import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;

import com.alivc.live.pusher.AlivcLivePusher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live streaming as a page starts it (appLoginFinish, then createLive) for member 1's live 1: the
 * push starts once the preview surface is there, a comment goes through the live room's chat into
 * the comments list, and the live time limit stops the push.
 */
@RunWith(RobolectricTestRunner.class)
public class KumanLiveActivityTest {

    /**
     * Holds the controllers in opening order: host, then LoadActivity, then the live screen.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Camera and microphone are granted before any screen opens, so the live screen already
        // holds them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        // Walks backwards so each screen is destroyed before the screen that started it; the live
        // screen goes first and the host goes last.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            mOpened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void thePushStartsOnThePreview() {
        // A limit of 2 hours (7200 s) is far longer than the test runs, so the limit dialog cannot
        // interfere here.
        KumanLiveActivity live = openLive("2");
        TextView time = live.findViewById(R.id.tv_inLive_time);
        // The text before the push starts; the wait below passes once the shown time differs from
        // it, meaning the live timer has begun to update.
        String notStarted = time.getText().toString();

        startPush(live);
        Backend.idleUntil(() -> !notStarted.contentEquals(time.getText()), "live time not counting");
    }

    @Test
    public void aCommentIsSentAndListed() {
        // member 2 spoke in the room before: listed once the screen has joined it
        HNChatClientFactory chat = new HNChatClientFactory();
        // The room id and member 2's chat token are fetched first, so the earlier message goes
        // into the same room the live screen later joins.
        String room = Backend.<String>run(cb -> new HNClientFactory().requestLiveChatRoom(2, 1, cb)).data;
        String token = Backend.<HNTokenResp>run(cb -> chat.requestKumanToken(2, cb)).data.getToken();
        // The nanoTime suffix makes the text unique to this run, so a message left in the room by
        // an earlier run cannot satisfy the wait.
        String earlier = "好看 " + System.nanoTime();
        // A null error means the backend accepted the message.
        assertNull(Backend.<Void>run(cb -> chat.sendRoomMsg(token, "2", room, "text", earlier, cb)).error);
        KumanLiveActivity live = openLive("2");
        View comments = live.findViewById(R.id.recycler_live_comment);
        // Seeing the earlier message shows the screen loaded the room's existing messages when it
        // joined.
        Backend.idleUntil(() -> Views.find(comments, earlier) != null, "room's comments not listed");

        String comment = "主播好 " + System.nanoTime();
        // The comment box is reached by tapping the cover input, as a user would.
        live.findViewById(R.id.tv_cover_input).performClick();
        TextView input = live.findViewById(R.id.et_live_comment);
        input.setText(comment);
        // Sent with the keyboard's send action on the edit text; no send button is tapped.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Backend.idleUntil(() -> Views.find(comments, comment) != null, "comment not listed");
    }

    @Test
    public void theTimeLimitStopsThePush() {
        // a limit of 0.0005 h: 1.8 s
        KumanLiveActivity live = openLive("0.0005");
        startPush(live);

        // The dialog is looked up in the framework fragment manager (getFragmentManager), not the
        // support one.
        Backend.idleUntil(() -> live.getFragmentManager().findFragmentByTag("LiveTimeLimitDialogFragment") != null, "no time limit");
        // The pusher is a private field of the activity, so it is read by reflection; once the
        // limit dialog is shown, it must no longer be pushing.
        AlivcLivePusher pusher = ReflectionHelpers.getField(live, "mAlivcLivePusher");
        assertFalse(pusher.isPushing());
    }

    /** Member 1 signs in on a page, which then starts live 1 with the limit in hours. */
    private KumanLiveActivity openLive(String limitHours) {
        // The host activity only serves as the context LoadActivity.open starts from; the intent
        // it starts is then used to build LoadActivity.
        ActivityController<Activity> host = open(Robolectric.buildActivity(Activity.class));
        LoadActivity.open(host.get(), "http://127.0.0.1:18080/appindex.html?city=1");
        LoadActivity load = open(Robolectric.buildActivity(LoadActivity.class, shadowOf(host.get()).getNextStartedActivity())).get();
        Page page = new Page(load.findViewById(R.id.bwv_content));
        page.send("appLoginFinish", "{\"userId\":\"1\",\"nickName\":\"演示用户\",\"userName\":\"demo\",\"avatarUrl\":\"\"}", "js_login");
        // livetime is "0" and the limit is passed in as a string of hours, for example "0.0005" or
        // "2".
        page.send("createLive", "{\"id\":1,\"pushurl\":\"rtmp://127.0.0.1/live/live1\",\"streamname\":\"live1\",\"title\":\"城市夜景直播\","
                + "\"wayname\":1,\"flowname\":0,\"livetime\":\"0\",\"liveLimitTime\":\"" + limitHours + "\"}", "js_live");
        return open(Robolectric.buildActivity(KumanLiveActivity.class, Views.nextStarted(KumanLiveActivity.class))).get();
    }

    /** The preview surface comes up, as the device gives it, and the streamer taps start. */
    private static void startPush(KumanLiveActivity live) {
        // Robolectric's SurfaceView has no real surface, so the callbacks registered on its fake
        // holder are called by hand.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) live.findViewById(R.id.live_preview)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that registers or removes holder callbacks during
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        live.findViewById(R.id.tv_start_live).performClick();
    }

    private <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        // Recorded before setup, so a screen that throws while being set up is still destroyed in
        // close.
        mOpened.add(controller);
        return controller.setup().visible();
    }
}
