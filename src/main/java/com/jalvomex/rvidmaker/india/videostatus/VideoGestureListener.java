package com.jalvomex.rvidmaker.india.videostatus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

/**
 * Gesture handling for one page's player view.
 */
class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoTouchListener touchListener;

    VideoGestureListener(VideoTouchListener videoTouchListener) {
        this.touchListener = videoTouchListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (!touchListener.player.getPlayWhenReady()) {
            touchListener.activity.player.setPlayWhenReady(true);
        }
        // A double tap always shows the like animation. A like is sent only when the item is not
        // yet liked, so repeated double taps never unlike.
        touchListener.activity.showLikeAnimation(this.touchListener.item, this.touchListener.layout, motionEvent);
        VideoTouchListener videoTouchListener = this.touchListener;
        VideoItem videoItem = videoTouchListener.item;
        if (!videoItem.liked) {
            // The count is raised locally at once. sendLike later stores the server's count at
            // this position.
            videoItem.likes++;
            videoTouchListener.activity.sendLike(videoTouchListener.position, videoItem.id, videoItem, true);
        }
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        super.onFling(motionEvent, motionEvent2, f, f2);
        float abs = Math.abs(motionEvent.getX() - motionEvent2.getX());
        if (abs > 100.0f) {
            int compare = Float.compare(abs, 1000.0f);
        }
        // Flings are always reported as consumed.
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
