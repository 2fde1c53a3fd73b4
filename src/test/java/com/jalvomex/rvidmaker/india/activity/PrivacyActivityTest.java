/*
 * Checks that PrivacyActivity picks both its toolbar title and the URL its WebView loads from
 * boolean extras on the launching intent. No extra gives the privacy policy, "tc" gives the terms,
 * "dmca" gives the DMCA page, and "tc" wins when both are set. Each case builds a new activity
 * through the full Robolectric lifecycle. It then reads the title TextView and the last URL
 * recorded by the WebView's shadow.
 */
package com.jalvomex.rvidmaker.india.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rvidmaker.com.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private PrivacyActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the title is set and the
        // page requested by the time get() returns.
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static String title(PrivacyActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolarTitle)).getText().toString();
    }

    private static String page(PrivacyActivity activity) {
        // The shadow records the last URL handed to loadUrl, which lets the test compare addresses
        // without fetching any page.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theExtraPicksThePageAndItsTitle() {
        PrivacyActivity privacy = open(new Intent());
        assertEquals("Privacy Policy", title(privacy));
        assertEquals("https://videoapp.example/privacy-policy", page(privacy));

        PrivacyActivity terms = open(new Intent().putExtra("tc", true));
        assertEquals("Term & Conditions", title(terms));
        assertEquals("https://videoapp.example/term-conditions", page(terms));

        PrivacyActivity dmca = open(new Intent().putExtra("dmca", true));
        assertEquals("DMCA", title(dmca));
        assertEquals("https://videoapp.example/dmca", page(dmca));
    }

    @Test
    public void termsWinOverDmcaWhenBothAreGiven() {
        // Both extras are true here, and "dmca" is put first, yet the title must still be the
        // terms one.
        PrivacyActivity both = open(new Intent().putExtra("dmca", true).putExtra("tc", true));
        assertEquals("Term & Conditions", title(both));
    }
}
