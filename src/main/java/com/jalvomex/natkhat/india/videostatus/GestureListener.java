/*
 * Turns gestures detected on one video page into playback and like actions. A single tap toggles
 * play and pause. A double tap resumes playback, shows the like animation and registers a like if
 * the status is not yet liked. Player, activity, status, layout and position all come from the
 * owning GestureTouchListener.
 */
package com.jalvomex.natkhat.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvomex.natkhat.india.videostatus.model.VideoStatus;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * The owner whose fields every callback reads; one listener serves one page.
     */
    final GestureTouchListener touchListener;

    GestureListener(GestureTouchListener gestureTouchListener) {
        this.touchListener = gestureTouchListener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        float distanceX = Math.abs(e1.getX() - e2.getX());
        // Reports the fling as handled; no action follows from it.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // GestureDetector also delivers onSingleTapUp for the first tap of a double tap. That tap
        // may have paused the video, so playback is restarted here.
        if (!this.touchListener.player.getPlayWhenReady()) {
            this.touchListener.activity.player.setPlayWhenReady(true);
        }
        GestureTouchListener listener = this.touchListener;
        listener.activity.showLikeAnimation(listener.status, listener.layout, e);
        VideoStatus status = listener.status;
        // The local count rises at once; addLike later overwrites it with the server's count if
        // the request succeeds.
        if (!status.liked) {
            status.likes++;
            listener.activity.addLike(listener.position, status.id, status, true);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        // Inverts the current state: a playing video pauses, a paused one plays.
        this.touchListener.activity.player.setPlayWhenReady(!this.touchListener.player.getPlayWhenReady());
        return true;
    }
}
