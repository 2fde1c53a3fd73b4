package com.jalvomex.rvidmaker.india.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSetupTest {

    @Test
    public void absentKeysReadAsEmptyFalseOrTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        AppSetup prefs = new AppSetup(context);
        assertEquals("", prefs.getString("BANNER_AD_ID"));
        assertFalse(AppSetup.getBooleanValue("first"));
        assertEquals(7, prefs.getIntOrDefault("native_ad_click", 7));

        prefs.saveString("BANNER_AD_ID", "unit");
        AppSetup.setBoolean("first", true);
        // A second instance reads the same file.
        AppSetup again = new AppSetup(context);
        assertEquals("unit", again.getString("BANNER_AD_ID"));
        assertTrue(again.getBoolean("first"));
    }
}
