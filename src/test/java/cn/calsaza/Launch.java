package cn.calsaza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the system would: not a test (its name keeps it out
 * of {@code mvn -B test}); run it with {@code mvn -B test -Dtest=Launch}.
 * <p>
 * It starts the backend stand-in on the address of the base_ip setting, then the manifest's
 * launcher activity, then each activity that the app starts in turn, running the main looper with
 * Robolectric's clock moving on. For each screen it prints the activity's name and the texts that
 * it shows, and saves a picture of it under target/screens/. It taps nothing, and stops once no
 * new activity has started for a few seconds: the app then waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /** Clock time with no new activity after which the app is taken to wait for the user. */
    private static final long QUIET_MS = 5000;
    private static final long STEP_MS = 100;

    private final File mScreens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        mScreens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = null;
        int count = 0;
        long quiet = 0;
        // The loop keeps going while a start is pending or until QUIET_MS of looper time passes
        // with no new in-app activity.
        while (next != null || quiet < QUIET_MS) {
            if (next != null) {
                Activity started = start(app, next);
                if (started != null) {
                    // A screen is captured only when the next activity replaces it, so the picture
                    // shows its last state before the app moved on.
                    if (current != null) {
                        show(current, ++count);
                    }
                    current = started;
                    // Starts outside the app return null and do not reset the quiet time.
                    quiet = 0;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            // background threads (network, image decoding) run in real time
            Thread.sleep(STEP_MS / 2);
            // quiet counts looper clock time. Real time per step is only STEP_MS / 2.
            quiet += STEP_MS;
            // This takes one started intent per step. Several starts in one step are handled on
            // the following iterations.
            next = shadowOf(app).getNextStartedActivity();
        }
        // The last activity never gets replaced, so it is shown here.
        if (current != null) {
            show(current, ++count);
        }
        System.out.println("No new screen for " + QUIET_MS / 1000 + " s: the app waits for the user on "
                + (current == null ? "no screen" : current.getClass().getSimpleName()) + ".");
    }

    /** Creates, starts and resumes the activity the intent names; null for one outside the app. */
    private static Activity start(Application app, Intent intent) throws ClassNotFoundException {
        // An implicit intent with no component counts as outside the app.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("Started outside the app: " + intent);
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's activity and texts and saves its picture. */
    private void show(Activity activity, int count) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + count + ": " + name);
        for (String text : texts) {
            System.out.println("    " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // a first frame starts what animates from it (image fade-ins); the picture is a later frame
        decor.draw(new Canvas(bitmap));
        // The looper clock moves 1 s between the two draws, so animations begun by the first draw
        // can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(new Canvas(bitmap));
        // The screen number comes first and is zero-padded, so files sort in start order: 3 gives
        // "03-<name>.png".
        File file = new File(mScreens, String.format("%02d-%s.png", count, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    picture: " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown() is false when this view or any ancestor is hidden, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
