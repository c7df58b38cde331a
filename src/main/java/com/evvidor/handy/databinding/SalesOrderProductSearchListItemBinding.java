/*
 * Binds the views of the sales_order_product_search_list_item layout to typed public fields, so
 * callers reach each widget without repeated ID lookups. An instance comes from either inflate
 * overload, which inflates the layout and passes the root on to bind, or from calling bind
 * directly on a root that is already inflated. bind looks up each child it binds by ID in a fixed
 * order. It then either builds the object through the private constructor or throws, naming the
 * first ID it could not find. All fields are final, so a binding stays tied to the one view tree
 * it was built from.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * The constructor is private, so the only way to get an instance is through bind, directly or via
 * inflate, and the ID checks always run first.
 */
public final class SalesOrderProductSearchListItemBinding implements ViewBinding {
  /**
   * Private and reached through getRoot. It holds the same object as productParent, since bind
   * passes the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addNoDiscountOptionsLayout;

  @NonNull
  public final TextView companyInventory;

  @NonNull
  public final ImageView companyInventoryIcon;

  @NonNull
  public final LinearLayout deliveryInventoryInfoLayout;

  @NonNull
  public final TextView deliveryQuantity;

  @NonNull
  public final ImageView deliveryQuantityIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView discount;

  @NonNull
  public final LinearLayout discountInfoLayout;

  @NonNull
  public final TextView discountOptions;

  @NonNull
  public final LinearLayout discountOptionsLayout;

  @NonNull
  public final RelativeLayout inventoriesBottomInfoLayout;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View inventoriesSeparatorInfoLayout;

  @NonNull
  public final ImageButton minus;

  @NonNull
  public final ImageButton plus;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productCode;

  @NonNull
  public final TextView productFamily;

  /**
   * Unlike the other fields, this one is not found by ID: bind assigns the root view itself here,
   * so it and getRoot return one object.
   */
  @NonNull
  public final LinearLayout productParent;

  @NonNull
  public final TextView productUnit;

  /**
   * The only editable text widget in this binding; the other text fields are TextView.
   */
  @NonNull
  public final EditText quantity;

  @NonNull
  public final LinearLayout salesInfoLayout;

  @NonNull
  public final TextView salesOrderProductListItemQuantityEditableSpecialPrice;

  @NonNull
  public final Button salesOrderProductSearchListItemAddButton;

  @NonNull
  public final Button salesOrderProductSearchListItemAddButtonTwo;

  @NonNull
  public final TextView salesOrderProductSearchListItemAddedLabel;

  @NonNull
  public final LinearLayout salesOrderProductSearchListItemDetailsLayout;

  @NonNull
  public final LinearLayout salesOrderProductSearchListItemEditableLayout;

  @NonNull
  public final TextView salesOrderProductSearchListItemSubtotal;

  @NonNull
  public final TextView salesOrderProductSearchListItemSubtotalTitle;

  @NonNull
  public final TextView salesOrderProductSearchListItemTotal;

  @NonNull
  public final TextView salesOrderProductSearchListItemTotalTitle;

  @NonNull
  public final TextView salesQuantity;

  @NonNull
  public final ImageView salesQuantityIcon;

  @NonNull
  public final TextView totalInventory;

  @NonNull
  public final ImageView totalInventoryIcon;

