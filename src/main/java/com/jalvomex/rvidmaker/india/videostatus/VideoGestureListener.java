/*
 * Turns gestures on a playing video into actions. A double tap resumes playback if it is paused,
 * shows the like animation at the touch point, and likes the video if it is not yet liked. A
 * single tap toggles play and pause. Flings are reported as consumed. The player, item, layout and
 * position all come from the VideoTouchListener that created it.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoTouchListener touchListener;

    VideoGestureListener(VideoTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (!touchListener.player.getPlayWhenReady()) {
            touchListener.activity.player.setPlayWhenReady(true);
        }
        touchListener.activity.showLikeAnimation(this.touchListener.item, this.touchListener.layout, motionEvent);
        VideoItem item = touchListener.item;
        // Only an unliked item is counted and sent. A liked one still gets the animation but no
        // request, so a double tap never unlikes.
        if (!item.liked) {
            item.likes++;
            touchListener.activity.sendLike(touchListener.position, item.id, item, true);
        }
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        super.onSingleTapUp(motionEvent);
        touchListener.activity.player.setPlayWhenReady(!this.touchListener.player.getPlayWhenReady());
        return true;
    }
}
