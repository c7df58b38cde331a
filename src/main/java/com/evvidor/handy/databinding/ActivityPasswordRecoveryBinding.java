/*
 * Binds the views of the activity_password_recovery layout to typed, non-null fields, so callers
 * need no lookups of their own. Both inflate methods create the layout and end in bind, and bind
 * can also take a root that was inflated elsewhere. bind looks up each required view by id and
 * throws at the first one it cannot find, so an instance exists only when all seven views were
 * found. The fields and the root never change after construction.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityPasswordRecoveryBinding implements ViewBinding {
  /**
   * Held as the concrete RelativeLayout so getRoot can return that type without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activitySignUpBackArrow;

  @NonNull
  public final TextView activitySignUpTitle;

  @NonNull
  public final LinearLayout activitySignUpTitleArrowLayout;

  @NonNull
  public final Button emailSearch;

  @NonNull
  public final ImageView imageViewChronometerBackground;

  @NonNull
  public final LinearLayout mainPassword;

  @NonNull
  public final Button smsSearch;

  /**
   * Private, so the only way to get an instance is through bind, after every view has passed its
   * null check.
   */
  private ActivityPasswordRecoveryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView activitySignUpBackArrow, @NonNull TextView activitySignUpTitle,
      @NonNull LinearLayout activitySignUpTitleArrowLayout, @NonNull Button emailSearch,
      @NonNull ImageView imageViewChronometerBackground, @NonNull LinearLayout mainPassword,
      @NonNull Button smsSearch) {
    this.rootView = rootView;
    this.activitySignUpBackArrow = activitySignUpBackArrow;
    this.activitySignUpTitle = activitySignUpTitle;
    this.activitySignUpTitleArrowLayout = activitySignUpTitleArrowLayout;
    this.emailSearch = emailSearch;
    this.imageViewChronometerBackground = imageViewChronometerBackground;
    this.mainPassword = mainPassword;
    this.smsSearch = smsSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the XML have nothing to be
   * resolved against, and the root comes back unattached.
   */
  @NonNull
  public static ActivityPasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false: LayoutInflater would otherwise return the parent instead of the new
    // root, and bind needs the new root; a given parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_password_recovery, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordRecoveryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the message names the
      // earliest, e.g. activity_sign_up_back_arrow before sms_search.
      id = R.id.activity_sign_up_back_arrow;
      ImageView activitySignUpBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpBackArrow == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_title;
      TextView activitySignUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpTitle == null) {
        break missingId;
      }

      id = R.id.activity_sign_up_title_arrow_layout;
      LinearLayout activitySignUpTitleArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySignUpTitleArrowLayout == null) {
        break missingId;
      }

      id = R.id.email_search;
      Button emailSearch = ViewBindings.findChildViewById(rootView, id);
      if (emailSearch == null) {
        break missingId;
      }

      id = R.id.imageView_chronometerBackground;
      ImageView imageViewChronometerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChronometerBackground == null) {
        break missingId;
      }

      id = R.id.main_password;
      LinearLayout mainPassword = ViewBindings.findChildViewById(rootView, id);
      if (mainPassword == null) {
        break missingId;
      }

      id = R.id.sms_search;
      Button smsSearch = ViewBindings.findChildViewById(rootView, id);
      if (smsSearch == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a RelativeLayout.
      return new ActivityPasswordRecoveryBinding((RelativeLayout) rootView,
          activitySignUpBackArrow, activitySignUpTitle, activitySignUpTitleArrowLayout, emailSearch,
          imageViewChronometerBackground, mainPassword, smsSearch);
    }
    // Only reached after a failed lookup; the id becomes a readable resource name ending in id/
    // and the entry, such as id/sms_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
