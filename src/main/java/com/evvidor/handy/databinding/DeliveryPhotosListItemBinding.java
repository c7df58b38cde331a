/*
 * Holds the views of one delivery photo list item: a FrameLayout root with a CheckBox and an
 * ImageView. bind resolves both before construction and throws on the first one missing, so the
 * fields are non-null. inflate only creates the tree and passes it to bind.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DeliveryPhotosListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox deliveryPhotosListItemCheckBox;

  @NonNull
  public final ImageView deliveryPhotosListItemImage;

  private DeliveryPhotosListItemBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox deliveryPhotosListItemCheckBox,
      @NonNull ImageView deliveryPhotosListItemImage) {
    this.rootView = rootView;
    this.deliveryPhotosListItemCheckBox = deliveryPhotosListItemCheckBox;
    this.deliveryPhotosListItemImage = deliveryPhotosListItemImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryPhotosListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryPhotosListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is deferred so the returned root stays
    // the item's FrameLayout, which bind searches.
    View root = inflater.inflate(R.layout.delivery_photos_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryPhotosListItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its resource name.
    int id;
    // The check box is looked up first; if both views are missing, the message names
    // delivery_photos_list_item_check_box.
    missingId: {
      id = R.id.delivery_photos_list_item_check_box;
      CheckBox deliveryPhotosListItemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (deliveryPhotosListItemCheckBox == null) {
        break missingId;
      }

      id = R.id.delivery_photos_list_item_image;
      ImageView deliveryPhotosListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (deliveryPhotosListItemImage == null) {
        break missingId;
      }

      // The cast expects the item root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new DeliveryPhotosListItemBinding((FrameLayout) rootView,
          deliveryPhotosListItemCheckBox, deliveryPhotosListItemImage);
    }
    // Reached only by a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
