/*
 * The delayed step of a share. It sends the share request for the captured item id and writes the
 * returned count into the captured row position.
 */
package com.jalvomex.rvidmaker.india.videostatus;

     class ShareDelayedTask implements Runnable {
        final ShareAdCallback shareCallback;

        ShareDelayedTask(ShareAdCallback shareCallback) {
            this.shareCallback = shareCallback;
        }

        @Override
        public void run() {
            shareCallback.handler.outer.addShare(shareCallback.item.id, shareCallback.position, shareCallback.item);
        }
    }
