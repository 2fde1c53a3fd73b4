/*
 * Routes taps on a feed row's buttons by view id. Share, download and wpDownload each pass a
 * callback holding the tapped item to adManager.showAd, and their real work runs only when that
 * callback's onComplete is called. Like taps skip the ad and go straight to the activity. Only
 * share constructs an ActionTracker before the ad is requested, with the arguments 1 and 1.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.view.View;

import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.videostatus.adapter.HomeFeedAdapter;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import rvidmaker.com.R;

     class ItemClickHandler implements HomeFeedAdapter.OnHomeItemClickListener {
        final VideoStatusListActivityOnline outer;

        ItemClickHandler(VideoStatusListActivityOnline outer) {
            this.outer = outer;
        }

        @Override
        public void onItemClick(int pos, VideoItem videoItem, View view) {
            // Any other view id falls through and does nothing.
            switch (view.getId()) {
                case R.id.share:
                    new ActionTracker(outer.activity, videoItem.videoUrl, 1, 1);
                    outer.adManager.showAd(new ShareAdCallback(this, videoItem, pos));
                    break;

                case R.id.download:
                    outer.adManager.showAd(new DownloadAdCallback(this, videoItem, pos));
                    break;

                case R.id.wpDownload:
                    outer.adManager.showAd(new WpDownloadAdCallback(this, videoItem));
                    break;

                // Both ids toggle the like the same way, so either view in the row acts as the
                // like control.
                case R.id.like:
                case R.id.like_button:
                    outer.onLikeClicked(pos, videoItem.id, videoItem);
                    break;
            }
        }
    }
