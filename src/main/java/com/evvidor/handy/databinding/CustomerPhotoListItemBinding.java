/*
 * Gives a FrameLayout-rooted photo list item typed handles to five children: a LinearLayout, two
 * ImageViews and two Buttons. inflate and bind follow the same path as the other holders in these
 * files. inflate builds the tree without attaching it, optionally adds it to parent, then calls
 * bind, which looks up each child by id in declaration order. The first absent id stops the
 * lookups and is reported by name in a NullPointerException, so only a fully resolved set produces
 * an instance.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class CustomerPhotoListItemBinding implements ViewBinding {
  /**
   * A FrameLayout root, unlike the LinearLayout roots of the other multi-view holders; getRoot
   * returns it with this narrower type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout activityCustomerDetailText;

  @NonNull
  public final ImageView blueLayer;

  @NonNull
  public final ImageView customerPhotosListItemImage;

  @NonNull
  public final Button infoButton;

  @NonNull
  public final Button shareButton;

  private CustomerPhotoListItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activityCustomerDetailText, @NonNull ImageView blueLayer,
      @NonNull ImageView customerPhotosListItemImage, @NonNull Button infoButton,
      @NonNull Button shareButton) {
    this.rootView = rootView;
    this.activityCustomerDetailText = activityCustomerDetailText;
    this.blueLayer = blueLayer;
    this.customerPhotosListItemImage = customerPhotosListItemImage;
    this.infoButton = infoButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerPhotoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerPhotoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent but not attached, so the FrameLayout root comes back rather than
    // parent.
    View root = inflater.inflate(R.layout.customer_photo_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerPhotoListItemBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // Five lookups run here. A null from any one of them skips the remaining lookups and the
    // return, leaving id on the view that failed.
    missingId: {
      id = R.id.activity_customer_detail_text;
      LinearLayout activityCustomerDetailText = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerDetailText == null) {
        break missingId;
      }

      id = R.id.blue_layer;
      ImageView blueLayer = ViewBindings.findChildViewById(rootView, id);
      if (blueLayer == null) {
        break missingId;
      }

      id = R.id.customer_photos_list_item_image;
      ImageView customerPhotosListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (customerPhotosListItemImage == null) {
        break missingId;
      }

      id = R.id.info_button;
      Button infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // The cast of the root to FrameLayout happens last, after every child has been found.
      return new CustomerPhotoListItemBinding((FrameLayout) rootView, activityCustomerDetailText,
          blueLayer, customerPhotosListItemImage, infoButton, shareButton);
    }
    // For example, a missing share button yields the message Missing required view with ID:
    // com.evvidor.handy:id/share_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
