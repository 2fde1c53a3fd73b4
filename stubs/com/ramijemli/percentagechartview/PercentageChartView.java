// Stand-in for PercentageChartView (com.ramijemli.percentagechartview:percentagechartview), which
// no registry here serves: keeps its progress and draws it as an orange pie slice with the percent.
package com.ramijemli.percentagechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PercentageChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public PercentageChartView(Context context, AttributeSet attrs) {
        // Only View itself gets attrs here; the chart's own XML attributes are not read, unlike in
        // the library.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** progress is 0 to 100; it shows at once, animated or not. */
    public void setProgress(float progress, boolean animate) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(left, top, left + size, top + size, paint);
        paint.setColor(0xFFFF6F00);
        canvas.drawArc(left, top, left + size, top + size, -90, progress * 3.6f, true, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 5);
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, getHeight() / 2f + size / 14, paint);
    }
}
