/*
 * Inflates the alert_dialog_new_product_price layout, or binds an existing tree, and holds its
 * LinearLayout root with a TextView and an EditText found by id. Both inflate overloads end in
 * bind. bind returns a populated instance or throws a NullPointerException naming the first id
 * that is absent.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class AlertDialogNewProductPriceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final EditText productNewPrice;

  /**
   * Private, so every instance comes from bind, which has already checked both views for null.
   */
  private AlertDialogNewProductPriceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productDescription, @NonNull EditText productNewPrice) {
    this.rootView = rootView;
    this.productDescription = productDescription;
    this.productNewPrice = productNewPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogNewProductPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and without container layout params; the caller places
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogNewProductPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching needs attachToParent set
    // to true.
    View root = inflater.inflate(R.layout.alert_dialog_new_product_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogNewProductPriceBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks to the shared throw with id still set to the view that failed.
    missingId: {
      // Checked first, so if both views are absent the message names product_description.
      id = R.id.product_description;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.product_new_price;
      EditText productNewPrice = ViewBindings.findChildViewById(rootView, id);
      if (productNewPrice == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new AlertDialogNewProductPriceBinding((LinearLayout) rootView, productDescription,
          productNewPrice);
    }
    // The message gets the full resource name, e.g. com.evvidor.handy:id/product_new_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
