/*
 * Binds the item_tax layout, a LinearLayout root with three TextViews, to typed fields. inflate
 * creates the tree and passes its root to bind, which finds tv_tax_calc, tv_tax_name and
 * tv_tax_subtotal by ID in that order and either builds the binding or throws a
 * NullPointerException naming the first missing one.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ItemTaxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Backed by R.id.tv_tax_calc; each field is the camel-case form of its snake_case layout ID.
   */
  @NonNull
  public final TextView tvTaxCalc;

  @NonNull
  public final TextView tvTaxName;

  @NonNull
  public final TextView tvTaxSubtotal;

  private ItemTaxBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTaxCalc,
      @NonNull TextView tvTaxName, @NonNull TextView tvTaxSubtotal) {
    this.rootView = rootView;
    this.tvTaxCalc = tvTaxCalc;
    this.tvTaxName = tvTaxName;
    this.tvTaxSubtotal = tvTaxSubtotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaxBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach false the call returns the item root for bind; attaching is a separate step and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_tax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaxBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id left at that lookup, so a layout lacking
    // tv_tax_subtotal reports exactly that ID.
    missingId: {
      id = R.id.tv_tax_calc;
      TextView tvTaxCalc = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxCalc == null) {
        break missingId;
      }

      id = R.id.tv_tax_name;
      TextView tvTaxName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxName == null) {
        break missingId;
      }

      id = R.id.tv_tax_subtotal;
      TextView tvTaxSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxSubtotal == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view; the cast then requires the root to be a
      // LinearLayout.
      return new ItemTaxBinding((LinearLayout) rootView, tvTaxCalc, tvTaxName, tvTaxSubtotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
