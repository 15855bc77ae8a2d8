/*
 * Checks the private chat screen end to end against the local backend. Setup has member 2 text
 * member 1 through HNChatClientFactory, then opens LoadActivity and asks its page for the chat
 * with member 2. It waits until that text shows. Each test then acts in the chat and compares
 * member 2's newest history entry before and after, using backend calls wrapped in Backend.run.
 * Every controller opened goes into mOpened, which close destroys in reverse. One test removes the
 * last controller to open a second chat.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private chat that a page opens (invokePrivateChat) for member 1 with member 2: a typed text,
 * a recorded voice, a recommended friend's card and a Baidu location each reach member 2's
 * history on the backend; a message pushed over the IM socket shows in the open chat only when it
 * comes from member 2. A chat with a member the backend cannot give a token shows a text as not
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
public class KumanChatActivityTest {

    /**
     * Client used directly against the backend, beside the screens, to send texts, request tokens,
     * add friends and read history.
     */
    private final HNChatClientFactory mChat = new HNChatClientFactory();
    /**
     * Controllers in opening order: host, LoadActivity, chat, then any screen a test opens.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * The chat under test; reassigned when a test opens a chat with another member.
     */
    private KumanChatActivity mScreen;
    private Page mPage;

    @Before
    public void openChatOfMember1With2() throws Exception {
        Backend.start();
        // member 2 writes first, so the chat opens on a history and shows when it has loaded
        String hello = "你好 " + System.nanoTime();
        send(2, 1, hello);

        ActivityController<Activity> host = open(Robolectric.buildActivity(Activity.class));
        LoadActivity.open(host.get(), "http://127.0.0.1:18080/appindex.html?city=1");
        // The intent that LoadActivity.open queued on the host is the one replayed here.
        LoadActivity load = open(Robolectric.buildActivity(LoadActivity.class, shadowOf(host.get()).getNextStartedActivity())).get();
        mPage = new Page(load.findViewById(R.id.bwv_content));
        mPage.send("invokePrivateChat", "{\"sendId\":\"1\",\"targetId\":\"2\"}", "js_chat");
        mScreen = open(Robolectric.buildActivity(KumanChatActivity.class, Views.nextStarted(KumanChatActivity.class))).get();
        // Waiting for member 2's text ensures the history has loaded before a test acts on the
        // list.
        Backend.idleUntil(() -> shows(hello), "history not shown");
    }

    @After
    public void close() {
        // Walks backwards, so screens started later are destroyed before the ones that started
        // them.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            mOpened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void aTypedTextReachesTheOthersHistory() {
        // next compares against this entry's content, so each sent text carries nanoTime to differ
        // from it.
        KumanMessage before = newest();
        String text = "晚上见 " + System.nanoTime();
        TextView input = mScreen.findViewById(R.id.et_type);
        input.setText(text);
        // Simulates the keyboard's send key on the input field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        KumanMessage sent = next(before);
        assertEquals(KumanIMClient.MSG_TYPE_TEXT, sent.getMsgType());
        // contains is used, so content that wraps the typed text still passes; the content is also
        // the failure message.
        assertTrue(sent.getContent(), sent.getContent().contains(text));
    }

    @Test
    public void aThirdMembersMessageDoesNotShowInTheOpenChat() {
        // once one from member 2 shows, the socket is up
        String first = "在吗 " + System.nanoTime();
        send(2, 1, first);
        Backend.idleUntil(() -> shows(first), "member 2's message not shown");

        // Unique texts, so neither can match a row already in the list.
        String fromThird = "我是老王 " + System.nanoTime();
        String fromTarget = "好的 " + System.nanoTime();
        send(3, 1, fromThird);
        send(2, 1, fromTarget);
        // pushed in this order on one socket: when member 2's shows, member 3's has been handled
        Backend.idleUntil(() -> shows(fromTarget), "member 2's message not shown");
        assertFalse(shows(fromThird));
    }

    @Test
    public void aTextToAMemberWithoutATokenShowsAsNotSent() throws Exception {
        // the chat with member 2 closes; the backend knows no member 9, so 9 gets no token
        mOpened.remove(mOpened.size() - 1).pause().stop().destroy();
        // The 1–2 history must still end with this entry after the failed send.
        KumanMessage before = newest();
        mPage.send("invokePrivateChat", "{\"sendId\":\"1\",\"targetId\":\"9\"}", "js_chat");
        mScreen = open(Robolectric.buildActivity(KumanChatActivity.class, Views.nextStarted(KumanChatActivity.class))).get();
        // A fixed wait of 1 s of looper time and about 0.5 s of real time, in twenty steps, lets
        // the token request for member 9 come back before the text is sent.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }

        TextView input = mScreen.findViewById(R.id.et_type);
        input.setText("还在吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The failed send is detected by the text of the latest toast.
        Backend.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()), "failed send not shown");
        // Comparing contents also checks that nothing reached the 1–2 history.
        assertEquals(before.getContent(), newest().getContent());
    }

    @Test
    public void aRecordedVoiceReachesTheOthersHistory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KumanMessage before = newest();
        // Switches the input from keyboard to voice. The panel is then awaited until it shows the
        // long-press button, which Views.holdToRecord needs.
        mScreen.findViewById(R.id.check_voice_keyboard).performClick();
        View panel = mScreen.findViewById(R.id.view_record);
        Backend.idleUntil(() -> panel.isShown() && panel.findViewById(R.id.iv_long_press_record) != null, "no record panel");
        Views.holdToRecord(panel);

        assertEquals(KumanIMClient.MSG_TYPE_AUDIO, next(before).getMsgType());
    }

    @Test
    public void aRecommendedFriendsCardReachesTheOthersHistory() {
        // members 3 and 1 ask each other: friends
        Backend.<Boolean>run(cb -> mChat.addFriend("3", "1", cb));
        // The first request's result is not checked; the reverse request must return no error.
        assertNull(Backend.<Boolean>run(cb -> mChat.addFriend("1", "3", cb)).error);
        KumanMessage before = newest();

        // Opens the attachment panel and picks the recommend-friend entry, which starts
        // RecommendFriendActivity.
        mScreen.findViewById(R.id.check_add).performClick();
        mScreen.findViewById(R.id.tv_recommend_friend).performClick();
        RecommendFriendActivity friends = open(Robolectric.buildActivity(RecommendFriendActivity.class,
                Views.nextStarted(RecommendFriendActivity.class))).get();
        View list = friends.findViewById(R.id.recycler_friend);
        // The friend list fills after loading, so the row is awaited before it is clicked.
        Backend.idleUntil(() -> Views.find(list, "老王") != null, "friend 老王 not listed");
        Views.clickable(Views.find(list, "老王")).performClick();
        // The card dialog is a framework DialogFragment on the friend screen; its send button
        // posts the card.
        Backend.idleUntil(() -> friends.getFragmentManager().findFragmentByTag("SendFriendDialogFragment") != null, "no card dialog");
        DialogFragment card = (DialogFragment) friends.getFragmentManager().findFragmentByTag("SendFriendDialogFragment");
        card.getDialog().findViewById(R.id.tv_send).performClick();

        KumanMessage sent = next(before);
        assertEquals(KumanIMClient.MSG_TYPE_REC_FRIEND, sent.getMsgType());
        assertTrue(sent.getContent(), sent.getContent().contains("老王"));
    }

    @Test
    public void aBaiduLocationReachesTheOthersHistory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device's fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The latitude set here is looked for in the sent content, so both must use the same
        // digits.
        fix.setLatitude(31.8206);
        fix.setLongitude(117.2272);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is simulated, so the location manager reports
        // the fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);
        KumanMessage before = newest();

        mScreen.findViewById(R.id.check_add).performClick();
        mScreen.findViewById(R.id.tv_location).performClick();
        BaiduSendLocationActivity location = open(Robolectric.buildActivity(BaiduSendLocationActivity.class,
                Views.nextStarted(BaiduSendLocationActivity.class))).get();
        RecyclerView places = location.findViewById(R.id.recycler_location);
        // Send is pressed only after at least one place around the fix is listed.
        Backend.idleUntil(() -> places.getAdapter().getItemCount() > 0, "no places around the fix");
        location.findViewById(R.id.tv_send).performClick();

        KumanMessage sent = next(before);
        assertEquals(KumanIMClient.MSG_TYPE_MAP_SHARE, sent.getMsgType());
        assertTrue(sent.getContent(), sent.getContent().contains("31.8206"));
    }

    /**
     * The controller is recorded before setup, so close still destroys a screen whose setup threw.
     */
    private <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        mOpened.add(controller);
        return controller.setup().visible();
    }

    private void send(int from, int to, String text) {
        // Both members' tokens are fetched from the backend for each message, and the ids travel
        // as strings.
        KMMsgContentReq req = new KMMsgContentReq(KumanIMClient.MSG_TYPE_TEXT, token(from), String.valueOf(from), token(to), String.valueOf(to));
        // The send must come back with no error, or the test fails here.
        assertNull(Backend.<Void>run(cb -> mChat.sendPrivateTextMsg(String.valueOf(from), req, text, cb)).error);
    }

    private String token(int userId) {
        // The token comes from the data of the result that Backend.run returns.
        return Backend.<HNTokenResp>run(cb -> mChat.requestKumanToken(userId, cb)).data.getToken();
    }

    /** The newest message between members 1 and 2, as member 2's history gives it. */
    private KumanMessage newest() {
        // Asks for page 1 as member 2 and takes its first entry as the newest. The list is never
        // empty here, because setup sends a message first.
        PageKMHistoryPrivateMsgResp history = Backend.<PageKMHistoryPrivateMsgResp>run(
                cb -> mChat.getPrivateChatMsgList("2", token(2), token(1), 1, cb)).data;
        return history.getPageMsgList().get(0);
    }

    /** Waits for a message newer than the one given and returns it. */
    private KumanMessage next(KumanMessage before) {
        // One-element array, so the lambda can keep the last history read and return it after the
        // wait.
        KumanMessage[] now = new KumanMessage[1];
        // Content is compared rather than identity, because each poll fetches a new history.
        Backend.idleUntil(() -> !(now[0] = newest()).getContent().equals(before.getContent()), "nothing new in member 2's history");
        return now[0];
    }

    /** Whether the open chat, scrolled to its newest row, shows the text. */
    private boolean shows(String text) {
        RecyclerView list = mScreen.findViewById(R.id.recycler_chat);
        // Scrolls to the last item so its row is bound, and 20 ms of looper time lets the layout
        // run before Views.find searches the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return Views.find(list, text) != null;
    }
}
