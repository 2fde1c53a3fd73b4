package com.jalvomex.rvidmaker.india.AdsUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvomex.rvidmaker.india.MyApplication;

/**
 * Keeps at most one app-open ad in static fields shared by every instance. The constructor
 * registers this object for activity callbacks and with ProcessLifecycleOwner.get().getLifecycle(), which is what lets onStart run.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static AppOpenAd appOpenAd;

    /** Request Ad Unit ID for App Open Ad. */
    private static String adUnitId;

    /** Current activity. */
    private static Activity currentActivity;

    private static MyApplication application;

    /** Flag to handle showing state, in case we have multiple showing requests. */
    private static boolean isShowingAd = false;

    private static AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /** Constructor. */
    public AppOpenManager(MyApplication myApplication, String adUnitId) {
        // This writes a static field, so a second instance replaces the application used by every
        // later load.
        application = myApplication;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // adUnitId is static, so the newest instance's id is used for all loads, including reloads
        // started from callbacks.
        AppOpenManager.adUnitId = adUnitId;
    }

    /**
     * Load an ad.
     */
    public static void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

      // Each call replaces loadCallback. A failed load leaves appOpenAd null, so the next
      // showAdIfAvailable call requests again.
      loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // A non-null appOpenAd is the only availability signal, and nothing here
                        // expires it.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                };
        AdRequest.Builder builder = new AdRequest.Builder();

        // Status 1 adds npa=1 to the request extras. Any other value, including the default 2,
        // sends no extras.
        if(AdConsent.getConsentStatus()==1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AppOpenAd.load(
                application,
                adUnitId,
                builder.build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }



    /** Check if ad exists and can be shown. */
    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Shows the ad if one isn't already showing. */
    public static void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
           // isShowingAd becomes true only inside onAdShowedFullScreenContent() and false inside onAdDismissedFullScreenContent(), so a call made before
           // onAdShowedFullScreenContent() runs still passes the guard.
           FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // State is cleared before reloading so the new load is not skipped by
                            // the isAdAvailable check.
                            isShowingAd = false;

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is the last activity started or resumed, and it is null after any
            // activity is destroyed.
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the reference so a destroyed activity is not handed to a later show.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    /**
     * On every ON_START event a loaded ad is shown; otherwise a load begins.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();

    }


}
