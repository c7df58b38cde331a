/*
 * Wraps the activity_sales_order layout so an activity can reach its views through typed fields
 * instead of repeated lookups. Control enters through inflate, which builds the view tree, or
 * through bind when a tree already exists, and both paths end in bind. bind finds each required
 * view beneath the root in a fixed order and stops at the first one that is absent. Only bind
 * calls the private constructor, and only after every lookup has succeeded, so a finished object
 * never holds a null view. A missing view ends in a NullPointerException naming that view's
 * resource, and a root that is not a RelativeLayout ends in a ClassCastException.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ActivitySalesOrderBinding implements ViewBinding {
  /**
   * The root of the bound tree, the same object bind received, cast to RelativeLayout; it is kept
   * private and handed out only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field below is set once by the constructor and is non-null, since bind throws
   * before construction whenever a lookup returns null.
   */
  @NonNull
  public final Toolbar activityProductSelectionToolbar;

  @NonNull
  public final Button activitySalesOrderAddLastOrder;

  @NonNull
  public final LinearLayout activitySalesOrderAddProductsLayout;

  @NonNull
  public final TextView activitySalesOrderCustomerName;

  @NonNull
  public final LinearLayout activitySalesOrderDetailsLayout;

  @NonNull
  public final TextView activitySalesOrderEffectiveSaleGap;

  @NonNull
  public final LinearLayout activitySalesOrderEffectiveSaleGapLayout;

  @NonNull
  public final RelativeLayout activitySalesOrderEmptyLayout;

  @NonNull
  public final TextView activitySalesOrderProductsCount;

  @NonNull
  public final TextView activitySalesOrderProductsQuantityCount;

  @NonNull
  public final TextView activitySalesOrderProductsQuantityCountProductUnit;

  @NonNull
  public final TextView activitySalesOrderRewardText;

  @NonNull
  public final TextView activitySalesOrderScheduledDateText;

  @NonNull
  public final LinearLayout activitySalesOrderSearchProductsLayout;

  @NonNull
  public final SearchView activitySalesOrderSearchView;

  @NonNull
  public final LinearLayout activitySalesOrderShowOnlyCompanyInventoryDetails;

  @NonNull
  public final LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout;

  @NonNull
  public final Switch activitySalesOrderShowOnlyCompanyInventorySwitch;

  @NonNull
  public final ImageButton activitySalesOrderShowProductsCatalog;

  @NonNull
  public final TextView activitySalesOrderTaxes;

  @NonNull
  public final TextView activitySalesOrderTotal;

  @NonNull
  public final TextView editingSalesOrder;

  /**
   * Typed as plain View, so its lookup in bind accepts whatever class sits under this id, and
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View showProductUnitDialogTittleDivider;

  @NonNull
  public final LinearLayout totalContainer;

  /**
   * Parameters follow the order of the positional call in bind; many of them share a type (a dozen
   * TextViews, several LinearLayouts), so reordering them here without matching that call would
   * still compile but put views into the wrong fields.
   */
  private ActivitySalesOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar activityProductSelectionToolbar,
      @NonNull Button activitySalesOrderAddLastOrder,
      @NonNull LinearLayout activitySalesOrderAddProductsLayout,
      @NonNull TextView activitySalesOrderCustomerName,
      @NonNull LinearLayout activitySalesOrderDetailsLayout,
      @NonNull TextView activitySalesOrderEffectiveSaleGap,
      @NonNull LinearLayout activitySalesOrderEffectiveSaleGapLayout,
      @NonNull RelativeLayout activitySalesOrderEmptyLayout,
      @NonNull TextView activitySalesOrderProductsCount,
      @NonNull TextView activitySalesOrderProductsQuantityCount,
      @NonNull TextView activitySalesOrderProductsQuantityCountProductUnit,
      @NonNull TextView activitySalesOrderRewardText,
      @NonNull TextView activitySalesOrderScheduledDateText,
      @NonNull LinearLayout activitySalesOrderSearchProductsLayout,
      @NonNull SearchView activitySalesOrderSearchView,
      @NonNull LinearLayout activitySalesOrderShowOnlyCompanyInventoryDetails,
      @NonNull LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout,
      @NonNull Switch activitySalesOrderShowOnlyCompanyInventorySwitch,
      @NonNull ImageButton activitySalesOrderShowProductsCatalog,
      @NonNull TextView activitySalesOrderTaxes, @NonNull TextView activitySalesOrderTotal,
      @NonNull TextView editingSalesOrder, @NonNull View showProductUnitDialogTittleDivider,
      @NonNull LinearLayout totalContainer) {
    // Plain reference assignments; no view is checked or changed here, because the null checks
    // already happened in bind.
    this.rootView = rootView;
    this.activityProductSelectionToolbar = activityProductSelectionToolbar;
    this.activitySalesOrderAddLastOrder = activitySalesOrderAddLastOrder;
    this.activitySalesOrderAddProductsLayout = activitySalesOrderAddProductsLayout;
    this.activitySalesOrderCustomerName = activitySalesOrderCustomerName;
    this.activitySalesOrderDetailsLayout = activitySalesOrderDetailsLayout;
    this.activitySalesOrderEffectiveSaleGap = activitySalesOrderEffectiveSaleGap;
    this.activitySalesOrderEffectiveSaleGapLayout = activitySalesOrderEffectiveSaleGapLayout;
    this.activitySalesOrderEmptyLayout = activitySalesOrderEmptyLayout;
    this.activitySalesOrderProductsCount = activitySalesOrderProductsCount;
    this.activitySalesOrderProductsQuantityCount = activitySalesOrderProductsQuantityCount;
    this.activitySalesOrderProductsQuantityCountProductUnit = activitySalesOrderProductsQuantityCountProductUnit;
    this.activitySalesOrderRewardText = activitySalesOrderRewardText;
    this.activitySalesOrderScheduledDateText = activitySalesOrderScheduledDateText;
    this.activitySalesOrderSearchProductsLayout = activitySalesOrderSearchProductsLayout;
    this.activitySalesOrderSearchView = activitySalesOrderSearchView;
    this.activitySalesOrderShowOnlyCompanyInventoryDetails = activitySalesOrderShowOnlyCompanyInventoryDetails;
    this.activitySalesOrderShowOnlyCompanyInventoryLayout = activitySalesOrderShowOnlyCompanyInventoryLayout;
    this.activitySalesOrderShowOnlyCompanyInventorySwitch = activitySalesOrderShowOnlyCompanyInventorySwitch;
    this.activitySalesOrderShowProductsCatalog = activitySalesOrderShowProductsCatalog;
    this.activitySalesOrderTaxes = activitySalesOrderTaxes;
    this.activitySalesOrderTotal = activitySalesOrderTotal;
    this.editingSalesOrder = editingSalesOrder;
    this.showProductUnitDialogTittleDivider = showProductUnitDialogTittleDivider;
    this.totalContainer = totalContainer;
  }

  /**
   * Meets ViewBinding.getRoot with a RelativeLayout return type, so callers get RelativeLayout
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the root then takes no layout
   * parameters from a parent, and the caller must place it in a window or parent itself.
   */
  @NonNull
  public static ActivitySalesOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the inflated root
   * is added to it directly, and a null parent fails with a NullPointerException before any
   * binding happens.
   */
  @NonNull
  public static ActivitySalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets LayoutInflater build layout parameters for the root from parent's type.
    // The false flag stops the inflater from attaching it, so the returned view is the layout's
    // own root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_sales_order, parent, false);
    // Attaching is done here by hand instead, after inflation and before bind, so if bind then
    // throws, the root has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already built tree, not only one made by inflate. Each lookup goes through
   * ViewBindings.findChildViewById, which searches the descendants of rootView, and the first id
   * that comes back null decides the error message.
   */
  @NonNull
  public static ActivitySalesOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // The labeled block is left only by a break or by the return at its end, so the code after it
    // runs only when a lookup failed, and id then holds exactly the failed id. Each break follows
    // its own assignment to id, which also satisfies Java's definite-assignment rule for the code
    // after the block.
    missingId: {
      // Lookups run top to bottom in this order. If both the toolbar and the total text were
      // missing, only the toolbar's id reaches the error, because the first break skips every
      // later check.
      id = R.id.activity_product_selection_toolbar;
      Toolbar activityProductSelectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityProductSelectionToolbar == null) {
        break missingId;
      }

      // For example, if the toolbar is found but this button is not, id still equals
      // activity_sales_order_add_last_order when the break runs, so the exception names that
      // resource and the remaining views are never looked up.
      id = R.id.activity_sales_order_add_last_order;
      Button activitySalesOrderAddLastOrder = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderAddLastOrder == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_add_products_layout;
      LinearLayout activitySalesOrderAddProductsLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderAddProductsLayout == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_customer_name;
      TextView activitySalesOrderCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderCustomerName == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_details_layout;
      LinearLayout activitySalesOrderDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderDetailsLayout == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_effective_sale_gap;
      TextView activitySalesOrderEffectiveSaleGap = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderEffectiveSaleGap == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_effective_sale_gap_layout;
      LinearLayout activitySalesOrderEffectiveSaleGapLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderEffectiveSaleGapLayout == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_empty_layout;
      RelativeLayout activitySalesOrderEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderEmptyLayout == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_products_count;
      TextView activitySalesOrderProductsCount = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderProductsCount == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_products_quantity_count;
      TextView activitySalesOrderProductsQuantityCount = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderProductsQuantityCount == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_products_quantity_count_product_unit;
      TextView activitySalesOrderProductsQuantityCountProductUnit = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderProductsQuantityCountProductUnit == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_reward_text;
      TextView activitySalesOrderRewardText = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderRewardText == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_scheduled_date_text;
      TextView activitySalesOrderScheduledDateText = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderScheduledDateText == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_search_products_layout;
      LinearLayout activitySalesOrderSearchProductsLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderSearchProductsLayout == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_search_view;
      SearchView activitySalesOrderSearchView = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderSearchView == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_show_only_company_inventory_details;
      LinearLayout activitySalesOrderShowOnlyCompanyInventoryDetails = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderShowOnlyCompanyInventoryDetails == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_show_only_company_inventory_layout;
      LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderShowOnlyCompanyInventoryLayout == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_show_only_company_inventory_switch;
      Switch activitySalesOrderShowOnlyCompanyInventorySwitch = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderShowOnlyCompanyInventorySwitch == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_show_products_catalog;
      ImageButton activitySalesOrderShowProductsCatalog = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderShowProductsCatalog == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_taxes;
      TextView activitySalesOrderTaxes = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderTaxes == null) {
        break missingId;
      }

      id = R.id.activity_sales_order_total;
      TextView activitySalesOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (activitySalesOrderTotal == null) {
        break missingId;
      }

      id = R.id.editing_sales_order;
      TextView editingSalesOrder = ViewBindings.findChildViewById(rootView, id);
      if (editingSalesOrder == null) {
        break missingId;
      }

      // Because this variable is typed as View, this lookup can fail only on a missing id. The
      // TextView and LinearLayout lookups above throw a ClassCastException at assignment if the
      // view under their id has another class.
      id = R.id.show_product_unit_dialog_tittle_divider;
      View showProductUnitDialogTittleDivider = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDialogTittleDivider == null) {
        break missingId;
      }

      id = R.id.total_container;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null. The root cast comes last, so a root
      // that is not a RelativeLayout is reported as a ClassCastException only after every child
      // was found.
      return new ActivitySalesOrderBinding((RelativeLayout) rootView,
          activityProductSelectionToolbar, activitySalesOrderAddLastOrder,
          activitySalesOrderAddProductsLayout, activitySalesOrderCustomerName,
          activitySalesOrderDetailsLayout, activitySalesOrderEffectiveSaleGap,
          activitySalesOrderEffectiveSaleGapLayout, activitySalesOrderEmptyLayout,
          activitySalesOrderProductsCount, activitySalesOrderProductsQuantityCount,
          activitySalesOrderProductsQuantityCountProductUnit, activitySalesOrderRewardText,
          activitySalesOrderScheduledDateText, activitySalesOrderSearchProductsLayout,
          activitySalesOrderSearchView, activitySalesOrderShowOnlyCompanyInventoryDetails,
          activitySalesOrderShowOnlyCompanyInventoryLayout,
          activitySalesOrderShowOnlyCompanyInventorySwitch, activitySalesOrderShowProductsCatalog,
          activitySalesOrderTaxes, activitySalesOrderTotal, editingSalesOrder,
          showProductUnitDialogTittleDivider, totalContainer);
    }
    // getResourceName turns the failed int id back into its full name in package:type/entry form,
    // so the message shows the layout id rather than a number; it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and therefore from both inflate overloads; the message, for example one
    // ending in id/activity_sales_order_total, is the only place the absent view is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
