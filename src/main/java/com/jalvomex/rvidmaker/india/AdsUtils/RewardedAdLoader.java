package com.jalvomex.rvidmaker.india.AdsUtils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.h0.c;

import com.jalvomex.rvidmaker.india.support.AppSetup;

/**
 * Starts one rewarded load on construction. The listener hears the outcome through
 * AdDismissCallback.
 */
public class RewardedAdLoader {

    Activity activity;
    c rewardedAd;
    public boolean rewarded;
    AppSetup prefs;

    public RewardedAdLoader(Activity _activity, RewardListener listener) {
        // rewarded starts false and is set true only by callbacks; it is never reset afterwards.
        rewarded = false;
        activity = _activity;
        rewardedAd = null;
        prefs=new AppSetup(activity);
        loadAd(listener);
    }

    /**
     * Loads only when no ad is held. The unit id comes from the "rewardAd" setting.
     */
    private void loadAd(RewardListener _listener) {
        if (rewardedAd == null) {
            com.google.android.gms.ads.f_2.a adRequest = new com.google.android.gms.ads.f_2.a();

            if(AdConsent.getConsentStatus()==1) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                adRequest.b(AdMobAdapter.class, extras);

            }
            c.b(
                    activity,
                    prefs.getString("rewardAd"),
                    adRequest.c(),
                    new RewardedLoadListener(this, _listener));
        }
    }

    public interface RewardListener {
        void onRewarded();

        void onNotRewarded();
    }
}
