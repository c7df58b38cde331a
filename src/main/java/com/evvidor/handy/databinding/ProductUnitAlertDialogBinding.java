/*
 * Binds the product_unit_alert_dialog layout: a LinearLayout root holding a RecyclerView, two
 * plain Views, two TextViews and a Button. Both inflate overloads create the view tree and call
 * bind, which resolves the six children by id in field order. bind either returns a binding with
 * all six or throws NullPointerException naming the first id it could not find.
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

public final class ProductUnitAlertDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the androidx RecyclerView, and the lookup result in bind is assigned straight to this
   * type, so another widget class under this id throws ClassCastException.
   */
  @NonNull
  public final RecyclerView reciclerViewProductUnit;

  /**
   * Typed as plain View, so any widget class under this id satisfies the lookup, and only its
   * presence is checked.
   */
  @NonNull
  public final View showProductUnitBottomDivider;

  @NonNull
  public final TextView showProductUnitDescription;

  /**
   * bind fails with ClassCastException if this id names a view that is not a Button or a subclass
   * of one.
   */
  @NonNull
  public final Button showProductUnitDialogOkButton;

  @NonNull
  public final TextView showProductUnitDialogTittle;

  @NonNull
  public final View showProductUnitDialogTittleDivider;

  /**
   * Private, so bind supplies each argument after its null check, in the order of the field
   * declarations.
   */
  private ProductUnitAlertDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView reciclerViewProductUnit,
      @NonNull View showProductUnitBottomDivider,
      @NonNull TextView showProductUnitDescription,
      @NonNull Button showProductUnitDialogOkButton,
      @NonNull TextView showProductUnitDialogTittle,
      @NonNull View showProductUnitDialogTittleDivider) {
    this.rootView = rootView;
    this.reciclerViewProductUnit = reciclerViewProductUnit;
    this.showProductUnitBottomDivider = showProductUnitBottomDivider;
    this.showProductUnitDescription = showProductUnitDescription;
    this.showProductUnitDialogOkButton = showProductUnitDialogOkButton;
    this.showProductUnitDialogTittle = showProductUnitDialogTittle;
    this.showProductUnitDialogTittleDivider = showProductUnitDialogTittleDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductUnitAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): with no parent, the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductUnitAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so it returns the dialog root itself. Attachment, if
    // requested, happens through addView and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.product_unit_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductUnitAlertDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The recycler view is checked first. If it is missing, none of the other five ids is searched
    // and the message ends in id/recicler_view_product_unit.
    missingId: {
      id = R.id.recicler_view_product_unit;
      RecyclerView reciclerViewProductUnit = ViewBindings.findChildViewById(rootView, id);
      if (reciclerViewProductUnit == null) {
        break missingId;
      }

      id = R.id.show_product_unit_bottom_divider;
      View showProductUnitBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitBottomDivider == null) {
        break missingId;
      }

      id = R.id.show_product_unit_description;
      TextView showProductUnitDescription = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDescription == null) {
        break missingId;
      }

      id = R.id.show_product_unit_dialog_ok_button;
      Button showProductUnitDialogOkButton = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDialogOkButton == null) {
        break missingId;
      }

      id = R.id.show_product_unit_dialog_tittle;
      TextView showProductUnitDialogTittle = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDialogTittle == null) {
        break missingId;
      }

      id = R.id.show_product_unit_dialog_tittle_divider;
      View showProductUnitDialogTittleDivider = ViewBindings.findChildViewById(rootView, id);
      if (showProductUnitDialogTittleDivider == null) {
        break missingId;
      }

      // Every lookup succeeded, but the cast to LinearLayout still throws ClassCastException for a
      // root of another class.
      return new ProductUnitAlertDialogBinding((LinearLayout) rootView, reciclerViewProductUnit,
          showProductUnitBottomDivider, showProductUnitDescription, showProductUnitDialogOkButton,
          showProductUnitDialogTittle, showProductUnitDialogTittleDivider);
    }
    // Converts the failing numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
