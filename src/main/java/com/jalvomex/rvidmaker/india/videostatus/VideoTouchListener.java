package com.jalvomex.rvidmaker.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Passes every touch on the player view to a GestureDetector. Returning true consumes the whole
 * touch sequence, which the detector needs to recognise double taps and flings.
 */
class VideoTouchListener implements View.OnTouchListener {
    final VideoStatusListActivity activity;
    final SimpleExoPlayer player;
    final VideoItem item;
    final RelativeLayout layout;
    final int position;
    private final GestureDetector gestureDetector;

    VideoTouchListener(VideoStatusListActivity videoStatusListActivity, SimpleExoPlayer videoPlayer, VideoItem videoItem, RelativeLayout relativeLayout, int i) {
        this.activity = videoStatusListActivity;
        this.player = videoPlayer;
        this.item = videoItem;
        this.layout = relativeLayout;
        this.position = i;
        // The detector uses the activity as its context and reports to a VideoGestureListener
        // bound to this page.
        gestureDetector = new GestureDetector(videoStatusListActivity.activity, new VideoGestureListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return true;
    }
}
