/*
 * A single static instance holds one InterstitialAd slot and the current Activity: getInstance
 * starts a load whenever the slot is empty, the load callback fills or clears the slot, and showAd
 * empties it. The same activity field is the context for loading and the host passed to show, so
 * the ad appears in whichever screen called getInstance most recently.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.jalvomex.rvidmaker.india.support.AppSetup;

/**
 * Keeps one interstitial loaded for the activity that asked last. showAd runs the callback when
 * the ad closes, or at once when no ad has loaded; either way the next ad starts loading.
 */
public class AdManager {

    private static AdManager instance;

    private Activity activity;
    private InterstitialAd interstitialAd;

    public interface AdCallback {
        void onComplete();
    }

    private AdManager(Activity activity) {
        this.activity = activity;
    }

    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        // Reassigned on every call, even when the instance already exists, so the next load and
        // the next show use the calling screen and not the one that created the singleton.
        instance.activity = activity;
        // Only an empty slot starts a load, so an ad that is already loaded is kept for the next
        // showAd.
        if (instance.interstitialAd == null) {
            instance.loadAd();
        }
        return instance;
    }

    private void loadAd() {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // A consent status of 1 adds the AdMob "npa" extra, which asks for non-personalised ads;
        // any other status sends a plain request.
        if (AdConsent.getConsentStatus() == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // The unit id is read from the prefs that AppUtils.saveAdData fills. The load completes
        // asynchronously, so interstitialAd stays null until onAdLoaded runs.
        InterstitialAd.load(activity, new AppSetup(activity).getString("INTER_AD_ID"), adRequest.build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    public void showAd(AdCallback callback) {
        // With no ad ready, the caller's flow continues at once instead of waiting, and a new load
        // is tried for the next call.
        if (interstitialAd == null) {
            callback.onComplete();
            loadAd();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the callback runs, so a shown ad is never shown again, and a
                // showAd made from inside the callback takes the no-ad branch.
                interstitialAd = null;
                callback.onComplete();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is handled like a dismissal, so the callback still runs once and a
                // reload still starts.
                onAdDismissedFullScreenContent();
            }
        });
        interstitialAd.show(activity);
    }
}
