/*
 * Builds a read-only image question: label and description, then the image at the question's
 * placeholder URL loaded by Glide, then a spacer. These are stacked vertically in a new
 * RelativeLayout appended to the caller's container. Tapping the image shows the URL in a toast
 * and opens WholeImageActivity on it. The returned object keeps the views, the required flag, the
 * ids and that URL.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvidor.handy.activities.WholeImageActivity;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.NotificationService;

public class PictureLabel {
    public TextView label;
    public TextView description;
    public boolean required;
    public RelativeLayout layout;
    public long questionId;
    public long sectionId;
    public String url;

    public PictureLabel(TextView label, TextView description, boolean required, RelativeLayout layout, long questionId, long sectionId, String url) {
        this.label = label;
        this.description = description;
        this.url = url;
        this.required = required;
        this.layout = layout;
        this.questionId = questionId;
        this.sectionId = sectionId;
    }

    public static PictureLabel generateQuestion(Question question, Context context, LinearLayout infoQuestions){
        try {
            TextView label       = QuestionComponent.textView(question, context);
            TextView description = QuestionComponent.description(question, context);

            ImageView image = new ImageView(context);
            // Glide loads asynchronously with an override of 1500 by 500 pixels, so the view is
            // filled only after the load completes.
            Glide.with(context).load(question.getPlaceholder()).apply(new RequestOptions().override(1500,500)).into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationService.toast(question.getPlaceholder());
                    Intent intent = new Intent(context, WholeImageActivity.class);
                    // The activity receives the URL and false under is local images, marking the
                    // image as remote rather than a local file.
                    intent.putExtra("image url", question.getPlaceholder());
                    intent.putExtra("is local images", false);
                    context.startActivity(intent);
                }
            });

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(label);
            linearLayout.addView(description);

            RelativeLayout layoutImage = new RelativeLayout(context);
            layoutImage.setGravity(RelativeLayout.CENTER_VERTICAL);
            layoutImage.addView(image);

            linearLayout.addView(layoutImage);
            linearLayout.addView(new TextView(context)); //SEPARACION ENTRE PREGUNTAS
            // url holds the same placeholder URL that was loaded into the image.
            PictureLabel q = new PictureLabel(label, description, question.isRequired(), new RelativeLayout(context), question.getQuestionId(), question.getSection(), question.getPlaceholder());

            q.layout.addView(linearLayout);
            infoQuestions.addView(q.layout);

            return q;
        } catch (Exception e) {
            LogService.INSTANCE.error("Excepcion al crear PictureLabel",e);
            return null;
        }
    }
}
