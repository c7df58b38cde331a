/*
 * Inflates or wraps the asset list layout and exposes nine of its views as final fields, so an
 * activity can reach them without doing its own lookups. Both inflate overloads end in bind, which
 * looks up each required id in a fixed order under the root view. It builds the object only when
 * every lookup succeeds. The first absent view stops the search and raises a NullPointerException,
 * so a layout that drops or renames one of these ids fails as soon as it is bound rather than at
 * first use, and the root itself must be a ConstraintLayout.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvidor.handy.R;

public final class ActivityAssetListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar assetListLoadingProgressBar;

  @NonNull
  public final Toolbar assetListToolbar;

  @NonNull
  public final LinearLayout customerSalesOrderDetailsLayout;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final FloatingActionButton fabScanAsset;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvMonthSales;

  @NonNull
  public final TextView tvSalesOrderTotal;

  /**
   * Private, so objects come only from bind after each view has been checked non-null; the NonNull
   * marks on the fields rely on that.
   */
  private ActivityAssetListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar assetListLoadingProgressBar, @NonNull Toolbar assetListToolbar,
      @NonNull LinearLayout customerSalesOrderDetailsLayout,
      @NonNull ExpandableListView expandableListView,
      @NonNull FloatingActionButton fabScanAsset, @NonNull Guideline guideline,
      @NonNull TextView tvEmpty, @NonNull TextView tvMonthSales,
      @NonNull TextView tvSalesOrderTotal) {
    this.rootView = rootView;
    this.assetListLoadingProgressBar = assetListLoadingProgressBar;
    this.assetListToolbar = assetListToolbar;
    this.customerSalesOrderDetailsLayout = customerSalesOrderDetailsLayout;
    this.expandableListView = expandableListView;
    this.fabScanAsset = fabScanAsset;
    this.guideline = guideline;
    this.tvEmpty = tvEmpty;
    this.tvMonthSales = tvMonthSales;
    this.tvSalesOrderTotal = tvSalesOrderTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no container from which to build LayoutParams for
   * the root, and the result is not attached anywhere.
   */
  @NonNull
  public static ActivityAssetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the layout's own root while a given
   * parent still supplies its LayoutParams; attaching is done with addView, and attachToParent
   * true with a null parent fails there with a NullPointerException.
   */
  @NonNull
  public static ActivityAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_asset_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The id variable always holds the id of the latest lookup, so after a break it names the first
   * view not found. Example: if assetListToolbar and tvEmpty are both absent, the toolbar is
   * checked second and breaks there, so the message names the toolbar's id and tvEmpty is never
   * looked up.
   */
  @NonNull
  public static ActivityAssetListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this labeled block, skipping the constructor and reaching the
    // throw below; only a run where all nine are found returns.
    missingId: {
      id = R.id.asset_list_loading_progress_bar;
      ProgressBar assetListLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (assetListLoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.asset_list_toolbar;
      Toolbar assetListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (assetListToolbar == null) {
        break missingId;
      }

      id = R.id.customer_sales_order_details_layout;
      LinearLayout customerSalesOrderDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerSalesOrderDetailsLayout == null) {
        break missingId;
      }

      id = R.id.expandableListView;
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.fab_scan_asset;
      FloatingActionButton fabScanAsset = ViewBindings.findChildViewById(rootView, id);
      if (fabScanAsset == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvMonthSales;
      TextView tvMonthSales = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthSales == null) {
        break missingId;
      }

      id = R.id.tvSalesOrderTotal;
      TextView tvSalesOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSalesOrderTotal == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even if every
      // child was found.
      return new ActivityAssetListBinding((ConstraintLayout) rootView,
          assetListLoadingProgressBar, assetListToolbar, customerSalesOrderDetailsLayout,
          expandableListView, fabScanAsset, guideline, tvEmpty, tvMonthSales, tvSalesOrderTotal);
    }
    // The failure message uses the resource name, for example "com.evvidor.handy:id/tvEmpty",
    // instead of the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
