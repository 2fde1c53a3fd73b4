/*
 * Robolectric tests for AdHelper's banner. Each test sets a plain activity's content to a
 * LinearLayout carrying the adViewContainer id that the helper looks up, and sets the ADS_ENABLE
 * pref before loading. One test checks what a load with no ad leaves behind; the other checks that
 * ads switched off add nothing.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvomex.rvidmaker.india.support.AppSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void aBannerThatGetsNoAdKeepsItsSpaceButHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = bannerContainer(activity);
        new AppSetup(activity).saveBoolean("ADS_ENABLE", true);

        new AdHelper(activity).loadBannerAd(activity);
        // A second load into the same container. The single child asserted below shows the banner
        // view is not stacked twice.
        new AdHelper(activity).loadBannerAd(activity);
        // Runs queued main-thread work so the load's outcome is applied before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(1, container.getChildCount());
        // INVISIBLE rather than GONE, so the container keeps its layout space.
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void adsSwitchedOffRequestNoBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = bannerContainer(activity);
        new AppSetup(activity).saveBoolean("ADS_ENABLE", false);

        new AdHelper(activity).loadBannerAd(activity);

        assertEquals(0, container.getChildCount());
    }

    private static LinearLayout bannerContainer(Activity activity) {
        LinearLayout container = new LinearLayout(activity);
        container.setId(R.id.adViewContainer);
        activity.setContentView(container);
        return container;
    }
}
