package com.jalvomex.rvidmaker.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;

     /**
      * Single tap toggles play and pause. Double tap resumes playback if it is paused, shows the
      * like icon, and likes the item if it is not yet liked.
      */
     class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        final VideoTouchListener touchListener;

        VideoGestureListener(VideoTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Checks the row's own player but resumes outer.player. The two are the same only
            // while this row is the current one.
            if (!touchListener.exoPlayer.h())
                touchListener.outer.player.x(true);
            touchListener.outer.showLikeAnimation(touchListener.item, touchListener.layout, e);
            if (!touchListener.item.liked) {
                // The local count is raised at once. The server reply in addLike then overwrites
                // it.
                touchListener.item.likes = touchListener.item.likes + 1;
                touchListener.outer.addLike(touchListener.position, touchListener.item.id, touchListener.item, true);
            }

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            super.onSingleTapUp(e);

            if (!touchListener.exoPlayer.h()) {
                touchListener.outer.player.x(true);
            } else {
                touchListener.outer.player.x(false);
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Measures horizontal fling distance against a 100 px threshold; no branch has an
            // effect yet, and the fling is always consumed.
            super.onFling(e1, e2, velocityX, velocityY);
            float sensitivity = 100.0f;
            float x1 = e1.getX();
            float x2 = e2.getX();
            float deltaX = Math.abs(x1 - x2);


            if (deltaX > sensitivity) {
                if (deltaX < 1000.0f) {

                } else if (deltaX == 1000.0f) {

                } else {

                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }
