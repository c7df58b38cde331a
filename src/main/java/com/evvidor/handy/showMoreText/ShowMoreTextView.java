/*
 * A TextView that cuts its text to a line or character count and appends a tappable "...Show more"
 * link. Tapping the link expands the full text with a "...Show less" link, and tapping that
 * collapses the text again. Truncation runs in a one-shot global layout listener, because line
 * offsets exist only after layout. The full text is kept in mainText and restored on expand.
 * setShowingLine or setShowingChar picks the mode and reads the shared SaveState.isCollapse to
 * decide whether to start collapsed or expanded, so labels and colors should be set before either
 * call.
 */
package com.evvidor.handy.showMoreText;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;

public class ShowMoreTextView extends TextView {
    private static final String TAG = ShowMoreTextView.class.getCanonicalName();
    /**
     * Line mode limit; the default is one line.
     */
    private int showingLine             = 1;
    /**
     * Character mode limit; setShowingChar rejects 0.
     */
    private int showingChar;
    private String showMore             = "Show more";
    private String showLess             = "Show less";
    private String mainText;

    private final String dotdot         = "...";
    /**
     * Trimmed on top of the marker length in line mode; with the default labels, 3 + 9 + 5 = 17
     * characters are cut from the collected lines.
     */
    private final int MAGIC_NUMBER      = 5;
    /**
     * isAlreadySet makes mainText capture happen only once; isCharEnable selects character mode
     * over line mode.
     */
    private boolean isAlreadySet, isCharEnable;
    private int showMoreTextColor = Color.RED;
    private int showLessTextColor = Color.RED;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Captures the inflated text, so a view that is expanded before any truncation still has
        // its full text.
        mainText = getText().toString();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * The listener fires after the next layout, when getLayout and getLineCount reflect the
     * current text and line limit.
     */
    private void addShowMore(){
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //Now we have some lines already set
                String yourText = getText().toString();

                //Keep the original text only the first time
                if ( !isAlreadySet){
                    // So preserve the original text
                    mainText = getText().toString();
                    isAlreadySet = true;
                }

                StringBuilder str = new StringBuilder();
                if (isCharEnable) {
                    try {
                        // Character mode needs showingChar below the current text length;
                        // otherwise it logs, unregisters and leaves the text untruncated.
                        if (showingChar >= yourText.length()){
                            throw new Exception("Character count cannot be exceed total line count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogInstrumentation.e(TAG, "Error: " + e.getMessage());
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    // E.g. showingChar 20 keeps the first 20 characters, then appends "..." and
                    // the show-more label.
                    str.append(yourText, 0, showingChar);

                    String result = str + dotdot + showMore;
                    SaveState.isCollapse = true;
                    setText(result);

                    LogInstrumentation.d(TAG, "Text: " + result);

                }
                else {
                    try {
                        // Text that already fits in showingLine lines gets no link.
                        if (showingLine >= getLineCount()){
                            throw new Exception("Line Number cannot be exceed total line count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogInstrumentation.e(TAG, "Error: " + e.getMessage());
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    int showingLineStart = 0, showingLineEnd = 0;
                    // Collect the text of the first showingLine lines
                    for (int i = showingLineStart; i < showingLine; i++) {
                        int start = showingLineEnd;
                        showingLineStart = getLayout().getLineEnd(i);
                        str.append(yourText, start, showingLineStart);
                        showingLineEnd = showingLineStart;
                    }

                    String result;

                    try {
                        // If the collected text is shorter than the trim amount, substring throws
                        // and the view stays untruncated.
                        result = str.substring(0, str.length()-(dotdot.length()+showMore.length()+MAGIC_NUMBER));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogInstrumentation.e(TAG, "Error: " + e.getMessage());
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    LogInstrumentation.d(TAG, "Text: " + result);
                    LogInstrumentation.d(TAG, "Text: " + str);
                    result = result + dotdot + showMore;
                    SaveState.isCollapse = true;
                    setText(result);
                }
                // Runs after setText so the span offsets, counted back from the end, cover exactly
                // the appended "..." plus label.
                setShowMoreColoringAndClickable();

                // Very important, make sure we dont add this listener again and again
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setShowMoreColoringAndClickable(){
        SpannableString ss = new SpannableString(getText());
        LogInstrumentation.d(TAG, "Text: " + getText());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            // Lifts the line limit, restores the full text, marks the shared state expanded and
            // appends the show-less link.
            @Override
            public void onClick(View widget) {
                setMaxLines(Integer.MAX_VALUE);
                setText(mainText);
                SaveState.isCollapse = false;
                showLessButton();

                LogInstrumentation.d(TAG, "Item clicked: " + mainText);
            }
        };

        ss.setSpan(
                clickableSpan,
                getText().length() - (dotdot.length()+showMore.length()),
                getText().length(),
                0
        );

        ss.setSpan(
                new ForegroundColorSpan(showMoreTextColor),
                getText().length() - (dotdot.length()+showMore.length()),
                getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());

        setText(ss, BufferType.SPANNABLE);
    }

    private void showLessButton(){
        // After expanding, getText is mainText, so the link is appended to the full text.
        String yourText = getText() + dotdot + showLess;

        SpannableString ss = new SpannableString(yourText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Collapsing restores the line limit in line mode and reruns truncation on the next
                // layout; mainText is kept because isAlreadySet is already true.
                if (!isCharEnable) {
                    setMaxLines(showingLine);
                }
                addShowMore();

                LogInstrumentation.d(TAG, "Item clicked: ");
            }
        };

        ss.setSpan(
                clickableSpan,
                yourText.length() - (dotdot.length()+showLess.length()),
                yourText.length(),
                0
        );

        ss.setSpan(
                new ForegroundColorSpan(showLessTextColor),
                yourText.length() - (dotdot.length()+showLess.length()),
                yourText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        //setting a movement method to make the ClickSpan work
        setMovementMethod(LinkMovementMethod.getInstance());

        setText(ss, BufferType.SPANNABLE);
    }

    /**
     * A value of 0 only prints a stack trace and changes nothing. When collapsed, the text is
     * truncated on the next layout; when expanded, the lines are unlimited and the show-less link
     * is added at once.
     */
    public void setShowingLine(int showingLine) {
        if (showingLine != 0){
            isCharEnable = false;
            this.showingLine = showingLine;
            setMaxLines(showingLine);
            if (SaveState.isCollapse){
                addShowMore();
            }
            else {
                setMaxLines(Integer.MAX_VALUE);
                showLessButton();
            }
        } else {
            try {
                throw new Exception("Line Number cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The collapsed branch does not call setMaxLines, so any line limit set earlier stays in
     * effect.
     */
    public void setShowingChar(int showingChar) {
        if (showingChar != 0){
            isCharEnable = true;
            this.showingChar = showingChar;
            if (SaveState.isCollapse){
                addShowMore();
            }
            else {
                setMaxLines(Integer.MAX_VALUE);
                showLessButton();
            }
        } else {
            try {
                throw new Exception("Character length cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The label's length at truncation time drives both the trim and the span offsets, so changing
     * it afterwards misplaces the link.
     */
    public void addShowMoreText (String showMore){
        this.showMore = showMore;
    }

    public void addShowLessText (String showLess){
        this.showLess = showLess;
    }

    /**
     * Read when the show-more span is built, which happens during the next layout pass.
     */
    public void setShowMoreColor(int color) {
        this.showMoreTextColor = color;
    }

    public void setShowLessTextColor(int color) {
        this.showLessTextColor = color;
    }
}
