package com.jalvomex.natkhat.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvomex.natkhat.india.videostatus.model.VideoStatus;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener touchListener;

    GestureListener(GestureTouchListener gestureTouchListener) {
        this.touchListener = gestureTouchListener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        float distanceY = Math.abs(e1.getX() - e2.getX());
        if (distanceY > 100.0f) {
            if (distanceY < 1000.0f) {
                int i = -1;
            } else if (distanceY == 1000.0f) {
                int i2 = 0;
            } else {
                int i3 = 1;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!this.touchListener.player.h()) {
            this.touchListener.activity.player.x(true);
        }
        GestureTouchListener gestureTouchListener = this.touchListener;
        gestureTouchListener.activity.showLikeAnimation(gestureTouchListener.status, gestureTouchListener.layout, e);
        GestureTouchListener gestureTouchListener2 = this.touchListener;
        VideoStatus status = gestureTouchListener2.status;
        if (!status.liked) {
            status.likes++;
            gestureTouchListener2.activity.addLike(gestureTouchListener2.position, status.id, status, true);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        GestureTouchListener listener = this.touchListener;
        listener.activity.player.x(!listener.player.h());
        return true;
    }
}