  /**
   * Arguments are positional and must match the order bind passes them in. Several neighbours
   * share a type (many TextView and LinearLayout in a row), so swapping two of them would still
   * compile but would wire the wrong widget to a field.
   */
  private SalesOrderProductSearchListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addNoDiscountOptionsLayout, @NonNull TextView companyInventory,
      @NonNull ImageView companyInventoryIcon,
      @NonNull LinearLayout deliveryInventoryInfoLayout, @NonNull TextView deliveryQuantity,
      @NonNull ImageView deliveryQuantityIcon, @NonNull TextView description,
      @NonNull TextView discount, @NonNull LinearLayout discountInfoLayout,
      @NonNull TextView discountOptions, @NonNull LinearLayout discountOptionsLayout,
      @NonNull RelativeLayout inventoriesBottomInfoLayout, @NonNull View inventoriesSeparatorInfoLayout,
      @NonNull ImageButton minus, @NonNull ImageButton plus, @NonNull TextView price,
      @NonNull TextView productCode, @NonNull TextView productFamily,
      @NonNull LinearLayout productParent, @NonNull TextView productUnit, @NonNull EditText quantity,
      @NonNull LinearLayout salesInfoLayout,
      @NonNull TextView salesOrderProductListItemQuantityEditableSpecialPrice,
      @NonNull Button salesOrderProductSearchListItemAddButton,
      @NonNull Button salesOrderProductSearchListItemAddButtonTwo,
      @NonNull TextView salesOrderProductSearchListItemAddedLabel,
      @NonNull LinearLayout salesOrderProductSearchListItemDetailsLayout,
      @NonNull LinearLayout salesOrderProductSearchListItemEditableLayout,
      @NonNull TextView salesOrderProductSearchListItemSubtotal,
      @NonNull TextView salesOrderProductSearchListItemSubtotalTitle,
      @NonNull TextView salesOrderProductSearchListItemTotal,
      @NonNull TextView salesOrderProductSearchListItemTotalTitle, @NonNull TextView salesQuantity,
      @NonNull ImageView salesQuantityIcon, @NonNull TextView totalInventory,
      @NonNull ImageView totalInventoryIcon) {
    this.rootView = rootView;
    this.addNoDiscountOptionsLayout = addNoDiscountOptionsLayout;
    this.companyInventory = companyInventory;
    this.companyInventoryIcon = companyInventoryIcon;
    this.deliveryInventoryInfoLayout = deliveryInventoryInfoLayout;
    this.deliveryQuantity = deliveryQuantity;
    this.deliveryQuantityIcon = deliveryQuantityIcon;
    this.description = description;
    this.discount = discount;
    this.discountInfoLayout = discountInfoLayout;
    this.discountOptions = discountOptions;
    this.discountOptionsLayout = discountOptionsLayout;
    this.inventoriesBottomInfoLayout = inventoriesBottomInfoLayout;
    this.inventoriesSeparatorInfoLayout = inventoriesSeparatorInfoLayout;
    this.minus = minus;
    this.plus = plus;
    this.price = price;
    this.productCode = productCode;
    this.productFamily = productFamily;
    this.productParent = productParent;
    this.productUnit = productUnit;
    this.quantity = quantity;
    this.salesInfoLayout = salesInfoLayout;
    this.salesOrderProductListItemQuantityEditableSpecialPrice = salesOrderProductListItemQuantityEditableSpecialPrice;
    this.salesOrderProductSearchListItemAddButton = salesOrderProductSearchListItemAddButton;
    this.salesOrderProductSearchListItemAddButtonTwo = salesOrderProductSearchListItemAddButtonTwo;
    this.salesOrderProductSearchListItemAddedLabel = salesOrderProductSearchListItemAddedLabel;
    this.salesOrderProductSearchListItemDetailsLayout = salesOrderProductSearchListItemDetailsLayout;
    this.salesOrderProductSearchListItemEditableLayout = salesOrderProductSearchListItemEditableLayout;
    this.salesOrderProductSearchListItemSubtotal = salesOrderProductSearchListItemSubtotal;
    this.salesOrderProductSearchListItemSubtotalTitle = salesOrderProductSearchListItemSubtotalTitle;
    this.salesOrderProductSearchListItemTotal = salesOrderProductSearchListItemTotal;
    this.salesOrderProductSearchListItemTotalTitle = salesOrderProductSearchListItemTotalTitle;
    this.salesQuantity = salesQuantity;
    this.salesQuantityIcon = salesQuantityIcon;
    this.totalInventory = totalInventory;
    this.totalInventoryIcon = totalInventoryIcon;
  }

  /**
   * Narrows ViewBinding's return type to LinearLayout, so callers can use LinearLayout methods on
   * the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's XML layout
   * attributes are not resolved against a container, and the view is never attached.
   */
  @NonNull
  public static SalesOrderProductSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static SalesOrderProductSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches the view itself. The parent only supplies
    // layout params for the root, and attaching is done by hand below, so the same root object
    // reaches bind either way.
    View root = inflater.inflate(R.layout.sales_order_product_search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view may already be added to parent. If a required child is missing, the
    // exception is thrown with the root still attached.
    return bind(root);
  }

  /**
   * Returns a full binding or throws; there is no partially filled result. rootView must be a
   * LinearLayout, or the cast further down throws ClassCastException instead of the missing-view
   * exception.
   */
  @NonNull
  public static SalesOrderProductSearchListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    // Each step stores its ID in id before the lookup, so at a break id still holds the ID that
    // failed. For example, if both plus and price were absent, the lookup for plus runs first,
    // finds nothing and breaks, so the message names plus and price is never checked.
    missingId: {
      id = R.id.addNoDiscountOptionsLayout;
      // findChildViewById returns null when no view with this ID is found under rootView. That
      // null is what every check in this block tests for.
      LinearLayout addNoDiscountOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (addNoDiscountOptionsLayout == null) {
        break missingId;
      }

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

      id = R.id.delivery_inventory_info_layout;
      LinearLayout deliveryInventoryInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInventoryInfoLayout == null) {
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

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discountInfoLayout;
      LinearLayout discountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountInfoLayout == null) {
        break missingId;
      }

      id = R.id.discountOptions;
      TextView discountOptions = ViewBindings.findChildViewById(rootView, id);
      if (discountOptions == null) {
        break missingId;
      }

      id = R.id.discountOptionsLayout;
      LinearLayout discountOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountOptionsLayout == null) {
        break missingId;
      }

      id = R.id.inventories_bottom_info_layout;
      RelativeLayout inventoriesBottomInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoriesBottomInfoLayout == null) {
        break missingId;
      }

      id = R.id.inventories_separator_info_layout;
      View inventoriesSeparatorInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoriesSeparatorInfoLayout == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageButton minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageButton plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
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

      id = R.id.product_family;
      TextView productFamily = ViewBindings.findChildViewById(rootView, id);
      if (productFamily == null) {
        break missingId;
      }

      // Reuses the root rather than looking anything up, so there is no null check. The cast sits
      // between lookups, though: a root that is not a LinearLayout only fails here if the eighteen
      // lookups above all succeeded; otherwise the missing-view exception is thrown first.
      LinearLayout productParent = (LinearLayout) rootView;

      id = R.id.product_unit;
      TextView productUnit = ViewBindings.findChildViewById(rootView, id);
      if (productUnit == null) {
        break missingId;
      }

      id = R.id.quantity;
      EditText quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.sales_info_layout;
      LinearLayout salesInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (salesInfoLayout == null) {
        break missingId;
      }

      id = R.id.sales_order_product_list_item_quantity_editable_special_price;
      TextView salesOrderProductListItemQuantityEditableSpecialPrice = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductListItemQuantityEditableSpecialPrice == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_add_button;
      Button salesOrderProductSearchListItemAddButton = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemAddButton == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_add_button_two;
      Button salesOrderProductSearchListItemAddButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemAddButtonTwo == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_added_label;
      TextView salesOrderProductSearchListItemAddedLabel = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemAddedLabel == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_details_layout;
      LinearLayout salesOrderProductSearchListItemDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemDetailsLayout == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_editable_layout;
      LinearLayout salesOrderProductSearchListItemEditableLayout = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemEditableLayout == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_subtotal;
      TextView salesOrderProductSearchListItemSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemSubtotal == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_subtotal_title;
      TextView salesOrderProductSearchListItemSubtotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemSubtotalTitle == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_total;
      TextView salesOrderProductSearchListItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemTotal == null) {
        break missingId;
      }

      id = R.id.sales_order_product_search_list_item_total_title;
      TextView salesOrderProductSearchListItemTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductSearchListItemTotalTitle == null) {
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

      // Reached only when every lookup above found its view. The root is cast again for the
      // private rootView field, and the arguments follow the constructor's parameter order
      // exactly.
      return new SalesOrderProductSearchListItemBinding((LinearLayout) rootView,
          addNoDiscountOptionsLayout, companyInventory, companyInventoryIcon,
          deliveryInventoryInfoLayout, deliveryQuantity, deliveryQuantityIcon, description, discount,
          discountInfoLayout, discountOptions, discountOptionsLayout, inventoriesBottomInfoLayout,
          inventoriesSeparatorInfoLayout, minus, plus, price, productCode, productFamily,
          productParent, productUnit, quantity, salesInfoLayout,
          salesOrderProductListItemQuantityEditableSpecialPrice,
          salesOrderProductSearchListItemAddButton, salesOrderProductSearchListItemAddButtonTwo,
          salesOrderProductSearchListItemAddedLabel, salesOrderProductSearchListItemDetailsLayout,
          salesOrderProductSearchListItemEditableLayout, salesOrderProductSearchListItemSubtotal,
          salesOrderProductSearchListItemSubtotalTitle, salesOrderProductSearchListItemTotal,
          salesOrderProductSearchListItemTotalTitle, salesQuantity, salesQuantityIcon,
          totalInventory, totalInventoryIcon);
    }
    // Converts the integer ID into its full resource name, so the message shows a readable name
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException because a required view resolved to null. Callers that
    // try to bind a different layout with this class will see this rather than a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
