/*
 * Gives typed access to the views of the sales order product row layout with an editable quantity,
 * so callers need no findViewById calls or casts. Control runs from inflate, which builds the view
 * tree from the layout resource and passes its root to bind. bind looks up each required child by
 * id and calls the private constructor only when every lookup succeeds. The constructor stores
 * each view once in a final field, and callers reach the widgets through those fields and getRoot.
 * When a child is missing, bind throws a NullPointerException naming the missing id, so it never
 * returns a half-filled binding.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Holds one final reference per id-bearing view in the row, plus the root. Instances come only
 * from bind, because the constructor is private, so every public field is non-null once an
 * instance exists.
 */
public final class SalesOrderProductListItemQuantityEditableBinding implements ViewBinding {
  /**
   * The LinearLayout that bind received. getRoot returns it; it is the same object as
   * productParent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addNoDiscountOptionsLayout;

  @NonNull
  public final LinearLayout boostSaleLayout;

  @NonNull
  public final TextView boostSaleText;

  @NonNull
  public final TextView cameraText;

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
  public final LinearLayout discPromoOptions;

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
  public final ImageButton editPrice;

  @NonNull
  public final RelativeLayout inventoriesBottomInfoLayout;

  /**
   * Typed as plain View rather than a subclass, so callers that need a specific widget type must
   * cast it themselves.
   */
  @NonNull
  public final View inventoriesSeparatorInfoLayout;

  @NonNull
  public final LinearLayout linearLayoutDiscountItems;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final ImageButton minus;

  @NonNull
  public final ImageButton minusDiscount;

  @NonNull
  public final TextView noDiscountOptions;

  @NonNull
  public final TextView percent;

  @NonNull
  public final ImageButton plus;

  @NonNull
  public final ImageButton plusDiscount;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productCode;

  /**
   * Not found through a child lookup: bind casts the root to LinearLayout and stores that, so it
   * is identical to the object getRoot returns.
   */
  @NonNull
  public final LinearLayout productParent;

  @NonNull
  public final TextView productUnitDiscount;

  @NonNull
  public final LinearLayout promoInfoLayout;

  @NonNull
  public final TextView promoInfoText;

  /**
   * Editable field, unlike the TextView fields next to it, so callers can both read typed input
   * from it and write to it.
   */
  @NonNull
  public final EditText quantity;

  @NonNull
  public final EditText quantityDiscount;

  @NonNull
  public final TextView regularPrice;

  @NonNull
  public final LinearLayout returnReasonLayout;

  /**
   * Only Spinner in the binding; its adapter and selection are left to the caller, since bind only
   * finds the view.
   */
  @NonNull
  public final Spinner returnReasonSpinner;

  @NonNull
  public final TextView returnText;

