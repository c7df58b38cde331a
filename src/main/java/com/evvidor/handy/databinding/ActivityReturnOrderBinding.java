/*
 * Binds nineteen views of the activity_return_order layout, plus its RelativeLayout root, to typed
 * public fields. The two inflate overloads build the tree and forward its root to bind. bind looks
 * each view up by id in a fixed order and stops at the first one not found, throwing with its
 * name; otherwise it hands all nineteen to the private constructor. Nothing here sets text,
 * listeners or visibility: callers do that through the fields, and every field refers into the
 * single tree bind received.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityReturnOrderBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to RelativeLayout by the cast there and handed out by
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named after its id, activity_product_selection_toolbar, as every field here is, so its name
   * does not follow the layout's own name.
   */
  @NonNull
  public final Toolbar activityProductSelectionToolbar;

  @NonNull
  public final LinearLayout activitySalesOrderAddProductsLayout;

  @NonNull
  public final TextView activitySalesOrderCustomerName;

  @NonNull
  public final LinearLayout activitySalesOrderDetailsLayout;

  /**
   * Same type as the root, but a separate view found under its own id.
   */
  @NonNull
  public final RelativeLayout activitySalesOrderEmptyLayout;

  @NonNull
  public final TextView activitySalesOrderProductsCount;

  @NonNull
  public final TextView activitySalesOrderProductsQuantityCount;

  @NonNull
  public final TextView activitySalesOrderProductsQuantityCountProductUnit;

  @NonNull
  public final LinearLayout activitySalesOrderSearchProductsLayout;

  /**
   * The appcompat SearchView, not android.widget.SearchView; the layout must use that class, or
   * the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SearchView activitySalesOrderSearchView;

  @NonNull
  public final LinearLayout activitySalesOrderShowOnlyCompanyInventoryDetails;

  @NonNull
  public final LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout;

  /**
   * android.widget.Switch, so the view at this id must be that framework class or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final Switch activitySalesOrderShowOnlyCompanyInventorySwitch;

  /**
   * An ImageButton, so callers get its image and click API without a cast.
   */
  @NonNull
  public final ImageButton activitySalesOrderShowProductsCatalog;

  @NonNull
  public final TextView activitySalesOrderTaxes;

  /**
   * Like the other TextView fields, this only holds the view; nothing in this class writes text
   * into it.
   */
  @NonNull
  public final TextView activitySalesOrderTotal;

  @NonNull
  public final TextView editingSalesOrder;

  /**
   * Typed as plain View, so any kind of view at this id satisfies the lookup, and callers need a
   * cast for anything beyond View methods.
   */
  @NonNull
  public final View showProductUnitDialogTittleDivider;

  @NonNull
  public final LinearLayout totalContainer;

  /**
   * Private, so instances come only from bind after all nineteen null checks, which keeps every
   * public field non-null for the binding's life. The parameter order here must match the argument
   * order in bind's return statement.
   */
  private ActivityReturnOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar activityProductSelectionToolbar,
      @NonNull LinearLayout activitySalesOrderAddProductsLayout,
      @NonNull TextView activitySalesOrderCustomerName,
      @NonNull LinearLayout activitySalesOrderDetailsLayout,
      @NonNull RelativeLayout activitySalesOrderEmptyLayout,
      @NonNull TextView activitySalesOrderProductsCount,
      @NonNull TextView activitySalesOrderProductsQuantityCount,
      @NonNull TextView activitySalesOrderProductsQuantityCountProductUnit,
      @NonNull LinearLayout activitySalesOrderSearchProductsLayout,
      @NonNull SearchView activitySalesOrderSearchView,
      @NonNull LinearLayout activitySalesOrderShowOnlyCompanyInventoryDetails,
      @NonNull LinearLayout activitySalesOrderShowOnlyCompanyInventoryLayout,
      @NonNull Switch activitySalesOrderShowOnlyCompanyInventorySwitch,
      @NonNull ImageButton activitySalesOrderShowProductsCatalog,
      @NonNull TextView activitySalesOrderTaxes, @NonNull TextView activitySalesOrderTotal,
      @NonNull TextView editingSalesOrder, @NonNull View showProductUnitDialogTittleDivider,
      @NonNull LinearLayout totalContainer) {
    this.rootView = rootView;
    this.activityProductSelectionToolbar = activityProductSelectionToolbar;
    this.activitySalesOrderAddProductsLayout = activitySalesOrderAddProductsLayout;
    this.activitySalesOrderCustomerName = activitySalesOrderCustomerName;
    this.activitySalesOrderDetailsLayout = activitySalesOrderDetailsLayout;
    this.activitySalesOrderEmptyLayout = activitySalesOrderEmptyLayout;
    this.activitySalesOrderProductsCount = activitySalesOrderProductsCount;
    this.activitySalesOrderProductsQuantityCount = activitySalesOrderProductsQuantityCount;
    this.activitySalesOrderProductsQuantityCountProductUnit = activitySalesOrderProductsQuantityCountProductUnit;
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from one and is not attached; the caller adds
   * getRoot() where it is needed.
   */
  @NonNull
  public static ActivityReturnOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReturnOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here: parent, when given, only shapes the root's layout params, and attaching
    // is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_return_order, parent, false);
    // attachToParent set to true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReturnOrderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step sets id first, so a break leaves id at the view that failed. Lookups follow this
    // order, so if editing_sales_order and total_container are both absent, only
    // editing_sales_order is reported.
    missingId: {
      id = R.id.activity_product_selection_toolbar;
      Toolbar activityProductSelectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityProductSelectionToolbar == null) {
        break missingId;
      }

      // Each lookup below has the same shape: set id, search, and break out on null, which skips
      // the constructor call entirely.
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

      // Two distinct LinearLayout ids in a row. Only presence and class are checked, so if the
      // layout swapped these ids, each field would silently bind to the other view.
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

      // The only lookup kept as plain View, so no type check applies and only absence makes it
      // fail.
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

      // A root that is not a RelativeLayout fails this cast with ClassCastException, even after
      // all nineteen lookups succeed.
      return new ActivityReturnOrderBinding((RelativeLayout) rootView,
          activityProductSelectionToolbar, activitySalesOrderAddProductsLayout,
          activitySalesOrderCustomerName, activitySalesOrderDetailsLayout,
          activitySalesOrderEmptyLayout, activitySalesOrderProductsCount,
          activitySalesOrderProductsQuantityCount, activitySalesOrderProductsQuantityCountProductUnit,
          activitySalesOrderSearchProductsLayout, activitySalesOrderSearchView,
          activitySalesOrderShowOnlyCompanyInventoryDetails,
          activitySalesOrderShowOnlyCompanyInventoryLayout,
          activitySalesOrderShowOnlyCompanyInventorySwitch, activitySalesOrderShowProductsCatalog,
          activitySalesOrderTaxes, activitySalesOrderTotal, editingSalesOrder,
          showProductUnitDialogTittleDivider, totalContainer);
    }
    // Reached only through a break, so id is always one of the ids set above. If the last lookup
    // failed, for example, the message ends with id/total_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
