/*
 * Gives typed access to the seven views of the show_product_discount_dialog layout, a LinearLayout
 * holding a switch, an OK button, a list, two text views and two divider views. Both inflate
 * overloads end in bind, which can also take a root inflated elsewhere. bind looks up every child
 * by id and throws at the first one missing, so an instance exists only with all fields set, and
 * those fields never change afterwards.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class ShowProductDiscountDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat applyDiscount;

  @NonNull
  public final Button fragmentShowProductDiscountDialogOkButton;

  @NonNull
  public final ListView productRanges;

  @NonNull
  public final View showProductDiscountDialogBottomDivider;

  @NonNull
  public final TextView showProductDiscountDialogProduct;

  @NonNull
  public final TextView showProductDiscountDialogTittle;

  @NonNull
  public final View showProductDiscountDialogTittleDivider;

  private ShowProductDiscountDialogBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat applyDiscount,
      @NonNull Button fragmentShowProductDiscountDialogOkButton,
      @NonNull ListView productRanges, @NonNull View showProductDiscountDialogBottomDivider,
      @NonNull TextView showProductDiscountDialogProduct,
      @NonNull TextView showProductDiscountDialogTittle,
      @NonNull View showProductDiscountDialogTittleDivider) {
    this.rootView = rootView;
    this.applyDiscount = applyDiscount;
    this.fragmentShowProductDiscountDialogOkButton = fragmentShowProductDiscountDialogOkButton;
    this.productRanges = productRanges;
    this.showProductDiscountDialogBottomDivider = showProductDiscountDialogBottomDivider;
    this.showProductDiscountDialogProduct = showProductDiscountDialogProduct;
    this.showProductDiscountDialogTittle = showProductDiscountDialogTittle;
    this.showProductDiscountDialogTittleDivider = showProductDiscountDialogTittleDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowProductDiscountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowProductDiscountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params, while false keeps the
    // returned view the layout's own root instead of the parent, which is what bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.show_product_discount_dialog, parent, false);
    // A true flag with a null parent fails with a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowProductDiscountDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The block's only normal exit is the return at its end; each failed lookup breaks to the
    // throw with id still set. Lookups run in field order, so with both the switch and the OK
    // button missing, only apply_discount is named.
    missingId: {
      id = R.id.apply_discount;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when nothing has the id.
      SwitchCompat applyDiscount = ViewBindings.findChildViewById(rootView, id);
      if (applyDiscount == null) {
        break missingId;
      }

      id = R.id.fragment_show_product_discount_dialog_ok_button;
      Button fragmentShowProductDiscountDialogOkButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentShowProductDiscountDialogOkButton == null) {
        break missingId;
      }

      id = R.id.product_ranges;
      ListView productRanges = ViewBindings.findChildViewById(rootView, id);
      if (productRanges == null) {
        break missingId;
      }

      id = R.id.show_product_discount_dialog_bottom_divider;
      View showProductDiscountDialogBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (showProductDiscountDialogBottomDivider == null) {
        break missingId;
      }

      id = R.id.show_product_discount_dialog_product;
      TextView showProductDiscountDialogProduct = ViewBindings.findChildViewById(rootView, id);
      if (showProductDiscountDialogProduct == null) {
        break missingId;
      }

      id = R.id.show_product_discount_dialog_tittle;
      TextView showProductDiscountDialogTittle = ViewBindings.findChildViewById(rootView, id);
      if (showProductDiscountDialogTittle == null) {
        break missingId;
      }

      id = R.id.show_product_discount_dialog_tittle_divider;
      View showProductDiscountDialogTittleDivider = ViewBindings.findChildViewById(rootView, id);
      if (showProductDiscountDialogTittleDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when all seven ids were
      // found.
      return new ShowProductDiscountDialogBinding((LinearLayout) rootView, applyDiscount,
          fragmentShowProductDiscountDialogOkButton, productRanges,
          showProductDiscountDialogBottomDivider, showProductDiscountDialogProduct,
          showProductDiscountDialogTittle, showProductDiscountDialogTittleDivider);
    }
    // getResourceName turns the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
