/*
 * Wraps the activity_sales_persons_location_map layout, a FrameLayout root that carries three
 * floating action buttons and two plain buttons. Both inflate overloads end in bind, which looks
 * up the five views in declaration order and builds the binding only when all are present. The
 * first view not found stops the search and is named in the thrown NullPointerException. A root
 * that is not a FrameLayout fails on the cast after the lookups.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivitySalesPersonsLocationMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the Material FloatingActionButton, so the view under this id must be that class or a
   * subclass; any other class throws a ClassCastException when bind assigns it.
   */
  @NonNull
  public final FloatingActionButton activitySalesPersonsLocationCreateCustomerFab;

  @NonNull
  public final FloatingActionButton activitySalesPersonsLocationMyLocationButton;

  @NonNull
  public final Button activitySalesPersonsLocationSearchCustomer;

  @NonNull
  public final FloatingActionButton activitySalesPersonsLocationUserListFab;

  @NonNull
  public final Button activitySalesPersonsLocationViewAllCustomersButton;

  /**
   * Parameters must stay in the same order as the call in bind. Several share a type (three
   * FloatingActionButtons, two Buttons), so a swap would still compile while putting views into
   * the wrong fields.
   */
  private ActivitySalesPersonsLocationMapBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton activitySalesPersonsLocationCreateCustomerFab,
      @NonNull FloatingActionButton activitySalesPersonsLocationMyLocationButton,
      @NonNull Button activitySalesPersonsLocationSearchCustomer,
      @NonNull FloatingActionButton activitySalesPersonsLocationUserListFab,
      @NonNull Button activitySalesPersonsLocationViewAllCustomersButton) {
    this.rootView = rootView;
    this.activitySalesPersonsLocationCreateCustomerFab = activitySalesPersonsLocationCreateCustomerFab;
    this.activitySalesPersonsLocationMyLocationButton = activitySalesPersonsLocationMyLocationButton;
    this.activitySalesPersonsLocationSearchCustomer = activitySalesPersonsLocationSearchCustomer;
    this.activitySalesPersonsLocationUserListFab = activitySalesPersonsLocationUserListFab;
    this.activitySalesPersonsLocationViewAllCustomersButton = activitySalesPersonsLocationViewAllCustomersButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesPersonsLocationMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters for the inflated root. The root is attached only when
   * attachToParent is true, which then requires parent to be non-null.
   */
  @NonNull
  public static ActivitySalesPersonsLocationMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sales_persons_location_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySalesPersonsLocationMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // For example, if only the view-all-customers button were missing, the first four lookups
      // would succeed and the exception would name
      // activity_sales_persons_location_view_all_customers_button.
      id = R.id.activity_sales_persons_location_create_customer_fab;
      FloatingActionButton activitySalesPersonsLocationCreateCustomerFab = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationCreateCustomerFab == null) {
        break missingId;
      }

      id = R.id.activity_sales_persons_location_my_location_button;
      FloatingActionButton activitySalesPersonsLocationMyLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationMyLocationButton == null) {
        break missingId;
      }

      id = R.id.activity_sales_persons_location_search_customer;
      Button activitySalesPersonsLocationSearchCustomer = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationSearchCustomer == null) {
        break missingId;
      }

      id = R.id.activity_sales_persons_location_user_list_fab;
      FloatingActionButton activitySalesPersonsLocationUserListFab = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationUserListFab == null) {
        break missingId;
      }

      id = R.id.activity_sales_persons_location_view_all_customers_button;
      Button activitySalesPersonsLocationViewAllCustomersButton = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesPersonsLocationViewAllCustomersButton == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five lookups succeed, so a wrong root class
      // surfaces here rather than as a missing-view error.
      return new ActivitySalesPersonsLocationMapBinding((FrameLayout) rootView,
          activitySalesPersonsLocationCreateCustomerFab, activitySalesPersonsLocationMyLocationButton,
          activitySalesPersonsLocationSearchCustomer, activitySalesPersonsLocationUserListFab,
          activitySalesPersonsLocationViewAllCustomersButton);
    }
    // Resolves the stored int id to its resource name for the message; this call itself throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
