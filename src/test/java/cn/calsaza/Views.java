package cn.calsaza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.SiteCityUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: what a screen shows and the activities that the app starts.
 */
public final class Views {

    private Views() {
    }

    /** Waits for the app to start an activity, checks that it is the expected one and hands its intent on. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                expected.getSimpleName() + " not started");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity as the system would and gives its window focus, as a device does once it shows. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Stores city 1 (合肥) as chosen on an earlier run, as home keeps a chosen city. */
    public static void hefeiChosen() {
        Application app = RuntimeEnvironment.getApplication();
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityName(app, "合肥");
        SiteCityUtils.updateAppCityDomain(app, "hefei");
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView find(View view, String text) {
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

    /** The view or its nearest parent that takes clicks. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether a shown TextView holds one of the texts. */
    public static boolean showsAny(View view, Set<String> texts) {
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
}
