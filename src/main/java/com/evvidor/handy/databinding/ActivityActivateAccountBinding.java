/*
 * Binds the views of the account-activation layout to typed fields so callers avoid repeated
 * lookups. Both inflate methods build R.layout.activity_activate_account and hand the root to
 * bind. bind looks up fifteen required children by id in a fixed order and fails at the first one
 * that is missing. The root must be a ConstraintLayout. Every public field is set once in the
 * private constructor and is final.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityActivateAccountBinding implements ViewBinding {
  /**
   * This is the inflated layout's top view, kept apart from the children so getRoot can return it
   * typed as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView activityActivateBackArrow;

  @NonNull
  public final TextView activityActivateTitle;

  @NonNull
  public final LinearLayout activityActivateTitleArrowLayout;

  @NonNull
  public final ImageView imageViewChronometerBackground;

  @NonNull
  public final LinearLayout llDigit;

  /**
   * These are six separate boxes, otpBox1 to otpBox6, each resolved by its own id; bind fails if
   * any one is absent.
   */
  @NonNull
  public final EditText otpBox1;

  @NonNull
  public final EditText otpBox2;

  @NonNull
  public final EditText otpBox3;

  @NonNull
  public final EditText otpBox4;

  @NonNull
  public final EditText otpBox5;

  @NonNull
  public final EditText otpBox6;

  @NonNull
  public final TextView tvResend;

  @NonNull
  public final TextView tvResendQt;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final Button verify;

  private ActivityActivateAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView activityActivateBackArrow, @NonNull TextView activityActivateTitle,
      @NonNull LinearLayout activityActivateTitleArrowLayout,
      @NonNull ImageView imageViewChronometerBackground, @NonNull LinearLayout llDigit,
      @NonNull EditText otpBox1, @NonNull EditText otpBox2, @NonNull EditText otpBox3,
      @NonNull EditText otpBox4, @NonNull EditText otpBox5, @NonNull EditText otpBox6,
      @NonNull TextView tvResend, @NonNull TextView tvResendQt, @NonNull TextView tvSubtitle,
      @NonNull Button verify) {
    this.rootView = rootView;
    this.activityActivateBackArrow = activityActivateBackArrow;
    this.activityActivateTitle = activityActivateTitle;
    this.activityActivateTitleArrowLayout = activityActivateTitleArrowLayout;
    this.imageViewChronometerBackground = imageViewChronometerBackground;
    this.llDigit = llDigit;
    this.otpBox1 = otpBox1;
    this.otpBox2 = otpBox2;
    this.otpBox3 = otpBox3;
    this.otpBox4 = otpBox4;
    this.otpBox5 = otpBox5;
    this.otpBox6 = otpBox6;
    this.tvResend = tvResend;
    this.tvResendQt = tvResendQt;
    this.tvSubtitle = tvSubtitle;
    this.verify = verify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false and adds the view by hand afterwards, so bind gets the layout's own
    // root, not the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_activate_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivateAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching for it. A break out of this labelled block
    // therefore leaves id naming the view that was not found. Later lookups are skipped after the
    // first failure.
    missingId: {
      id = R.id.activity_activate_back_arrow;
      ImageView activityActivateBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (activityActivateBackArrow == null) {
        break missingId;
      }

      id = R.id.activity_activate_title;
      TextView activityActivateTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityActivateTitle == null) {
        break missingId;
      }

      id = R.id.activity_activate_title_arrow_layout;
      LinearLayout activityActivateTitleArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityActivateTitleArrowLayout == null) {
        break missingId;
      }

      id = R.id.imageView_chronometerBackground;
      ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChronometerBackground == null) {
        break missingId;
      }

      id = R.id.ll_digit;
      LinearLayout llDigit = ViewBindings.findChildViewById(rootView, id);
      if (llDigit == null) {
        break missingId;
      }

      id = R.id.otp_box_1;
      EditText otpBox1 = ViewBindings.findChildViewById(rootView, id);
      if (otpBox1 == null) {
        break missingId;
      }

      id = R.id.otp_box_2;
      EditText otpBox2 = ViewBindings.findChildViewById(rootView, id);
      if (otpBox2 == null) {
        break missingId;
      }

      id = R.id.otp_box_3;
      EditText otpBox3 = ViewBindings.findChildViewById(rootView, id);
      if (otpBox3 == null) {
        break missingId;
      }

      id = R.id.otp_box_4;
      EditText otpBox4 = ViewBindings.findChildViewById(rootView, id);
      if (otpBox4 == null) {
        break missingId;
      }

      id = R.id.otp_box_5;
      EditText otpBox5 = ViewBindings.findChildViewById(rootView, id);
      if (otpBox5 == null) {
        break missingId;
      }

      id = R.id.otp_box_6;
      EditText otpBox6 = ViewBindings.findChildViewById(rootView, id);
      if (otpBox6 == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.id.tv_resend_qt;
      TextView tvResendQt = ViewBindings.findChildViewById(rootView, id);
      if (tvResendQt == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.verify;
      Button verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast needs the layout's top element to
      // be a ConstraintLayout, otherwise it throws ClassCastException.
      return new ActivityActivateAccountBinding((ConstraintLayout) rootView,
          activityActivateBackArrow, activityActivateTitle, activityActivateTitleArrowLayout,
          imageViewChronometerBackground, llDigit, otpBox1, otpBox2, otpBox3, otpBox4, otpBox5,
          otpBox6, tvResend, tvResendQt, tvSubtitle, verify);
    }
    // This turns the numeric id into its resource name, so the message points at the missing view.
    // For example, the name ends in otp_box_4 if that box was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
