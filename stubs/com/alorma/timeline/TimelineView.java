// Stand-in for com.alorma.timeline.TimelineView (timelineview library, not served). Written from its
// caller, timeline/TimelineAdapter.kt (setupTimelineUI): a vertical line through the row with an
// indicator on it. Type (TimelineAdapter: 0 for the first event, 3 for the last, 1 otherwise): 0
// draws the line only below the indicator, 3 only above it, any other value on both sides.
// Alignment (TimelineEvent default 0): 1 puts the indicator at the top, 2 at the bottom, any other
// value in the middle. Subclasses draw the indicator.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class TimelineView extends View {

    private static final int TYPE_START = 0;
    private static final int TYPE_END = 3;
    private static final int ALIGNMENT_TOP = 1;
    private static final int ALIGNMENT_BOTTOM = 2;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = 1;
    private int timelineAlignment;
    protected int indicatorColor;
    protected int internalColor;
    private int lineColor;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
        invalidate();
    }

    public void setTimelineAlignment(int timelineAlignment) {
        this.timelineAlignment = timelineAlignment;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setInternalColor(int internalColor) {
        this.internalColor = internalColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float radius = Math.min(Math.min(getWidth(), getHeight()) / 2f, 8 * density);
        float cy;
        if (timelineAlignment == ALIGNMENT_TOP) cy = radius;
        else if (timelineAlignment == ALIGNMENT_BOTTOM) cy = getHeight() - radius;
        else cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        paint.setStrokeWidth(2 * density);
        if (timelineType != TYPE_START) canvas.drawLine(cx, 0, cx, cy, paint);
        if (timelineType != TYPE_END) canvas.drawLine(cx, cy, cx, getHeight(), paint);
        drawIndicator(canvas, cx, cy, radius);
    }

    /** Draws the indicator centred at (cx, cy), within radius. */
    protected abstract void drawIndicator(Canvas canvas, float cx, float cy, float radius);
}
