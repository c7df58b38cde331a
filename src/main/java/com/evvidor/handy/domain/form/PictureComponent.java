/*
 * Groups a form question with its camera and view-picture buttons and the FormPicture taken for
 * it. The constructor leaves formPicture null until setFormPicture fills it, and each field can be
 * replaced through its setter.
 */
package com.evvidor.handy.domain.form;

import android.widget.ImageButton;

public class PictureComponent {
    ImageButton cameraButton;
    ImageButton viewPicture;
    Question question;
    FormPicture formPicture;

    public PictureComponent(Question question, ImageButton cameraButton, ImageButton viewPicture) {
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

    public FormPicture getFormPicture() {
        return formPicture;
    }

    public void setFormPicture(FormPicture formPicture) {
        this.formPicture = formPicture;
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
