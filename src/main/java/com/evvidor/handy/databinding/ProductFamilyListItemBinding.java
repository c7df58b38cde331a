/*
 * Binds the product_family_list_item layout: a LinearLayout root with one ImageView and one
 * TextView. The inflate overloads build the view tree and pass it to bind. bind finds the image
 * first and then the name, by id, and builds the binding only if both exist; otherwise it throws
 * NullPointerException carrying the missing id's resource name.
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

public final class ProductFamilyListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from product_family_list_item_image. It is declared ImageView, so that id must name an
   * ImageView or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView productFamilyListItemImage;

  @NonNull
  public final TextView productFamilyListItemName;

  private ProductFamilyListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView productFamilyListItemImage,
      @NonNull TextView productFamilyListItemName) {
    this.rootView = rootView;
    this.productFamilyListItemImage = productFamilyListItemImage;
    this.productFamilyListItemName = productFamilyListItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductFamilyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the item root comes back detached and
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductFamilyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the item root rather than parent. If
    // attachToParent is true, the root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.product_family_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductFamilyListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the image lookup fails, the name lookup never runs and the error names
    // product_family_list_item_image.
    missingId: {
      id = R.id.product_family_list_item_image;
      ImageView productFamilyListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (productFamilyListItemImage == null) {
        break missingId;
      }

      id = R.id.product_family_list_item_name;
      TextView productFamilyListItemName = ViewBindings.findChildViewById(rootView, id);
      if (productFamilyListItemName == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even though both
      // children were found.
      return new ProductFamilyListItemBinding((LinearLayout) rootView, productFamilyListItemImage,
          productFamilyListItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
