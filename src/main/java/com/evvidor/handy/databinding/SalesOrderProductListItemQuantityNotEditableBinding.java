/*
 * Wraps one inflated product-row layout and holds a typed reference to each of its views, so
 * callers need no id lookups of their own. Both inflate overloads end in bind, which looks up
 * every required view under the root before the constructor stores it. The first view that cannot
 * be found stops binding with a NullPointerException naming that view's resource. The object holds
 * no other state, and once built its fields never change.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Instances come only from bind, directly or through inflate. Because bind checks every lookup
 * against null before calling the constructor, every public field refers to a view that existed
 * under the root when binding ran.
 */
public final class SalesOrderProductListItemQuantityNotEditableBinding implements ViewBinding {

  /**
   * Kept private and returned through getRoot. It is the same object as productParent, since bind
   * passes the one root view into both.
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
  public final TextView deliveryQuantity;

  @NonNull
  public final ImageView deliveryQuantityIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountDescription;

  @NonNull
  public final LinearLayout discountInfoLayout;

  @NonNull
  public final RelativeLayout discountLayout;

  @NonNull
  public final TextView discountOptions;

  @NonNull
  public final LinearLayout discountOptionsLayout;

  @NonNull
  public final ImageView iconReturn;

  @NonNull
  public final LinearLayout linearLayoutDiscountItems;

  @NonNull
  public final ImageButton minusDiscount;

  @NonNull
  public final TextView noDiscountOptions;

  @NonNull
  public final ImageButton plusDiscount;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productCode;

  /**
   * Unlike the other fields, this view is not found by id: it is the root view itself, cast to
   * LinearLayout in bind.
   */
  @NonNull
  public final LinearLayout productParent;

  @NonNull
  public final TextView productUnitDiscount;

  @NonNull
  public final LinearLayout promoInfoLayout;

  @NonNull
  public final TextView promoInfoText;

  @NonNull
  public final TextView quantity;

  /**
   * This field is typed as EditText, unlike the TextView fields around it, so callers can read and
   * set its editable text. The discount TextView and this field are separate views.
   */
  @NonNull
  public final EditText quantityDiscount;

  @NonNull
  public final LinearLayout returnReasonLayout;

  @NonNull
  public final TextView returnReasonTextView;

  @NonNull
  public final TextView returnText;

  @NonNull
  public final TextView salesOrderProductListItemQuantityEditableFamilyName;

  @NonNull
  public final TextView salesOrderProductListItemQuantityEditablePromoLabelText;

  @NonNull
  public final TextView salesOrderProductListItemQuantityEditableSpecialPrice;

  @NonNull
  public final TextView salesQuantity;

  @NonNull
  public final ImageView salesQuantityIcon;

  @NonNull
  public final TextView subtotal;

  @NonNull
  public final TextView totalInventory;

  @NonNull
  public final ImageView totalInventoryIcon;

  @NonNull
  public final LinearLayout totalLayout;

