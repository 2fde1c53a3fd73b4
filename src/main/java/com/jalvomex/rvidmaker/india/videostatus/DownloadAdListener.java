/*
 * Callback for the ad shown before a download. When the ad completes, it starts an ActionTracker
 * for the video URL with arguments 0 and 0, then asks the list screen to increment the download
 * count for the tapped item and list position.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

class DownloadAdListener implements AdManager.AdCallback {
    final StatusItemListener listener;
    final VideoItem item;
    final int position;

    DownloadAdListener(StatusItemListener listener, VideoItem item, int position) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onComplete() {
        new ActionTracker(listener.activity.activity, item.videoUrl, 0, 0);

        this.listener.activity.incrementDownloads(this.item.id, this.position, this.item);

    }
}