  @NonNull
  public final LinearLayout salesInfoLayout;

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
   * Only bind calls this, after it has checked every argument for null. Arguments follow the same
   * order as the fields, so a new view needs a new parameter here, an assignment below and a
   * matching argument in bind's constructor call.
   */
  private SalesOrderProductListItemQuantityEditableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addNoDiscountOptionsLayout, @NonNull LinearLayout boostSaleLayout,
      @NonNull TextView boostSaleText, @NonNull TextView cameraText,
      @NonNull TextView companyInventory, @NonNull ImageView companyInventoryIcon,
      @NonNull LinearLayout deliveryInventoryInfoLayout, @NonNull TextView deliveryQuantity,
      @NonNull ImageView deliveryQuantityIcon, @NonNull TextView description,
      @NonNull LinearLayout discPromoOptions, @NonNull TextView discount,
      @NonNull TextView discountDescription, @NonNull LinearLayout discountInfoLayout,
      @NonNull RelativeLayout discountLayout, @NonNull TextView discountOptions,
      @NonNull LinearLayout discountOptionsLayout, @NonNull ImageButton editPrice,
      @NonNull RelativeLayout inventoriesBottomInfoLayout,
      @NonNull View inventoriesSeparatorInfoLayout,
      @NonNull LinearLayout linearLayoutDiscountItems, @NonNull LinearLayout llDiscount,
      @NonNull ImageButton minus, @NonNull ImageButton minusDiscount,
      @NonNull TextView noDiscountOptions, @NonNull TextView percent, @NonNull ImageButton plus,
      @NonNull ImageButton plusDiscount, @NonNull TextView price, @NonNull TextView productCode,
      @NonNull LinearLayout productParent, @NonNull TextView productUnitDiscount,
      @NonNull LinearLayout promoInfoLayout, @NonNull TextView promoInfoText,
      @NonNull EditText quantity, @NonNull EditText quantityDiscount,
      @NonNull TextView regularPrice, @NonNull LinearLayout returnReasonLayout,
      @NonNull Spinner returnReasonSpinner, @NonNull TextView returnText,
      @NonNull LinearLayout salesInfoLayout,
      @NonNull TextView salesOrderProductListItemQuantityEditableFamilyName,
      @NonNull TextView salesOrderProductListItemQuantityEditablePromoLabelText,
      @NonNull TextView salesOrderProductListItemQuantityEditableSpecialPrice,
      @NonNull TextView salesQuantity, @NonNull ImageView salesQuantityIcon,
      @NonNull TextView subtotal, @NonNull TextView totalInventory,
      @NonNull ImageView totalInventoryIcon, @NonNull LinearLayout totalLayout) {
    // Plain assignments with no copying or checks; each field keeps the exact view object found in
    // the inflated tree.
    this.rootView = rootView;
    this.addNoDiscountOptionsLayout = addNoDiscountOptionsLayout;
    this.boostSaleLayout = boostSaleLayout;
    this.boostSaleText = boostSaleText;
    this.cameraText = cameraText;
    this.companyInventory = companyInventory;
    this.companyInventoryIcon = companyInventoryIcon;
    this.deliveryInventoryInfoLayout = deliveryInventoryInfoLayout;
    this.deliveryQuantity = deliveryQuantity;
    this.deliveryQuantityIcon = deliveryQuantityIcon;
    this.description = description;
    this.discPromoOptions = discPromoOptions;
    this.discount = discount;
    this.discountDescription = discountDescription;
    this.discountInfoLayout = discountInfoLayout;
    this.discountLayout = discountLayout;
    this.discountOptions = discountOptions;
    this.discountOptionsLayout = discountOptionsLayout;
    this.editPrice = editPrice;
    this.inventoriesBottomInfoLayout = inventoriesBottomInfoLayout;
    this.inventoriesSeparatorInfoLayout = inventoriesSeparatorInfoLayout;
    this.linearLayoutDiscountItems = linearLayoutDiscountItems;
    this.llDiscount = llDiscount;
    this.minus = minus;
    this.minusDiscount = minusDiscount;
    this.noDiscountOptions = noDiscountOptions;
    this.percent = percent;
    this.plus = plus;
    this.plusDiscount = plusDiscount;
    this.price = price;
    this.productCode = productCode;
    this.productParent = productParent;
    this.productUnitDiscount = productUnitDiscount;
    this.promoInfoLayout = promoInfoLayout;
    this.promoInfoText = promoInfoText;
    this.quantity = quantity;
    this.quantityDiscount = quantityDiscount;
    this.regularPrice = regularPrice;
    this.returnReasonLayout = returnReasonLayout;
    this.returnReasonSpinner = returnReasonSpinner;
    this.returnText = returnText;
    this.salesInfoLayout = salesInfoLayout;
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
   * Meets the ViewBinding contract while narrowing the return type to LinearLayout, so callers can
   * use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. The root is built
   * without a parent, so any layout params the layout resource sets on the root element are not
   * applied until someone adds it to a container.
   */
  @NonNull
  public static SalesOrderProductListItemQuantityEditableBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView. When false, parent may be null or may serve only to shape the root's layout params
   * during inflation.
   */
  @NonNull
  public static SalesOrderProductListItemQuantityEditableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, even when the caller asked to attach. The inflater then
    // returns the layout's own root rather than parent, and bind needs that root to find the
    // children and to cast it.
    View root = inflater.inflate(R.layout.sales_order_product_list_item_quantity_editable, parent, false);
    // Attaching here, after inflation, keeps root pointing at the row itself. For example,
    // inflate(inflater, list, true) adds the row to list and still binds the row, not list.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child found by bind propagates out of inflate as a NullPointerException. If the
    // view was attached above, it stays attached even though no binding is returned.
    return bind(root);
  }

  /**
   * Works on a tree from inflate or on any view the caller already has, such as a recycled row.
   * rootView must be a LinearLayout, or the casts below throw ClassCastException. The search is
   * for required ids only, and a view is accepted only if it is non-null under that id.
   */
  @NonNull
  public static SalesOrderProductListItemQuantityEditableBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A labelled block rather than a loop: break leaves the block with id still holding the last
    // id tried. The label missingId and the String missingId declared later do not clash, because
    // Java keeps statement labels and local variables in separate namespaces.
    missingId: {
      // Sets id before each lookup so that, on a miss, the code after the block reports exactly
      // this id. ViewBindings.findChildViewById returns null when no view under the root has the
      // id, and its generic return type lets the result be assigned to the declared widget type
      // with no explicit cast.
      id = R.id.addNoDiscountOptionsLayout;
      LinearLayout addNoDiscountOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (addNoDiscountOptionsLayout == null) {
        break missingId;
      }

      id = R.id.boostSaleLayout;
      LinearLayout boostSaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (boostSaleLayout == null) {
        break missingId;
      }

      id = R.id.boostSaleText;
      TextView boostSaleText = ViewBindings.findChildViewById(rootView, id);
      if (boostSaleText == null) {
        break missingId;
      }

      id = R.id.cameraText;
      TextView cameraText = ViewBindings.findChildViewById(rootView, id);
      if (cameraText == null) {
        break missingId;
      }

      // Ids here mix snake_case and camelCase names from the layout, while the fields are all
      // camelCase. A renamed id in the layout must be renamed here as well, or the lookup fails at
      // runtime.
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

      id = R.id.discPromoOptions;
      LinearLayout discPromoOptions = ViewBindings.findChildViewById(rootView, id);
      if (discPromoOptions == null) {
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

      id = R.id.edit_price;
      ImageButton editPrice = ViewBindings.findChildViewById(rootView, id);
      if (editPrice == null) {
        break missingId;
      }

      id = R.id.inventories_bottom_info_layout;
      RelativeLayout inventoriesBottomInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoriesBottomInfoLayout == null) {
        break missingId;
      }

      // A view with this id exists only as a generic View, so any type of view with that id passes
      // this check.
      id = R.id.inventories_separator_info_layout;
      View inventoriesSeparatorInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoriesSeparatorInfoLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutDiscountItems;
      LinearLayout linearLayoutDiscountItems = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDiscountItems == null) {
        break missingId;
      }

      id = R.id.llDiscount;
      LinearLayout llDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscount == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageButton minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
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

      id = R.id.percent;
      TextView percent = ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageButton plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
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

      // Sits between two lookups but does no search and cannot break out. It only casts the root,
      // so a root that is not a LinearLayout fails here with ClassCastException, before any
      // missing-id message can be produced.
      LinearLayout productParent = (LinearLayout) rootView;

      // Lookups resume after the cast. A missing product_unit_discount therefore reports its own
      // id, not the root's.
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
      EditText quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantity_discount;
      EditText quantityDiscount = ViewBindings.findChildViewById(rootView, id);
      if (quantityDiscount == null) {
        break missingId;
      }

      id = R.id.regularPrice;
      TextView regularPrice = ViewBindings.findChildViewById(rootView, id);
      if (regularPrice == null) {
        break missingId;
      }

      id = R.id.returnReasonLayout;
      LinearLayout returnReasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (returnReasonLayout == null) {
        break missingId;
      }

      id = R.id.return_reason_spinner;
      Spinner returnReasonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (returnReasonSpinner == null) {
        break missingId;
      }

      id = R.id.returnText;
      TextView returnText = ViewBindings.findChildViewById(rootView, id);
      if (returnText == null) {
        break missingId;
      }

      id = R.id.sales_info_layout;
      LinearLayout salesInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (salesInfoLayout == null) {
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

      // Reached only when all of the lookups above returned a view, so the constructor gets no
      // null argument. The argument order must match the constructor's parameter order exactly;
      // many parameters share a type, such as TextView, so a swapped pair would still compile but
      // would bind the wrong views.
      return new SalesOrderProductListItemQuantityEditableBinding((LinearLayout) rootView,
          addNoDiscountOptionsLayout, boostSaleLayout, boostSaleText, cameraText, companyInventory,
          companyInventoryIcon, deliveryInventoryInfoLayout, deliveryQuantity, deliveryQuantityIcon,
          description, discPromoOptions, discount, discountDescription, discountInfoLayout,
          discountLayout, discountOptions, discountOptionsLayout, editPrice,
          inventoriesBottomInfoLayout, inventoriesSeparatorInfoLayout, linearLayoutDiscountItems,
          llDiscount, minus, minusDiscount, noDiscountOptions, percent, plus, plusDiscount, price,
          productCode, productParent, productUnitDiscount, promoInfoLayout, promoInfoText, quantity,
          quantityDiscount, regularPrice, returnReasonLayout, returnReasonSpinner, returnText,
          salesInfoLayout, salesOrderProductListItemQuantityEditableFamilyName,
          salesOrderProductListItemQuantityEditablePromoLabelText,
          salesOrderProductListItemQuantityEditableSpecialPrice, salesQuantity, salesQuantityIcon,
          subtotal, totalInventory, totalInventoryIcon, totalLayout);
    }
    // Runs only after a break. For example, if every lookup up to boostSaleLayout succeeds and
    // boostSaleText is not found, id still equals R.id.boostSaleText here. getResourceName turns
    // that int into its full package:type/entry name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException as the failure signal for an incomplete layout, so callers of bind
    // or inflate see this type, with the missing name in its message, rather than a later null
    // dereference inside a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
