/*
 * Binds the nearby-customers dialog layout. inflate builds it from its resource and passes the
 * root to bind. bind looks up ten required children under the LinearLayout root: a RecyclerView,
 * two buttons, two TextViews, two LinearLayouts and three plain View dividers. It throws with the
 * missing id if any is absent. Only after every lookup succeeds does the private constructor store
 * them in final public fields, and getRoot returns the root for the caller to show.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Each instance holds views from a single inflate or bind, and its fields never change afterward.
 */
public final class ShowCustomersNearbyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentShowCustomerNearbyDialogButtons;

  @NonNull
  public final Button fragmentShowCustomerNearbyDialogCancelButton;

  @NonNull
  public final Button fragmentShowCustomerNearbyDialogOkButton;

  @NonNull
  public final RecyclerView fragmentShowCustomerNearbyDialogRecycler;

  @NonNull
  public final LinearLayout fragmentShowCustomerNearbyDialogRecyclerLayout;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup, and no narrower cast
   * is made.
   */
  @NonNull
  public final View fragmentShowCustomerNearbyDialogTitleDivider;

  @NonNull
  public final View showCustomerNearbyDialogBottomDivider;

  @NonNull
  public final TextView showCustomerNearbyDialogCustomerDescription;

  @NonNull
  public final TextView showCustomerNearbyDialogTittle;

  @NonNull
  public final View showCustomerNearbyDialogTittleDivider;

  private ShowCustomersNearbyDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentShowCustomerNearbyDialogButtons,
      @NonNull Button fragmentShowCustomerNearbyDialogCancelButton,
      @NonNull Button fragmentShowCustomerNearbyDialogOkButton,
      @NonNull RecyclerView fragmentShowCustomerNearbyDialogRecycler,
      @NonNull LinearLayout fragmentShowCustomerNearbyDialogRecyclerLayout,
      @NonNull View fragmentShowCustomerNearbyDialogTitleDivider,
      @NonNull View showCustomerNearbyDialogBottomDivider,
      @NonNull TextView showCustomerNearbyDialogCustomerDescription,
      @NonNull TextView showCustomerNearbyDialogTittle,
      @NonNull View showCustomerNearbyDialogTittleDivider) {
    this.rootView = rootView;
    this.fragmentShowCustomerNearbyDialogButtons = fragmentShowCustomerNearbyDialogButtons;
    this.fragmentShowCustomerNearbyDialogCancelButton = fragmentShowCustomerNearbyDialogCancelButton;
    this.fragmentShowCustomerNearbyDialogOkButton = fragmentShowCustomerNearbyDialogOkButton;
    this.fragmentShowCustomerNearbyDialogRecycler = fragmentShowCustomerNearbyDialogRecycler;
    this.fragmentShowCustomerNearbyDialogRecyclerLayout = fragmentShowCustomerNearbyDialogRecyclerLayout;
    this.fragmentShowCustomerNearbyDialogTitleDivider = fragmentShowCustomerNearbyDialogTitleDivider;
    this.showCustomerNearbyDialogBottomDivider = showCustomerNearbyDialogBottomDivider;
    this.showCustomerNearbyDialogCustomerDescription = showCustomerNearbyDialogCustomerDescription;
    this.showCustomerNearbyDialogTittle = showCustomerNearbyDialogTittle;
    this.showCustomerNearbyDialogTittleDivider = showCustomerNearbyDialogTittleDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowCustomersNearbyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the dialog root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowCustomersNearbyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the dialog root itself, which bind needs; a given parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.show_customers_nearby_dialog, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, and the first missing view decides the message. If the cancel
   * button and the recycler are both absent, the block exits at the cancel button, and the
   * recycler is never looked up.
   */
  @NonNull
  public static ShowCustomersNearbyDialogBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.fragment_show_customer_nearby_dialog_buttons;
      LinearLayout fragmentShowCustomerNearbyDialogButtons = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowCustomerNearbyDialogButtons == null) {
        break missingId;
      }

      id = R.id.fragment_show_customer_nearby_dialog_cancel_button;
      Button fragmentShowCustomerNearbyDialogCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowCustomerNearbyDialogCancelButton == null) {
        break missingId;
      }

      id = R.id.fragment_show_customer_nearby_dialog_ok_button;
      Button fragmentShowCustomerNearbyDialogOkButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowCustomerNearbyDialogOkButton == null) {
        break missingId;
      }

      // The RecyclerView is only found here; this class sets no adapter or layout manager on it.
      id = R.id.fragment_show_customer_nearby_dialog_recycler;
      RecyclerView fragmentShowCustomerNearbyDialogRecycler = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowCustomerNearbyDialogRecycler == null) {
        break missingId;
      }

      id = R.id.fragment_show_customer_nearby_dialog_recycler_layout;
      LinearLayout fragmentShowCustomerNearbyDialogRecyclerLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowCustomerNearbyDialogRecyclerLayout == null) {
        break missingId;
      }

      // The three dividers are looked up as plain Views, so only their presence is required, not
      // their type.
      id = R.id.fragment_show_customer_nearby_dialog_title_divider;
      View fragmentShowCustomerNearbyDialogTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowCustomerNearbyDialogTitleDivider == null) {
        break missingId;
      }

      id = R.id.show_customer_nearby_dialog_bottom_divider;
      View showCustomerNearbyDialogBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerNearbyDialogBottomDivider == null) {
        break missingId;
      }

      id = R.id.show_customer_nearby_dialog_customer_description;
      TextView showCustomerNearbyDialogCustomerDescription = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerNearbyDialogCustomerDescription == null) {
        break missingId;
      }

      id = R.id.show_customer_nearby_dialog_tittle;
      TextView showCustomerNearbyDialogTittle = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerNearbyDialogTittle == null) {
        break missingId;
      }

      id = R.id.show_customer_nearby_dialog_tittle_divider;
      View showCustomerNearbyDialogTittleDivider = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerNearbyDialogTittleDivider == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ShowCustomersNearbyDialogBinding((LinearLayout) rootView,
          fragmentShowCustomerNearbyDialogButtons, fragmentShowCustomerNearbyDialogCancelButton,
          fragmentShowCustomerNearbyDialogOkButton, fragmentShowCustomerNearbyDialogRecycler,
          fragmentShowCustomerNearbyDialogRecyclerLayout, fragmentShowCustomerNearbyDialogTitleDivider,
          showCustomerNearbyDialogBottomDivider, showCustomerNearbyDialogCustomerDescription,
          showCustomerNearbyDialogTittle, showCustomerNearbyDialogTittleDivider);
    }
    // id still holds the id whose lookup returned null, so its resource name is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
