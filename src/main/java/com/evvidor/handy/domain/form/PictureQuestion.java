/*
 * Builds the on-screen block for a picture question, appends it to the given form layout and
 * returns a holder that keeps the created views and the ids needed later. generateQuestion gets
 * the label and description from QuestionComponent, makes a hidden picture button and a camera
 * button whose view ids are derived from the question id, and stacks them in nested layouts. The
 * holder's id is the picture button's id, so a caller can find that button in the view tree. Any
 * exception during construction is logged and turns into a null result.
 */
package com.evvidor.handy.domain.form;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.services.LogService;

public class PictureQuestion {
   public TextView label;
   public TextView description;
   public RelativeLayout layout;
   public boolean required;
   public int id;
   public long questionId;
   public long sectionId;

   /**
    * Base offsets added to the question id to form view ids: question 15 gives picture button 2615
    * and camera button 2215. They are static and shared by every instance.
    */
   public static int pictureButtonIds = 2600;
   public static int cameraButtonIds = 2200;

   public int getId() {
      return id;
   }
   public void setId(int id) {
      this.id = id;
   }

   public PictureQuestion(TextView label, TextView description, boolean required, int id, RelativeLayout layout, long questionId, long sectionId) {
      this.label = label;
      this.description = description;
      this.required = required;
      this.id = id;
      this.layout = layout;
      this.questionId = questionId;
      this.sectionId = sectionId;
   }

   public static PictureQuestion generateQuestion(Question question, Context context, LinearLayout layout) {
      try{
         ImageButton viewPicture = generatePictureButton(context,PictureQuestion.pictureButtonIds + (int)question.getQuestionId());
         TextView textLabel = QuestionComponent.textView(question, context);
         TextView description = QuestionComponent.description(question, context);
         ImageButton cameraButton = new ImageButton(context);

         cameraButton.setBackground(HandyApplication.Companion.getAppContext().getResources().getDrawable(R.drawable.card_options_ic_camera));
         cameraButton.setMaxWidth(20);
         cameraButton.setId(PictureQuestion.cameraButtonIds + (int)question.getQuestionId());

         LinearLayout ll = new LinearLayout(context);
         ll.setOrientation(LinearLayout.VERTICAL);
         ll.addView(textLabel);
         ll.addView(description);

         RelativeLayout l = new RelativeLayout(context);
         l.setGravity(RelativeLayout.CENTER_VERTICAL);
         l.addView(viewPicture);

         ll.addView(l);
         // An empty TextView after the picture row adds vertical spacing before the next question.
         ll.addView(new TextView(context));

         RelativeLayout topLayout = new RelativeLayout(context);
         topLayout.addView(ll);
         topLayout.addView(cameraButton);

         // The cast works only after addView, because adding the button to a RelativeLayout gives
         // it RelativeLayout.LayoutParams. The rule then pins the camera button to the right edge,
         // over the stacked content.
         RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) cameraButton.getLayoutParams();
         relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

         cameraButton.setLayoutParams(relativeParams);

         layout.addView(topLayout);

         return new PictureQuestion(textLabel, description, question.isRequired(),PictureQuestion.pictureButtonIds + (int)question.getQuestionId(),topLayout, question.getQuestionId(),question.getSection());
      }catch (Exception e){
         LogService.INSTANCE.error("Excepcion al crear PictureQuestion", e);

         return null;
      }
   }

   /**
    * Makes a red 10 by 10 pixel button with the given id. It starts GONE, so it takes no layout
    * space while hidden.
    */
   private static ImageButton generatePictureButton(Context context, int id){
      ImageButton viewPicture = new ImageButton(context);

      viewPicture.setBackgroundColor(Color.RED);
      viewPicture.setMaxWidth(10);
      viewPicture.setMinimumWidth(10);
      viewPicture.setMaxHeight(10);
      viewPicture.setMinimumHeight(10);
      viewPicture.setId(id);
      viewPicture.setVisibility(View.GONE);

      return viewPicture;
   }


}
