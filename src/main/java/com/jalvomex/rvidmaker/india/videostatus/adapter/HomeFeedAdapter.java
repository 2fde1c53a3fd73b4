/*
 * Feeds a RecyclerView from a list of VideoItem entries: null entries become native ad rows and
 * every other entry becomes a video row with like, download, share, WhatsApp and more controls.
 * getItemViewType maps each entry to type 0 or 1, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder either fills the ad container or writes the counts and sends every control
 * to one OnHomeItemClickListener. The first native ad to finish loading is kept in nativeAd and
 * reused for every ad row bound after that. Until then, each ad bind starts its own request.
 */
package com.jalvomex.rvidmaker.india.videostatus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.like.LikeButton;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.support.AppSetup;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import java.util.ArrayList;

import rvidmaker.com.R;

public class HomeFeedAdapter extends RecyclerView.Adapter<HomeFeedAdapter.HomeViewHolder> {

    /**
     * Context for the ad loader, for the AppSetup lookup of the ad unit id and for inflating the
     * ad layouts.
     */
    public Activity activity;
    /**
     * Held by reference, not copied. getItemCount reads it directly, so it must not be null.
     */
    public ArrayList<VideoItem> items;
    /**
     * Shared by all ad rows. It stays null until the first load completes; once set, later ad
     * binds wrap this same ad in a new layout instead of requesting another.
     */
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;
    /**
     * Receives every tap from every video row; the View argument is the control that was tapped.
     */
    public OnHomeItemClickListener listener;

