/*
 * Builds a single-choice question as a RadioGroup with one button per option, appends it to the
 * given form layout and returns a holder with the label, group, description and wrapping layout.
 * The holder keeps no reference to the individual buttons, so they are reached only through
 * radioGroup.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RadioQuestion {
    public TextView label;
    public TextView description;
    public RadioGroup radioGroup;
    public RelativeLayout layout;
    public boolean required;
    public long questionId;
    public long sectionId;

    public RadioQuestion(TextView label, RadioGroup radioGroup, TextView description, boolean required, RelativeLayout layout, long questionId, long sectionId) {
        this.label = label;
        this.radioGroup = radioGroup;
        this.description = description;
        this.required = required;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
    }

    public static RadioQuestion generateQuestion(Question question, Context context, LinearLayout layout) {
        TextView textLabel = QuestionComponent.textView(question, context);
        RadioGroup radioGroup = new RadioGroup(context);
        // Options must be non-null. Buttons appear in option order, each labeled with its option's
        // value, and none starts checked.
        for (int i = 0; i < question.getOptions().size(); i++) {
            RadioButton radioButton = new RadioButton(context);
            // Option button ids are generated, so they are unique across questions.
            radioButton.setId(View.generateViewId());
            radioButton.setText(question.getOptions().get(i).getValue());
            radioGroup.addView(radioButton);
        }

        radioGroup.getCheckedRadioButtonId();
        TextView description = QuestionComponent.description(question, context);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(textLabel);
        ll.addView(radioGroup);
        // Here the description follows the choices, and a blank TextView adds spacing below.
        ll.addView(description);
        ll.addView(new TextView(context));

        RelativeLayout l = new RelativeLayout(context);
        l.addView(ll);

        layout.addView(l);

        return new RadioQuestion(textLabel, radioGroup, description, question.isRequired(), l, question.getQuestionId(), question.getSection());
    }
}
