/*
 * Holds the views for one fingerprint question. The constructor sets the question, its camera
 * button and its view-picture button, while the FormFingerprint starts null and is attached later
 * through its setter. The camera button has no accessor, so only code in this package can reach
 * it.
 */
package com.evvidor.handy.domain.form;

import android.widget.ImageButton;

public class FingerprintComponent {
    Question question;
    ImageButton cameraButton;
    ImageButton viewPicture;
    FormFingerprint formFingerprint;

    public FingerprintComponent(Question question, ImageButton cameraButton, ImageButton viewPicture) {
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

    public FormFingerprint getFormFingerprint() {
        return formFingerprint;
    }

    public void setFormFingerprint(FormFingerprint formFingerprint) {
        this.formFingerprint = formFingerprint;
    }

    public ImageButton getViewPicture() {
        return viewPicture;
    }

    public void setViewPicture(ImageButton viewPicture) {
        this.viewPicture = viewPicture;
    }
}
