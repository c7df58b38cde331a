/*
 * Maps the customer_list_content layout, a LinearLayout row, to its three TextViews for customer
 * code, distance and name. inflate builds the tree and hands it to bind. bind finds the three
 * children by id in that order and either returns a holder with all of them or throws naming the
 * missing one. The fields are final and set once by the private constructor.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class CustomerListContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerListContentCustomerCode;

  @NonNull
  public final TextView customerListContentCustomerDistance;

  @NonNull
  public final TextView customerListContentCustomerName;

  private CustomerListContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customerListContentCustomerCode,
      @NonNull TextView customerListContentCustomerDistance,
      @NonNull TextView customerListContentCustomerName) {
    this.rootView = rootView;
    this.customerListContentCustomerCode = customerListContentCustomerCode;
    this.customerListContentCustomerDistance = customerListContentCustomerDistance;
    this.customerListContentCustomerName = customerListContentCustomerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerListContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the row itself. parent only supplies layout
    // params, unless attachToParent is true.
    View root = inflater.inflate(R.layout.customer_list_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerListContentBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // A break jumps straight to the error path with id holding the last value assigned. For
    // example, if code and distance are found but name is not, the message names
    // customer_list_content_customer_name.
    missingId: {
      id = R.id.customer_list_content_customer_code;
      TextView customerListContentCustomerCode = ViewBindings.findChildViewById(rootView, id);
      if (customerListContentCustomerCode == null) {
        break missingId;
      }

      id = R.id.customer_list_content_customer_distance;
      TextView customerListContentCustomerDistance = ViewBindings.findChildViewById(rootView, id);
      if (customerListContentCustomerDistance == null) {
        break missingId;
      }

      id = R.id.customer_list_content_customer_name;
      TextView customerListContentCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (customerListContentCustomerName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new CustomerListContentBinding((LinearLayout) rootView, customerListContentCustomerCode,
          customerListContentCustomerDistance, customerListContentCustomerName);
    }
    // The label and this local share the name missingId without clashing, since Java keeps labels
    // apart from variables.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
