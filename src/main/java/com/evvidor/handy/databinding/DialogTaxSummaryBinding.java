/*
 * Binds the dialog_tax_summary layout, whose root is a LinearLayout, to a RecyclerView, a button,
 * two text views used for an empty state and a total, a title and a plain divider view. Either
 * inflate overload inflates the layout detached and then defers to bind, which checks the six
 * child ids in order. bind fails with the resource name of the first id it cannot find, and
 * creates the binding only when every view exists. Views that have been bound are fixed for the
 * life of the object.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DialogTaxSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView rvTaxes;

  @NonNull
  public final TextView showProductUnitDialogTittle;

  /**
   * Declared as plain View, so any view class under this id passes the type check in bind.
   */
  @NonNull
  public final View showProductUnitDialogTittleDivider;

  @NonNull
  public final Button showTaxDialogOkButton;

  @NonNull
  public final TextView tvTaxesSummaryTotal;

  /**
   * The arguments follow the order of the lookups in bind; this constructor is reached only
   * through that method.
   */
  private DialogTaxSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView rvTaxes, @NonNull TextView showProductUnitDialogTittle,
      @NonNull View showProductUnitDialogTittleDivider, @NonNull Button showTaxDialogOkButton,
      @NonNull TextView tvTaxesSummaryTotal) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvTaxes = rvTaxes;
    this.showProductUnitDialogTittle = showProductUnitDialogTittle;
    this.showProductUnitDialogTittleDivider = showProductUnitDialogTittleDivider;
    this.showTaxDialogOkButton = showTaxDialogOkButton;
    this.tvTaxesSummaryTotal = tvTaxesSummaryTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaxSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaxSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the dialog root, which bind
    // needs to cast to LinearLayout.
    View root = inflater.inflate(R.layout.dialog_tax_summary, parent, false);
    if (attachToParent) {
      // A call with attachToParent true and a null parent throws NullPointerException here, before
      // any lookup is done.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaxSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of lookups inside this block decides which id the exception names when several
    // views are missing.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rv_taxes;
      // Typed as RecyclerView, so a view of another class with this id throws ClassCastException
      // at the assignment instead of producing the missing-view message.
      RecyclerView rvTaxes = ViewBindings.findChildViewById(rootView, id);
      if (rvTaxes == null) {
        break missingId;
      }

      id = R.id.show_product_unit_dialog_tittle;
      TextView showProductUnitDialogTittle = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDialogTittle == null) {
        break missingId;
      }

      id = R.id.show_product_unit_dialog_tittle_divider;
      // This lookup matches any view type because the target variable is a plain View.
      View showProductUnitDialogTittleDivider = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDialogTittleDivider == null) {
        break missingId;
      }

      id = R.id.show_tax_dialog_ok_button;
      Button showTaxDialogOkButton = ViewBindings.findChildViewById(rootView, id);
      if (showTaxDialogOkButton == null) {
        break missingId;
      }

      id = R.id.tv_taxes_summary_total;
      TextView tvTaxesSummaryTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxesSummaryTotal == null) {
        break missingId;
      }

      // Runs only once all six lookups have returned views, and casts the root to LinearLayout.
      return new DialogTaxSummaryBinding((LinearLayout) rootView, emptyView, rvTaxes,
          showProductUnitDialogTittle, showProductUnitDialogTittleDivider, showTaxDialogOkButton,
          tvTaxesSummaryTotal);
    }
    // id still holds the value assigned just before the failed lookup, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
