/*
 * Drives the page's JS bridge on LoadActivity with Page.send and waits with Backend.idleUntil for
 * what the app does in answer. The language test waits until the stored language JSON holds an
 * English text, then builds a new SearchActivity and looks for English texts on it. The update
 * tests switch the version the backend serves with Backend.appVersion and put the previous value
 * back in finally blocks, so later tests see the usual version. checkForUpdate treats a log under
 * the UpdateChecker tag as the "up to date" answer and a fragment tagged UpdateDialogFragment as
 * an offer.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import cn.calsaza.Backend;
import cn.calsaza.Page;
import cn.calsaza.Views;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's app calls through the JS bridge: changeLanguage fetches the region's language pack from
 * the backend and the app's screens show its texts; checkAppUpdate compares the installed version
 * with the backend's, offers the newer one, downloads it and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateAndLanguageTest {

    @Test
    public void changingTheLanguageShowsTheRegionsTextsOnScreens() throws Exception {
        // openPage starts the backend and returns a LoadActivity built from the intent that
        // LoadActivity.open started.
        LoadActivity page = openPage();
        new Page(page.findViewById(R.id.bwv_content)).send("changeLanguage", "{\"region\":\"en-US\"}", "js_1");
        // Waiting on the stored JSON means the pack is in place before any screen reads it.
        Backend.idleUntil(() -> MultiLanguageUtils.getMultiLanguageJson(page).contains("Hot search"), "en-US pack not stored");

        // Built only after the pack is stored, so this screen's setup can take its texts from the
        // en-US pack.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        assertNotNull("no en-US heading", Views.find(root, "Hot search"));
        assertNotNull("no en-US button", Views.find(root, "Search"));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Backend.start();
        // appVersion returns the version served until now; served keeps it for the finally block,
        // so a failed assertion cannot leave 1.1.0 served to later tests.
        String served = Backend.appVersion("1.1.0");
        try {
            LoadActivity page = openPage();
            // Makes the shadow package manager answer true to canRequestPackageInstalls, as on a
            // device where this app may install packages.
            shadowOf(page.getPackageManager()).setCanRequestPackageInstalls(true);
            DialogFragment dialog = checkForUpdate(page);
            assertNotNull("no update dialog", dialog);
            assertNotNull("served version not shown", Views.find(dialog.getDialog().getWindow().getDecorView(), "最新版本：1.1.0"));

            // The install intent comes only after the download, so the next line waits for it
            // instead of checking at once.
            dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below returns that same
            // intent.
            Backend.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, "no install intent");
            Intent install = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer gets a content URI from the app's file provider, not a file path;
            // external_files/apk/cn.calsaza.apk points at the file that the next lines open.
            assertEquals("content://cn.calsaza.fileprovider/external_files/apk/cn.calsaza.apk", install.getData().toString());
            // Opening the download as a zip and finding a known entry shows the whole archive was
            // written to the apk folder of external files.
            try (ZipFile file = new ZipFile(new File(page.getExternalFilesDir("apk"), "cn.calsaza.apk"))) {
                assertNotNull(file.getEntry("stand-in.txt"));
            }
        } finally {
            Backend.appVersion(served);
        }
    }

    @Test
    public void theInstalledVersionIsNotOfferedAgain() throws Exception {
        Backend.start();
        // 1.0.8 is the installed version, so serving it must bring no dialog; checkForUpdate then
        // returns null after the UpdateChecker log.
        String served = Backend.appVersion("1.0.8");
        try {
            assertNull(checkForUpdate(openPage()));
        } finally {
            Backend.appVersion(served);
        }
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        Backend.start();
        // Part by part, the first part of "2" is greater than the first part of "1.0.8" (2 > 1),
        // so it is newer; for "0.9.10", 0 < 1 already makes it older.
        String served = Backend.appVersion("2");
        try {
            assertNotNull("2 is newer than 1.0.8", checkForUpdate(openPage()));
            Backend.appVersion("0.9.10");
            // Clears the UpdateChecker log from the first check; otherwise the second
            // checkForUpdate would stop waiting at once on that old entry.
            ShadowLog.reset();
            assertNull("0.9.10 is older than 1.0.8", checkForUpdate(openPage()));
        } finally {
            Backend.appVersion(served);
        }
    }

    /**
     * Backend.start is called here as well, so the helper works in tests that do not start the
     * backend themselves.
     */
    private static LoadActivity openPage() throws Exception {
        Backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // LoadActivity.open only starts an intent from the host; the next line builds the screen
        // from that intent, so it gets the same extras as a real launch.
        LoadActivity.open(host, "http://127.0.0.1:18080/appindex.html?city=1");
        return Robolectric.buildActivity(LoadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The page asks for an update check; the update dialog, or null when the app says it is up to date. */
    private static DialogFragment checkForUpdate(LoadActivity page) {
        new Page(page.findViewById(R.id.bwv_content)).send("checkAppUpdate", null, "js_1");
        // Either outcome ends the wait: the dialog fragment appears, or UpdateChecker logs
        // something.
        Backend.idleUntil(() -> page.getFragmentManager().findFragmentByTag("UpdateDialogFragment") != null
                || !ShadowLog.getLogsForTag("UpdateChecker").isEmpty(), "no update check answer");
        // Null when only the log appeared.
        return (DialogFragment) page.getFragmentManager().findFragmentByTag("UpdateDialogFragment");
    }
}
