/*
 * Routes taps on a feed item's child views to the list screen, choosing the action by view id.
 * Download and share first show an ad and do their counting in the ad callback, and share also
 * starts an ActionTracker before the ad. Both like ids toggle the like directly, and wpDownload
 * only starts an ActionTracker. Taps on any other id are ignored.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.view.View;

import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.videostatus.adapter.HomeFeedAdapter;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import rvidmaker.com.R;

class StatusItemListener implements HomeFeedAdapter.OnHomeItemClickListener {
    final VideoStatusListActivity activity;

    StatusItemListener(VideoStatusListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, VideoItem item, View view) {
        switch (view.getId()) {
            case R.id.download:
                activity.adManager.showAd(new DownloadAdListener(this, item, position));
                break;
            case R.id.share:
                new ActionTracker(activity.activity, item.videoUrl, 1, 1);
                this.activity.adManager.showAd(new ShareAdListener(this, item, position));
                break;
            case R.id.like_button:
            case R.id.like:
                activity.toggleLike(position, item.id, item);
                break;
            case R.id.wpDownload:
                new ActionTracker(activity.activity, item.videoUrl, 1, 2);
                break;
        }
    }
}
