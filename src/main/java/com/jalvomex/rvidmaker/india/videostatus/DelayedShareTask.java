/*
 * Posted to the main looper after a share ad completes; when run, asks the list screen to record
 * one share for the stored item and position.
 */
package com.jalvomex.rvidmaker.india.videostatus;

class DelayedShareTask implements Runnable {
    final ShareAdListener shareListener;

    DelayedShareTask(ShareAdListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void run() {
        shareListener.listener.activity.incrementShares(this.shareListener.item.id, this.shareListener.position, this.shareListener.item);
    }
}
