package cn.calsaza;

/**
 * The app's Application for the tests (robolectric.properties): a device gives the app a native
 * library folder, which Fresco's SoLoader reads at start; Robolectric leaves it unset.
 */
public class TestHNApplication extends HNApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate(), which starts SoLoader and reads this folder.
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
