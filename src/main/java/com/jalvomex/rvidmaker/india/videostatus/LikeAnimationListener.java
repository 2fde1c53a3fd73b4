/*
 * Watches the fade-out of a heart image added by showLikeAnimation. When the animation ends, it
 * posts a RemoveViewTask to the main looper with a 100 ms delay, and that task takes the image out
 * of its layout. The start and repeat events are ignored.
 */
package com.jalvomex.rvidmaker.india.videostatus;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

     class LikeAnimationListener implements Animation.AnimationListener {
        final RelativeLayout layout;
        final ImageView imageView;
        final VideoStatusListActivityOnline outer;

        LikeAnimationListener(VideoStatusListActivityOnline outer, RelativeLayout layout, ImageView imageView) {
            this.outer = outer;
            this.layout = layout;
            this.imageView = imageView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The task reads this listener's layout and imageView fields, so both must stay set
            // until it runs.
            new Handler(outer.getMainLooper()).postDelayed(new RemoveViewTask(this), 100);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
