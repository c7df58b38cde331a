/*
 * Connects the finish delivery layout to typed fields. inflate loads
 * R.layout.activity_finish_delivery and hands the root to bind, which finds eight child views by
 * id in a fixed order, among them a Spinner, an EditText and a LottieAnimationView. Only when all
 * of them are present does the private constructor store them together with the LinearLayout root.
 * The first missing id ends the lookup and raises an exception naming it.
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

/**
 * Holds no state besides the view references, which are final and set once in the constructor.
 */
public final class ActivityFinishDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activityFinishDeliveryButton;

  @NonNull
  public final EditText activityFinishDeliveryCommentsEdit;

  @NonNull
  public final TextView activityFinishDeliveryCustomerName;

  @NonNull
  public final TextView activityFinishDeliveryNewResultMenuTitleText;

  @NonNull
  public final Spinner activityFinishDeliveryResultsSpinner;

  /**
   * Looked up by its own id, separately from the LinearLayout root that getRoot returns.
   */
  @NonNull
  public final LinearLayout activityFinishDeliverySpinnerLayout;

  @NonNull
  public final Toolbar activityFinishDeliveryToolbar;

  /**
   * Typed as LottieAnimationView, so the view with this id must be of that class for bind's
   * assignment to succeed.
   */
  @NonNull
  public final LottieAnimationView animationViewAntenna;

  private ActivityFinishDeliveryBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityFinishDeliveryButton,
      @NonNull EditText activityFinishDeliveryCommentsEdit,
      @NonNull TextView activityFinishDeliveryCustomerName,
      @NonNull TextView activityFinishDeliveryNewResultMenuTitleText,
      @NonNull Spinner activityFinishDeliveryResultsSpinner,
      @NonNull LinearLayout activityFinishDeliverySpinnerLayout,
      @NonNull Toolbar activityFinishDeliveryToolbar,
      @NonNull LottieAnimationView animationViewAntenna) {
    this.rootView = rootView;
    this.activityFinishDeliveryButton = activityFinishDeliveryButton;
    this.activityFinishDeliveryCommentsEdit = activityFinishDeliveryCommentsEdit;
    this.activityFinishDeliveryCustomerName = activityFinishDeliveryCustomerName;
    this.activityFinishDeliveryNewResultMenuTitleText = activityFinishDeliveryNewResultMenuTitleText;
    this.activityFinishDeliveryResultsSpinner = activityFinishDeliveryResultsSpinner;
    this.activityFinishDeliverySpinnerLayout = activityFinishDeliverySpinnerLayout;
    this.activityFinishDeliveryToolbar = activityFinishDeliveryToolbar;
    this.animationViewAntenna = animationViewAntenna;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinishDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, the only combination that is valid without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinishDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true, so inflate returns the
    // layout's own root, which bind needs. Attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_finish_delivery, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds this layout's ids. The lookup order below fixes which id
   * is reported when more than one view is absent.
   */
  @NonNull
  public static ActivityFinishDeliveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_finish_delivery_button;
      Button activityFinishDeliveryButton = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryButton == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_comments_edit;
      EditText activityFinishDeliveryCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_customer_name;
      TextView activityFinishDeliveryCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryCustomerName == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_new_result_menu_title_text;
      TextView activityFinishDeliveryNewResultMenuTitleText = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryNewResultMenuTitleText == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_results_spinner;
      Spinner activityFinishDeliveryResultsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryResultsSpinner == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_spinner_layout;
      LinearLayout activityFinishDeliverySpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliverySpinnerLayout == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_toolbar;
      Toolbar activityFinishDeliveryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryToolbar == null) {
        break missingId;
      }

      // Example: if only this animation view is missing, the seven earlier lookups succeed, id
      // ends as R.id.animation_view_antenna, and the message names that id.
      id = R.id.animation_view_antenna;
      LottieAnimationView animationViewAntenna = ViewBindings.findChildViewById(rootView, id);
      if (animationViewAntenna == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here, after all the lookups succeeded.
      return new ActivityFinishDeliveryBinding((LinearLayout) rootView,
          activityFinishDeliveryButton, activityFinishDeliveryCommentsEdit,
          activityFinishDeliveryCustomerName, activityFinishDeliveryNewResultMenuTitleText,
          activityFinishDeliveryResultsSpinner, activityFinishDeliverySpinnerLayout,
          activityFinishDeliveryToolbar, animationViewAntenna);
    }
    // Turns the saved id into its full resource name, of the form package:id/name, so the
    // exception text names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
