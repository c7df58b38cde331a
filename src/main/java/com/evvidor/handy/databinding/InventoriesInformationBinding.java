/*
 * Holds typed references to the ten child views of the inventories_information layout under a
 * LinearLayout root: six TextViews and four ImageViews, each ImageView named after one of the
 * TextViews plus an Icon suffix. inflate builds the tree and passes it to bind. bind is the single
 * place that resolves ids; it checks them in field order, constructs the binding, and throws on
 * the first id it cannot find.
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

/**
 * Instances have no state besides these final references and are created only through bind.
 */
public final class InventoriesInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyInventory;

  @NonNull
  public final ImageView companyInventoryIcon;

  @NonNull
  public final TextView deliveryQuantity;

  @NonNull
  public final ImageView deliveryQuantityIcon;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productCode;

  @NonNull
  public final TextView salesQuantity;

  @NonNull
  public final ImageView salesQuantityIcon;

  @NonNull
  public final TextView totalInventory;

  @NonNull
  public final ImageView totalInventoryIcon;

  /**
   * Argument order must match the order bind passes them; since most parameters share a type,
   * swapping two would compile but bind the wrong views.
   */
  private InventoriesInformationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView companyInventory, @NonNull ImageView companyInventoryIcon,
      @NonNull TextView deliveryQuantity, @NonNull ImageView deliveryQuantityIcon,
      @NonNull TextView price, @NonNull TextView productCode, @NonNull TextView salesQuantity,
      @NonNull ImageView salesQuantityIcon, @NonNull TextView totalInventory,
      @NonNull ImageView totalInventoryIcon) {
    this.rootView = rootView;
    this.companyInventory = companyInventory;
    this.companyInventoryIcon = companyInventoryIcon;
    this.deliveryQuantity = deliveryQuantity;
    this.deliveryQuantityIcon = deliveryQuantityIcon;
    this.price = price;
    this.productCode = productCode;
    this.salesQuantity = salesQuantity;
    this.salesQuantityIcon = salesQuantityIcon;
    this.totalInventory = totalInventory;
    this.totalInventoryIcon = totalInventoryIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoriesInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no container to resolve against, and
    // the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoriesInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new LinearLayout root itself, which is what
    // bind needs; an attaching inflate would return parent instead.
    View root = inflater.inflate(R.layout.inventories_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InventoriesInformationBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // Example: with delivery_quantity_icon absent, company_inventory, company_inventory_icon and
      // delivery_quantity are found, then the fourth lookup breaks out with id set to
      // R.id.delivery_quantity_icon, and price onward is never searched.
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

      id = R.id.delivery_quantity;
      TextView deliveryQuantity = ViewBindings.findChildViewById(rootView, id);
      if (deliveryQuantity == null) {
        break missingId;
      }

      id = R.id.delivery_quantity_icon;
      ImageView deliveryQuantityIcon = ViewBindings.findChildViewById(rootView, id);
      if (deliveryQuantityIcon == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.product_code;
      TextView productCode = ViewBindings.findChildViewById(rootView, id);
      if (productCode == null) {
        break missingId;
      }

      id = R.id.sales_quantity;
      TextView salesQuantity = ViewBindings.findChildViewById(rootView, id);
      if (salesQuantity == null) {
        break missingId;
      }

      id = R.id.sales_quantity_icon;
      ImageView salesQuantityIcon = ViewBindings.findChildViewById(rootView, id);
      if (salesQuantityIcon == null) {
        break missingId;
      }

      id = R.id.total_inventory;
      TextView totalInventory = ViewBindings.findChildViewById(rootView, id);
      if (totalInventory == null) {
        break missingId;
      }

      id = R.id.total_inventory_icon;
      ImageView totalInventoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (totalInventoryIcon == null) {
        break missingId;
      }

      // The positional arguments mirror the constructor order; rootView must be a LinearLayout for
      // the cast to succeed.
      return new InventoriesInformationBinding((LinearLayout) rootView, companyInventory,
          companyInventoryIcon, deliveryQuantity, deliveryQuantityIcon, price, productCode,
          salesQuantity, salesQuantityIcon, totalInventory, totalInventoryIcon);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message; this
    // line is never reached after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
