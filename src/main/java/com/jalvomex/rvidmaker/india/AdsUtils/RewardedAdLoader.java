/*
 * Requests a rewarded ad as soon as it is constructed, using the unit id stored under rewardAd in
 * AppSetup. It holds the fields that the load and dismiss callbacks read and write.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.jalvomex.rvidmaker.india.support.AppSetup;

/**
 * Starts one rewarded load on construction. The listener hears the outcome through
 * AdDismissCallback, or through RewardedLoadListener when the load fails.
 */
public class RewardedAdLoader {

    Activity activity;
    RewardedAd rewardedAd;
    /**
     * Set to true by RewardedLoadListener when the user earns the reward, and read by
     * AdDismissCallback on dismissal.
     */
    public boolean rewarded;
    AppSetup prefs;

    /**
     * The rewarded flag and the stored ad are reset before loadAd, because the callbacks read and
     * overwrite them.
     */
    public RewardedAdLoader(Activity activity, RewardListener listener) {
        rewarded = false;
        this.activity = activity;
        rewardedAd = null;
        prefs=new AppSetup(activity);
        loadAd(listener);
    }

    private void loadAd(RewardListener listener) {
        // Skips a request while an ad is held; the constructor sets rewardedAd to null just before
        // calling, so a load always starts from there.
        if (rewardedAd == null) {
            AdRequest.Builder adRequest = new AdRequest.Builder();

            if(AdConsent.getConsentStatus()==1) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);

            }
            RewardedAd.load(
                    activity,
                    prefs.getString("rewardAd"),
                    adRequest.build(),
                    new RewardedLoadListener(this, listener));
        }
    }

    public interface RewardListener {
        void onRewarded();

        void onNotRewarded();
    }
}
