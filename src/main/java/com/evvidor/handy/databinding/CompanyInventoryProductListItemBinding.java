/*
 * Binds the company_inventory_product_list_item layout: inflate builds the tree and bind needs a
 * LinearLayout root containing a TextView with ID description. productParent is not looked up by
 * ID; it is the root itself, so getRoot and productParent return the same LinearLayout.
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

public final class CompanyInventoryProductListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout productParent;

  private CompanyInventoryProductListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull LinearLayout productParent) {
    this.rootView = rootView;
    this.description = description;
    this.productParent = productParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanyInventoryProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanyInventoryProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.company_inventory_product_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanyInventoryProductListItemBinding bind(@NonNull View rootView) {
    int id;
    // description is the only lookup, so the throw below can only name that ID.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Because the root is cast rather than searched for, productParent can never be missing; a
      // root of another type throws ClassCastException here.
      LinearLayout productParent = (LinearLayout) rootView;

      return new CompanyInventoryProductListItemBinding((LinearLayout) rootView, description,
          productParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
