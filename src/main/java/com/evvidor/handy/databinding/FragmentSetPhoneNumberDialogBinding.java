/*
 * Gives typed access to the four required child views of the fragment_set_phone_number_dialog
 * layout: a phone EditText, two TextView buttons and a CountryCodePicker. Inflation goes through
 * bind, which checks each ID in turn and throws a NullPointerException naming the first one
 * absent. A returned binding therefore always holds all four views.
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

import com.hbb20.CountryCodePicker;
import com.evvidor.handy.R;

public final class FragmentSetPhoneNumberDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText fragmentPhoneEdit;

  /**
   * This and the next field use the same R.id constants as the inventory value dialog binding.
   * R.id values are shared across the app, so both layouts resolve them to one ID.
   */
  @NonNull
  public final TextView fragmentSetInventoryValueDialogNoButton;

  @NonNull
  public final TextView fragmentSetInventoryValueDialogYesButton;

  /**
   * Typed as the CountryCodePicker class from the com.hbb20 library. A view of a different type
   * under this ID makes bind fail with a ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final CountryCodePicker fragmentSignUpOneFieldPhoneCountryCodePicker;

  private FragmentSetPhoneNumberDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fragmentPhoneEdit, @NonNull TextView fragmentSetInventoryValueDialogNoButton,
      @NonNull TextView fragmentSetInventoryValueDialogYesButton,
      @NonNull CountryCodePicker fragmentSignUpOneFieldPhoneCountryCodePicker) {
    this.rootView = rootView;
    this.fragmentPhoneEdit = fragmentPhoneEdit;
    this.fragmentSetInventoryValueDialogNoButton = fragmentSetInventoryValueDialogNoButton;
    this.fragmentSetInventoryValueDialogYesButton = fragmentSetInventoryValueDialogYesButton;
    this.fragmentSignUpOneFieldPhoneCountryCodePicker = fragmentSignUpOneFieldPhoneCountryCodePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params. Attaching, if requested, happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_set_phone_number_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPhoneNumberDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so that its ID can be reported.
    int id;
    missingId: {
      // Checked first because fragment_phone_edit sorts before the other ID names. If it and the
      // picker are both absent, the message names fragment_phone_edit.
      id = R.id.fragment_phone_edit;
      EditText fragmentPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhoneEdit == null) {
        break missingId;
      }

      id = R.id.fragment_set_inventory_value_dialog_no_button;
      TextView fragmentSetInventoryValueDialogNoButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogNoButton == null) {
        break missingId;
      }

      id = R.id.fragment_set_inventory_value_dialog_yes_button;
      TextView fragmentSetInventoryValueDialogYesButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogYesButton == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_one_field_phone_country_code_picker;
      CountryCodePicker fragmentSignUpOneFieldPhoneCountryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpOneFieldPhoneCountryCodePicker == null) {
        break missingId;
      }

      return new FragmentSetPhoneNumberDialogBinding((LinearLayout) rootView, fragmentPhoneEdit,
          fragmentSetInventoryValueDialogNoButton, fragmentSetInventoryValueDialogYesButton,
          fragmentSignUpOneFieldPhoneCountryCodePicker);
    }
    // id holds the ID of the failed lookup; getResourceName gives its package:id/entry form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
