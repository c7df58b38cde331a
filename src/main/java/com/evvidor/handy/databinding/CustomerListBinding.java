/*
 * Binds the customer_list layout, which is just a RecyclerView, and exposes it twice, through
 * getRoot and through customerListRecycler, as the same instance. Inflation delegates to bind,
 * which checks for null and casts.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class CustomerListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView customerListRecycler;

  private CustomerListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView customerListRecycler) {
    this.rootView = rootView;
    this.customerListRecycler = customerListRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the RecyclerView. With true it would hand
    // back parent, and the cast in bind would fail.
    View root = inflater.inflate(R.layout.customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no search by id: the root must itself be a RecyclerView, or the cast throws.
    RecyclerView customerListRecycler = (RecyclerView) rootView;

    return new CustomerListBinding((RecyclerView) rootView, customerListRecycler);
  }
}
