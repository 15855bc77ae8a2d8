package cn.calsaza.uikit.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.Backend;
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

import static org.junit.Assert.assertEquals;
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

    private Intent nextStarted(Class<? extends Activity> expected) {
        Backend.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, expected.getSimpleName() + " not started");
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean showsAny(View view, Set<String> texts) {
        if (view instanceof TextView && texts.contains(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsAny(group.getChildAt(i), texts)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstRunGoesThroughTheGuideToHomeShowingTheCitysNews() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent welcome = nextStarted(WelcomeActivity.class);

        WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        guide.findViewById(R.id.tv_skip).performClick();
        Intent home = nextStarted(HomeActivity.class);

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // No city chosen yet: home asks for one
        Intent citySelect = nextStarted(CitySelectActivity.class);
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, citySelect).setup().get();
        View cityList = cities.getWindow().getDecorView();
        Backend.idleUntil(() -> find(cityList, "合肥") != null, "city 合肥 not listed");
        clickable(find(cityList, "合肥")).performClick();

        View content = homeActivity.getWindow().getDecorView();
        Set<String> titles = Backend.seed("articles", "1", "title");
        Backend.idleUntil(() -> showsAny(content, titles), "no news of city 1 on the home screen");
    }

    @Test
    public void laterRunLoadsTheConfigAndOpensHome() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted(WelcomeActivity.class);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(nextStarted(HomeActivity.class));
    }
}
