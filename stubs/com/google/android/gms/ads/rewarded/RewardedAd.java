// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: every load
// reports no fill, so nothing shows. Only a test's own call to
// fillNextLoadForTest makes one load succeed; that ad earns its reward when shown, if it has one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean fillNext;
    private static RewardItem arrangedReward;

    private final RewardItem reward;
    private FullScreenContentCallback callback;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /** For tests only: the next load fills, and showing that ad earns the given reward (null: closed before it). */
    public static void fillNextLoadForTest(RewardItem reward) {
        fillNext = true;
        arrangedReward = reward;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        RewardItem reward = arrangedReward;
        boolean fill = fillNext;
        arrangedReward = null;
        fillNext = false;
        if (!fill) {
            LoadAdError.reportNoFill(loadCallback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd(reward)));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Every callback here runs inside show() itself, in this order; the real SDK opens a screen
     * and calls them later.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (reward != null) listener.onUserEarnedReward(reward);
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
