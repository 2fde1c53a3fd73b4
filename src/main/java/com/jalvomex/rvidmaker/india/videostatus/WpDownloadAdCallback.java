/*
 * Runs when the ad manager completes for a wpDownload tap. It only constructs an ActionTracker
 * with the video URL and the arguments 1 and 2, and sends no count request to the server.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.support.ActionTracker;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

     class WpDownloadAdCallback implements AdManager.AdCallback {
        final ItemClickHandler handler;
        final VideoItem item;

        WpDownloadAdCallback(ItemClickHandler handler, VideoItem item) {
            this.handler = handler;
            this.item = item;
        }

        @Override
        public void onComplete() {
            new ActionTracker(handler.outer.activity, item.videoUrl, 1, 2);
        }
    }
