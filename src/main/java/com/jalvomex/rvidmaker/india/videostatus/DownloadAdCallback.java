/*
 * Runs when the ad manager calls onComplete after a download tap. It asks the activity to record a
 * download for the item's id, which updates that row's count, and then constructs an ActionTracker
 * with the video URL and the arguments 0 and 0.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

     class DownloadAdCallback implements AdManager.AdCallback {
        final ItemClickHandler handler;
        final VideoItem item;
        final int position;

        DownloadAdCallback(ItemClickHandler handler, VideoItem item, int position) {
            this.handler = handler;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onComplete() {
            // The position was captured when the button was tapped, and addDownload writes the new
            // count to that index of the activity's list.
            handler.outer.addDownload(item.id, position, item);
            new ActionTracker(handler.outer.activity, item.videoUrl, 0, 0);
        }
    }
