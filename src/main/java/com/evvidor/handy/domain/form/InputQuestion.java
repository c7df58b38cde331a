/*
 * Builds a text-input question for a dynamic form and keeps handles to its views and rules. Each
 * factory creates the label, edit text, alert and description views through QuestionComponent. It
 * stacks them with a blank spacer in a vertical LinearLayout, wraps that in a new RelativeLayout
 * and appends it to the caller's container. The returned object carries the input view together
 * with the required flag, validation, pattern and question and section ids, so callers can read
 * the entered text and check it later.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InputQuestion {

    public TextView label;
    public EditText textInput;
    public TextView alert;
    public TextView description;
    public RelativeLayout layout;
    public boolean required;
    public String validation;
    public long questionId;
    public long sectionId;
    public String patternValidation;

    /**
     * Only stores references; attaching the views to layouts is done by the factories.
     */
    public InputQuestion(TextView label, EditText textInput, TextView alert, TextView description, boolean required, String validation, RelativeLayout layout, long questionId, long sectionId, String patternValidation) {
        this.label = label;
        this.textInput = textInput;
        this.alert = alert;
        this.description = description;
        this.required = required;
        this.validation = validation;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
        this.patternValidation = patternValidation;
    }

    /**
     * isMobileLabel is not read. Views are added in the order label, input, alert, description,
     * spacer, which is their top-to-bottom order on screen. Each new layout is appended at the end
     * of infoQuestions, so the order of calls decides the order of questions.
     */
    public static InputQuestion generateInputQuestion(boolean isMobileLabel, Question question, Context context, LinearLayout infoQuestions){
        TextView label       = QuestionComponent.textView(question, context);
        EditText textInput = QuestionComponent.editText(question, context);
        TextView alert       = QuestionComponent.textAlert(question, context);
        TextView description = QuestionComponent.description(question, context);

        // Full width, with height fitted to the content.
        LinearLayout.LayoutParams paramLay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams( paramLay );
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(label);
        linearLayout.addView(textInput);
        linearLayout.addView(alert);
        linearLayout.addView(description);
        linearLayout.addView(new TextView(context)); //SEPARACION ENTRE PREGUNTAS

        InputQuestion q = new InputQuestion(
                label, textInput, alert, description,
                question.isRequired(), question.getValidation(),
                new RelativeLayout(context), question.getQuestionId(), question.getSection(),
                question.getPatternValidation());

        // The vertical stack lives inside the RelativeLayout kept in q.layout, and only that
        // wrapper is added to the container.
        q.layout.addView(linearLayout);
        infoQuestions.addView(q.layout);

        return q;
    }

    /**
     * Like generateInputQuestion but without explicit layout params. isMobileLabel is not read.
     */
    public static InputQuestion generateTextAreaQuestion(boolean isMobileLabel, Question question, Context context, LinearLayout infoQuestions){
        TextView label       = QuestionComponent.textView(question, context);

        EditText textInput = QuestionComponent.editText(question, context);

        TextView alert       = QuestionComponent.textAlert(question, context);
        TextView description = QuestionComponent.description(question, context);

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(label);
        linearLayout.addView(textInput);
        linearLayout.addView(alert);
        linearLayout.addView(description);
        linearLayout.addView(new TextView(context)); //SEPARACION ENTRE PREGUNTAS

        InputQuestion q = new InputQuestion(
                label, textInput, alert, description,
                question.isRequired(), question.getValidation(),
                new RelativeLayout(context), question.getQuestionId(), question.getSection(),
                question.getPatternValidation());

        q.layout.addView(linearLayout);
        infoQuestions.addView(q.layout);

        return q;
    }

}
