package cn.calsaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.album.SaveImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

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

    /** Taps "save" on the save-image sheet the intent opens and reads the picture it stores in the album. */
    public static BufferedImage savedPicture(Intent saveSheet) throws IOException {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        album.mkdirs();
        Set<String> before = new HashSet<>(Arrays.asList(album.list()));
        SaveImageActivity sheet = Robolectric.buildActivity(SaveImageActivity.class, saveSheet).setup().get();
        sheet.findViewById(R.id.tv_save_image).performClick();
        Backend.idleUntil(() -> album.list().length > before.size(), "no picture saved in the album");
        for (File picture : album.listFiles()) {
            if (!before.contains(picture.getName())) {
                return ImageIO.read(picture);
            }
        }
        throw new AssertionError("no new picture");
    }
}
