/*
 * Binds a selectable list row made of a description text, an inner linear layout and a check
 * image. It works like the other binding: the inflate overloads call bind, which finds each
 * required view under the root or throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class SalesOrderProductListItemSingleSelectionBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView productChecked;

  @NonNull
  public final LinearLayout productParent;

  /**
   * Private, so only bind creates instances. rootView and productParent arrive as the same object.
   */
  private SalesOrderProductListItemSingleSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull LinearLayout linearLayout,
      @NonNull ImageView productChecked, @NonNull LinearLayout productParent) {
    this.rootView = rootView;
    this.description = description;
    this.linearLayout = linearLayout;
    this.productChecked = productChecked;
    this.productParent = productParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SalesOrderProductListItemSingleSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent. Inflation never attaches, so the inflated row,
   * and not the parent, is what reaches bind.
   */
  @NonNull
  public static SalesOrderProductListItemSingleSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sales_order_product_list_item_single_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SalesOrderProductListItemSingleSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null breaks out of this block with id still set to the failing id. A
    // return is reached only after all three lookups succeed.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.product_checked;
      ImageView productChecked = ViewBindings.findChildViewById(rootView, id);
      if (productChecked == null) {
        break missingId;
      }

      // The root serves as productParent without a lookup. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      LinearLayout productParent = (LinearLayout) rootView;

      return new SalesOrderProductListItemSingleSelectionBinding((LinearLayout) rootView,
          description, linearLayout, productChecked, productParent);
    }
    // Example: if product_checked is missing, the message ends with that id's full name,
    // package:id/product_checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
