package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import cn.calsaza.Backend;
import cn.calsaza.Views;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.splash.SplashActivity;
import cn.calsaza.uikit.ui.splash.WelcomeActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home shell, HomeActivity: its bottom bar's web tabs, the double back press that leaves the
 * app, the periodic member status check (also once the launcher is collected), and the native home
 * the config's skin chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
        Views.hefeiChosen();
    }

    @Test
    public void webTabLoadsItsFooterLink() {
        HomeActivity home = Views.show(HomeActivity.class, null);
        View bar = home.findViewById(R.id.layout_bottom_nav);
        Backend.idleUntil(() -> Views.find(bar, "贴吧") != null, "footer entry 贴吧 not shown");
        Views.clickable(Views.find(bar, "贴吧")).performClick();
        Backend.idleUntil(() -> page(home) != null, "no web tab");

        // getView() unwraps the bridge view to the platform WebView, which is where the shadow
        // records loaded urls.
        WebView web = (WebView) ((BridgeWebView) page(home).getView().findViewById(R.id.webView)).getView();
        // the seed's footer entry 贴吧
        assertEquals("http://" + mApp.getString(R.string.base_ip) + "tieba/index.html",
                shadowOf(web).getLastLoadedUrl());
    }

    private static Fragment page(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The fragment manager keeps hidden tabs too, so only the one currently shown counts.
            if (fragment instanceof PageLoadFragment && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void secondBackPressFinishesTheApp() {
        // lastClickTime is static: a press in an earlier test of this JVM, on Robolectric's clock,
        // could count as the first press here
        ReflectionHelpers.setStaticField(BaseActivity.class, "lastClickTime", 0L);
        // This screen is opened under home so the test can check that the second press finishes
        // every screen, not home alone.
        SearchActivity under = Views.show(SearchActivity.class, null); // another screen of the app
        HomeActivity home = Views.show(HomeActivity.class, null);

        home.onBackPressed();
        // The first press only warns and leaves home open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // The screen under home finishing shows the second press closes the whole app.
        assertTrue(under.isFinishing());
    }

    @Test
    public void memberReportedOfflineIsLoggedOut() {
        signInOfflineMember();
        Views.show(HomeActivity.class, null);

        // Logging out clears the stored member, so null here means the status check ran.
        Backend.idleUntil(() -> AccountUtils.getHNUserInfo() == null, "offline member not logged out");
    }

    @Test
    public void aScreenResumedAfterTheLauncherIsCollectedChecksTheMembersStatus() throws Exception {
        // mHandler is static. Clearing it means no handler from an earlier test is in place when
        // the launcher is built.
        ReflectionHelpers.setStaticField(BaseActivity.class, "mHandler", null);
        ActivityController<SplashActivity> launcher = Robolectric.buildActivity(SplashActivity.class).setup();
        WeakReference<SplashActivity> launcherRef = new WeakReference<>(launcher.get());
        // the user leaves the app (finishAll, as the second back press does) and the launcher is collected
        ReflectionHelpers.callInstanceMethod(launcher.get(), "finishAll");
        launcher.pause().stop().destroy();
        launcher = null;
        // Drops the intents the launcher started so they cannot be taken for screens started
        // later.
        shadowOf(mApp).clearNextStartedActivities();
        // A single System.gc() does not guarantee collection. This retries up to 50 rounds of 20
        // ms, about 1 s in all.
        for (int i = 0; i < 50 && launcherRef.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(launcherRef.get());

        // a resumed screen's status check (on the app's pool, in real time) runs for that screen
        signInOfflineMember();
        Views.show(SearchActivity.class, null);
        // The check runs on a pool in real time. Sleeping lets it finish, and idleFor moves the
        // paused main looper on to deliver its result: 10 rounds are 0.5 s real and 1 s of looper
        // time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Backend.idleUntil(() -> AccountUtils.getHNUserInfo() == null, "offline member not logged out");
    }

    @Test
    public void skin2ConfigOpensHomeBWithTheCitysItems() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // restart returns the skin in use so the finally block can put it back for later tests in
        // this JVM.
        String skin = Backend.restart("skin2");
        try {
            // A first launch only leads to WelcomeActivity. Taking its intent keeps it from being
            // found as the next start.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Views.nextStarted(WelcomeActivity.class);
            // a later run loads the config, whose template is skin2
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent intent = Views.nextStarted(HomeActivity.class);
            HomeActivity home = Views.show(HomeActivity.class, intent);
            Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_home);
            // The skin2 template has to choose HomeBFragment as the native home.
            assertTrue(homeFragment instanceof HomeBFragment);

            // the city's activities are further down: scroll until they show
            View content = home.findViewById(R.id.nested_scrollview);
            Set<String> titles = Backend.seed("huodong", "1", "title");
            Backend.idleUntil(() -> {
                content.scrollBy(0, 50);
                return Views.showsAny(content, titles);
            }, "no activities of city 1 on home B");
        } finally {
            Backend.restart(skin);
        }
    }

    private static void signInOfflineMember() {
        HNUserInfo member = new HNUserInfo();
        member.setUserId("3"); // the seed's user 3 is offline
        AccountUtils.updateHNUserInfo(member);
    }
}
