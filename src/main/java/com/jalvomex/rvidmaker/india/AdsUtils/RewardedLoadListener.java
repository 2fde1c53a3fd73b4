/*
 * Receives the result of one rewarded-ad load for a RewardedAdLoader. A failure reports
 * onNotRewarded at once; a loaded ad is stored on the loader, given an AdDismissCallback and shown
 * right away in the loader's activity. The reward handler passed to show sets loader.rewarded,
 * which AdDismissCallback reads on dismissal to choose the listener call.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadListener extends RewardedAdLoadCallback {
    final RewardedAdLoader loader;
    final RewardedAdLoader.RewardListener listener;

    RewardedLoadListener(RewardedAdLoader loader, RewardedAdLoader.RewardListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    private void markRewarded(RewardItem rewardItem) {
        loader.rewardedAd = null;
        loader.rewarded = true;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        loader.rewardedAd = null;
        listener.onNotRewarded();
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        loader.rewardedAd = ad;

        // The dismiss callback is attached before show is called with the reward handler.
        loader.rewardedAd.setFullScreenContentCallback(new AdDismissCallback(this));

        loader.rewardedAd.show(loader.activity, item -> {
            markRewarded(item);
        });
    }
}
