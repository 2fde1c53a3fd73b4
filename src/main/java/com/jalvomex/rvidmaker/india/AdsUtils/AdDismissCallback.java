package com.jalvomex.rvidmaker.india.AdsUtils;

import com.google.android.gms.ads.a;
import com.google.android.gms.ads.l_2;

/**
 * Turns the loader's rewarded flag into a single listener call and clears the held ad in every
 * path.
 */
class AdDismissCallback extends l_2 {
    final RewardedLoadListener loadListener;

    AdDismissCallback(RewardedLoadListener _loadListener) {
        loadListener = _loadListener;
    }

    @Override
    public void b() {
        loadListener.loader.rewardedAd = null;

        // True if markRewarded or e() ran for this loader.
        if (loadListener.loader.rewarded) loadListener.listener.onRewarded();
        else loadListener.listener.onNotRewarded();
    }

    @Override
    public void c(a adError) {
        loadListener.loader.rewardedAd = null;
        // An error always reports not rewarded, whatever the flag holds.
        loadListener.listener.onNotRewarded();
    }

    @Override
    public void e() {
        loadListener.loader.rewardedAd = null;
        loadListener.loader.rewarded = true;
    }
}
