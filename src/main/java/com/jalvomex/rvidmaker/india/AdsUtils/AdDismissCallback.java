/*
 * Reports how a shown rewarded ad ended to the RewardListener held by a RewardedLoadListener, and
 * clears the loader's stored ad when the ad shows, fails to show or is dismissed. On dismissal it
 * calls onRewarded if the loader's rewarded flag was set during the show, otherwise onNotRewarded;
 * a failed show reports onNotRewarded.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdDismissCallback extends FullScreenContentCallback {
    final RewardedLoadListener loadListener;

    AdDismissCallback(RewardedLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadListener.loader.rewardedAd = null;

        // True if markRewarded ran for this loader.
        if (loadListener.loader.rewarded) loadListener.listener.onRewarded();
        else loadListener.listener.onNotRewarded();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadListener.loader.rewardedAd = null;
        loadListener.listener.onNotRewarded();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loadListener.loader.rewardedAd = null;
    }
}
