/*
 * Wraps the inflated delivery-details layout in one object that holds a typed, non-null reference
 * to each required view, so callers use fields instead of repeated id lookups. Both inflate
 * methods build the view tree and pass its root to bind, which can also be called directly on a
 * tree inflated elsewhere. bind resolves every view before the private constructor runs. An
 * instance therefore exists only when all lookups succeed; otherwise bind throws and no object is
 * made.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Instances are immutable: every field is final and set once in the private constructor, which
 * only bind calls.
 */
public final class FragmentDeliveryDetailsBinding implements ViewBinding {
  /**
   * The root is private and exposed through getRoot; fragmentDeliveryDetailsLayout holds this same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityDeliveryResultIdText;

  @NonNull
  public final LinearLayout activityDeliveryResultLayout;

  @NonNull
  public final TextView activityDeliveryResultText;

  @NonNull
  public final TextView fragmentDeliveryDetailPaymentTypeText;

  @NonNull
  public final TextView fragmentDeliveryDetailTotalCashText;

  @NonNull
  public final TextView fragmentDeliveryDetailTotalConfirmedText;

  @NonNull
  public final TextView fragmentDeliveryDetailTotalCoupons;

  @NonNull
  public final TextView fragmentDeliveryDetailTotalText;

  @NonNull
  public final LinearLayout fragmentDeliveryDetailsBottomLayout;

  /**
   * This is the same object as rootView, because bind takes it from the root by a cast rather than
   * by a child lookup.
   */
  @NonNull
  public final RelativeLayout fragmentDeliveryDetailsLayout;

  @NonNull
  public final RecyclerView fragmentDeliveryGeneralRecycler;

  @NonNull
  public final TextView scheduledDateView;

  private FragmentDeliveryDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityDeliveryResultIdText,
      @NonNull LinearLayout activityDeliveryResultLayout,
      @NonNull TextView activityDeliveryResultText,
      @NonNull TextView fragmentDeliveryDetailPaymentTypeText,
      @NonNull TextView fragmentDeliveryDetailTotalCashText,
      @NonNull TextView fragmentDeliveryDetailTotalConfirmedText,
      @NonNull TextView fragmentDeliveryDetailTotalCoupons,
      @NonNull TextView fragmentDeliveryDetailTotalText,
      @NonNull LinearLayout fragmentDeliveryDetailsBottomLayout,
      @NonNull RelativeLayout fragmentDeliveryDetailsLayout,
      @NonNull RecyclerView fragmentDeliveryGeneralRecycler, @NonNull TextView scheduledDateView) {
    this.rootView = rootView;
    this.activityDeliveryResultIdText = activityDeliveryResultIdText;
    this.activityDeliveryResultLayout = activityDeliveryResultLayout;
    this.activityDeliveryResultText = activityDeliveryResultText;
    this.fragmentDeliveryDetailPaymentTypeText = fragmentDeliveryDetailPaymentTypeText;
    this.fragmentDeliveryDetailTotalCashText = fragmentDeliveryDetailTotalCashText;
    this.fragmentDeliveryDetailTotalConfirmedText = fragmentDeliveryDetailTotalConfirmedText;
    this.fragmentDeliveryDetailTotalCoupons = fragmentDeliveryDetailTotalCoupons;
    this.fragmentDeliveryDetailTotalText = fragmentDeliveryDetailTotalText;
    this.fragmentDeliveryDetailsBottomLayout = fragmentDeliveryDetailsBottomLayout;
    this.fragmentDeliveryDetailsLayout = fragmentDeliveryDetailsLayout;
    this.fragmentDeliveryGeneralRecycler = fragmentDeliveryGeneralRecycler;
    this.scheduledDateView = scheduledDateView;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, so callers get the concrete
   * root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This form passes no parent, so the root is not attached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentDeliveryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root and not the parent.
    // The parent, when given, still lets the inflater build layout parameters for the root;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_delivery_details, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so the returned binding refers to the same views that now
    // sit in the parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout holding the listed ids; the root's type is
   * checked only by the casts near the end.
   */
  @NonNull
  public static FragmentDeliveryDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed. The error message below depends on this.
      id = R.id.activity_delivery_result_id_text;
      // The result type is inferred from the declared local, so a view with this id but another
      // class fails with ClassCastException instead of the missing-view error.
      TextView activityDeliveryResultIdText = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryResultIdText == null) {
        break missingId;
      }

      id = R.id.activity_delivery_result_layout;
      LinearLayout activityDeliveryResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryResultLayout == null) {
        break missingId;
      }

      id = R.id.activity_delivery_result_text;
      TextView activityDeliveryResultText = ViewBindings.findChildViewById(rootView, id);
      if (activityDeliveryResultText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_detail_payment_type_text;
      TextView fragmentDeliveryDetailPaymentTypeText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailPaymentTypeText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_detail_total_cash_text;
      TextView fragmentDeliveryDetailTotalCashText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailTotalCashText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_detail_total_confirmed_text;
      TextView fragmentDeliveryDetailTotalConfirmedText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailTotalConfirmedText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_detail_total_coupons;
      TextView fragmentDeliveryDetailTotalCoupons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailTotalCoupons == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_detail_total_text;
      TextView fragmentDeliveryDetailTotalText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailTotalText == null) {
        break missingId;
      }

      id = R.id.fragment_delivery_details_bottom_layout;
      LinearLayout fragmentDeliveryDetailsBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryDetailsBottomLayout == null) {
        break missingId;
      }

      // No lookup is made here because the root itself is this layout. A root of another type
      // throws ClassCastException at this point, after every check above has passed.
      RelativeLayout fragmentDeliveryDetailsLayout = (RelativeLayout) rootView;

      id = R.id.fragment_delivery_general_recycler;
      RecyclerView fragmentDeliveryGeneralRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDeliveryGeneralRecycler == null) {
        break missingId;
      }

      id = R.id.scheduledDateView;
      TextView scheduledDateView = ViewBindings.findChildViewById(rootView, id);
      if (scheduledDateView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so all @NonNull fields hold real views.
      return new FragmentDeliveryDetailsBinding((RelativeLayout) rootView,
          activityDeliveryResultIdText, activityDeliveryResultLayout, activityDeliveryResultText,
          fragmentDeliveryDetailPaymentTypeText, fragmentDeliveryDetailTotalCashText,
          fragmentDeliveryDetailTotalConfirmedText, fragmentDeliveryDetailTotalCoupons,
          fragmentDeliveryDetailTotalText, fragmentDeliveryDetailsBottomLayout,
          fragmentDeliveryDetailsLayout, fragmentDeliveryGeneralRecycler, scheduledDateView);
    }
    // Reached only through a break. getResourceName turns the failed id into a readable name of
    // the form package:id/entry; for example, a layout without the scheduled date view yields a
    // message ending in id/scheduledDateView.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here, at bind time, as a NullPointerException rather than as a null
    // field found later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
