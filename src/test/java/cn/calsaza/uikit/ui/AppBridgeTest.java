/*
 * Opens LoadActivity on the backend's index page and drives its web view through Page, calling
 * bridge functions as the page would. Tests use call to read a returned answer. They use send for
 * functions that act: starting activities, storing the member, or answering later under a response
 * id that lastMessage reads back. Started activities are checked with Views.nextStarted, and some
 * are then built to follow the flow on. Every test gets a new backend start and a new
 * LoadActivity, which tearDown destroys.
 */
package cn.calsaza.uikit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.takeout.TakeOutHomeActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app functions a page loaded in LoadActivity calls through the JS bridge, each answered (or
 * carried out) by the app's stores against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBridgeTest {

    /**
     * The LoadActivity under test. It is rebuilt for each test and taken through destroy
     * afterwards.
     */
    private ActivityController<LoadActivity> mController;
    /**
     * Wraps the activity's web view, through which every bridge call is made.
     */
    private Page mPage;

    /**
     * LoadActivity is started through its own open helper from a plain host, so it gets the intent
     * that helper builds.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(host, "http://127.0.0.1:18080/appindex.html?city=1");
        mController = Robolectric.buildActivity(LoadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        mPage = new Page(mController.get().findViewById(R.id.bwv_content));
        // Clears the activities started during setup, so nextStarted in a test sees only those the
        // bridge starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy, so it does not outlive its test.
        mController.pause().stop().destroy();
    }

    /**
     * Builds a JSON string from alternating keys and values. Keys must be Strings, and an odd
     * count throws on the missing value.
     */
    private static String json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object.toJSONString();
    }

    @Test
    public void pageAsksForTheAppInfoAndGetsTheInstalledVersion() {
        // The answer must contain the version string the app is built with.
        String answer = mPage.call("getAppInfo", null);
        assertTrue(answer, answer.contains("1.0.8"));
    }

    @Test
    public void cacheSizeIsReportedAndClearingEmptiesIt() throws Exception {
        File cached = new File(mController.get().getCacheDir(), "web/page.bin");
        cached.getParentFile().mkdirs();
        // Writes 5 × 1024 = 5120 bytes under the cache folder, which the app reports as "5.00KB".
        Files.write(cached.toPath(), new byte[5 * 1024]);

        assertEquals("5.00KB", mPage.call("updateCacheSize", null));
        mPage.call("cleanCache", null);
        // Once cleared, the empty cache is reported as "0K", a different format from the non-empty
        // one.
        assertEquals("0K", mPage.call("updateCacheSize", null));
    }

    @Test
    public void pushStatusSetIsThePushStatusGot() {
        // each switch turns the push channel from the state the one before left
        for (String status : new String[]{"off", "on", "off"}) {
            // Setting the status answers with the new state. The loop checks off, on, off, so each
            // change starts from the state the one before left.
            assertEquals(status, mPage.call("setAppPushStatus", json("pushStatus", status)));
            assertEquals(status, mPage.call("getAppPushStatus", null));
            // kept for the next start, from the push service's answer
            assertEquals("on".equals(status), AccountUtils.getPushStatus(mController.get()));
        }
    }

    @Test
    public void loginFinishStoresTheMemberAndLogoutClearsIt() {
        // The third argument is null because this function only acts and sends no answer back.
        mPage.send("appLoginFinish", json("userId", "1", "nickName", "演示用户", "userName", "demo", "avatarUrl", ""), null);
        // The member is stored by a later step, so the test idles until it appears.
        Backend.idleUntil(() -> AccountUtils.getHNUserInfo() != null, "member not stored");
        HNUserInfo member = AccountUtils.getHNUserInfo();
        assertEquals("1", member.getUserId());
        assertEquals("演示用户", member.getNickName());

        mPage.send("appLogout", null, null);
        Backend.idleUntil(() -> AccountUtils.getHNUserInfo() == null, "member still stored after logout");
        // Logging out also finishes the hosting activity.
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void shareHandsThePageToTheShareBoardAndAnswersItsResult() {
        // The share board answers "success" for this page in the test setup.
        assertEquals("success", mPage.call("appShare", json("title", "同城生活网", "summary", "本地新闻",
                "url", "http://127.0.0.1:18080/appindex.html", "imageUrl", "")));
    }

    @Test
    public void aScannedCodeReachesThePage() {
        // The camera permission is granted so the scan request goes on to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // "scan" is the response id the page's later answer must carry.
        mPage.send("QRCodeScan", null, "scan");
        Intent scan = Views.nextStarted(CaptureActivity.class);

        // the scanner decodes a code from the camera, as the device would, and closes
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        scanner.onScanQRCodeSuccess("门店编号 A-1024");
        // Hands the scanner's result code and intent back to LoadActivity, as the system would
        // when the scanner closes.
        shadowOf(mController.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The answer arrives as a message carrying the response id given at send and the decoded
        // text.
        assertEquals("scan", mPage.lastMessage().getString("responseId"));
        assertEquals("门店编号 A-1024", mPage.lastMessage().getString("responseData"));
    }

    @Test
    public void redirectNativeOpensTheModulesHome() {
        mPage.send("redirectNative", json("name", "房产", "code", "house", "link", "http://127.0.0.1:18080/house/index.html"), null);
        // The "house" code opens the generic module home, with the code in its moduleCode extra.
        assertEquals("house", Views.nextStarted(ModuleHomeActivity.class).getStringExtra("moduleCode"));

        mPage.send("redirectNative", json("name", "外卖", "code", "waimai", "link", "http://127.0.0.1:18080/waimai/index.html"), null);
        // The "waimai" code opens the take-out home instead, still carrying the code.
        assertEquals("waimai", Views.nextStarted(TakeOutHomeActivity.class).getStringExtra("moduleCode"));
    }

    @Test
    public void skipAppMapShowsThePagesPlaceOnTheMap() {
        mPage.send("skipAppMap", json("latitude", "31.82", "longitude", "117.23",
                "locationName", "天鹅湖", "locationAddress", "合肥市政务区"), null);
        // The map screen is built from the started intent, to check that the page's name and
        // address reach its labels.
        Intent map = Views.nextStarted(BaiduMapActivity.class);

        BaiduMapActivity screen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        assertEquals("天鹅湖", ((TextView) screen.findViewById(R.id.tv_location_name)).getText().toString());
        assertEquals("合肥市政务区", ((TextView) screen.findViewById(R.id.tv_location_address)).getText().toString());
    }

    @Test
    public void alipayWithNoAlipayAnswersFail() {
        // the Alipay SDK answers a call within 3 s of its last one (at first: of the device's start)
        // as a repeat, unpaid, at once; Robolectric's clock starts near zero, so no Alipay server
        // is asked here
        assertEquals("fail", mPage.call("aliPay", json("orderInfo",
                "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22T1024%22%7D&sign=abc")));
    }

    @Test
    public void wechatPayWithNoWechatAnswersFail() {
        // With no WeChat in the test environment, the bridge answers "fail".
        assertEquals("fail", mPage.call("wechatPay", json("partnerid", "1900000109", "prepayid", "wx201410272009395522657a690389285100",
                "noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "timestamp", "1412000000", "sign", "C380BEC2BFD727A4B6845133519F3AD6")));
    }
}
