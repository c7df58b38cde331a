/*
 * Wraps one inflated sign-up layout whose root is a ScrollView and exposes six of its descendant
 * views as final typed fields. Callers either pass a LayoutInflater to inflate, which inflates the
 * layout resource and then calls bind, or pass an already inflated root straight to bind. bind
 * looks up each required id in turn and constructs the object only once all six are found, so
 * every public field is non-null for the life of the instance. A missing view instead raises a
 * NullPointerException naming the first id that was not found.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.evvidor.handy.R;

public final class FragmentSignUpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatEditText fragmentSignUpOneFieldEdit;

  @NonNull
  public final TextView fragmentSignUpOneFieldInstructions;

  @NonNull
  public final CountryCodePicker fragmentSignUpOneFieldPhoneCountryCodePicker;

  @NonNull
  public final TextInputEditText fragmentSignUpPasswordEdit;

  @NonNull
  public final TextInputLayout fragmentSignUpPasswordInputLayout;

  @NonNull
  public final TextView fragmentSignUpTermsConditionsText;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private FragmentSignUpBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatEditText fragmentSignUpOneFieldEdit,
      @NonNull TextView fragmentSignUpOneFieldInstructions,
      @NonNull CountryCodePicker fragmentSignUpOneFieldPhoneCountryCodePicker,
      @NonNull TextInputEditText fragmentSignUpPasswordEdit,
      @NonNull TextInputLayout fragmentSignUpPasswordInputLayout,
      @NonNull TextView fragmentSignUpTermsConditionsText) {
    this.rootView = rootView;
    this.fragmentSignUpOneFieldEdit = fragmentSignUpOneFieldEdit;
    this.fragmentSignUpOneFieldInstructions = fragmentSignUpOneFieldInstructions;
    this.fragmentSignUpOneFieldPhoneCountryCodePicker = fragmentSignUpOneFieldPhoneCountryCodePicker;
    this.fragmentSignUpPasswordEdit = fragmentSignUpPasswordEdit;
    this.fragmentSignUpPasswordInputLayout = fragmentSignUpPasswordInputLayout;
    this.fragmentSignUpTermsConditionsText = fragmentSignUpTermsConditionsText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the layout's own root rather than parent, which bind
    // needs for its cast; parent is still used to build layout parameters. Attaching is done by
    // hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that after any break it still holds the id that failed.
    // Checks run in field order, so only the first missing view is reported even if several are
    // absent.
    missingId: {
      id = R.id.fragment_sign_up_one_field_edit;
      AppCompatEditText fragmentSignUpOneFieldEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpOneFieldEdit == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_one_field_instructions;
      TextView fragmentSignUpOneFieldInstructions = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpOneFieldInstructions == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_one_field_phone_country_code_picker;
      CountryCodePicker fragmentSignUpOneFieldPhoneCountryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpOneFieldPhoneCountryCodePicker == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_password_edit;
      TextInputEditText fragmentSignUpPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpPasswordEdit == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_password_input_layout;
      TextInputLayout fragmentSignUpPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.fragment_sign_up_terms_conditions_text;
      TextView fragmentSignUpTermsConditionsText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignUpTermsConditionsText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ScrollView.
      return new FragmentSignUpBinding((ScrollView) rootView, fragmentSignUpOneFieldEdit,
          fragmentSignUpOneFieldInstructions, fragmentSignUpOneFieldPhoneCountryCodePicker,
          fragmentSignUpPasswordEdit, fragmentSignUpPasswordInputLayout,
          fragmentSignUpTermsConditionsText);
    }
    // getResourceName turns the numeric id into "package:id/name". For example, if the edit view
    // exists but the instructions view does not, the message ends with
    // "id/fragment_sign_up_one_field_instructions".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
