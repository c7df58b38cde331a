/*
 * Builds a free-text input question, adds it to the given form layout and returns a holder with
 * its label, input, description and wrapping layout. The input's view id is editTextId plus the
 * question id, so a caller can find it by id. Its keyboard type comes from
 * QuestionComponent.editText according to the question's validation.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProductQuestion {
    public TextView label;
    public TextView description;
    public EditText textInput;
    public boolean required;
    public RelativeLayout layout;
    public long questionId;
    public long sectionId;

    public static int editTextId = 450;

    public ProductQuestion(TextView label, TextView description, EditText textInput, boolean required, RelativeLayout layout, long questionId, long sectionId) {
        this.label = label;
        this.description = description;
        this.textInput = textInput;
        this.required = required;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
    }

    public static ProductQuestion generateInputQuestion(Question question, Context context, LinearLayout layout) {
        // For example, question 12 gets input id 462.
        int questionResponseId = ProductQuestion.editTextId + (int)question.getQuestionId();
        TextView textLabel = QuestionComponent.textView(question, context);
        EditText texInput = QuestionComponent.editText(question, context);
        texInput.setId(questionResponseId);

        // A description, when there is one, is shown in the input as a hint in place of the
        // placeholder, and is also used below as the hint of a separate view.
        if (question.getDescription() != null && !question.getDescription().isEmpty())
            texInput.setHint(question.getDescription());
        TextView description = QuestionComponent.description(question, context);
        // Full width, so the stacked label and input stretch across the form.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(textLabel);
        ll.addView(texInput);
        // A blank TextView adds spacing below the input.
        ll.addView(new TextView(context));

        RelativeLayout l = new RelativeLayout(context);
        l.addView(ll);

        layout.addView(l);

        // The returned description view is not placed in the layout; on screen the description
        // appears only as the input's hint.
        return new ProductQuestion(textLabel, description, texInput, question.isRequired(), l, question.getQuestionId(),question.getSection());
    }
}
