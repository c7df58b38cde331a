/*
 * Binds the product_inventory_list_item layout: a LinearLayout root with eight typed children.
 * These are two ImageButtons, four TextViews, a nested LinearLayout and an ImageView. Both inflate
 * overloads lead into bind, which resolves the children by id in declaration order. It returns a
 * binding holding all of them, or throws NullPointerException naming the first id not found. The
 * fields are final once the constructor has run.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ProductInventoryListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ImageButton, and bind assigns the lookup result straight to this type, so a different
   * widget class under this id fails with ClassCastException.
   */
  @NonNull
  public final ImageButton productInventoryListItemAddButton;

  @NonNull
  public final TextView productInventoryListItemCodeTextView;

  /**
   * A LinearLayout inside the root, distinct from rootView. This one is found by id, while the
   * root is obtained by casting the view given to bind.
   */
  @NonNull
  public final LinearLayout productInventoryListItemContentLayout;

  @NonNull
  public final TextView productInventoryListItemContentTextView;

  @NonNull
  public final TextView productInventoryListItemLastDataText;

  @NonNull
  public final ImageButton productInventoryListItemMinusButton;

  /**
   * Declared TextView even though its id says edit. Either a plain TextView or an EditText, which
   * extends TextView, satisfies the lookup.
   */
  @NonNull
  public final TextView productInventoryListItemQuantityEdit;

  @NonNull
  public final ImageView productInventoryListItemRemoveImage;

  /**
   * The argument order must match the order in bind's return statement, because every parameter
   * except the root has a type shared with another. All nine references are stored exactly as
   * given.
   */
  private ProductInventoryListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton productInventoryListItemAddButton,
      @NonNull TextView productInventoryListItemCodeTextView,
      @NonNull LinearLayout productInventoryListItemContentLayout,
      @NonNull TextView productInventoryListItemContentTextView,
      @NonNull TextView productInventoryListItemLastDataText,
      @NonNull ImageButton productInventoryListItemMinusButton,
      @NonNull TextView productInventoryListItemQuantityEdit,
      @NonNull ImageView productInventoryListItemRemoveImage) {
    this.rootView = rootView;
    this.productInventoryListItemAddButton = productInventoryListItemAddButton;
    this.productInventoryListItemCodeTextView = productInventoryListItemCodeTextView;
    this.productInventoryListItemContentLayout = productInventoryListItemContentLayout;
    this.productInventoryListItemContentTextView = productInventoryListItemContentTextView;
    this.productInventoryListItemLastDataText = productInventoryListItemLastDataText;
    this.productInventoryListItemMinusButton = productInventoryListItemMinusButton;
    this.productInventoryListItemQuantityEdit = productInventoryListItemQuantityEdit;
    this.productInventoryListItemRemoveImage = productInventoryListItemRemoveImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductInventoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false), which gives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductInventoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the item's own root, which bind requires. attachToParent is
    // honoured by the addView below, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.product_inventory_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductInventoryListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eight lookups run in field order. A break leaves id at the failing lookup, so a missing
    // minus button yields a message ending in id/product_inventory_list_item_minus_button, even if
    // later views are also missing.
    missingId: {
      id = R.id.product_inventory_list_item_add_button;
      ImageButton productInventoryListItemAddButton = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemAddButton == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_code_textView;
      TextView productInventoryListItemCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemCodeTextView == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_content_layout;
      LinearLayout productInventoryListItemContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemContentLayout == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_content_textView;
      TextView productInventoryListItemContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemContentTextView == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_last_data_text;
      TextView productInventoryListItemLastDataText = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemLastDataText == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_minus_button;
      ImageButton productInventoryListItemMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemMinusButton == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_quantity_edit;
      TextView productInventoryListItemQuantityEdit = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemQuantityEdit == null) {
        break missingId;
      }

      id = R.id.product_inventory_list_item_remove_image;
      ImageView productInventoryListItemRemoveImage = ViewBindings.findChildViewById(rootView, id);
      if (productInventoryListItemRemoveImage == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast still requires the root to be a
      // LinearLayout.
      return new ProductInventoryListItemBinding((LinearLayout) rootView,
          productInventoryListItemAddButton, productInventoryListItemCodeTextView,
          productInventoryListItemContentLayout, productInventoryListItemContentTextView,
          productInventoryListItemLastDataText, productInventoryListItemMinusButton,
          productInventoryListItemQuantityEdit, productInventoryListItemRemoveImage);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
