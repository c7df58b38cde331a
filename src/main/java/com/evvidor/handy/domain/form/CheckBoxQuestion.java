/*
 * Builds a checkbox question inside a given parent layout and returns a holder that keeps the
 * created views along with the question's required flag, question id and section. generateQuestion
 * stacks the label, one checkbox per option, the description and an empty spacer vertically, wraps
 * them in a RelativeLayout and appends that to the parent.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CheckBoxQuestion {

    public TextView label;
    /**
     * Same order as the question's options; null when the question has no options list, empty when
     * the list is empty.
     */
    public CheckBox[] options;
    public TextView description;
    public boolean required;
    public RelativeLayout layout;
    public long questionId;
    public long sectionId;

    public CheckBoxQuestion(TextView label, CheckBox[] options, TextView description, boolean required, RelativeLayout layout, long questionId, long sectionId){
        this.label = label;
        this.options = options;
        this.description = description;
        this.required = required;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
    }

    /**
     * The layout stored in the result is the new RelativeLayout wrapper, not the parent passed in.
     */
    public static CheckBoxQuestion generateQuestion(Question q, Context context, LinearLayout layout){
        TextView label = QuestionComponent.textView(q, context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(label);
        CheckBox options[] = null;
        if(q.getOptions() != null) {
            options = new CheckBox[q.getOptions().size()];
            for (int i = 0; i < q.getOptions().size(); i++) {
                CheckBox checkBox = new CheckBox(context);
                // Checkbox ids are generated, so they are unique across questions.
                checkBox.setId(View.generateViewId());
                checkBox.setText(q.getOptions().get(i).getValue());
                linearLayout.addView(checkBox);
                options[i] = checkBox;
            }
        }
        TextView description = QuestionComponent.description(q, context);
        linearLayout.addView(description);
        // An empty TextView after the description leaves a blank row before the next question.
        linearLayout.addView(new TextView(context));
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(linearLayout);
        layout.addView(relativeLayout);
        return new CheckBoxQuestion(label, options, description, q.isRequired(), relativeLayout, q.getQuestionId(), q.getSection());
    }
}
