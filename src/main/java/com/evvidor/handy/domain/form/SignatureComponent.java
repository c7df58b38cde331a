/*
 * Holds together a signature question, its two image buttons and the FormSignature recorded for
 * it, exposed through plain getters and setters.
 */
package com.evvidor.handy.domain.form;

import android.widget.ImageButton;

public class SignatureComponent {
   Question question;
   /**
    * Left null by the constructor, so it reads as null until setFormSignature is called.
    */
   FormSignature formSignature;
   ImageButton cameraButton;
   ImageButton viewPicture;


   public SignatureComponent(Question question, ImageButton cameraButton, ImageButton viewPicture) {
      this.cameraButton = cameraButton;
      this.viewPicture = viewPicture;
      this.question = question;
   }

   public Question getQuestion() {
      return question;
   }

   public void setQuestion(Question question) {
      this.question = question;
   }

   public FormSignature getFormSignature() {
      return formSignature;
   }

   public void setFormSignature(FormSignature formSignature) {
      this.formSignature = formSignature;
   }

   public ImageButton getCameraButton() {
      return cameraButton;
   }

   public void setCameraButton(ImageButton cameraButton) {
      this.cameraButton = cameraButton;
   }

   public ImageButton getViewPicture() {
      return viewPicture;
   }

   public void setViewPicture(ImageButton viewPicture) {
      this.viewPicture = viewPicture;
   }


}
