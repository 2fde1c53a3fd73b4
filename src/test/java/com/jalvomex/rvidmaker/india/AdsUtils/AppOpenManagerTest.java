/*
 * Moves MainActivity between background and foreground under the server rule. It tells app-open
 * loads apart by reading AppOpenManager's private static loadCallback through reflection, because
 * each load stores a new callback object there. The test checks that only the return to the
 * foreground starts a new load, that no ad ends up available, and that the activity keeps running.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.jalvomex.rvidmaker.india.StandInServer;
import com.jalvomex.rvidmaker.india.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** The callback of the latest app-open load: each load puts a new one there. */
    private static Object lastLoad() {
        return ReflectionHelpers.getStaticField(AppOpenManager.class, "loadCallback");
    }

    @Test
    public void eachReturnToTheForegroundLoadsTheAppOpenAdAgainAndTheAppCarriesOn() {
        // Initialises ProcessLifecycleOwner, which this test relies on for the app's foreground
        // and background events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Object before = lastLoad();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Object first = lastLoad();
        assertNotSame(before, first);

        app.pause().stop();
        // ProcessLifecycleOwner reports the move to the background only after a short delay, so
        // the looper is advanced one second before checking that stopping did not start a load.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(first, lastLoad());
        app.start().resume();
        assertNotSame(first, lastLoad());
        assertFalse(AppOpenManager.isAdAvailable());
        assertFalse(app.get().isFinishing());
        // Back in the background, so the process lifecycle is as a later test finds it at first.
        app.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
