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
import com.google.android.gms.ads.i_2;
import com.google.android.gms.ads.k_2;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.b;
import com.google.android.gms.ads.x;

import com.jalvomex.rvidmaker.india.support.AppSetup;

import rvidmaker.com.R;

/**
 * Builds banner and native ads whose unit ids are read through AppSetup.
 */
public class AdHelper {

    AppSetup config;

    public AdHelper(Activity activity) {
        config = new AppSetup(activity);
    }


    /**
     * The width is passed in dp. For example, 1080 px at density 2.75 gives 392, because the cast
     * truncates 392.7.
     */
    private com.google.android.gms.ads.g_2 computeAdSize(Activity activity, View view) {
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
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.g_2.a(activity, adWidth);
    }

    /**
     * Any exception while building the request is printed and swallowed. The shimmer view is set
     * GONE only in the load callback, so on an exception or failed load it stays as it was.
     */
    public void loadNativeAd(Activity activity, FrameLayout frameLayout, ShimmerFrameLayout shimmerFrameLayout) {
        try {
            shimmerFrameLayout.c();
            final String nativeKey = config.getString("NATIVE_AD_ID");
            com.google.android.gms.ads.e_2.a builder = new com.google.android.gms.ads.e_2.a(activity, nativeKey);

            builder.c(unifiedNativeAd -> {
                // OnUnifiedNativeAdLoadedListener implementation.
                shimmerFrameLayout.d();
                shimmerFrameLayout.setVisibility(View.GONE);
                // The layout is inflated without a parent and must contain a NativeAdView with id
                // unified. frameLayout is emptied first so only this ad remains.
                RelativeLayout adView = (RelativeLayout) activity.getLayoutInflater()
                        .inflate(R.layout.ad_creation, null);

                populateNativeAdView(unifiedNativeAd, (NativeAdView) adView.findViewById(R.id.unified));
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            });
            com.google.android.gms.ads.f_2.a adRequest = new com.google.android.gms.ads.f_2.a();

            // Same consent rule as the other loaders: status 1 adds npa=1.
            if (AdConsent.getConsentStatus() == 1) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest.b(AdMobAdapter.class, extras);
            }


            builder.e(new com.google.android.gms.ads.c() {
                @Override
                public void m(com.google.android.gms.ads.m adError) {
                    super.m(adError);

                }

                @Override
                public void p() {
                    super.p();

                }
            });
            com.google.android.gms.ads.nativead.c.a nativeAdOptions = new com.google.android.gms.ads.nativead.c.a();
            x.a videoOptions = new x.a();
            videoOptions.b(true);
            nativeAdOptions.h(videoOptions.a());
            builder.g(nativeAdOptions.a());

            com.google.android.gms.ads.e_2 adLoader = builder.a();
            adLoader.a(adRequest.c());


        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * The activity must contain a LinearLayout with id adViewContainer. Its old children are
     * removed, so repeated calls keep a single banner.
     */
    public void loadBannerAd(Activity activity) {
        config.getBoolean("ADS_ENABLE");
        final LinearLayout adView = activity.findViewById(R.id.adViewContainer);
        k_2 adView_create = new i_2(activity);
        adView_create.setAdUnitId(config.getString("BANNER_AD_ID"));
        adView.removeAllViews();
        adView.addView(adView_create);
        // The size is computed after the banner is added, from the container's current width or
        // the screen width if that width is 0.
        adView_create.setAdSize(computeAdSize(activity, adView));
        com.google.android.gms.ads.f_2.a adRequest = new com.google.android.gms.ads.f_2.a();
        if (AdConsent.getConsentStatus() == 1) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest.b(AdMobAdapter.class, extras);
        }


        adView_create.b(adRequest.c());

        adView_create.setAdListener(new com.google.android.gms.ads.c() {
            @Override
            public void m(com.google.android.gms.ads.m i) {
                // INVISIBLE rather than GONE keeps the container's space reserved in the layout.
                adView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void p() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * The view must hold ad_headline, ad_media, ad_call_to_action, ad_app_icon, ad_price,
     * ad_stars, ad_store and ad_advertiser with the types cast below. A missing id or wrong type
     * throws.
     */
    public static void populateNativeAdView(b nativeAd, NativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        headlineView.setText(nativeAd.e());
        adView.setHeadlineView(headlineView);

        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setMediaContent(nativeAd.g());
        TextView mediaContent = adView.findViewById(R.id.ad_call_to_action);
        mediaContent.setText(nativeAd.d());
        adView.setCallToActionView(mediaContent);

        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());

        adView.getMediaView().setMediaContent(nativeAd.g());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.d() == null) {
            // Missing text assets use INVISIBLE so the layout keeps their space; only the icon
            // uses GONE and collapses.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.d());

        }

        if (nativeAd.f() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.f().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.h() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.h());

        }

        if (nativeAd.k() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.k());
        }

        if (nativeAd.j() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.j().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to its view.
        adView.setNativeAd(nativeAd);
    }
}
