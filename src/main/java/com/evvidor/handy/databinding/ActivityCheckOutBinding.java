/*
 * Inflates or wraps the check-out layout and exposes eleven of its views as final fields: two
 * buttons, a comment field, a form section with its name label, a result-menu title, a spinner
 * with its layout, a toolbar, a Lottie animation view and a customer name label. Both inflate
 * overloads end in bind, which looks up all eleven ids in field order under the root and returns
 * an object only when every one exists. It throws a NullPointerException for the first that does
 * not, and the root must be a LinearLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvidor.handy.R;

public final class ActivityCheckOutBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the same View bind received, narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two buttons are separate required views under different ids; bind checks the cancel button
   * before the end button, so a layout missing both reports the cancel button.
   */
  @NonNull
  public final Button activityCheckOutCancelVisitButton;

  @NonNull
  public final EditText activityCheckOutCommentsEdit;

  @NonNull
  public final Button activityCheckOutEndVisitButton;

  @NonNull
  public final LinearLayout activityCheckOutFormToFillLayout;

  @NonNull
  public final TextView activityCheckOutFormToFillNameText;

  @NonNull
  public final TextView activityCheckOutNewResultMenuTitleText;

  @NonNull
  public final LinearLayout activityCheckOutSpinnerLayout;

  @NonNull
  public final Toolbar activityCheckOutToolbar;

  /**
   * This class binds the Spinner view itself and sets no adapter or selection on it.
   */
  @NonNull
  public final Spinner activityCheckOutVisitResultsSpinner;

  /**
   * Comes from the Lottie library, so the layout must declare that view class at this id; a
   * different type at the id fails with ClassCastException in bind instead of the missing-view
   * message.
   */
  @NonNull
  public final LottieAnimationView animationViewAntenna;

  @NonNull
  public final TextView customerNameTextView;

  /**
   * Private, so the only way to obtain an instance is bind, after all eleven views are confirmed
   * non-null.
   */
  private ActivityCheckOutBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityCheckOutCancelVisitButton,
      @NonNull EditText activityCheckOutCommentsEdit,
      @NonNull Button activityCheckOutEndVisitButton,
      @NonNull LinearLayout activityCheckOutFormToFillLayout,
      @NonNull TextView activityCheckOutFormToFillNameText,
      @NonNull TextView activityCheckOutNewResultMenuTitleText,
      @NonNull LinearLayout activityCheckOutSpinnerLayout, @NonNull Toolbar activityCheckOutToolbar,
      @NonNull Spinner activityCheckOutVisitResultsSpinner,
      @NonNull LottieAnimationView animationViewAntenna, @NonNull TextView customerNameTextView) {
    this.rootView = rootView;
    this.activityCheckOutCancelVisitButton = activityCheckOutCancelVisitButton;
    this.activityCheckOutCommentsEdit = activityCheckOutCommentsEdit;
    this.activityCheckOutEndVisitButton = activityCheckOutEndVisitButton;
    this.activityCheckOutFormToFillLayout = activityCheckOutFormToFillLayout;
    this.activityCheckOutFormToFillNameText = activityCheckOutFormToFillNameText;
    this.activityCheckOutNewResultMenuTitleText = activityCheckOutNewResultMenuTitleText;
    this.activityCheckOutSpinnerLayout = activityCheckOutSpinnerLayout;
    this.activityCheckOutToolbar = activityCheckOutToolbar;
    this.activityCheckOutVisitResultsSpinner = activityCheckOutVisitResultsSpinner;
    this.animationViewAntenna = animationViewAntenna;
    this.customerNameTextView = customerNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-built layout params and is not yet in
   * any view hierarchy.
   */
  @NonNull
  public static ActivityCheckOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so it returns the layout's own root; attaching is done
   * with addView when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityCheckOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_check_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckOutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id before searching, so a break leaves id at the first missing view.
    // Example: if the spinner layout is absent, six lookups pass, the seventh sets id to
    // R.id.activity_check_out_spinner_layout and breaks, and the toolbar, spinner, animation view
    // and customer name are never searched.
    missingId: {
      id = R.id.activity_check_out_cancel_visit_button;
      Button activityCheckOutCancelVisitButton = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutCancelVisitButton == null) {
        break missingId;
      }

      id = R.id.activity_check_out_comments_edit;
      EditText activityCheckOutCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_check_out_end_visit_button;
      Button activityCheckOutEndVisitButton = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutEndVisitButton == null) {
        break missingId;
      }

      id = R.id.activity_check_out_form_to_fill_layout;
      LinearLayout activityCheckOutFormToFillLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutFormToFillLayout == null) {
        break missingId;
      }

      id = R.id.activity_check_out_form_to_fill_name_text;
      TextView activityCheckOutFormToFillNameText = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutFormToFillNameText == null) {
        break missingId;
      }

      id = R.id.activity_check_out_new_result_menu_title_text;
      TextView activityCheckOutNewResultMenuTitleText = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutNewResultMenuTitleText == null) {
        break missingId;
      }

      id = R.id.activity_check_out_spinner_layout;
      LinearLayout activityCheckOutSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.activity_check_out_toolbar;
      Toolbar activityCheckOutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutToolbar == null) {
        break missingId;
      }

      id = R.id.activity_check_out_visit_results_spinner;
      Spinner activityCheckOutVisitResultsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityCheckOutVisitResultsSpinner == null) {
        break missingId;
      }

      id = R.id.animation_view_antenna;
      LottieAnimationView animationViewAntenna = ViewBindings.findChildViewById(rootView, id);
      if (animationViewAntenna == null) {
        break missingId;
      }

      id = R.id.customerNameTextView;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityCheckOutBinding((LinearLayout) rootView, activityCheckOutCancelVisitButton,
          activityCheckOutCommentsEdit, activityCheckOutEndVisitButton,
          activityCheckOutFormToFillLayout, activityCheckOutFormToFillNameText,
          activityCheckOutNewResultMenuTitleText, activityCheckOutSpinnerLayout,
          activityCheckOutToolbar, activityCheckOutVisitResultsSpinner, animationViewAntenna,
          customerNameTextView);
    }
    // The message uses the resource name, such as "com.evvidor.handy:id/customerNameTextView", for
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get an object with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
