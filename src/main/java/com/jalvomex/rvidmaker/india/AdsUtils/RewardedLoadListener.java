package com.jalvomex.rvidmaker.india.AdsUtils;

import com.google.android.gms.ads.h0.b;
import com.google.android.gms.ads.h0.c;
import com.google.android.gms.ads.m;

/**
 * Writes results straight into the loader's fields, so this object and the loader share state.
 */
class RewardedLoadListener extends com.google.android.gms.ads.h0.d_2 {
    final RewardedAdLoader loader;
    final RewardedAdLoader.RewardListener listener;

    RewardedLoadListener(RewardedAdLoader _loader, RewardedAdLoader.RewardListener _listener) {
        loader = _loader;
        listener = _listener;
    }

    /**
     * rewardItem is unused, so any reward item counts the same.
     */
    private void markRewarded(b rewardItem) {
        loader.rewardedAd = null;
        loader.rewarded = true;
    }

    @Override
    public void a(m error) {
        loader.rewardedAd = null;
    }

    @Override
    public void b(c ad) {
        loader.rewardedAd = ad;

        // The dismiss callback is attached before d is called with the reward handler.
        loader.rewardedAd.c(new AdDismissCallback(this));

        loader.rewardedAd.d(loader.activity, item -> {
            markRewarded(item);
        });
    }
}
