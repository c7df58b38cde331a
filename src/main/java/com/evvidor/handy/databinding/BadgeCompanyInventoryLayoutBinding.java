/*
 * Binds the badge_company_inventory_layout: inflate builds the view tree and passes it to bind,
 * which needs a RelativeLayout root holding a text view company_inventory and an image view
 * company_inventory_icon. If either ID is absent, bind throws a NullPointerException naming that
 * ID instead of returning a partial binding.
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

public final class BadgeCompanyInventoryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView companyInventory;

  @NonNull
  public final ImageView companyInventoryIcon;

  private BadgeCompanyInventoryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView companyInventory, @NonNull ImageView companyInventoryIcon) {
    this.rootView = rootView;
    this.companyInventory = companyInventory;
    this.companyInventoryIcon = companyInventoryIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeCompanyInventoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeCompanyInventoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.badge_company_inventory_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeCompanyInventoryLayoutBinding bind(@NonNull View rootView) {
    int id;
    // company_inventory is checked before company_inventory_icon, so if both are missing the error
    // names company_inventory.
    missingId: {
      id = R.id.company_inventory;
      TextView companyInventory = ViewBindings.findChildViewById(rootView, id);
      if (companyInventory == null) {
        break missingId;
      }

      id = R.id.company_inventory_icon;
      ImageView companyInventoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (companyInventoryIcon == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new BadgeCompanyInventoryLayoutBinding((RelativeLayout) rootView, companyInventory,
          companyInventoryIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
