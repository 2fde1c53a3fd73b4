/*
 * Keeps one app-open ad loaded and shows it when the whole app comes back to the foreground. The
 * constructor registers for activity callbacks, which record the activity last started or resumed.
 * It also registers for the process ON_START event, which calls showAdIfAvailable. A loaded ad
 * counts as usable for four hours; past that, or with no ad held, a show request becomes a load.
 * The ad unit id is static and a backend reply may swap it at any time, so each load uses whatever
 * value it holds when the load starts.
 */
package com.jalvomex.natkhat.india.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvomex.natkhat.india.MyApplication;
import com.jalvomex.natkhat.india.model.AdData;
import com.jalvomex.natkhat.india.retrofit.AdsApi;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks,
        LifecycleObserver {
    /**
     * Static, so every instance shares it; it is set true when an ad reaches the screen and false
     * when it is dismissed.
     */
    private static boolean isShowingAd = false;
    private static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication application;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, and 0 before any; isAdAvailable also needs
     * appOpenAd to be non-null, so 0 never counts as fresh.
     */
    private long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        // Without this registration currentActivity would stay null and show() would have no
        // activity to draw over.
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAdUnitId();
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long hours) {
        // Example: hours = 4 gives 4 × 3,600,000 = 14,400,000 ms, so an ad loaded three hours ago
        // passes and one loaded five hours ago fails.
        return new Date().getTime() - this.loadTime < hours * 3600000;
    }

    public void loadAd() {
        // A still-fresh ad is kept, so repeated foreground starts do not start duplicate loads.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure leaves appOpenAd as it was; another attempt happens only on a later
                // loadAd call, such as the next foreground start.
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                AppOpenManager.this.appOpenAd = ad;
                // Stamping the time here starts the four-hour window that isAdAvailable checks.
                AppOpenManager.this.loadTime = new Date().getTime();
            }
        };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(this.application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    // Replaces the default ad unit id with the one served by the backend, if enabled there
    public void fetchAdUnitId() {
        AdsApi.getAdsService().getAdsData("rvidmaker.com")
                .enqueue(new Callback<List<AdData>>() {
                    @Override
                    public void onResponse(Call<List<AdData>> call, Response<List<AdData>> response) {
                        // Only the first record in the list is read; an empty or failed reply
                        // leaves adUnitId unchanged.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            AdData model = response.body().get(0);
                            if (model.getStatus() == 0) {
                                adUnitId = model.getAppOpenId();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AdData>> call, Throwable t) {
                    }
                });
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        // While an ad is on screen the held ad is still fresh, so the loadAd call here returns at
        // once.
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
        } else {
            // A shown ad cannot be shown again: it is dropped when it closes and a fresh one is
            // loaded, and isShowingAd holds off other shows while it is on screen.
            this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            });
            // The ad is shown over whichever activity was last started or resumed.
            this.appOpenAd.show(this.currentActivity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, not only the one currently held.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * With ProcessLifecycleOwner this fires when the app as a whole enters the foreground, not on
     * each activity switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }
}
