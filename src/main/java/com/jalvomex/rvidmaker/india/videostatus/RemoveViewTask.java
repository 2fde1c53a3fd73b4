/*
 * Takes the heart image out of the layout it was added to. LikeAnimationListener posts this task
 * once the fade has ended.
 */
package com.jalvomex.rvidmaker.india.videostatus;

     class RemoveViewTask implements Runnable {
        final LikeAnimationListener listener;

        RemoveViewTask(LikeAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.layout.removeView(listener.imageView);
        }
    }
