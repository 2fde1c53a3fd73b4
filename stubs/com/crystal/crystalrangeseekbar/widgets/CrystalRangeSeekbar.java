// Stand-in for Crystal Range Seekbar (com.crystal:crystalrangeseekbar), which no registry here
// serves: a plain bar that keeps the selected range, moved by dragging its ends.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * The bar runs from 0 to its max value; the selection never reaches past that max. A touch moves
 * the end on its side of the selection's middle.
 */
public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100;
    private float selectedMin;
    private float selectedMax = 100;
    private boolean movingMax;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        // Takes effect at once in this stub, while the library applies values set this way only
        // when apply() is called.
        this.maxValue = maxValue;
        invalidate();
        return this;
    }

    /** Moves the selection's upper end. */
    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        selectedMax = maxStartValue;
        invalidate();
        return this;
    }

    public Number getSelectedMaxValue() {
        return Math.min(selectedMax, maxValue);
    }

    /** The listener hears every move of either end. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        onRangeSeekbarChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        float value = Math.max(0, Math.min(1, event.getX() / getWidth())) * maxValue;
        float max = getSelectedMaxValue().floatValue();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            movingMax = value * 2 > selectedMin + max;
        }
        if (movingMax) {
            selectedMax = Math.max(value, selectedMin);
        } else {
            selectedMin = Math.min(value, max);
        }
        invalidate();
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(selectedMin, getSelectedMaxValue());
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** A grey track, the selected part and its two ends in orange. */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float scale = maxValue > 0 ? getWidth() / maxValue : 0;
        float from = selectedMin * scale;
        float to = getSelectedMaxValue().floatValue() * scale;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, y - y / 6, getWidth(), y + y / 6, paint);
        paint.setColor(0xFFFF6F00);
        canvas.drawRect(from, y - y / 6, to, y + y / 6, paint);
        canvas.drawCircle(from, y, y / 2, paint);
        canvas.drawCircle(to, y, y / 2, paint);
    }
}
