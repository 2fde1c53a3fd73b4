/*
 * Under Robolectric no interstitial loads, so showAd must run the callback at once and only once,
 * with no second call arriving later from queued work.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void theCallbackRunsOnceWhenNoAdCouldLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager adManager = AdManager.getInstance(activity);
        // Lets the first load settle before showAd, so the slot is empty when showAd runs.
        ShadowLooper.idleMainLooper();

        AtomicInteger completed = new AtomicInteger();
        adManager.showAd(completed::incrementAndGet);

        assertEquals(1, completed.get());
        // Drains the reload that showAd started; the count must still be 1 afterwards.
        ShadowLooper.idleMainLooper();
        assertEquals(1, completed.get());
    }
}
