package com.jalvomex.rvidmaker.india.videostatus;

/**
 * Posted by ShareAdListener. It updates the share count using the item and position held by that
 * listener.
 */
class DelayedShareTask implements Runnable {
    final ShareAdListener shareListener;

    DelayedShareTask(ShareAdListener shareAdListener) {
        this.shareListener = shareAdListener;
    }

    @Override
    public void run() {
        VideoStatusListActivity activity = shareListener.listener.activity;
        activity.incrementShares(this.shareListener.item.id, this.shareListener.position, this.shareListener.item);
    }
}
