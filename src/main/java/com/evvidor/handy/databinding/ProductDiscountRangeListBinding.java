/*
 * Binds the product_discount_range_list layout, whose root is a single TextView that also serves
 * as the label field, so no child lookup is needed.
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

public final class ProductDiscountRangeListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, because bind passes one view to both constructor slots.
   */
  @NonNull
  public final TextView label;

  private ProductDiscountRangeListBinding(@NonNull TextView rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDiscountRangeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductDiscountRangeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_discount_range_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductDiscountRangeListBinding bind(@NonNull View rootView) {
    // This check is explicit because bind does no lookups that would otherwise fail on a null
    // view. The message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any class other than TextView or a subclass of it.
    TextView label = (TextView) rootView;

    return new ProductDiscountRangeListBinding((TextView) rootView, label);
  }
}
