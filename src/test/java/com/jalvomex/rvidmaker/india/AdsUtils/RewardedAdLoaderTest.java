/*
 * Records which listener methods a RewardedAdLoader calls in three runs: a fill with a reward, an
 * empty fill, and a run with no test fill queued. Each outcome call builds a new activity and
 * loader, and every run must produce exactly one entry.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalvomex.rvidmaker.india.activity.VideoEditorActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdLoaderTest {

    /** What the listener of one loader heard, once its load and show have run. */
    private static List<String> outcome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The constructor starts the load itself; nothing else is called on the loader.
        new RewardedAdLoader(activity, new RewardedAdLoader.RewardListener() {
            @Override
            public void onRewarded() {
                heard.add("rewarded");
            }

            @Override
            public void onNotRewarded() {
                heard.add("not rewarded");
            }
        });
        // Runs queued callbacks so the load, the show and the listener call all finish before the
        // list is returned.
        ShadowLooper.idleMainLooper();
        return heard;
    }

    @Test
    public void onlyAnEarnedRewardCountsAndEveryOtherEndIsHeardOnce() {
        RewardedAd.fillNextLoadForTest(VideoEditorActivityTest.reward());
        assertEquals(List.of("rewarded"), outcome());

        RewardedAd.fillNextLoadForTest(null);
        assertEquals(List.of("not rewarded"), outcome());

        assertEquals(List.of("not rewarded"), outcome());
    }
}
