/*
 * Callback for the ad shown before a share. When the ad completes, it does not record the share at
 * once: it posts a DelayedShareTask to the main looper, so the share count is requested 3000 ms
 * later.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.os.Handler;

import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

    class ShareAdListener implements AdManager.AdCallback {
        final StatusItemListener listener;
        final VideoItem item;
        final int position;

        ShareAdListener(StatusItemListener listener, VideoItem item, int position) {
            this.listener = listener;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onComplete() {
            // Counts the share after a short delay
            new Handler(this.listener.activity.getMainLooper()).postDelayed(new DelayedShareTask(this), 3000);
        }
    }
