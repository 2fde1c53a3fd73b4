/*
 * Forwards every touch on a page's player view to a GestureDetector backed by
 * VideoGestureListener. It also carries the activity, player, item, layout and list position that
 * the gesture listener reads.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import com.google.android.exoplayer2.SimpleExoPlayer;

class VideoTouchListener implements View.OnTouchListener {
    final VideoStatusListActivity activity;
    final SimpleExoPlayer player;
    final VideoItem item;
    final RelativeLayout layout;
    final int position;
    private final GestureDetector gestureDetector;

    VideoTouchListener(VideoStatusListActivity activity, SimpleExoPlayer player, VideoItem item, RelativeLayout layout, int position) {
        this.activity = activity;
        this.player = player;
        this.item = item;
        this.layout = layout;
        this.position = position;
        gestureDetector = new GestureDetector(activity.activity, new VideoGestureListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        // Returning true claims the whole touch stream, so the detector also receives the later
        // events it needs to recognise single and double taps.
        return true;
    }
}
