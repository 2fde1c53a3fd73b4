/*
 * Shows video thumbnails, with native ad rows placed at fixed indexes. The constructor starts
 * loadAds, which fetches the ad config through Retrofit, keeps the first entry and writes the slot
 * offset and interval into the static AppUtils fields that getItemViewType reads.
 * onCreateViewHolder builds an ImageViewHolder or an AdViewHolder from that type. onBindViewHolder
 * then loads the thumbnail with Glide and routes its tap to the listener, or has bindAdView load a
 * native ad into the slot.
 */
package com.jalvomex.rvidmaker.india.videostatus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.jalvomex.rvidmaker.india.model.AdItem;
import com.jalvomex.rvidmaker.india.support.AppUtils;
import com.jalvomex.rvidmaker.india.retrofit.RetrofitClient;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rvidmaker.com.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * Held by reference. An ad row takes the index of a list entry instead of being inserted, so
     * getItemCount is the list size and the entry at an ad index is never read.
     */
    List<VideoItem> videos;
    /**
     * The first AdItem from the server; null until loadAds gets a usable reply.
     */
    private AdItem adsConfig;
    /**
     * Set directly or through setOnItemClickListener. notifyItemClick calls it without a check, so
     * it must be set before the first tap.
     */
    public OnItemClickListener listener;

    public VideoListAdapter(Activity activity, List<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
        // The ad config arrives asynchronously. Until it does, adsConfig is null, so ad slots bind
        // nothing and slot placement uses whatever AppUtils already holds; its arrival rebinds.
        loadAds();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.iv_image);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;
        /**
         * The ad this slot currently shows, kept so it can be destroyed when the slot gets a new
         * one.
         */
        private NativeAd nativeAd;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(int position, VideoItem item, View view);
    }

    private void notifyItemClick(int position, VideoItem item, View view) {
        listener.onItemClick(position, item, view);
    }

    /**
     * Starts a native ad load only when a config is present and its getAdEnabled() returns 0;
     * otherwise the slot is left as it was last bound. The ad unit id comes from the config's
     * getAdmobNative(), and each bind of an ad slot starts its own request.
     */
    private void bindAdView(AdViewHolder holder, AdItem ads, int position) {
        if (ads != null) {
            if (ads.getAdEnabled() == 0) {
                AdLoader.Builder builder = new AdLoader.Builder(activity, ads.getAdmobNative());
                // The loaded ad is delivered later to the holder captured at bind time, unless that
                // holder has been bound to another slot since: the ad is then dropped.
                builder.forNativeAd(nativeAd -> {
                    if (holder.getAdapterPosition() != position) {
                        nativeAd.destroy();
                        return;
                    }
                    showNativeAd(holder, nativeAd);
                });
                NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
                VideoOptions.Builder videoOptions = new VideoOptions.Builder();
                // Video ads start muted.
                videoOptions.setStartMuted(true);
                adOptions.setVideoOptions(videoOptions.build());
                builder.withNativeAdOptions(adOptions.build());
                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }

        }
    }

    private void showNativeAd(final AdViewHolder holder, NativeAd nativeAd) {

        // Each slot keeps its own native ad. A new one for the slot releases the one it showed
        // before taking its place, and leaves the ads of other slots alone.
        if (holder.nativeAd != null) {
            holder.nativeAd.destroy();
        }

        holder.nativeAd = nativeAd;

        // A new wrapper view is inflated for each ad, and it replaces the container's content.
        View adView = activity
                .getLayoutInflater()
                .inflate(R.layout.ad_creation, null);

        NativeAdView nativeAdView = adView.findViewById(R.id.unified);
        AdHelper.populateNativeAdView(holder.nativeAd, nativeAdView);

        holder.adContainer.removeAllViews();
        holder.adContainer.addView(adView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Swaps in the new list reference and redraws every row, so ad slots are recomputed for the
     * new size.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // an ad slot every adInterval items, offset by adPosition
        if (position % AppUtils.adInterval == AppUtils.adPosition) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            VideoItem video = videos.get(position);
            // A null entry binds nothing, so a recycled row keeps the thumbnail and listener it
            // had last.
            if (video != null) {
                // Glide shows bg_card until the thumbnail arrives.
                Glide.with(this.activity).load(video.getThumbnailUrl()).apply(RequestOptions.placeholderOf(R.drawable.bg_card)).into(imageViewHolder.thumbnail);
                imageViewHolder.itemView
                        .setOnClickListener(view -> {
                            // position and video are captured at bind time and stay fixed for
                            // this listener until the row is bound again.
                            notifyItemClick(position, video, view);
                        });
            }
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            bindAdView(adViewHolder, adsConfig, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflated against the parent without attaching, so the root keeps its layout params;
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.ad_view, parent, false);
            return new AdViewHolder(view);
        }


        View view = LayoutInflater.from(activity).inflate(R.layout.item_video_list, parent, false);
        return new ImageViewHolder(view);
    }


    public void loadAds() {
        // Requests the ad config for the key "rvidmaker.com". On Android, Retrofit delivers the
        // callback on the main thread, where notifyDataSetChanged may run.
        RetrofitClient.createApiServices().getAdsData("rvidmaker.com").enqueue(new Callback<List<AdItem>>() {
            @Override
            public void onResponse(Call<List<AdItem>> call, Response<List<AdItem>> response) {
                // Only a successful, non-empty reply is used, and only its first entry. The
                // AppUtils fields are static, so the new offset and interval also reach any other
                // code that reads them.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsConfig = response.body().get(0);
                    AppUtils.adPosition = adsConfig.getNativeAfterInitialItem();
                    AppUtils.adInterval = adsConfig.getNativeAfterItem();
                    // Rows already shown are bound again with the new slots and config.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<AdItem>> call, Throwable t) {

            }
        });
    }

}
