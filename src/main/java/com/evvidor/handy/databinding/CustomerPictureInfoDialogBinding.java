/*
 * Binds the customer_picture_info_dialog layout, a LinearLayout with two CheckBoxes, to final
 * fields for the disable and favorite boxes. The inflate overloads funnel into bind, which
 * resolves both boxes by id and throws naming whichever is missing first.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class CustomerPictureInfoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox customerInfoDisable;

  @NonNull
  public final CheckBox customerInfoFavorite;

  private CustomerPictureInfoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox customerInfoDisable, @NonNull CheckBox customerInfoFavorite) {
    this.rootView = rootView;
    this.customerInfoDisable = customerInfoDisable;
    this.customerInfoFavorite = customerInfoFavorite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerPictureInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerPictureInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the LinearLayout itself because attachToRoot is false. When
    // attachToParent is true, a non-null parent must be supplied for addView.
    View root = inflater.inflate(R.layout.customer_picture_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerPictureInfoDialogBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Looked up before customer_info_favorite, so when both are missing this one is the id
      // named.
      id = R.id.customer_info_disable;
      CheckBox customerInfoDisable = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoDisable == null) {
        break missingId;
      }

      id = R.id.customer_info_favorite;
      CheckBox customerInfoFavorite = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoFavorite == null) {
        break missingId;
      }

      // Both checkboxes are non-null at this point, so the LinearLayout cast is the only remaining
      // way to fail.
      return new CustomerPictureInfoDialogBinding((LinearLayout) rootView, customerInfoDisable,
          customerInfoFavorite);
    }
    // Resolves the int id to its full resource name so that the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
