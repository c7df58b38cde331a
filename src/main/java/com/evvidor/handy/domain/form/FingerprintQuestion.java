/*
 * Builds a fingerprint question inside a given parent layout: a label, a description, a hidden
 * capture button and a spacer stacked vertically, with a fingerprint icon pinned to the right
 * edge, all wrapped in a RelativeLayout. View ids come from two static bases plus the question id,
 * so other code can find the views by recomputing the ids. The returned holder records the button
 * id, not the icon id.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.services.LogService;

public class FingerprintQuestion {
    /**
     * For question id 7 the button gets id 1207 and the icon gets 1107.
     */
    public static int fingerprintButtonIds = 1200;
    public static int fingerprintIds = 1100;
    public TextView label;
    public TextView description;
    public boolean required;
    public int id;
    public RelativeLayout layout;
    public long questionId;
    public long sectionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public FingerprintQuestion(TextView label, TextView description, boolean required, int id, RelativeLayout layout, long questionId, long sectionId) {
        this.label = label;
        this.description = description;
        this.required = required;
        this.id = id;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
    }

    /**
     * Returns null after logging when any step throws, such as a missing drawable. The wrapper is
     * added to layout only near the end, so an earlier failure leaves layout unchanged.
     */
    public static FingerprintQuestion generateQuestion(Question q, Context context, LinearLayout layout) {
        try {
            ImageButton button = generatePictureButton(context, fingerprintButtonIds + (int) q.getQuestionId());
            TextView label = QuestionComponent.textView(q, context);
            TextView description = QuestionComponent.description(q, context);
            ImageButton viewPicture = new ImageButton(context);
            Resources resources = HandyApplication.Companion.getAppContext().getResources();
            Drawable drawable = resources.getDrawable(R.drawable.ic_fingerprint_grey_500_24dp);
            viewPicture.setBackground(drawable);

            viewPicture.setMaxWidth(20);
            viewPicture.setId(fingerprintIds + (int) q.getQuestionId());
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(label);
            linearLayout.addView(description);
            linearLayout.addView(button);
            linearLayout.addView(new TextView(context));
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.addView(linearLayout);
            relativeLayout.addView(viewPicture);
            // The cast works because adding viewPicture to a RelativeLayout gave it
            // RelativeLayout.LayoutParams; the rule then pins the icon to the right edge.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPicture.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewPicture.setLayoutParams(layoutParams);
            layout.addView(relativeLayout);

            return new FingerprintQuestion(label, description, q.isRequired(), fingerprintButtonIds + (int) q.getQuestionId(), relativeLayout, q.getQuestionId(), q.getSection());
        } catch(Exception ex) {
            LogService.INSTANCE.error("Excepcion al crear PictureQuestion", ex);
            return null;
        }
    }

    /**
     * The button is 10 pixels square, red and GONE, so it takes no space until other code shows
     * it.
     */
    private static ImageButton generatePictureButton(Context context, int id) {
        ImageButton button = new ImageButton(context);
        button.setBackgroundColor(Color.RED);

        button.setMaxWidth(10);
        button.setMinimumWidth(10);
        button.setMaxHeight(10);
        button.setMinimumHeight(10);
        button.setId(id);
        button.setVisibility(View.GONE);
        return button;
    }
}
