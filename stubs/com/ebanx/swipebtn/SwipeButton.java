// Stand-in for com.ebanx.swipebtn.SwipeButton (swipe-button library, not served). Written from its
// caller, FragmentHomeBinding (routeSwipeBtn: the home screen's finish-route control, which ends in
// HomeContract.Presenter.finishRoute). A label (android:text) with a thumb at the left; dragging the
// thumb to the right end, or clicking, makes the button active and tells the OnActiveListener.
package com.ebanx.swipebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeButton extends FrameLayout {

    /** Share of the track the thumb must cover for a swipe to count. */
    private static final float ACTIVATE_AT = 0.85f;

    private final View thumb;
    private boolean active;
    private OnActiveListener onActiveListener;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        setClickable(true);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label.setText(a.getText(0));
        a.recycle();
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumb = new View(context);
        thumb.setBackgroundColor(Color.rgb(0x19, 0x76, 0xD2));
        addView(thumb, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setOnActiveListener(OnActiveListener onActiveListener) {
        this.onActiveListener = onActiveListener;
    }

    /** Active becomes inactive (thumb back at the left) and the other way round. */
    public void toggleState() {
        setActive(!active);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb is square, as tall as the button.
        thumb.getLayoutParams().width = h;
        thumb.requestLayout();
        thumb.setTranslationX(active ? maxOffset(h) : 0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active || !isEnabled()) return super.onTouchEvent(event);
        float max = maxOffset(getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                thumb.setTranslationX(Math.max(0f, Math.min(max, event.getX() - getHeight() / 2f)));
                return true;
            case MotionEvent.ACTION_UP:
                if (max > 0 && thumb.getTranslationX() >= max * ACTIVATE_AT) setActive(true);
                else thumb.setTranslationX(0f);
                return true;
            case MotionEvent.ACTION_CANCEL:
                thumb.setTranslationX(0f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!active && isEnabled()) setActive(true);
        return true;
    }

    private float maxOffset(int thumbWidth) {
        return Math.max(0f, getWidth() - thumbWidth);
    }

    private void setActive(boolean active) {
        this.active = active;
        thumb.setTranslationX(active ? maxOffset(getHeight()) : 0f);
        if (active && onActiveListener != null) onActiveListener.onActive();
    }
}
