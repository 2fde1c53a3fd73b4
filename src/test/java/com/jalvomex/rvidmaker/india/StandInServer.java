package com.jalvomex.rvidmaker.india;

import androidx.core.content.FileProvider;

import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * The content server stand-in on a free port of 127.0.0.1 for one test, with the app's
 * rvidmaker.server setting pointing at it; FileProvider starts from the test's own folders.
 */
public class StandInServer extends ExternalResource {

    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        // Cleared before as well as after, so roots left by an earlier test cannot point at old
        // folders.
        forgetFileProviderRoots();
        // Port 0 lets the system pick a free port.
        server = ContentServer.start(0);
        System.setProperty("rvidmaker.server", root());
        // Cleared here and in after, so no client built for another test's address is reused.
        RetrofitClient.statusApiServices = null;
    }

    @Override
    protected void after() {
        System.clearProperty("rvidmaker.server");
        RetrofitClient.statusApiServices = null;
        server.stop(0);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it found in a static map, but each test has its own folders. */
    private static void forgetFileProviderRoots() {
        // Reflection on the private field sCache; this breaks if the field is renamed.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public String root() {
        // Ends with a slash; callers append paths such as "media/song-tone.mp3".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive; 15 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles first so callbacks already posted run before the first check; the sleep lets
            // server and network threads move on.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