  /**
   * Private, so bind is the only caller. The arguments arrive in the same order as the field
   * declarations, and each is stored unchanged.
   */
  private SalesOrderProductListItemQuantityNotEditableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addNoDiscountOptionsLayout, @NonNull TextView companyInventory,
      @NonNull ImageView companyInventoryIcon, @NonNull TextView deliveryQuantity,
      @NonNull ImageView deliveryQuantityIcon, @NonNull TextView description,
      @NonNull TextView discount, @NonNull TextView discountDescription,
      @NonNull LinearLayout discountInfoLayout, @NonNull RelativeLayout discountLayout,
      @NonNull TextView discountOptions, @NonNull LinearLayout discountOptionsLayout,
      @NonNull ImageView iconReturn, @NonNull LinearLayout linearLayoutDiscountItems,
      @NonNull ImageButton minusDiscount, @NonNull TextView noDiscountOptions,
      @NonNull ImageButton plusDiscount, @NonNull TextView price, @NonNull TextView productCode,
      @NonNull LinearLayout productParent, @NonNull TextView productUnitDiscount,
      @NonNull LinearLayout promoInfoLayout, @NonNull TextView promoInfoText,
      @NonNull TextView quantity, @NonNull EditText quantityDiscount,
      @NonNull LinearLayout returnReasonLayout, @NonNull TextView returnReasonTextView,
      @NonNull TextView returnText,
      @NonNull TextView salesOrderProductListItemQuantityEditableFamilyName,
      @NonNull TextView salesOrderProductListItemQuantityEditablePromoLabelText,
      @NonNull TextView salesOrderProductListItemQuantityEditableSpecialPrice,
      @NonNull TextView salesQuantity, @NonNull ImageView salesQuantityIcon,
      @NonNull TextView subtotal, @NonNull TextView totalInventory,
      @NonNull ImageView totalInventoryIcon, @NonNull LinearLayout totalLayout) {
    this.rootView = rootView;
    this.addNoDiscountOptionsLayout = addNoDiscountOptionsLayout;
    this.companyInventory = companyInventory;
    this.companyInventoryIcon = companyInventoryIcon;
    this.deliveryQuantity = deliveryQuantity;
    this.deliveryQuantityIcon = deliveryQuantityIcon;
    this.description = description;
    this.discount = discount;
    this.discountDescription = discountDescription;
    this.discountInfoLayout = discountInfoLayout;
    this.discountLayout = discountLayout;
    this.discountOptions = discountOptions;
    this.discountOptionsLayout = discountOptionsLayout;
    this.iconReturn = iconReturn;
    this.linearLayoutDiscountItems = linearLayoutDiscountItems;
    this.minusDiscount = minusDiscount;
    this.noDiscountOptions = noDiscountOptions;
    this.plusDiscount = plusDiscount;
    this.price = price;
    this.productCode = productCode;
    this.productParent = productParent;
    this.productUnitDiscount = productUnitDiscount;
    this.promoInfoLayout = promoInfoLayout;
    this.promoInfoText = promoInfoText;
    this.quantity = quantity;
    this.quantityDiscount = quantityDiscount;
    this.returnReasonLayout = returnReasonLayout;
    this.returnReasonTextView = returnReasonTextView;
    this.returnText = returnText;
    this.salesOrderProductListItemQuantityEditableFamilyName = salesOrderProductListItemQuantityEditableFamilyName;
    this.salesOrderProductListItemQuantityEditablePromoLabelText = salesOrderProductListItemQuantityEditablePromoLabelText;
    this.salesOrderProductListItemQuantityEditableSpecialPrice = salesOrderProductListItemQuantityEditableSpecialPrice;
    this.salesQuantity = salesQuantity;
    this.salesQuantityIcon = salesQuantityIcon;
    this.subtotal = subtotal;
    this.totalInventory = totalInventory;
    this.totalInventoryIcon = totalInventoryIcon;
    this.totalLayout = totalLayout;
  }

  /**
   * Returns the row's top-level layout. This is the view a caller adds to a list or container, so
   * it is the same root that bind searched.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. Because no parent is given, layout parameters
   * declared on the root element are not turned into LayoutParams until some container adds the
   * view.
   */
  @NonNull
  public static SalesOrderProductListItemQuantityNotEditableBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false, because attaching calls
   * parent.addView directly.
   */
  @NonNull
  public static SalesOrderProductListItemQuantityNotEditableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only so that the root gets LayoutParams suited to it, and always passes
    // false for attaching. With true, LayoutInflater would return the parent instead of the row,
    // and bind would then be searching the wrong view.
    View root = inflater.inflate(R.layout.sales_order_product_list_item_quantity_not_editable, parent, false);
    // Attaching happens here instead, after inflation, so root still refers to the inflated row
    // when it reaches bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view by id under rootView in a fixed order and builds the binding only when all
   * of them are found. rootView must be a LinearLayout, because it is cast twice below.
   */
  @NonNull
  public static SalesOrderProductListItemQuantityNotEditableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup that returns null leaves this labeled block through break, skipping the
    // constructor call and reaching the error code after the block. The return inside the block is
    // the only way out on success.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id whose view was
      // missing. The error message is built from that value.
      id = R.id.addNoDiscountOptionsLayout;
      // findChildViewById searches the children of rootView, not rootView itself. Its return type
      // is inferred from the local variable, so a view with this id but of another class fails
      // with a ClassCastException, not with the missing-id error.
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

      id = R.id.discount_description;
      TextView discountDescription = ViewBindings.findChildViewById(rootView, id);
      if (discountDescription == null) {
        break missingId;
      }

      id = R.id.discountInfoLayout;
      LinearLayout discountInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountInfoLayout == null) {
        break missingId;
      }

      id = R.id.discount_layout;
      RelativeLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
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

      id = R.id.iconReturn;
      ImageView iconReturn = ViewBindings.findChildViewById(rootView, id);
      if (iconReturn == null) {
        break missingId;
      }

      id = R.id.linearLayoutDiscountItems;
      LinearLayout linearLayoutDiscountItems = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDiscountItems == null) {
        break missingId;
      }

      id = R.id.minus_discount;
      ImageButton minusDiscount = ViewBindings.findChildViewById(rootView, id);
      if (minusDiscount == null) {
        break missingId;
      }

      id = R.id.noDiscountOptions;
      TextView noDiscountOptions = ViewBindings.findChildViewById(rootView, id);
      if (noDiscountOptions == null) {
        break missingId;
      }

      id = R.id.plus_discount;
      ImageButton plusDiscount = ViewBindings.findChildViewById(rootView, id);
      if (plusDiscount == null) {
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

      // Needs no lookup and no null check, because rootView is non-null by contract. If the root
      // is not a LinearLayout, this cast throws ClassCastException before any later lookup runs.
      LinearLayout productParent = (LinearLayout) rootView;

      id = R.id.product_unit_discount;
      TextView productUnitDiscount = ViewBindings.findChildViewById(rootView, id);
      if (productUnitDiscount == null) {
        break missingId;
      }

      id = R.id.promoInfoLayout;
      LinearLayout promoInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoInfoLayout == null) {
        break missingId;
      }

      id = R.id.promoInfoText;
      TextView promoInfoText = ViewBindings.findChildViewById(rootView, id);
      if (promoInfoText == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantity_discount;
      EditText quantityDiscount = ViewBindings.findChildViewById(rootView, id);
      if (quantityDiscount == null) {
        break missingId;
      }

      id = R.id.returnReasonLayout;
      LinearLayout returnReasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (returnReasonLayout == null) {
        break missingId;
      }

      id = R.id.return_reason_textView;
      TextView returnReasonTextView = ViewBindings.findChildViewById(rootView, id);
      if (returnReasonTextView == null) {
        break missingId;
      }

      id = R.id.returnText;
      TextView returnText = ViewBindings.findChildViewById(rootView, id);
      if (returnText == null) {
        break missingId;
      }

      id = R.id.sales_order_product_list_item_quantity_editable_family_name;
      TextView salesOrderProductListItemQuantityEditableFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductListItemQuantityEditableFamilyName == null) {
        break missingId;
      }

      id = R.id.sales_order_product_list_item_quantity_editable_promo_label_text;
      TextView salesOrderProductListItemQuantityEditablePromoLabelText = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductListItemQuantityEditablePromoLabelText == null) {
        break missingId;
      }

      id = R.id.sales_order_product_list_item_quantity_editable_special_price;
      TextView salesOrderProductListItemQuantityEditableSpecialPrice = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderProductListItemQuantityEditableSpecialPrice == null) {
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

      id = R.id.subtotal;
      TextView subtotal = ViewBindings.findChildViewById(rootView, id);
      if (subtotal == null) {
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

      id = R.id.totalLayout;
      LinearLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. rootView is cast again for the private root
      // field, so getRoot and productParent return the same object.
      return new SalesOrderProductListItemQuantityNotEditableBinding((LinearLayout) rootView,
          addNoDiscountOptionsLayout, companyInventory, companyInventoryIcon, deliveryQuantity,
          deliveryQuantityIcon, description, discount, discountDescription, discountInfoLayout,
          discountLayout, discountOptions, discountOptionsLayout, iconReturn,
          linearLayoutDiscountItems, minusDiscount, noDiscountOptions, plusDiscount, price,
          productCode, productParent, productUnitDiscount, promoInfoLayout, promoInfoText, quantity,
          quantityDiscount, returnReasonLayout, returnReasonTextView, returnText,
          salesOrderProductListItemQuantityEditableFamilyName,
          salesOrderProductListItemQuantityEditablePromoLabelText,
          salesOrderProductListItemQuantityEditableSpecialPrice, salesQuantity, salesQuantityIcon,
          subtotal, totalInventory, totalInventoryIcon, totalLayout);
    }
    // Turns the saved id into its full resource name. For example, if the R.id.price lookup
    // returned null, id equals R.id.price and the name has the form package:id/price. The lookups
    // of the earlier ids succeeded, and the later ids were never tried.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. Fixing it can reveal the next missing one on a
    // later run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
