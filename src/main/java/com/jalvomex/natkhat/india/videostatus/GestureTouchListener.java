/*
 * Ties one page's player view to a GestureDetector whose GestureListener reads this object's
 * activity, player, status, layout and adapter position when a tap or double tap fires. Every
 * touch on the view is passed to the detector and reported as consumed.
 */
package com.jalvomex.natkhat.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvomex.natkhat.india.videostatus.model.VideoStatus;

import com.google.android.exoplayer2.SimpleExoPlayer;

class GestureTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    final VideoStatusListActivity activity;
    final SimpleExoPlayer player;
    final VideoStatus status;
    final RelativeLayout layout;
    final int position;

    GestureTouchListener(VideoStatusListActivity activity, SimpleExoPlayer player, VideoStatus status, RelativeLayout layout, int position) {
        this.activity = activity;
        this.player = player;
        this.status = status;
        this.layout = layout;
        this.position = position;
        // Uses the activity's own context; the listener gets this object so gestures act on this
        // page's player and status.
        this.gestureDetector = new GestureDetector(activity.activity, new GestureListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        // Returning true for ACTION_DOWN is what keeps the later move and up events coming, so the
        // detector sees whole gestures.
        return true;
    }
}
