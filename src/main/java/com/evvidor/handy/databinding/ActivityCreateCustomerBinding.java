/*
 * Wraps the create-customer layout so callers reach its LinearLayout root and 26 child views
 * through final fields. The children are a toolbar, a CustomerAutoCompleteTextView name field,
 * eleven EditText fields, six spinners, a switch and six LinearLayout containers. Both inflate
 * overloads build the view tree and hand it to bind. bind looks up every child by id in a fixed
 * order and either returns a fully populated binding or throws, naming the first id it failed to
 * find. No binding with a missing view can escape, and the fields never change after construction.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;
import com.evvidor.handy.views.CustomerAutoCompleteTextView;

public final class ActivityCreateCustomerBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is filled by casting the view passed to bind, so that view must itself
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This class sets no adapter or selection on any of the six spinners; it only holds the
   * references it found.
   */
  @NonNull
  public final Spinner activityCreateCustomerCategorySpinner;

  @NonNull
  public final Spinner activityCreateCustomerCfdiUse;

  @NonNull
  public final Spinner activityCreateCustomerFiscalRegime;

  /**
   * The switch and lyCustomerBillable are separate views found by separate ids, so the layout must
   * give each its own id.
   */
  @NonNull
  public final Switch activityCreateCustomerIsBillableSwitch;

  /**
   * Typed as the app's CustomerAutoCompleteTextView rather than a platform widget, so the view
   * under its id must be of that class or a subclass.
   */
  @NonNull
  public final CustomerAutoCompleteTextView activityCreateCustomerNameEdit;

  @NonNull
  public final Spinner activityCreateCustomerPaymentForm;

  @NonNull
  public final Spinner activityCreateCustomerPaymentMethod;

  @NonNull
  public final EditText activityCreateCustomerSocialReazon;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so the layout must declare
   * a matching class for the assignment in bind to succeed.
   */
  @NonNull
  public final Toolbar activityCreateCustomerToolbar;

  @NonNull
  public final Spinner activityCreateCustomerZonesSpinner;

  @NonNull
  public final EditText activityCustomerCreateAddress;

  @NonNull
  public final EditText activityCustomerCreateCity;

  @NonNull
  public final EditText activityCustomerCreateComments;

  @NonNull
  public final EditText activityCustomerCreateEmail;

  @NonNull
  public final EditText activityCustomerCreateNeighborhood;

  @NonNull
  public final EditText activityCustomerCreateNumber;

  @NonNull
  public final EditText activityCustomerCreateOwner;

  @NonNull
  public final EditText activityCustomerCreatePhoneNumber;

  @NonNull
  public final EditText activityCustomerCreateTaxId;

  @NonNull
  public final EditText activityCustomerCreateZipCode;

  /**
   * The six ly containers are held apart from the inputs; a group of inputs can be reached through
   * its container without touching each input.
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
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Many parameters share a type (eleven EditText, six Spinner, six LinearLayout), so a swapped
   * argument would still compile; the call in bind must keep this exact order.
   */
  private ActivityCreateCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner activityCreateCustomerCategorySpinner,
      @NonNull Spinner activityCreateCustomerCfdiUse,
      @NonNull Spinner activityCreateCustomerFiscalRegime,
      @NonNull Switch activityCreateCustomerIsBillableSwitch,
      @NonNull CustomerAutoCompleteTextView activityCreateCustomerNameEdit,
      @NonNull Spinner activityCreateCustomerPaymentForm,
      @NonNull Spinner activityCreateCustomerPaymentMethod,
      @NonNull EditText activityCreateCustomerSocialReazon,
      @NonNull Toolbar activityCreateCustomerToolbar,
      @NonNull Spinner activityCreateCustomerZonesSpinner,
      @NonNull EditText activityCustomerCreateAddress, @NonNull EditText activityCustomerCreateCity,
      @NonNull EditText activityCustomerCreateComments,
      @NonNull EditText activityCustomerCreateEmail,
      @NonNull EditText activityCustomerCreateNeighborhood,
      @NonNull EditText activityCustomerCreateNumber, @NonNull EditText activityCustomerCreateOwner,
      @NonNull EditText activityCustomerCreatePhoneNumber,
      @NonNull EditText activityCustomerCreateTaxId,
      @NonNull EditText activityCustomerCreateZipCode, @NonNull LinearLayout lyCustomerBillable,
      @NonNull LinearLayout lyCustomerCfdiUse, @NonNull LinearLayout lyCustomerFiscalRegime,
      @NonNull LinearLayout lyCustomerPaymentForm, @NonNull LinearLayout lyCustomerPaymentMethod,
      @NonNull LinearLayout lyCustomerSocialReason) {
    this.rootView = rootView;
    this.activityCreateCustomerCategorySpinner = activityCreateCustomerCategorySpinner;
    this.activityCreateCustomerCfdiUse = activityCreateCustomerCfdiUse;
    this.activityCreateCustomerFiscalRegime = activityCreateCustomerFiscalRegime;
    this.activityCreateCustomerIsBillableSwitch = activityCreateCustomerIsBillableSwitch;
    this.activityCreateCustomerNameEdit = activityCreateCustomerNameEdit;
    this.activityCreateCustomerPaymentForm = activityCreateCustomerPaymentForm;
    this.activityCreateCustomerPaymentMethod = activityCreateCustomerPaymentMethod;
    this.activityCreateCustomerSocialReazon = activityCreateCustomerSocialReazon;
    this.activityCreateCustomerToolbar = activityCreateCustomerToolbar;
    this.activityCreateCustomerZonesSpinner = activityCreateCustomerZonesSpinner;
    this.activityCustomerCreateAddress = activityCustomerCreateAddress;
    this.activityCustomerCreateCity = activityCustomerCreateCity;
    this.activityCustomerCreateComments = activityCustomerCreateComments;
    this.activityCustomerCreateEmail = activityCustomerCreateEmail;
    this.activityCustomerCreateNeighborhood = activityCustomerCreateNeighborhood;
    this.activityCustomerCreateNumber = activityCustomerCreateNumber;
    this.activityCustomerCreateOwner = activityCustomerCreateOwner;
    this.activityCustomerCreatePhoneNumber = activityCustomerCreatePhoneNumber;
    this.activityCustomerCreateTaxId = activityCustomerCreateTaxId;
    this.activityCustomerCreateZipCode = activityCustomerCreateZipCode;
    this.lyCustomerBillable = lyCustomerBillable;
    this.lyCustomerCfdiUse = lyCustomerCfdiUse;
    this.lyCustomerFiscalRegime = lyCustomerFiscalRegime;
    this.lyCustomerPaymentForm = lyCustomerPaymentForm;
    this.lyCustomerPaymentMethod = lyCustomerPaymentMethod;
    this.lyCustomerSocialReason = lyCustomerSocialReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout given to bind, not a copy, so changes to it show in the live
    // view tree.
    return rootView;
  }

  @NonNull
  public static ActivityCreateCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root is created without layout params taken from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater use parent for the root's
    // layout params, while the add is done separately below.
    View root = inflater.inflate(R.layout.activity_create_customer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so if a child id is missing, the exception is thrown while the root
    // is already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCreateCustomerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup below follows one pattern: set id, search under rootView, and break out on
    // null. A break skips the return at the end of the block, and control falls to the throw with
    // id still holding the id that failed.
    missingId: {
      // Lookups run in field order, and the first missing view wins. If both the email field (14th
      // lookup) and the zip field (20th) are absent, the email check breaks first, and the zip id
      // is never tried or reported.
      id = R.id.activity_create_customer_category_spinner;
      Spinner activityCreateCustomerCategorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerCategorySpinner == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_cfdi_use;
      Spinner activityCreateCustomerCfdiUse = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerCfdiUse == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_fiscal_regime;
      Spinner activityCreateCustomerFiscalRegime = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerFiscalRegime == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_is_billable_switch;
      Switch activityCreateCustomerIsBillableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerIsBillableSwitch == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_name_edit;
      // findChildViewById is generic, so the result is cast to CustomerAutoCompleteTextView at
      // this assignment. A view of another class under this id fails here with ClassCastException,
      // not NullPointerException.
      CustomerAutoCompleteTextView activityCreateCustomerNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerNameEdit == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_payment_form;
      Spinner activityCreateCustomerPaymentForm = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerPaymentForm == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_payment_method;
      Spinner activityCreateCustomerPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerPaymentMethod == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_social_reazon;
      EditText activityCreateCustomerSocialReazon = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerSocialReazon == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_toolbar;
      // The inferred type here is the appcompat Toolbar imported above, so the view under this id
      // must be that class for the assignment to succeed.
      Toolbar activityCreateCustomerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerToolbar == null) {
        break missingId;
      }

      id = R.id.activity_create_customer_zones_spinner;
      Spinner activityCreateCustomerZonesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (activityCreateCustomerZonesSpinner == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_address;
      EditText activityCustomerCreateAddress = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateAddress == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_city;
      EditText activityCustomerCreateCity = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateCity == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_comments;
      EditText activityCustomerCreateComments = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateComments == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_email;
      EditText activityCustomerCreateEmail = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateEmail == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_neighborhood;
      EditText activityCustomerCreateNeighborhood = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateNeighborhood == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_number;
      EditText activityCustomerCreateNumber = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateNumber == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_owner;
      EditText activityCustomerCreateOwner = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateOwner == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_phone_number;
      EditText activityCustomerCreatePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreatePhoneNumber == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_tax_id;
      EditText activityCustomerCreateTaxId = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateTaxId == null) {
        break missingId;
      }

      id = R.id.activity_customer_create_zip_code;
      EditText activityCustomerCreateZipCode = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerCreateZipCode == null) {
        break missingId;
      }

      // Containers are checked independently of the inputs they may hold. Finding an input earlier
      // does not prove its container exists, so each container needs its own null check.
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

      id = R.id.ly_customer_social_reason;
      LinearLayout lyCustomerSocialReason = ViewBindings.findChildViewById(rootView, id);
      if (lyCustomerSocialReason == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null. The cast requires the bound root to be
      // a LinearLayout, and the arguments follow the constructor's parameter order one for one.
      return new ActivityCreateCustomerBinding((LinearLayout) rootView,
          activityCreateCustomerCategorySpinner, activityCreateCustomerCfdiUse,
          activityCreateCustomerFiscalRegime, activityCreateCustomerIsBillableSwitch,
          activityCreateCustomerNameEdit, activityCreateCustomerPaymentForm,
          activityCreateCustomerPaymentMethod, activityCreateCustomerSocialReazon,
          activityCreateCustomerToolbar, activityCreateCustomerZonesSpinner,
          activityCustomerCreateAddress, activityCustomerCreateCity, activityCustomerCreateComments,
          activityCustomerCreateEmail, activityCustomerCreateNeighborhood,
          activityCustomerCreateNumber, activityCustomerCreateOwner,
          activityCustomerCreatePhoneNumber, activityCustomerCreateTaxId,
          activityCustomerCreateZipCode, lyCustomerBillable, lyCustomerCfdiUse,
          lyCustomerFiscalRegime, lyCustomerPaymentForm, lyCustomerPaymentMethod,
          lyCustomerSocialReason);
    }
    // id holds the last id assigned before the break, so this is the first missing view in lookup
    // order. getResourceName gives it in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding; callers get either every
    // view or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
