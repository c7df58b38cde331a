/*
 * Wraps the activity_customer_edit_section_separator layout, whose LinearLayout root is the only
 * view it exposes; both inflate overloads end in bind, which looks up no child views.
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

public final class ActivityCustomerEditSectionSeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityCustomerEditSectionSeparatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerEditSectionSeparatorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerEditSectionSeparatorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root, then attaches it only on request;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_customer_edit_section_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerEditSectionSeparatorBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root would otherwise pass the cast unchanged and be stored, so
    // it is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityCustomerEditSectionSeparatorBinding((LinearLayout) rootView);
  }
}
