/*
 * Binds the product_detail layout: a LinearLayout root holding a nested LinearLayout and nine
 * TextViews, each exposed as a final public field. Callers either inflate the layout through one
 * of the two inflate overloads or hand an existing view to bind. Both paths end in bind, which
 * resolves the ten children by id in declaration order and fails fast on the first one that is
 * absent. The fields never change after construction.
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

public final class ProductDetailBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the method the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns its lookup result to this LinearLayout type, so a view of another class under
   * ly_tax fails there with ClassCastException.
   */
  @NonNull
  public final LinearLayout lyTax;

  @NonNull
  public final TextView priceList;

  @NonNull
  public final TextView productDetailBarcodeText;

  @NonNull
  public final TextView productDetailDetails;

  @NonNull
  public final TextView productDetailInventory;

  @NonNull
  public final TextView productDetailLastUpdated;

  @NonNull
  public final TextView productDetailPriceTextView;

  @NonNull
  public final TextView productDetailTaxTextView;

  @NonNull
  public final TextView productDetailUserInventory;

  /**
   * Bound from product_detail_user_inventory_asad, an id separate from
   * product_detail_user_inventory. Both must be present for bind to succeed.
   */
  @NonNull
  public final TextView productDetailUserInventoryAsad;

  /**
   * Private, so the only way to get an instance is through bind, which checks every argument for
   * null first.
   */
  private ProductDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyTax,
      @NonNull TextView priceList, @NonNull TextView productDetailBarcodeText,
      @NonNull TextView productDetailDetails, @NonNull TextView productDetailInventory,
      @NonNull TextView productDetailLastUpdated, @NonNull TextView productDetailPriceTextView,
      @NonNull TextView productDetailTaxTextView, @NonNull TextView productDetailUserInventory,
      @NonNull TextView productDetailUserInventoryAsad) {
    this.rootView = rootView;
    this.lyTax = lyTax;
    this.priceList = priceList;
    this.productDetailBarcodeText = productDetailBarcodeText;
    this.productDetailDetails = productDetailDetails;
    this.productDetailInventory = productDetailInventory;
    this.productDetailLastUpdated = productDetailLastUpdated;
    this.productDetailPriceTextView = productDetailPriceTextView;
    this.productDetailTaxTextView = productDetailTaxTextView;
    this.productDetailUserInventory = productDetailUserInventory;
    this.productDetailUserInventoryAsad = productDetailUserInventoryAsad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it returns the layout root itself rather than
    // parent, which is what bind needs for its cast. Attachment happens in the next step instead,
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ten lookups run in field order. The first null ends the block early, so later ids are never
    // searched and the error reports only that first gap.
    missingId: {
      id = R.id.ly_tax;
      LinearLayout lyTax = ViewBindings.findChildViewById(rootView, id);
      if (lyTax == null) {
        break missingId;
      }

      id = R.id.price_list;
      TextView priceList = ViewBindings.findChildViewById(rootView, id);
      if (priceList == null) {
        break missingId;
      }

      id = R.id.product_detail_barcode_text;
      TextView productDetailBarcodeText = ViewBindings.findChildViewById(rootView, id);
      if (productDetailBarcodeText == null) {
        break missingId;
      }

      id = R.id.product_detail_details;
      TextView productDetailDetails = ViewBindings.findChildViewById(rootView, id);
      if (productDetailDetails == null) {
        break missingId;
      }

      id = R.id.product_detail_inventory;
      TextView productDetailInventory = ViewBindings.findChildViewById(rootView, id);
      if (productDetailInventory == null) {
        break missingId;
      }

      id = R.id.product_detail_last_updated;
      TextView productDetailLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (productDetailLastUpdated == null) {
        break missingId;
      }

      id = R.id.product_detail_price_textView;
      TextView productDetailPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDetailPriceTextView == null) {
        break missingId;
      }

      id = R.id.product_detail_tax_textView;
      TextView productDetailTaxTextView = ViewBindings.findChildViewById(rootView, id);
      if (productDetailTaxTextView == null) {
        break missingId;
      }

      id = R.id.product_detail_user_inventory;
      TextView productDetailUserInventory = ViewBindings.findChildViewById(rootView, id);
      if (productDetailUserInventory == null) {
        break missingId;
      }

      // This is the last lookup: reaching the return below means all ten views were found.
      id = R.id.product_detail_user_inventory_asad;
      TextView productDetailUserInventoryAsad = ViewBindings.findChildViewById(rootView, id);
      if (productDetailUserInventoryAsad == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, so a root of any other class fails with
      // ClassCastException even after every child was found.
      return new ProductDetailBinding((LinearLayout) rootView, lyTax, priceList,
          productDetailBarcodeText, productDetailDetails, productDetailInventory,
          productDetailLastUpdated, productDetailPriceTextView, productDetailTaxTextView,
          productDetailUserInventory, productDetailUserInventoryAsad);
    }
    // Reached only through a break, with id holding the missing child. For example, if price_list
    // were absent, the message would end in id/price_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
