// Stand-in for com.alorma.timeline.RoundTimelineView (timelineview library, not served). Written from
// its callers: TimelineListItemBinding (timelineListItemTimeline) and TimelineAdapter.kt, which finds
// it as a TimelineView. The indicator is a circle in the indicator colour with an inner circle in
// the internal colour.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class RoundTimelineView extends TimelineView {

    public RoundTimelineView(Context context) {
        this(context, null);
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawIndicator(Canvas canvas, float cx, float cy, float radius) {
        paint.setColor(indicatorColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(internalColor);
        canvas.drawCircle(cx, cy, radius * 0.6f, paint);
    }
}
