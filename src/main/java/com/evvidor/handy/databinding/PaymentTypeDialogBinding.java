/*
 * Inflates the payment_type_dialog layout and holds typed references to its root LinearLayout, a
 * RadioGroup and two RadioButtons found inside it. Both inflate overloads lead into bind, which
 * looks each child up by id in a fixed order. It builds the binding only when all three exist, and
 * otherwise throws NullPointerException naming the first id it could not find. The views are fixed
 * at construction, and the class keeps no other state.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class PaymentTypeDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton paymentTypeCashRadioButton;

  @NonNull
  public final RadioButton paymentTypeCreditRadioButton;

  @NonNull
  public final RadioGroup paymentTypeRadioGroup;

  private PaymentTypeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton paymentTypeCashRadioButton,
      @NonNull RadioButton paymentTypeCreditRadioButton,
      @NonNull RadioGroup paymentTypeRadioGroup) {
    this.rootView = rootView;
    this.paymentTypeCashRadioButton = paymentTypeCashRadioButton;
    this.paymentTypeCreditRadioButton = paymentTypeCreditRadioButton;
    this.paymentTypeRadioGroup = paymentTypeRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentTypeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params, while the addView below
    // decides attachment. If attachToParent is true and parent is null, parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.payment_type_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentTypeDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id that failed, which
    // skips the return and reaches the throw below.
    missingId: {
      id = R.id.payment_type_cash_radio_button;
      RadioButton paymentTypeCashRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeCashRadioButton == null) {
        break missingId;
      }

      id = R.id.payment_type_credit_radio_button;
      RadioButton paymentTypeCreditRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeCreditRadioButton == null) {
        break missingId;
      }

      id = R.id.payment_type_radio_group;
      RadioGroup paymentTypeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeRadioGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new PaymentTypeDialogBinding((LinearLayout) rootView, paymentTypeCashRadioButton,
          paymentTypeCreditRadioButton, paymentTypeRadioGroup);
    }
    // getResourceName gives the id in package:type/entry form. For example, if the cash button is
    // found but the credit one is not, the name ends in id/payment_type_credit_radio_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
