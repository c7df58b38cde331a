/*
 * Binds the product_list_item layout, a LinearLayout root holding two TextViews that bind finds by
 * id, the code view first and then the content view. Both inflate overloads create the tree and
 * hand it to bind. A missing child ends in NullPointerException naming its id.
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

public final class ProductListItemBinding implements ViewBinding {
  /**
   * Returned by getRoot, and set from the view given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productListItemCodeTextView;

  @NonNull
  public final TextView productListItemContentTextView;

  private ProductListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productListItemCodeTextView,
      @NonNull TextView productListItemContentTextView) {
    this.rootView = rootView;
    this.productListItemCodeTextView = productListItemCodeTextView;
    this.productListItemContentTextView = productListItemContentTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the item root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is this item's root. If attachToParent is true, the
    // root is then added to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.product_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failure on the code view skips the content lookup, so the code view's id is what the
    // exception reports.
    missingId: {
      id = R.id.product_list_item_code_textView;
      TextView productListItemCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (productListItemCodeTextView == null) {
        break missingId;
      }

      id = R.id.product_list_item_content_textView;
      TextView productListItemContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (productListItemContentTextView == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout.
      return new ProductListItemBinding((LinearLayout) rootView, productListItemCodeTextView,
          productListItemContentTextView);
    }
    // Reached only after a break. The name comes back in package:type/entry form, for example
    // ending in id/product_list_item_content_textView when only the content view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
