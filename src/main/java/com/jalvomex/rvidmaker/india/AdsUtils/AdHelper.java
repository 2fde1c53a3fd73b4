/*
 * Fills screen slots with Google Mobile Ads content: an anchored adaptive banner in the activity's
 * adViewContainer, and a native ad inflated from the ad_creation layout into a caller-given
 * FrameLayout while a shimmer placeholder runs. Ad unit ids and the banner on/off switch come from
 * the AppSetup created in the constructor. Both request paths add the AdMobAdapter extras bundle
 * when AdConsent reports status 1. The native path passes each loaded ad to populateNativeAdView,
 * which binds assets to the views of the layout's NativeAdView and hides views for assets the ad
 * lacks.
 */
package com.jalvomex.rvidmaker.india.AdsUtils;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.VideoOptions;

import com.jalvomex.rvidmaker.india.support.AppSetup;

import rvidmaker.com.R;

public class AdHelper {

    /**
     * Built from the activity; supplies NATIVE_AD_ID, BANNER_AD_ID and ADS_ENABLE.
     */
    AppSetup config;

    public AdHelper(Activity activity) {
        config = new AppSetup(activity);
    }


    /**
     * Returns an anchored adaptive banner size for the current orientation, with the width in dp
     * taken from the container view, or from the whole screen when the container has no width yet.
     */
    private AdSize computeAdSize(Activity activity, View view) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = view.getWidth();
        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The cast truncates, so an unlaid container on a 1080-pixel screen at density 2.75 gives
        // 1080 / 2.75 = 392.7, which becomes 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Starts the shimmer, then requests one native ad; the shimmer stops and hides only when an ad
     * arrives, because the failure callback below only calls super. An exception thrown while
     * building or starting the request is printed and not rethrown.
     */
    public void loadNativeAd(Activity activity, FrameLayout frameLayout, ShimmerFrameLayout shimmerFrameLayout) {
        try {
            shimmerFrameLayout.startShimmer();
            final String nativeKey = config.getString("NATIVE_AD_ID");
            AdLoader.Builder builder = new AdLoader.Builder(activity, nativeKey);

            builder.forNativeAd(nativeAd -> {
                // NativeAd.OnNativeAdLoadedListener implementation.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                // A fresh layout is inflated for each loaded ad; its NativeAdView child with id
                // unified receives the assets.
                RelativeLayout adLayout = (RelativeLayout) activity.getLayoutInflater()
                        .inflate(R.layout.ad_creation, null);

                populateNativeAdView(nativeAd, adLayout.findViewById(R.id.unified));
                // Clearing first means repeated loads into the same frame leave only the newest
                // ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adLayout);

            });
            AdRequest.Builder adRequest = new AdRequest.Builder();

            if (AdConsent.getConsentStatus() == 1) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }


            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }
            });
            // Video creatives in the native ad start muted.
            NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptions = new VideoOptions.Builder();
            videoOptions.setStartMuted(true);
            nativeAdOptions.setVideoOptions(videoOptions.build());
            builder.withNativeAdOptions(nativeAdOptions.build());

            // loadAd requests a single ad, so the forNativeAd lambda runs once per successful
            // request.
            AdLoader adLoader = builder.build();
            adLoader.loadAd(adRequest.build());


        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * The activity must contain a LinearLayout with id adViewContainer. Its old children are
     * removed, so repeated calls keep a single banner. With ads off in the saved ad settings,
     * no banner is requested.
     */
    public void loadBannerAd(Activity activity) {
        if (!config.getBoolean("ADS_ENABLE")) return;
        final LinearLayout adContainer = activity.findViewById(R.id.adViewContainer);
        AdView bannerView = new AdView(activity);
        bannerView.setAdUnitId(config.getString("BANNER_AD_ID"));
        adContainer.removeAllViews();
        adContainer.addView(bannerView);
        // The size is computed after the banner is added; if the container has width 0 because it
        // is not laid out yet, computeAdSize falls back to the full screen width.
        bannerView.setAdSize(computeAdSize(activity, adContainer));
        AdRequest.Builder adRequest = new AdRequest.Builder();
        if (AdConsent.getConsentStatus() == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }


        bannerView.loadAd(adRequest.build());

        // A failed load makes the container INVISIBLE, which keeps its layout space, and a
        // successful load makes it VISIBLE.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Binds a loaded ad's assets to the child views of adView (ad_headline, ad_media,
     * ad_call_to_action, ad_app_icon, ad_price, ad_stars, ad_store, ad_advertiser), which must all
     * exist and match the casts used below. Each view is registered with adView through its setter
     * so the SDK knows which view shows which asset, and setNativeAd comes last so every asset
     * view is registered before the ad is bound.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        TextView callToActionView = adView.findViewById(R.id.ad_call_to_action);
        callToActionView.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToActionView);

        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());

        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to its view.
        adView.setNativeAd(nativeAd);
    }
}
