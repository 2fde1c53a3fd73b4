/*
 * Feeds a grid of video templates in which null entries stand for native ad slots. getItemViewType
 * maps a null to type 0 and any item to type 1, and one holder class serves both layouts. Ad rows
 * load a Google native ad when first needed and cache it in the adapter, so later ad rows reuse
 * that one ad. Each video row wires its share, download and use-now buttons to one listener, which
 * tells them apart by view id. The adapter keeps the caller's list by reference, so changes to
 * that list show after a notify.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.activity.VideoPreviewActivity;
import com.jalvomex.rvidmaker.india.model.VideoItem;
import com.jalvomex.rvidmaker.india.store.SelectedVideoHolder;
import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.support.AppSetup;

import java.util.ArrayList;

import rvidmaker.com.R;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.HomeViewHolder> {

    public ArrayList<VideoItem> items;
    public Activity activity;
    public OnItemClickListener listener;
    /**
     * Set once the first ad loads; while it is null, every bind of an ad row starts a new ad
     * request.
     */
    private NativeAd nativeAd;


    public interface OnItemClickListener {
        void onItemClick(int position, VideoItem item, View view);
    }
    public VideoAdapter(Activity activity, ArrayList<VideoItem> items, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Without a caller's listener, share and download act on the template's preview video, and
     * "use now" selects the template and opens its preview.
     */
    public VideoAdapter(Activity activity, ArrayList<VideoItem> items) {
        // The method reference is assigned after the this(...) call because Java forbids referring
        // to this in the arguments of an explicit constructor call.
        this(activity, items, null);
        this.listener = this::onVideoAction;
    }

    private void onVideoAction(int position, VideoItem item, View view) {
        // Buttons are told apart by id. Any other view, which from bind can only be the use-now
        // button, falls to the last branch.
        if (view.getId() == R.id.share) {
            // Share and download differ only in the two numeric flags passed along with the
            // template's video link.
            new ActionTracker(activity, item.getVideoLink(), 1, 1);
        } else if (view.getId() == R.id.download) {
            new ActionTracker(activity, item.getVideoLink(), 0, 0);
        } else {
            // The selection goes into the static holder before the activity starts, because the
            // intent carries no extras.
            SelectedVideoHolder.selectedVideo = item;
            activity.startActivity(new Intent(activity, VideoPreviewActivity.class));
        }
    }


    private void bindNativeAd(final HomeViewHolder viewHolder, NativeAd nativeAd) {
        Toast.makeText(activity, "swipe native ads", Toast.LENGTH_SHORT).show();
        // Caching the ad sends every later ad-row bind down the reuse branch in onBindViewHolder.
        this.nativeAd = nativeAd;
        RelativeLayout nativeAdLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.ad_native_admob_slider, null);
        AdHelper.populateNativeAdView(nativeAd, (NativeAdView) nativeAdLayout.findViewById(R.id.unified));
        // A recycled holder may still hold an earlier ad layout, so clearing it first keeps one
        // layout per row.
        viewHolder.adContainer.removeAllViews();
        viewHolder.adContainer.addView(nativeAdLayout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an ad slot and type 1 a video item; onCreateViewHolder and onBindViewHolder
        // branch on these same values.
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        if (viewType == 0) {
            if (nativeAd == null) {
                // The ad unit id is read from AppSetup under NATIVE_AD_ID. The load runs
                // asynchronously and binds into this holder when the ad arrives.
                AdLoader.Builder builder = new AdLoader.Builder(activity, new AppSetup(activity).getString("NATIVE_AD_ID"));
                builder.forNativeAd(ad -> bindNativeAd(holder, ad));
                // Native video ads start muted.
                NativeAdOptions nativeOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build();
                builder.withNativeAdOptions(nativeOptions);
                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                // A fresh layout is inflated on every bind and filled from the cached ad.
                RelativeLayout nativeAdLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.ad_native_admob_slider, null);
                AdHelper.populateNativeAdView(nativeAd, (NativeAdView) nativeAdLayout.findViewById(R.id.unified));
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(nativeAdLayout);
            }
        } else if (viewType == 1) {
            holder.bind(position, items.get(position), listener);
            holder.title.setText(items.get(position).getTitle());
            Glide.with(activity).load(items.get(position).getVideoThumb()).apply(RequestOptions.placeholderOf(R.drawable.bg_card)).into(holder.thumbnail);
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the view without RecyclerView layout params, so the
        // next line sets full width and wrapped height.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.adview_slider : R.layout.item_home, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HomeViewHolder(view);
    }

    /**
     * Replaces the list reference and redraws every row. Passing the list the adapter already
     * holds just forces a full redraw.
     */
    public void setVideos(ArrayList<VideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * One holder serves both layouts. Each lookup yields null for an id missing from that layout,
     * so ad rows use only adContainer and video rows use the thumbnail, title and buttons.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {

        private ImageView shareButton;
        private ImageView downloadButton;
        private ImageView useNowButton;
        private FrameLayout adContainer;
        private ImageView thumbnail;
        private TextView title;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            shareButton = itemView.findViewById(R.id.share);
            downloadButton = itemView.findViewById(R.id.download);
            useNowButton = itemView.findViewById(R.id.useNow);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            thumbnail = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);

        }

        /**
         * All three buttons call the same listener with the clicked view, so the listener must
         * switch on view id. The position is the one captured at bind time.
         */
        public void bind(int position, VideoItem item, OnItemClickListener listener) {

            downloadButton.setOnClickListener(view -> listener.onItemClick(position, item, view));
            shareButton.setOnClickListener(view -> listener.onItemClick(position, item, view));
            useNowButton.setOnClickListener(view -> listener.onItemClick(position, item, view));

        }
    }
}
