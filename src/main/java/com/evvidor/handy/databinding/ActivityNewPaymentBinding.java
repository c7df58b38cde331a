/*
 * Binds the activity_new_payment layout, a ConstraintLayout root with twelve children: three
 * EditText fields each paired with an ImageView, two balance TextViews, an ExpandableListView, two
 * Spinners and a Toolbar. Callers get the tree from an inflate overload, which passes its root to
 * bind. bind finds every child by id in a fixed order and only then calls the private constructor,
 * so no instance ever has a missing view. The first id not found aborts with a
 * NullPointerException carrying that id's resource name.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivityNewPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText activityNewPaymentAmountEdit;

  @NonNull
  public final ImageView activityNewPaymentAmountIcon;

  @NonNull
  public final TextView activityNewPaymentBalanceText;

  @NonNull
  public final EditText activityNewPaymentCommentsEdit;

  @NonNull
  public final ImageView activityNewPaymentCommentsIcon;

  /**
   * Only the reference is stored; the binding sets no adapter, so the list has none until one is
   * attached to this field.
   */
  @NonNull
  public final ExpandableListView activityNewPaymentDeliveriesList;

  @NonNull
  public final TextView activityNewPaymentDeliveryBalanceText;

  /**
   * The two Spinner fields are resolved independently. bind checks
   * activity_new_payment_options_payment before activity_new_payment_options_spinner, so if both
   * are absent the former is named.
   */
  @NonNull
  public final Spinner activityNewPaymentOptionsPayment;

  @NonNull
  public final Spinner activityNewPaymentOptionsSpinner;

  @NonNull
  public final EditText activityNewPaymentReferenceEdit;

  @NonNull
  public final ImageView activityNewPaymentReferenceIcon;

  /**
   * Typed as the androidx.appcompat Toolbar, not android.widget.Toolbar, so a platform Toolbar
   * under this id would fail the cast in bind.
   */
  @NonNull
  public final Toolbar activityNewPaymentToolbar;

  /**
   * The constructor is private and reached only from bind after all twelve lookups succeed. Each
   * parameter is stored as given.
   */
  private ActivityNewPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText activityNewPaymentAmountEdit,
      @NonNull ImageView activityNewPaymentAmountIcon,
      @NonNull TextView activityNewPaymentBalanceText,
      @NonNull EditText activityNewPaymentCommentsEdit,
      @NonNull ImageView activityNewPaymentCommentsIcon,
      @NonNull ExpandableListView activityNewPaymentDeliveriesList,
      @NonNull TextView activityNewPaymentDeliveryBalanceText,
      @NonNull Spinner activityNewPaymentOptionsPayment,
      @NonNull Spinner activityNewPaymentOptionsSpinner,
      @NonNull EditText activityNewPaymentReferenceEdit,
      @NonNull ImageView activityNewPaymentReferenceIcon,
      @NonNull Toolbar activityNewPaymentToolbar) {
    this.rootView = rootView;
    this.activityNewPaymentAmountEdit = activityNewPaymentAmountEdit;
    this.activityNewPaymentAmountIcon = activityNewPaymentAmountIcon;
    this.activityNewPaymentBalanceText = activityNewPaymentBalanceText;
    this.activityNewPaymentCommentsEdit = activityNewPaymentCommentsEdit;
    this.activityNewPaymentCommentsIcon = activityNewPaymentCommentsIcon;
    this.activityNewPaymentDeliveriesList = activityNewPaymentDeliveriesList;
    this.activityNewPaymentDeliveryBalanceText = activityNewPaymentDeliveryBalanceText;
    this.activityNewPaymentOptionsPayment = activityNewPaymentOptionsPayment;
    this.activityNewPaymentOptionsSpinner = activityNewPaymentOptionsSpinner;
    this.activityNewPaymentReferenceEdit = activityNewPaymentReferenceEdit;
    this.activityNewPaymentReferenceIcon = activityNewPaymentReferenceIcon;
    this.activityNewPaymentToolbar = activityNewPaymentToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to the constructor, and the narrowed return type lets
    // callers use it without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityNewPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ConstraintLayout itself. With a non-null
    // parent, its layout_ attributes are still resolved against that parent's LayoutParams type.
    View root = inflater.inflate(R.layout.activity_new_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failure inside it leaves the root attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityNewPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break skips the return. id then holds the last id tried, which is the
    // missing one.
    missingId: {
      id = R.id.activity_new_payment_amount_edit;
      // Each step assigns id before searching. With amount_edit and amount_icon present but
      // balance_text absent, the third check breaks out with id equal to
      // R.id.activity_new_payment_balance_text.
      EditText activityNewPaymentAmountEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentAmountEdit == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_amount_icon;
      ImageView activityNewPaymentAmountIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentAmountIcon == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_balance_text;
      TextView activityNewPaymentBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentBalanceText == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_comments_edit;
      EditText activityNewPaymentCommentsEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentCommentsEdit == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_comments_icon;
      ImageView activityNewPaymentCommentsIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentCommentsIcon == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_deliveries_list;
      ExpandableListView activityNewPaymentDeliveriesList = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentDeliveriesList == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_delivery_balance_text;
      TextView activityNewPaymentDeliveryBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentDeliveryBalanceText == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_options_payment;
      Spinner activityNewPaymentOptionsPayment = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentOptionsPayment == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_options_spinner;
      Spinner activityNewPaymentOptionsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentOptionsSpinner == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_reference_edit;
      EditText activityNewPaymentReferenceEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentReferenceEdit == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_reference_icon;
      ImageView activityNewPaymentReferenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentReferenceIcon == null) {
        break missingId;
      }

      id = R.id.activity_new_payment_toolbar;
      // The toolbar is checked last, so its absence is reported only when every other child was
      // found.
      Toolbar activityNewPaymentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityNewPaymentToolbar == null) {
        break missingId;
      }

      // The root cast requires the androidx ConstraintLayout. Any other root class throws
      // ClassCastException here, after all the child lookups have already passed.
      return new ActivityNewPaymentBinding((ConstraintLayout) rootView,
          activityNewPaymentAmountEdit, activityNewPaymentAmountIcon, activityNewPaymentBalanceText,
          activityNewPaymentCommentsEdit, activityNewPaymentCommentsIcon,
          activityNewPaymentDeliveriesList, activityNewPaymentDeliveryBalanceText,
          activityNewPaymentOptionsPayment, activityNewPaymentOptionsSpinner,
          activityNewPaymentReferenceEdit, activityNewPaymentReferenceIcon,
          activityNewPaymentToolbar);
    }
    // The name comes from rootView's own Resources, so it is resolved against the resources the
    // view was inflated with.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
