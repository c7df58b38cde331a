/*
 * Wraps the search_customer_button layout, whose binding holds only its LinearLayout root with no
 * child fields, so bind does no ID lookups.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evvidor.handy.R;

public final class SearchCustomerButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SearchCustomerButtonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCustomerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCustomerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_customer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCustomerButtonBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only thing that stops a null root. It
    // throws before the cast, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new SearchCustomerButtonBinding((LinearLayout) rootView);
  }
}
