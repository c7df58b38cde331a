/*
 * Binds the activity_login layout by resolving its twelve required child views under a
 * RelativeLayout root and storing them in final public fields. Callers reach bind either directly
 * with an existing view or through inflate, which builds the tree first. The lookups run in a
 * fixed order and stop at the first missing view, whose resource name is reported in the
 * exception.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvidor.handy.R;

/**
 * Objects exist only through bind, since the constructor is private, so every field of a returned
 * binding refers to a view that was found.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * Root of the login layout, kept private and exposed through getRoot; bind casts the given
     * view to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button activityLoginBeginTrialButton;

    @NonNull
    public final EditText activityLoginDevelopmentUrlPrefixEdit;

    @NonNull
    public final LinearLayout activityLoginDevelopmentUrlPrefixLayout;

    @NonNull
    public final EditText activityLoginEmailEdit;

    @NonNull
    public final TextInputLayout activityLoginEmailLayout;

    @NonNull
    public final Button activityLoginForgotPasswordButton;

    @NonNull
    public final ImageView activityLoginLogoImageView;

    /**
     * Material text field, unlike the email field beside it, which is looked up as a plain
     * EditText; the declared type must match the inflated view or the assignment fails at runtime.
     */
    @NonNull
    public final TextInputEditText activityLoginPasswordEdit;

    @NonNull
    public final TextInputLayout activityLoginPasswordLayout;

    @NonNull
    public final Button activityLoginSignUpButton;

    @NonNull
    public final Button activityLoginWithEmailButton;

    @NonNull
    public final ImageView imageViewChronometerBackground;

    /**
     * Arguments must follow bind's lookup order; many share the type Button, so an out-of-order
     * call would still compile but bind the wrong views.
     */
    private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button activityLoginBeginTrialButton, @NonNull EditText activityLoginDevelopmentUrlPrefixEdit, @NonNull LinearLayout activityLoginDevelopmentUrlPrefixLayout, @NonNull EditText activityLoginEmailEdit, @NonNull TextInputLayout activityLoginEmailLayout, @NonNull Button activityLoginForgotPasswordButton, @NonNull ImageView activityLoginLogoImageView, @NonNull TextInputEditText activityLoginPasswordEdit, @NonNull TextInputLayout activityLoginPasswordLayout, @NonNull Button activityLoginSignUpButton, @NonNull Button activityLoginWithEmailButton, @NonNull ImageView imageViewChronometerBackground) {
        this.rootView = rootView;
        this.activityLoginBeginTrialButton = activityLoginBeginTrialButton;
        this.activityLoginDevelopmentUrlPrefixEdit = activityLoginDevelopmentUrlPrefixEdit;
        this.activityLoginDevelopmentUrlPrefixLayout = activityLoginDevelopmentUrlPrefixLayout;
        this.activityLoginEmailEdit = activityLoginEmailEdit;
        this.activityLoginEmailLayout = activityLoginEmailLayout;
        this.activityLoginForgotPasswordButton = activityLoginForgotPasswordButton;
        this.activityLoginLogoImageView = activityLoginLogoImageView;
        this.activityLoginPasswordEdit = activityLoginPasswordEdit;
        this.activityLoginPasswordLayout = activityLoginPasswordLayout;
        this.activityLoginSignUpButton = activityLoginSignUpButton;
        this.activityLoginWithEmailButton = activityLoginWithEmailButton;
        this.imageViewChronometerBackground = imageViewChronometerBackground;
    }

    /**
     * Returns the same root that was passed to bind, for use as the activity's content view.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the returned root carries no
     * container-specific layout params.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added to it without a
     * null check.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, so layout params are created for the parent's
        // type while the returned view stays the layout's root.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attachment, so when a required view is missing the root has already
        // been added to parent before the exception is thrown.
        return bind(root);
    }

    /**
     * Resolves the twelve views in nested checks; the first null ends the chain, and only a
     * complete set reaches the constructor.
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Always holds the most recently tried id, which names the missing view when the chain
        // falls through.
        int id;
        
        id = R.id.activity_login_begin_trial_button;
        Button activityLoginBeginTrialButton = ViewBindings.findChildViewById(rootView, id);
        if (activityLoginBeginTrialButton != null) {
            id = R.id.activity_login_development_url_prefix_edit;
            EditText activityLoginDevelopmentUrlPrefixEdit = ViewBindings.findChildViewById(rootView, id);
            if (activityLoginDevelopmentUrlPrefixEdit != null) {
                id = R.id.activity_login_development_url_prefix_layout;
                LinearLayout activityLoginDevelopmentUrlPrefixLayout = ViewBindings.findChildViewById(rootView, id);
                if (activityLoginDevelopmentUrlPrefixLayout != null) {
                    id = R.id.activity_login_email_edit;
                    EditText activityLoginEmailEdit = ViewBindings.findChildViewById(rootView, id);
                    if (activityLoginEmailEdit != null) {
                        id = R.id.activity_login_email_layout;
                        TextInputLayout activityLoginEmailLayout = ViewBindings.findChildViewById(rootView, id);
                        if (activityLoginEmailLayout != null) {
                            id = R.id.activity_login_forgot_password_button;
                            Button activityLoginForgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
                            if (activityLoginForgotPasswordButton != null) {
                                id = R.id.activity_login_logo_image_view;
                                ImageView activityLoginLogoImageView = ViewBindings.findChildViewById(rootView, id);
                                if (activityLoginLogoImageView != null) {
                                    id = R.id.activity_login_password_edit;
                                    TextInputEditText activityLoginPasswordEdit = ViewBindings.findChildViewById(rootView, id);
                                    if (activityLoginPasswordEdit != null) {
                                        id = R.id.activity_login_password_layout;
                                        TextInputLayout activityLoginPasswordLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (activityLoginPasswordLayout != null) {
                                            id = R.id.activity_login_sign_up_button;
                                            Button activityLoginSignUpButton = ViewBindings.findChildViewById(rootView, id);
                                            if (activityLoginSignUpButton != null) {
                                                id = R.id.activity_login_with_email_button;
                                                Button activityLoginWithEmailButton = ViewBindings.findChildViewById(rootView, id);
                                                if (activityLoginWithEmailButton != null) {
                                                    // This id mixes camel case into the resource name,
                                                    // and the lookup must match the layout's spelling
                                                    // exactly.
                                                    id = R.id.imageView_chronometerBackground;
                                                    ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
                                                    if (imageViewChronometerBackground != null) {
                                                        // Built only when all twelve views exist; casting
                                                        // rootView throws ClassCastException if the root is
                                                        // not a RelativeLayout.
                                                        return new ActivityLoginBinding((RelativeLayout) rootView, activityLoginBeginTrialButton, activityLoginDevelopmentUrlPrefixEdit, activityLoginDevelopmentUrlPrefixLayout, activityLoginEmailEdit, activityLoginEmailLayout, activityLoginForgotPasswordButton, activityLoginLogoImageView, activityLoginPasswordEdit, activityLoginPasswordLayout, activityLoginSignUpButton, activityLoginWithEmailButton, imageViewChronometerBackground);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a failed lookup; if the forgot-password button is absent, id is
        // R.id.activity_login_forgot_password_button and the message shows its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
