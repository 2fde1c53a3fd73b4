package com.jalvomex.rvidmaker.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import f.h.a.b.a1;

     /**
      * Passes every touch on a PlayerView to a gesture detector bound to one item and its player.
      * It always returns true, so the touch is consumed here.
      */
     class VideoTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        final VideoStatusListActivityOnline outer;
        final a1 exoPlayer;
        final VideoItem item;
        final RelativeLayout layout;
        final int position;

        VideoTouchListener(VideoStatusListActivityOnline outer, a1 exoPlayer, VideoItem item, RelativeLayout layout, int position) {
            this.outer = outer;
            this.exoPlayer = exoPlayer;
            this.item = item;
            this.layout = layout;
            this.position = position;
            gestureDetector = new GestureDetector(outer.activity, new VideoGestureListener(this));
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        }
    }