    /**
     * One holder type serves both layouts. findViewById returns null for any id the inflated
     * layout lacks, so a field can be null in a row whose layout lacks that view.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        ImageView shareButton;
        ImageView downloadButton;
        ImageView likeIcon;
        TextView shareCountText;
        TextView likesCountText;
        TextView downloadCountText;
        ImageView moreButton;
        private FrameLayout adContainer;
        ImageView whatsappButton;
        LikeButton likeButton;

        public HomeViewHolder(View itemView) {
            super(itemView);
            shareButton = itemView.findViewById(R.id.share);
            downloadButton = itemView.findViewById(R.id.download);
            likeIcon = itemView.findViewById(R.id.like);
            shareCountText = itemView.findViewById(R.id.share_count);
            likesCountText = itemView.findViewById(R.id.likes_count);
            downloadCountText = itemView.findViewById(R.id.download_count);
            moreButton = itemView.findViewById(R.id.more);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            whatsappButton = itemView.findViewById(R.id.wpDownload);
            likeButton = itemView.findViewById(R.id.like_button);
        }

        /**
         * Each control passes the same pos and item captured here, plus its own view, so the
         * listener tells the controls apart by that view. Calling this again on a recycled holder
         * replaces every earlier listener, because each setter keeps only one.
         */
        public void bindClickListeners(int pos, VideoItem item, OnHomeItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pos, item, v);
                }
            });

            likeIcon
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(pos, item, v);
                        }
                    });


            // Liking and unliking report the same way. The listener must read the LikeButton's
            // state to know which one happened.
            likeButton
                    .setOnLikeListener(new com.like.OnLikeListener() {
                        @Override
                        public void liked(LikeButton likeButton) {
                            listener.onItemClick(pos, item, likeButton);
                        }

                        @Override
                        public void unLiked(LikeButton likeButton) {
                            listener.onItemClick(pos, item, likeButton);
                        }
                    });

            downloadButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(pos, item, v);
                        }
                    });

            shareButton
                    .setOnClickListener(view -> listener.onItemClick(pos, item, view));

            moreButton
                    .setOnClickListener(view -> listener.onItemClick(pos, item, view));

            whatsappButton
                    .setOnClickListener(view -> listener.onItemClick(pos, item, view));
        }
    }

    public interface OnHomeItemClickListener {
        void onItemClick(int pos, VideoItem item, View view);
    }

    public HomeFeedAdapter(Activity activity, ArrayList<VideoItem> items, OnHomeItemClickListener onHomeItemClickListener) {
        this.activity = activity;
        this.items = items;
        this.listener = onHomeItemClickListener;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 (a null entry) gets the ad slider layout; any other type gets the video layout.
        int layout = viewType == 0 ? R.layout.adview_slider : R.layout.item_home1;
        // Inflating without a parent skips the root's own layout attributes. The params set next
        // make every row match the RecyclerView's full width and height.
        View view = inflater.inflate(layout, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new HomeViewHolder(view);
    }


    /**
     * Swaps in the new list reference and redraws every row. The old list is not read again.
     */
    public void setItems(ArrayList<VideoItem> videoItems) {
        this.items = videoItems;
        notifyDataSetChanged();
    }

    /** Each row's own id, as setHasStableIds(true) needs; rows are only ever appended. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // null entries are ad slots
        if (items.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFeedAdapter.HomeViewHolder holder, int position) {
        // Uses the type fixed when the holder was created, which matches getItemViewType for this
        // position.
        int type = holder.getItemViewType();

        if (type == 0) {
            // No ad is cached yet, so a load starts, and its result goes to showNativeAd for this
            // holder. Every ad bind before the first load completes starts another request.
            if (nativeAd == null) {
                // The ad unit id is read from AppSetup under the key "NATIVE_AD_ID".
                AdLoader.Builder builder = new AdLoader.Builder(activity, new AppSetup(activity).getString("NATIVE_AD_ID"));
                builder.forNativeAd(loadedAd -> showNativeAd(holder, loadedAd));
                com.google.android.gms.ads.nativead.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder();
                com.google.android.gms.ads.VideoOptions.Builder videoOptions = new com.google.android.gms.ads.VideoOptions.Builder();
                videoOptions.setStartMuted(true);
                adOptions.setVideoOptions(videoOptions.build());
                builder.withNativeAdOptions(adOptions.build());
                com.google.android.gms.ads.AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                // Cached ad: wraps it in a newly inflated layout and replaces whatever the
                // container held, so a recycled ad row never shows two ads.
                RelativeLayout adView = (RelativeLayout) activity
                        .getLayoutInflater()
                        .inflate(R.layout.ad_native_admob_slider, null);
                com.google.android.gms.ads.nativead.NativeAdView unifiedAdView = adView.findViewById(R.id.unified);

                AdHelper.populateNativeAdView(nativeAd, unifiedAdView);
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(adView);
            }
        } else if (type == 1) {
            VideoItem item = items.get(position);

            // Joining with an empty string turns each int into its decimal text, so 1200 likes
            // shows as "1200".
            holder.likesCountText.setText("" + item.getLikes());
            holder.downloadCountText.setText("" + item.getDownloads());
            holder.shareCountText.setText("" +item.shares);
            holder.whatsappButton
                    .setOnClickListener(view -> shareToWhatsapp(item, view));

            try {
                // The like state is set on every bind; otherwise a recycled button would keep the
                // previous row's state.
                if (item.liked)
                    holder.likeButton.setLiked(true);
                else
                    holder.likeButton.setLiked(false);
                // The position passed is the one at bind time and stays fixed in the listeners
                // until the row is bound again.
                holder.bindClickListeners(position, item, listener);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs when a load completes. It stores the ad in the shared field so later binds reuse it,
     * then fills the holder captured when the load started, whatever slot that holder shows now.
     * This path inflates adview_slider, while the cached path inflates ad_native_admob_slider.
     */
    private void showNativeAd(final HomeFeedAdapter.HomeViewHolder holder, com.google.android.gms.ads.nativead.NativeAd loadedAd) {
        Toast.makeText(activity, "swipe native ads", Toast.LENGTH_SHORT).show();
        nativeAd = loadedAd;
        LinearLayout adView = (LinearLayout) activity
                .getLayoutInflater()
                .inflate(R.layout.adview_slider, null);

        com.google.android.gms.ads.nativead.NativeAdView unifiedAdView = adView.findViewById(R.id.unified);
        AdHelper.populateNativeAdView(nativeAd, unifiedAdView);
        holder.adContainer.removeAllViews();
        holder.adContainer.addView(adView);
    }

    /**
     * Creates an ActionTracker for the item's video URL with the fixed arguments 1 and 2. The
     * object is not kept, so any effect comes from its constructor.
     */
    private void shareToWhatsapp(VideoItem item, View view) {
        new ActionTracker(activity, item.videoUrl, 1, 2);
    }
}
