// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: every load
// reports no fill, so nothing shows.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
