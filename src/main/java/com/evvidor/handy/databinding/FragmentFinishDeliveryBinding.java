/*
 * Gives typed access to the finish-delivery layout: a LinearLayout root holding buttons, a
 * comments field, a results spinner and a Lottie animation view. inflate creates the tree and
 * passes its root to bind. bind looks up each child by id and builds the object only once all are
 * found; otherwise it throws and names the missing id. No field here aliases the root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvidor.handy.R;

/**
 * All fields are final and set once, in the private constructor, which only bind calls.
 */
public final class FragmentFinishDeliveryBinding implements ViewBinding {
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

  @NonNull
  public final LinearLayout activityFinishDeliverySpinnerLayout;

  /**
   * An animation view from the Lottie library; bind requires it like every other view.
   */
  @NonNull
  public final LottieAnimationView animationViewAntenna;

  @NonNull
  public final Button fragmentFinishDeliveryRescheduleButton;

  private FragmentFinishDeliveryBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityFinishDeliveryButton,
      @NonNull EditText activityFinishDeliveryCommentsEdit,
      @NonNull TextView activityFinishDeliveryCustomerName,
      @NonNull TextView activityFinishDeliveryNewResultMenuTitleText,
      @NonNull Spinner activityFinishDeliveryResultsSpinner,
      @NonNull LinearLayout activityFinishDeliverySpinnerLayout,
      @NonNull LottieAnimationView animationViewAntenna,
      @NonNull Button fragmentFinishDeliveryRescheduleButton) {
    this.rootView = rootView;
    this.activityFinishDeliveryButton = activityFinishDeliveryButton;
    this.activityFinishDeliveryCommentsEdit = activityFinishDeliveryCommentsEdit;
    this.activityFinishDeliveryCustomerName = activityFinishDeliveryCustomerName;
    this.activityFinishDeliveryNewResultMenuTitleText = activityFinishDeliveryNewResultMenuTitleText;
    this.activityFinishDeliveryResultsSpinner = activityFinishDeliveryResultsSpinner;
    this.activityFinishDeliverySpinnerLayout = activityFinishDeliverySpinnerLayout;
    this.animationViewAntenna = animationViewAntenna;
    this.fragmentFinishDeliveryRescheduleButton = fragmentFinishDeliveryRescheduleButton;
  }

  /**
   * Returns the root as its concrete LinearLayout type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static FragmentFinishDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFinishDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater returns this layout's root. Attaching, when
    // requested, happens below through addView.
    View root = inflater.inflate(R.layout.fragment_finish_delivery, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFinishDeliveryBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      // id must be set before each lookup, because after a break it is the only record of which
      // view was not found.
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
      // The Spinner type is inferred from this local, so a view with this id but of another class
      // throws ClassCastException.
      Spinner activityFinishDeliveryResultsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliveryResultsSpinner == null) {
        break missingId;
      }

      id = R.id.activity_finish_delivery_spinner_layout;
      LinearLayout activityFinishDeliverySpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityFinishDeliverySpinnerLayout == null) {
        break missingId;
      }

      id = R.id.animation_view_antenna;
      LottieAnimationView animationViewAntenna = ViewBindings.findChildViewById(rootView, id);
      if (animationViewAntenna == null) {
        break missingId;
      }

      id = R.id.fragment_finish_delivery_reschedule_button;
      Button fragmentFinishDeliveryRescheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFinishDeliveryRescheduleButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. It runs only after every child has been
      // found.
      return new FragmentFinishDeliveryBinding((LinearLayout) rootView,
          activityFinishDeliveryButton, activityFinishDeliveryCommentsEdit,
          activityFinishDeliveryCustomerName, activityFinishDeliveryNewResultMenuTitleText,
          activityFinishDeliveryResultsSpinner, activityFinishDeliverySpinnerLayout,
          animationViewAntenna, fragmentFinishDeliveryRescheduleButton);
    }
    // Reached only through a break. The resource name, of the form package:id/entry, identifies
    // the view; for example, it ends in id/animation_view_antenna when the animation view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces the missing view at bind time as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
