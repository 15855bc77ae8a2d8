/*
 * Builds each screen in the order the app starts them, taking the next screen's intent from
 * Views.nextStarted. On a first run, the splash leads to the guide, skipping the guide opens home,
 * home asks for a city, and picking 合肥 makes home show an article title seeded for city 1. On a
 * later run, a second splash in the same test goes straight to home.
 */
package cn.calsaza.uikit.ui.splash;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.calsaza.Backend;
import cn.calsaza.Views;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the launcher screen, the guide on the first run, and the home screen
 * filled from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunGoesThroughTheGuideToHomeShowingTheCitysNews() {
        // With fresh app state, this counts as the first run, so the splash starts the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent welcome = Views.nextStarted(WelcomeActivity.class);

        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        guide.findViewById(R.id.tv_skip).performClick();
        Intent home = Views.nextStarted(HomeActivity.class);

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // No city chosen yet: home asks for one
        Intent citySelect = Views.nextStarted(CitySelectActivity.class);
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, citySelect).setup().get();
        View cityList = cities.getWindow().getDecorView();
        Backend.idleUntil(() -> Views.find(cityList, "合肥") != null, "city 合肥 not listed");
        Views.clickable(Views.find(cityList, "合肥")).performClick();

        View content = homeActivity.getWindow().getDecorView();
        // These are the titles seeded for city 1; the wait passes once any one of them is on the
        // home screen.
        Set<String> titles = Backend.seed("articles", "1", "title");
        Backend.idleUntil(() -> Views.showsAny(content, titles), "no news of city 1 on the home screen");
    }

    @Test
    public void laterRunLoadsTheConfigAndOpensHome() {
        // Location is granted only in this test, before either splash is built.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first launch is used up only to get past the first run; its guide is never built.
        Views.nextStarted(WelcomeActivity.class);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(Views.nextStarted(HomeActivity.class));
    }
}
