/*
 * Runs when the ad manager completes for a share tap. It waits 3000 ms on the main looper and then
 * uses ShareDelayedTask to record the share for the item and row position captured at tap time.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.os.Handler;

import com.jalvomex.rvidmaker.india.AdsUtils.AdManager;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

     class ShareAdCallback implements AdManager.AdCallback {
        final ItemClickHandler handler;
        final VideoItem item;
        final int position;

        ShareAdCallback(ItemClickHandler handler, VideoItem item, int position) {
            this.handler = handler;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onComplete() {
            new Handler(handler.outer.getMainLooper()).postDelayed(new ShareDelayedTask(this), 3000);
        }
    }
