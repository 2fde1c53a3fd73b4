// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: every load
// reports no fill, so nothing shows.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    /** Nothing to start here: the listener hears at once that no adapter is there. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(Collections::emptyMap);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
