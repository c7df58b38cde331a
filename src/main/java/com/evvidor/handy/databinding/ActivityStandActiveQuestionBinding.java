/*
 * Binds the views of the activity_stand_active_question layout to nine typed fields plus the root
 * LinearLayout. Both inflate overloads end in bind, which looks up each child by id in a fixed
 * order inside a labeled block. It returns a filled binding only when every lookup succeeds. On
 * the first null it leaves the block and throws a NullPointerException naming that id. Fields are
 * final and set only by the private constructor, so a binding's views never change after bind
 * returns.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityStandActiveQuestionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows ViewBinding's View return type to LinearLayout.
   * That type holds only because bind casts the root before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityStandActiveQuestionActivityText;

  @NonNull
  public final TextView activityStandActiveQuestionExpirationText;

  @NonNull
  public final ImageView activityStandActiveQuestionImage;

  @NonNull
  public final TextView activityStandActiveQuestionNegotiatedText;

  /**
   * This and the other button are both FloatingActionButton fields. bind checks no_button before
   * yes_button, so a layout missing both reports the no button's id.
   */
  @NonNull
  public final FloatingActionButton activityStandActiveQuestionNoButton;

  @NonNull
  public final TextView activityStandActiveQuestionPlaceText;

  @NonNull
  public final TextView activityStandActiveQuestionTitleText;

  @NonNull
  public final Toolbar activityStandActiveQuestionToolbar;

  @NonNull
  public final FloatingActionButton activityStandActiveQuestionYesButton;

  /**
   * Takes nine children in the order bind passes them. Five are TextViews and two are
   * FloatingActionButtons, so swapping same-typed arguments would compile and silently mix up the
   * fields. Any new view must be added to the fields, this list, the assignments and the call in
   * bind together.
   */
  private ActivityStandActiveQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityStandActiveQuestionActivityText,
      @NonNull TextView activityStandActiveQuestionExpirationText,
      @NonNull ImageView activityStandActiveQuestionImage,
      @NonNull TextView activityStandActiveQuestionNegotiatedText,
      @NonNull FloatingActionButton activityStandActiveQuestionNoButton,
      @NonNull TextView activityStandActiveQuestionPlaceText,
      @NonNull TextView activityStandActiveQuestionTitleText,
      @NonNull Toolbar activityStandActiveQuestionToolbar,
      @NonNull FloatingActionButton activityStandActiveQuestionYesButton) {
    this.rootView = rootView;
    this.activityStandActiveQuestionActivityText = activityStandActiveQuestionActivityText;
    this.activityStandActiveQuestionExpirationText = activityStandActiveQuestionExpirationText;
    this.activityStandActiveQuestionImage = activityStandActiveQuestionImage;
    this.activityStandActiveQuestionNegotiatedText = activityStandActiveQuestionNegotiatedText;
    this.activityStandActiveQuestionNoButton = activityStandActiveQuestionNoButton;
    this.activityStandActiveQuestionPlaceText = activityStandActiveQuestionPlaceText;
    this.activityStandActiveQuestionTitleText = activityStandActiveQuestionTitleText;
    this.activityStandActiveQuestionToolbar = activityStandActiveQuestionToolbar;
    this.activityStandActiveQuestionYesButton = activityStandActiveQuestionYesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStandActiveQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStandActiveQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, because with true the inflater returns parent rather than the
    // layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_stand_active_question, parent, false);
    // Only this branch touches parent, so attaching requires the caller to pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStandActiveQuestionBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks to the code after this block, skipping the constructor. Lookups run
    // in alphabetical order of id name, so the first missing id in that order is the one reported.
    missingId: {
      id = R.id.activity_stand_active_question_activity_text;
      // The generic lookup is cast to TextView on this assignment. A different widget at the id
      // throws ClassCastException before the null check runs.
      TextView activityStandActiveQuestionActivityText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionActivityText == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_expiration_text;
      TextView activityStandActiveQuestionExpirationText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionExpirationText == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_image;
      ImageView activityStandActiveQuestionImage = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionImage == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_negotiated_text;
      TextView activityStandActiveQuestionNegotiatedText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionNegotiatedText == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_no_button;
      FloatingActionButton activityStandActiveQuestionNoButton = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionNoButton == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_place_text;
      TextView activityStandActiveQuestionPlaceText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionPlaceText == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_title_text;
      TextView activityStandActiveQuestionTitleText = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionTitleText == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_toolbar;
      Toolbar activityStandActiveQuestionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionToolbar == null) {
        break missingId;
      }

      id = R.id.activity_stand_active_question_yes_button;
      FloatingActionButton activityStandActiveQuestionYesButton = ViewBindings.findChildViewById(rootView, id);
      if (activityStandActiveQuestionYesButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The cast then requires the layout's root
      // to be a LinearLayout, or ClassCastException is thrown.
      return new ActivityStandActiveQuestionBinding((LinearLayout) rootView,
          activityStandActiveQuestionActivityText, activityStandActiveQuestionExpirationText,
          activityStandActiveQuestionImage, activityStandActiveQuestionNegotiatedText,
          activityStandActiveQuestionNoButton, activityStandActiveQuestionPlaceText,
          activityStandActiveQuestionTitleText, activityStandActiveQuestionToolbar,
          activityStandActiveQuestionYesButton);
    }
    // Reached only by a break, so id is the failed lookup's id. getResourceName turns it into the
    // full resource name that the exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
