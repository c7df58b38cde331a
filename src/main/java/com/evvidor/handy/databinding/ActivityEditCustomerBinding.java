/*
 * Binds the customer editing form's views to typed fields: eleven `EditText`s, five `Spinner`s, a
 * `Switch`, two `RadioButton`s, a `Toolbar`, a `CustomerAutoCompleteTextView` and six
 * `LinearLayout` containers. `inflate` creates the tree without attaching it, attaches it to a
 * parent only on request, then hands it to `bind`. `bind` looks up all twenty-seven children in a
 * fixed order and stops at the first one not found, throwing with its resource name. Otherwise it
 * passes every view to the private constructor. The instance keeps only these view references,
 * which callers read through the public fields and `getRoot`.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;
import com.evvidor.handy.views.CustomerAutoCompleteTextView;

public final class ActivityEditCustomerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through `getRoot`. `bind` casts the view it receives to
   * `LinearLayout`, so this is that same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText activityCustomerEditNeighborhood;

  @NonNull
  public final EditText activityCustomerEditNumber;

  @NonNull
  public final EditText activityEditCustomerAddress;

  @NonNull
  public final Spinner activityEditCustomerCategorySpinner;

  @NonNull
  public final Spinner activityEditCustomerCfdiUse;

  @NonNull
  public final EditText activityEditCustomerCity;

  @NonNull
  public final EditText activityEditCustomerComments;

  /**
   * Held as the project's `CustomerAutoCompleteTextView` type, so callers reach that class's own
   * methods without casting.
   */
  @NonNull
  public final CustomerAutoCompleteTextView activityEditCustomerDescription;

  @NonNull
  public final EditText activityEditCustomerEmail;

  @NonNull
  public final Spinner activityEditCustomerFiscalRegime;

  @NonNull
  public final EditText activityEditCustomerOwner;

  @NonNull
  public final Spinner activityEditCustomerPaymentForm;

  @NonNull
  public final Spinner activityEditCustomerPaymentMethod;

  @NonNull
  public final EditText activityEditCustomerPhoneNumber;

  @NonNull
  public final EditText activityEditCustomerSocialReazon;

  @NonNull
  public final EditText activityEditCustomerTaxId;

  @NonNull
  public final Toolbar activityEditCustomerToolbar;

  @NonNull
  public final EditText activityEditCustomerZipCode;

  /**
   * This is the framework `android.widget.Switch`, so the view with this id must be that class or
   * a subclass for the typed lookup to succeed.
   */
  @NonNull
  public final Switch isBillable;

  @NonNull
  public final RadioButton isCustomer;

  @NonNull
  public final RadioButton isProspectRadioButton;

  /**
   * The six containers prefixed `ly` are looked up like any other child. This class never changes
   * their visibility or contents itself.
   */
  @NonNull
  public final LinearLayout lyCustomerBillable;

  @NonNull
  public final LinearLayout lyCustomerCfdiUse;

  @NonNull
  public final LinearLayout lyCustomerFiscalRegime;

  @NonNull
  public final LinearLayout lyCustomerPaymentForm;

  @NonNull
  public final LinearLayout lyCustomerPaymentMethod;

  @NonNull
  public final LinearLayout lyCustomerSocialReason;

  /**
   * Arguments are positional, and many share a type. Swapping two `EditText` or two `Spinner`
   * arguments would still compile but would wire the wrong views to the fields.
   */
  private ActivityEditCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activityCustomerEditNeighborhood,
      @NonNull EditText activityCustomerEditNumber, @NonNull EditText activityEditCustomerAddress,
      @NonNull Spinner activityEditCustomerCategorySpinner,
      @NonNull Spinner activityEditCustomerCfdiUse, @NonNull EditText activityEditCustomerCity,
      @NonNull EditText activityEditCustomerComments,
      @NonNull CustomerAutoCompleteTextView activityEditCustomerDescription,
      @NonNull EditText activityEditCustomerEmail,
      @NonNull Spinner activityEditCustomerFiscalRegime,
      @NonNull EditText activityEditCustomerOwner,
      @NonNull Spinner activityEditCustomerPaymentForm,
      @NonNull Spinner activityEditCustomerPaymentMethod,
      @NonNull EditText activityEditCustomerPhoneNumber,
      @NonNull EditText activityEditCustomerSocialReazon,
      @NonNull EditText activityEditCustomerTaxId, @NonNull Toolbar activityEditCustomerToolbar,
      @NonNull EditText activityEditCustomerZipCode, @NonNull Switch isBillable,
      @NonNull RadioButton isCustomer, @NonNull RadioButton isProspectRadioButton,
      @NonNull LinearLayout lyCustomerBillable, @NonNull LinearLayout lyCustomerCfdiUse,
      @NonNull LinearLayout lyCustomerFiscalRegime, @NonNull LinearLayout lyCustomerPaymentForm,
      @NonNull LinearLayout lyCustomerPaymentMethod, @NonNull LinearLayout lyCustomerSocialReason) {
    // Plain assignment: no view is inspected or modified while the binding is built.
    this.rootView = rootView;
    this.activityCustomerEditNeighborhood = activityCustomerEditNeighborhood;
    this.activityCustomerEditNumber = activityCustomerEditNumber;
    this.activityEditCustomerAddress = activityEditCustomerAddress;
    this.activityEditCustomerCategorySpinner = activityEditCustomerCategorySpinner;
    this.activityEditCustomerCfdiUse = activityEditCustomerCfdiUse;
    this.activityEditCustomerCity = activityEditCustomerCity;
    this.activityEditCustomerComments = activityEditCustomerComments;
    this.activityEditCustomerDescription = activityEditCustomerDescription;
    this.activityEditCustomerEmail = activityEditCustomerEmail;
    this.activityEditCustomerFiscalRegime = activityEditCustomerFiscalRegime;
    this.activityEditCustomerOwner = activityEditCustomerOwner;
    this.activityEditCustomerPaymentForm = activityEditCustomerPaymentForm;
    this.activityEditCustomerPaymentMethod = activityEditCustomerPaymentMethod;
    this.activityEditCustomerPhoneNumber = activityEditCustomerPhoneNumber;
    this.activityEditCustomerSocialReazon = activityEditCustomerSocialReazon;
    this.activityEditCustomerTaxId = activityEditCustomerTaxId;
    this.activityEditCustomerToolbar = activityEditCustomerToolbar;
    this.activityEditCustomerZipCode = activityEditCustomerZipCode;
    this.isBillable = isBillable;
    this.isCustomer = isCustomer;
    this.isProspectRadioButton = isProspectRadioButton;
    this.lyCustomerBillable = lyCustomerBillable;
    this.lyCustomerCfdiUse = lyCustomerCfdiUse;
    this.lyCustomerFiscalRegime = lyCustomerFiscalRegime;
    this.lyCustomerPaymentForm = lyCustomerPaymentForm;
    this.lyCustomerPaymentMethod = lyCustomerPaymentMethod;
    this.lyCustomerSocialReason = lyCustomerSocialReason;
  }

  /**
   * Covariant override: `ViewBinding` declares a `View` return, and this narrows it to
   * `LinearLayout` so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // The resulting tree has no parent. Its `getRoot` can then be handed to a container, such as
    // through `setContentView`.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToRoot` is always false, so the inflater uses `parent` only for layout parameters.
    // The manual `addView` below attaches instead, and it needs a non-null parent when
    // `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_edit_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after any attach. If a view is missing, the exception is thrown while the tree
    // is already inside `parent`.
    return bind(root);
  }

  @NonNull
  public static ActivityEditCustomerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Each step stores the id first and then looks it up, so after a break `id` names exactly
      // the lookup that failed. `findChildViewById` searches the descendants of `rootView` and
      // returns null when none has this id.
      id = R.id.activity_customer_edit_neighborhood;
      EditText activityCustomerEditNeighborhood = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditNeighborhood == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_number;
      EditText activityCustomerEditNumber = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditNumber == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_address;
      EditText activityEditCustomerAddress = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerAddress == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_category_spinner;
      Spinner activityEditCustomerCategorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerCategorySpinner == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_cfdi_use;
      Spinner activityEditCustomerCfdiUse = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerCfdiUse == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_city;
      EditText activityEditCustomerCity = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerCity == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_comments;
      EditText activityEditCustomerComments = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerComments == null) {
        break missingId;
      }

      // The generic lookup casts to the declared variable type. A view with this id but another
      // type throws `ClassCastException` here instead of breaking out.
      id = R.id.activity_edit_customer_description;
      CustomerAutoCompleteTextView activityEditCustomerDescription = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerDescription == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_email;
      EditText activityEditCustomerEmail = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerEmail == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_fiscal_regime;
      Spinner activityEditCustomerFiscalRegime = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerFiscalRegime == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_owner;
      EditText activityEditCustomerOwner = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerOwner == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_payment_form;
      Spinner activityEditCustomerPaymentForm = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerPaymentForm == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_payment_method;
      Spinner activityEditCustomerPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerPaymentMethod == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_phone_number;
      EditText activityEditCustomerPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerPhoneNumber == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_social_reazon;
      EditText activityEditCustomerSocialReazon = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerSocialReazon == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_tax_id;
      EditText activityEditCustomerTaxId = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerTaxId == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_toolbar;
      Toolbar activityEditCustomerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerToolbar == null) {
        break missingId;
      }

      id = R.id.activity_edit_customer_zip_code;
      EditText activityEditCustomerZipCode = ViewBindings.findChildViewById(rootView, id);
      if (activityEditCustomerZipCode == null) {
        break missingId;
      }

      // Order only affects which id is reported when more than one view is missing. For example,
      // if both `is_billable` and `ly_customer_billable` are absent, the message names
      // `is_billable`, because it is checked first.
      id = R.id.is_billable;
      Switch isBillable = ViewBindings.findChildViewById(rootView, id);
      if (isBillable == null) {
        break missingId;
      }

      id = R.id.is_customer;
      RadioButton isCustomer = ViewBindings.findChildViewById(rootView, id);
      if (isCustomer == null) {
        break missingId;
      }

      id = R.id.is_prospect_radio_button;
      RadioButton isProspectRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (isProspectRadioButton == null) {
        break missingId;
      }

      id = R.id.ly_customer_billable;
      LinearLayout lyCustomerBillable = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerBillable == null) {
        break missingId;
      }

      id = R.id.ly_customer_cfdi_use;
      LinearLayout lyCustomerCfdiUse = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerCfdiUse == null) {
        break missingId;
      }

      id = R.id.ly_customer_fiscal_regime;
      LinearLayout lyCustomerFiscalRegime = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerFiscalRegime == null) {
        break missingId;
      }

      id = R.id.ly_customer_payment_form;
      LinearLayout lyCustomerPaymentForm = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerPaymentForm == null) {
        break missingId;
      }

      id = R.id.ly_customer_payment_method;
      LinearLayout lyCustomerPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerPaymentMethod == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means all twenty-seven views were found, so no
      // field of the binding is null.
      id = R.id.ly_customer_social_reason;
      LinearLayout lyCustomerSocialReason = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerSocialReason == null) {
        break missingId;
      }

      // The cast to `LinearLayout` comes after every lookup. A root of another type therefore
      // throws `ClassCastException` only once all children were found.
      return new ActivityEditCustomerBinding((LinearLayout) rootView,
          activityCustomerEditNeighborhood, activityCustomerEditNumber,
          activityEditCustomerAddress, activityEditCustomerCategorySpinner,
          activityEditCustomerCfdiUse, activityEditCustomerCity, activityEditCustomerComments,
          activityEditCustomerDescription, activityEditCustomerEmail,
          activityEditCustomerFiscalRegime, activityEditCustomerOwner,
          activityEditCustomerPaymentForm, activityEditCustomerPaymentMethod,
          activityEditCustomerPhoneNumber, activityEditCustomerSocialReazon,
          activityEditCustomerTaxId, activityEditCustomerToolbar, activityEditCustomerZipCode,
          isBillable, isCustomer, isProspectRadioButton, lyCustomerBillable, lyCustomerCfdiUse,
          lyCustomerFiscalRegime, lyCustomerPaymentForm, lyCustomerPaymentMethod,
          lyCustomerSocialReason);
    }
    // `getResourceName` gives the package, type and entry name of the id, which makes the message
    // readable. This line runs only after a break, because the successful path returns inside the
    // labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
