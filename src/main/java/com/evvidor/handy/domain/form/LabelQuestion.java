/*
 * Builds a heading-style form item from a question. An empty 12sp TextView sits above as spacing,
 * the question's label follows at 24sp in a fixed blue, and a blank spacer comes below. They are
 * stacked vertically inside a new RelativeLayout that is appended to the caller's container. The
 * returned object keeps the label, the wrapper layout and the question and section ids.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LabelQuestion {

    public TextView label;
    public RelativeLayout layout;
    public long questionId;
    public long sectionId;

    public LabelQuestion(TextView label, RelativeLayout layout, long questionId, long sectionId) {
        this.label = label;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
    }

    public static LabelQuestion generateQuestion(Question question, Context context, LinearLayout infoQuestions){

        TextView labelText = new TextView(context);
        labelText.setText("");
        labelText.setTextSize(12);
        TextView label       = QuestionComponent.textView(question, context);
        label.setTextSize(24);
        label.setTextColor(Color.parseColor("#317eac"));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(labelText);
        linearLayout.addView(label);
        linearLayout.addView(new TextView(context)); //SEPARACION ENTRE PREGUNTAS

        LabelQuestion q = new LabelQuestion(label, new RelativeLayout(context), question.getQuestionId(), question.getSection());
        q.layout.addView(linearLayout);
        infoQuestions.addView(q.layout);

        return q;
    }
}
