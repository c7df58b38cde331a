/*
 * Holds the customer_form_options_list_item layout, a single TextView that serves as both the root
 * and the exposed customerFormOptionsListItemText. Both inflate overloads delegate to bind, which
 * checks for null and casts, so no lookup by id can fail.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class CustomerFormOptionsListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView customerFormOptionsListItemText;

  private CustomerFormOptionsListItemBinding(@NonNull TextView rootView,
      @NonNull TextView customerFormOptionsListItemText) {
    this.rootView = rootView;
    this.customerFormOptionsListItemText = customerFormOptionsListItemText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerFormOptionsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerFormOptionsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the TextView, not parent. Attachment happens
    // below only on request, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.customer_form_options_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerFormOptionsListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException here if the bound view is of any other type.
    TextView customerFormOptionsListItemText = (TextView) rootView;

    return new CustomerFormOptionsListItemBinding((TextView) rootView,
        customerFormOptionsListItemText);
  }
}
