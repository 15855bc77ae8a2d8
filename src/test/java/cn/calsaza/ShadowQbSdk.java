/*
 * Stand-in for the start of the Tencent X5 web core (com.tencent.smtt.sdk.QbSdk.initX5Environment).
 * The X5 core is a dex and native package that the SDK downloads from Tencent and loads at run
 * time, which can't be had or loaded on the JVM. A Robolectric shadow, registered for every run in
 * robolectric.properties: it answers as the SDK does on a device without the core, where the web
 * views are the system's, and starts no download. The real start left the SDK's thread holding
 * its download settings' lock past the end of a test, which hung the next test's start.
 */
package cn.calsaza;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = QbSdk.class, isInAndroidSdk = false)
public class ShadowQbSdk {

    /** No X5 core: the system web view is used, and both steps finish at once. */
    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        // Forced before the callbacks run, so code they start already finds the system web view
        // chosen.
        QbSdk.forceSysWebView();
        // A caller may pass no callback; then only the switch to the system web view happens.
        if (callback != null) {
            callback.onCoreInitFinished();
            // False: no X5 core was loaded, as on a device without it.
            callback.onViewInitFinished(false);
        }
    }
}
