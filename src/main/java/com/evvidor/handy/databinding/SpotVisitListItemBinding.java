/*
 * Gives typed access to the views of the spot_visit_list_item layout: a circular image, a status
 * image, five text views and the root LinearLayout itself. The inflate overloads build the tree
 * and pass it to bind, which can also be called on a root inflated elsewhere. bind fetches seven
 * children by id, takes the layout field straight from the root, and throws naming the first child
 * id it cannot find, so a returned binding never holds null.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * spotVisitListItemLayout and getRoot return the same LinearLayout object.
 */
public final class SpotVisitListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spotVisitListItemExpirationDate;

  @NonNull
  public final CircleImageView spotVisitListItemImage;

  @NonNull
  public final LinearLayout spotVisitListItemLayout;

  @NonNull
  public final TextView spotVisitListItemName;

  @NonNull
  public final TextView spotVisitListItemPlace;

  @NonNull
  public final ImageView spotVisitListItemStatusImage;

  @NonNull
  public final TextView spotVisitListItemStatusName;

  @NonNull
  public final TextView spotVisitListItemStatusNewLabel;

  private SpotVisitListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spotVisitListItemExpirationDate,
      @NonNull CircleImageView spotVisitListItemImage,
      @NonNull LinearLayout spotVisitListItemLayout, @NonNull TextView spotVisitListItemName,
      @NonNull TextView spotVisitListItemPlace, @NonNull ImageView spotVisitListItemStatusImage,
      @NonNull TextView spotVisitListItemStatusName,
      @NonNull TextView spotVisitListItemStatusNewLabel) {
    this.rootView = rootView;
    this.spotVisitListItemExpirationDate = spotVisitListItemExpirationDate;
    this.spotVisitListItemImage = spotVisitListItemImage;
    this.spotVisitListItemLayout = spotVisitListItemLayout;
    this.spotVisitListItemName = spotVisitListItemName;
    this.spotVisitListItemPlace = spotVisitListItemPlace;
    this.spotVisitListItemStatusImage = spotVisitListItemStatusImage;
    this.spotVisitListItemStatusName = spotVisitListItemStatusName;
    this.spotVisitListItemStatusNewLabel = spotVisitListItemStatusNewLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpotVisitListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpotVisitListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value on the row's own root, which bind requires; the
    // parent only sets layout params until the optional addView below.
    View root = inflater.inflate(R.layout.spot_visit_list_item, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpotVisitListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Checks run in field order with the layout step skipped; the first null ends the block and
    // the rest are never searched.
    missingId: {
      id = R.id.spot_visit_list_item_expiration_date;
      TextView spotVisitListItemExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemExpirationDate == null) {
        break missingId;
      }

      id = R.id.spot_visit_list_item_image;
      CircleImageView spotVisitListItemImage = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemImage == null) {
        break missingId;
      }

      // The layout id belongs to the root, and findChildViewById looks only below the root, so the
      // root is taken by cast instead and needs no null check.
      LinearLayout spotVisitListItemLayout = (LinearLayout) rootView;

      id = R.id.spot_visit_list_item_name;
      TextView spotVisitListItemName = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemName == null) {
        break missingId;
      }

      id = R.id.spot_visit_list_item_place;
      TextView spotVisitListItemPlace = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemPlace == null) {
        break missingId;
      }

      id = R.id.spot_visit_list_item_status_image;
      ImageView spotVisitListItemStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemStatusImage == null) {
        break missingId;
      }

      id = R.id.spot_visit_list_item_status_name;
      TextView spotVisitListItemStatusName = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemStatusName == null) {
        break missingId;
      }

      id = R.id.spot_visit_list_item_status_new_label;
      TextView spotVisitListItemStatusNewLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotVisitListItemStatusNewLabel == null) {
        break missingId;
      }

      // Reached only after the cast for the layout field succeeded, so this cast of the same
      // object cannot fail.
      return new SpotVisitListItemBinding((LinearLayout) rootView, spotVisitListItemExpirationDate,
          spotVisitListItemImage, spotVisitListItemLayout, spotVisitListItemName,
          spotVisitListItemPlace, spotVisitListItemStatusImage, spotVisitListItemStatusName,
          spotVisitListItemStatusNewLabel);
    }
    // For example, a row without the new label view ends with a message naming
    // spot_visit_list_item_status_new_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
