/*
 * Builds a signature question block, appends it to the given form layout and returns a holder with
 * the created views and the id of its hidden preview button. generateQuestion stacks the label,
 * the description and a hidden preview button, then places a sign button over the stack at the
 * right edge. Both button ids are fixed offsets plus the question id. Any exception while building
 * is logged and yields null.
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

public class SignatureQuestion {
   public TextView label;
   public TextView description;
   public RelativeLayout layout;
   public boolean required;
   public int id;
   public long questionId;
   public long sectionId;

   /**
    * For example, question 15 gives preview id 515 and sign button id 415. The bases are static
    * and shared by all instances.
    */
   public static int signaturesPictureButtonIds = 500;
   public static int signButtonIds = 400;


   public int getId() {
      return id;
   }
   public void setId(int id) {
      this.id = id;
   }

   public SignatureQuestion(TextView label, TextView description, boolean required, int id, RelativeLayout layout, long questionId, long sectionId) {
      this.label = label;
      this.description = description;
      this.required = required;
      this.id = id;
      this.layout = layout;
      this.questionId = questionId;
      this.sectionId = sectionId;
   }

   public static SignatureQuestion generateQuestion(Question question, Context context, LinearLayout layout) {
      try{
         ImageButton viewPicture = generatePictureButton(context,SignatureQuestion.signaturesPictureButtonIds + (int)question.getQuestionId());
         TextView textLabel = QuestionComponent.textView(question, context);
         TextView description = QuestionComponent.description(question, context);
         ImageButton signButton = new ImageButton(context);

         signButton.setBackground(HandyApplication.Companion.getAppContext().getResources().getDrawable(R.drawable.ic_action_signature));
         signButton.setMaxWidth(20);

         signButton.setId(SignatureQuestion.signButtonIds + (int)question.getQuestionId());

         LinearLayout ll = new LinearLayout(context);
         ll.setOrientation(LinearLayout.VERTICAL);
         ll.addView(textLabel);
         ll.addView(description);
         // The preview button sits directly in the vertical stack, after the description, and
         // takes no space while hidden.
         ll.addView(viewPicture);
         ll.addView(new TextView(context));

         RelativeLayout topLayout = new RelativeLayout(context);
         topLayout.addView(ll);
         topLayout.addView(signButton);

         // The cast needs the earlier addView, which gives the sign button
         // RelativeLayout.LayoutParams. The rule then aligns the button to the right edge.
         RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) signButton.getLayoutParams();
         relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

         signButton.setLayoutParams(relativeParams);

         layout.addView(topLayout);

         // The stored id is the preview button's id, so a caller can find that button with it.
         return new SignatureQuestion(textLabel, description, question.isRequired(),SignatureQuestion.signaturesPictureButtonIds + (int)question.getQuestionId(),topLayout, question.getQuestionId(),question.getSection());
      }catch (Exception e){
         LogService.INSTANCE.error("Excepcion al crear PictureQuestion", e);

         return null;
      }
   }

   /**
    * Makes a red 10 by 10 pixel button with the given id, hidden with GONE.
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
