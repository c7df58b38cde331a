/*
 * Binds the badge_user_inventory_layout: inflate builds the view tree and passes it to bind, which
 * needs a RelativeLayout root holding a text view user_inventory and an image view
 * user_inventory_icon. If either ID is absent, bind throws a NullPointerException naming that ID
 * instead of returning a partial binding.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class BadgeUserInventoryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView userInventory;

  @NonNull
  public final ImageView userInventoryIcon;

  private BadgeUserInventoryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView userInventory, @NonNull ImageView userInventoryIcon) {
    this.rootView = rootView;
    this.userInventory = userInventory;
    this.userInventoryIcon = userInventoryIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeUserInventoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeUserInventoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.badge_user_inventory_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeUserInventoryLayoutBinding bind(@NonNull View rootView) {
    int id;
    // user_inventory is checked before user_inventory_icon, so if both are missing the error names
    // user_inventory.
    missingId: {
      id = R.id.user_inventory;
      TextView userInventory = ViewBindings.findChildViewById(rootView, id);
      if (userInventory == null) {
        break missingId;
      }

      id = R.id.user_inventory_icon;
      ImageView userInventoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (userInventoryIcon == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new BadgeUserInventoryLayoutBinding((RelativeLayout) rootView, userInventory,
          userInventoryIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
