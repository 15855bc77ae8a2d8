package cn.calsaza;

import android.os.Looper;

import cn.calsaza.R;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.server.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the backend stand-in once, on the address the app's base_ip setting names,
 * and runs a factory call until its callback answers.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static void start() throws IOException {
        // The server starts once per JVM. Later calls return until restart clears it.
        if (server != null) {
            return;
        }
        // "127.0.0.1:18080/": the port sits between the colon and the closing slash
        String baseIP = RuntimeEnvironment.getApplication().getString(R.string.base_ip);
        int port = Integer.parseInt(baseIP.substring(baseIP.indexOf(':') + 1, baseIP.length() - 1));
        server = new BackendServer(port).start();
    }

    /** Makes the stand-in's update check answer this version; returns the one it answered before. */
    public static String appVersion(String version) {
        return server.setAppVersion(version);
    }

    /**
     * Restarts the stand-in with the home skin template (appConfig's "template"; null: the seed's)
     * and returns the template it had, to restart it with afterwards.
     */
    public static String restart(String template) throws IOException {
        // This is read before it changes, so the caller can restore it. null means the property
        // was unset.
        String previous = System.getProperty("backend.template");
        if (server != null) {
            // The server is stopped to free the port and set to null, because start() does nothing
            // while a server exists.
            server.stop();
            server = null;
        }
        if (template == null) {
            System.clearProperty("backend.template");
        } else {
            System.setProperty("backend.template", template);
        }
        start();
        return previous;
    }

    /** What the stand-in answers at the url, as text. */
    public static String read(String url) throws Exception {
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            // The "\\A" delimiter makes the whole stream one token. An empty body makes next()
            // throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The answer a callback gave: data on success, error on failure. */
    public static final class Outcome<T> {
        public T data;
        public HNError error;
        /**
         * done is volatile and written after data or error. A thread that sees done == true
         * therefore also sees the value.
         */
        volatile boolean done;
    }

    public static <T> Outcome<T> run(Consumer<HNCallback<T, HNError>> request) {
        Outcome<T> outcome = new Outcome<>();
        request.accept(new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T data) {
                outcome.data = data;
                outcome.done = true;
            }

            @Override
            public void onFail(HNError error) {
                outcome.error = error;
                outcome.done = true;
            }
        });
        idleUntil(() -> outcome.done, "no callback");
        return outcome;
    }

    /**
     * Runs the main looper, with the clock moving on as a device's would, until the condition holds;
     * Retrofit and the app's pools answer there.
     */
    public static void idleUntil(BooleanSupplier condition, String what) {
        // The deadline is 10 s of wall time, not looper time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(what + " within 10 s");
            }
            // Each step moves the main looper's clock 10 ms. The sleep lets background threads
            // make real progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so callers can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** The values of key in the seed collection's items that belong to the city (null: all). */
    public static Set<String> seed(String collection, String cityId, String key) {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                Backend.class.getResourceAsStream("/cn/calsaza/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> values = new HashSet<>();
        for (JsonElement item : seed.getAsJsonArray(collection)) {
            JsonObject object = item.getAsJsonObject();
            // With a null cityId, every item is kept. Equal values collapse in the set.
            if (cityId == null || cityId.equals(object.get("cityid").getAsString())) {
                values.add(object.get(key).getAsString());
            }
        }
        return values;
    }
}
