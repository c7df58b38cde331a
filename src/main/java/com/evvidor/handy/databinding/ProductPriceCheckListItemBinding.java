/*
 * Binds the product_price_check_list_item layout: a LinearLayout root containing three TextViews,
 * a nested LinearLayout and an ImageView. Inflation goes through the two inflate overloads into
 * bind, which looks the five children up by id in field order. It returns a binding only when all
 * five are present, and otherwise throws NullPointerException naming the first missing id.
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

public final class ProductPriceCheckListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productPriceCheckListItemCodeTextView;

  /**
   * A nested LinearLayout found by id, separate from rootView, which bind obtains by casting the
   * root.
   */
  @NonNull
  public final LinearLayout productPriceCheckListItemContentLayout;

  @NonNull
  public final TextView productPriceCheckListItemContentTextView;

  /**
   * Declared TextView, so an EditText under this id also fits, since EditText extends TextView.
   */
  @NonNull
  public final TextView productPriceCheckListItemPriceEdit;

  @NonNull
  public final ImageView productPriceCheckListItemRemoveImage;

  /**
   * Private, so bind is the only caller, and it passes non-null views in this parameter order.
   */
  private ProductPriceCheckListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productPriceCheckListItemCodeTextView,
      @NonNull LinearLayout productPriceCheckListItemContentLayout,
      @NonNull TextView productPriceCheckListItemContentTextView,
      @NonNull TextView productPriceCheckListItemPriceEdit,
      @NonNull ImageView productPriceCheckListItemRemoveImage) {
    this.rootView = rootView;
    this.productPriceCheckListItemCodeTextView = productPriceCheckListItemCodeTextView;
    this.productPriceCheckListItemContentLayout = productPriceCheckListItemContentLayout;
    this.productPriceCheckListItemContentTextView = productPriceCheckListItemContentTextView;
    this.productPriceCheckListItemPriceEdit = productPriceCheckListItemPriceEdit;
    this.productPriceCheckListItemRemoveImage = productPriceCheckListItemRemoveImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductPriceCheckListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root stays detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductPriceCheckListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so its return value is the item root that bind expects.
    // The addView below performs any attachment and needs a non-null parent.
    View root = inflater.inflate(R.layout.product_price_check_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductPriceCheckListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id on the lookup that failed. For example, if the content layout is
    // missing, the message ends in id/product_price_check_list_item_content_layout and the
    // remaining three views are never looked up.
    missingId: {
      id = R.id.product_price_check_list_item_code_textView;
      TextView productPriceCheckListItemCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCheckListItemCodeTextView == null) {
        break missingId;
      }

      id = R.id.product_price_check_list_item_content_layout;
      LinearLayout productPriceCheckListItemContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCheckListItemContentLayout == null) {
        break missingId;
      }

      id = R.id.product_price_check_list_item_content_textView;
      TextView productPriceCheckListItemContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCheckListItemContentTextView == null) {
        break missingId;
      }

      id = R.id.product_price_check_list_item_price_edit;
      TextView productPriceCheckListItemPriceEdit = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCheckListItemPriceEdit == null) {
        break missingId;
      }

      id = R.id.product_price_check_list_item_remove_image;
      ImageView productPriceCheckListItemRemoveImage = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCheckListItemRemoveImage == null) {
        break missingId;
      }

      // All five lookups succeeded, but the root cast still throws ClassCastException for a root
      // that is not a LinearLayout.
      return new ProductPriceCheckListItemBinding((LinearLayout) rootView,
          productPriceCheckListItemCodeTextView, productPriceCheckListItemContentLayout,
          productPriceCheckListItemContentTextView, productPriceCheckListItemPriceEdit,
          productPriceCheckListItemRemoveImage);
    }
    // Reached only through a break, so id always holds the one child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
