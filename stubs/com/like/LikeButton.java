// Stand-in for Like Button (com.github.jd-alexander:LikeButton), which no registry here serves: a
// toggle drawn as a dot, red when liked and grey when not, that reports each click.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeButton extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // A click flips the state at once with no animation, where the library's button plays a
        // burst around its heart.
        setOnClickListener(view -> {
            setLiked(!liked);
            if (onLikeListener == null) return;
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        });
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /** Sets the state without telling the listener. */
    public void setLiked(Boolean status) {
        liked = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(liked ? Color.RED : Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.4f, paint);
    }
}
