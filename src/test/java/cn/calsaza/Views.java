package cn.calsaza;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.album.SaveImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.Color;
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
        // Peeks while waiting so the intent stays queued; the next line takes it off, so a second
        // call waits for a later start.
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                expected.getSimpleName() + " not started");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started intents are taken in order, so this fails if another activity was started before
        // the expected one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity as the system would and gives its window focus, as a device does once it shows. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // setup() does not give the window focus; screens that act on focus need this call.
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
        // Matches the whole text, not a part of it, and skips a match that is not shown.
        // Depth-first in child order, so the first match wins; text must not be null.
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
        // Stops only at a view with a listener. With none up to the top, the parent is not a View
        // or is null, and the walk throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Whether a shown TextView holds one of the texts. */
    public static boolean showsAny(View view, Set<String> texts) {
        // Unlike find, this compares the plain string, and a matching TextView answers by its own
        // visibility.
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

    /**
     * Small PNG pictures in the device's camera folder, listed by its media store as the media
     * scanner would: the image list and each picture's own address
     * (content://media/external/images/media/N, N from 1) answer its path in the DATA column.
     */
    public static File[] mediaStorePictures(int count) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // The result is not checked; the folder may already exist.
        dir.mkdirs();
        File[] pictures = new File[count];
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            // One pixel takes hue i/count (8 pictures: 0, 0.125, 0.25 ...), so the pictures
            // differ.
            image.setRGB(0, 0, Color.HSBtoRGB(i / (float) count, 1f, 1f));
            // File N (from 1) is the picture that media id N stands for.
            pictures[i] = new File(dir, "picture" + (i + 1) + ".png");
            ImageIO.write(image, "png", pictures[i]);
        }
        // Takes the media store's place for the rest of the test; only query answers with data.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Built with the asked columns only; a named add to a column not asked for is
                // skipped.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < count; i++) {
                    Uri item = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1));
                    // The list address gives every picture, an item address only its own, any
                    // other address an empty cursor. Selection, arguments and order are not used.
                    if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(item)) {
                        MatrixCursor.RowBuilder row = cursor.newRow();
                        row.add(MediaStore.MediaColumns._ID, i + 1).add(MediaStore.MediaColumns.DATA, pictures[i].getPath());
                    }
                }
                return cursor;
            }

            @Override
            public boolean onCreate() {
                // True: the provider is ready at once.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return pictures;
    }

    /** Taps "save" on the save-image sheet the intent opens and reads the picture it stores in the album. */
    public static BufferedImage savedPicture(Intent saveSheet) throws IOException {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        album.mkdirs();
        // Listed before the sheet opens, so the picture returned is the one this save added.
        Set<String> before = new HashSet<>(Arrays.asList(album.list()));
        SaveImageActivity sheet = Robolectric.buildActivity(SaveImageActivity.class, saveSheet).setup().get();
        sheet.findViewById(R.id.tv_save_image).performClick();
        // Waits for the count to grow; if several files appear, any one not listed before is read.
        Backend.idleUntil(() -> album.list().length > before.size(), "no picture saved in the album");
        for (File picture : album.listFiles()) {
            if (!before.contains(picture.getName())) {
                return ImageIO.read(picture);
            }
        }
        throw new AssertionError("no new picture");
    }

    /** Holds a record view's button down, as a finger would, until its timer shows 3 s, then lets go. */
    public static void holdToRecord(View recordView) {
        View press = recordView.findViewById(R.id.iv_long_press_record);
        TextView duration = recordView.findViewById(R.id.tv_record_duration);
        // Formatted from the same resource as the view's timer, so it matches whatever the
        // template is.
        String threeSeconds = press.getContext().getString(R.string.record_time, "03");
        // The finger goes down before the long click, so the button sees a press in progress; the
        // up after 3 s lets it go.
        touch(press, MotionEvent.ACTION_DOWN);
        press.performLongClick();
        Backend.idleUntil(() -> threeSeconds.contentEquals(duration.getText()), "recording not at 3 s");
        touch(press, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; (10, 10) is a point in the view's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and is not used after this.
        event.recycle();
    }
}
