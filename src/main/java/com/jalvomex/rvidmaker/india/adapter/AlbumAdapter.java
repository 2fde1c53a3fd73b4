/*
 * The adapter reads the caller's list live: its size gives the item count, and whether each entry
 * is null or a path decides the view type. The caller therefore places nulls where ads go and must
 * notify the adapter after changing the list. onCreateViewHolder builds a holder for each view
 * type, and onBindViewHolder tells the two holder types apart again with instanceof.
 */
package com.jalvomex.rvidmaker.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalvomex.rvidmaker.india.AdsUtils.AdHelper;
import com.jalvomex.rvidmaker.india.activity.SaveVideoActivity;

import java.util.ArrayList;

import rvidmaker.com.R;

/**
 * Grid of the exported videos. A null entry is an ad slot and shows a native ad; a video shows its
 * first frame and opens SaveVideoActivity with its path in "videourl".
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * This is the caller's list, not a copy. Null entries are allowed and stand for ad slots.
     */
    private ArrayList<String> videos;

    public AlbumAdapter(Activity activity, ArrayList<String> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks an ad slot, 1 a video.
        return videos.get(position) == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the ad layout; any other value, which in practice is 1, gets the video cell.
        if (viewType == 0) {
            return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.album_ad_item, parent, false));
        }
        return new AlbumViewHolder(LayoutInflater.from(activity).inflate(R.layout.album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Each bind creates a new AdHelper and requests a native ad, so an ad slot scrolled
            // back into view loads again.
            new AdHelper(activity).loadNativeAd(activity, adHolder.adContainer, adHolder.shimmer);
            return;
        }
        // Holders that aren't ad holders come only from the type 1 branch, so this cast holds.
        String path = videos.get(position);
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        Glide.with(activity).load(path).into(albumHolder.thumbnail);
        // The listener captures the path from this bind, so a recycled holder opens the video it
        // currently shows, not the one it first showed.
        albumHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SaveVideoActivity.class);
            intent.putExtra("videourl", path);
            activity.startActivity(intent);
        });
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The placeholder the native ad is added into. The shimmer view is passed to AdHelper
         * together with it.
         */
        FrameLayout adContainer;
        ShimmerFrameLayout shimmer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
            shimmer = itemView.findViewById(R.id.shimmer);
        }
    }
}
