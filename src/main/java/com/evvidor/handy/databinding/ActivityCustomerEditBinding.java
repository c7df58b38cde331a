/*
 * Binds the activity_customer_edit layout to typed fields. inflate loads the layout and passes its
 * root to bind, which looks up thirteen child views by ID. Only when all of them exist does bind
 * build a holder that keeps each view in a final field. The root must be a LinearLayout, since
 * bind casts it. If a child is missing, bind throws a NullPointerException that names the
 * resource, so a layout change that drops or renames one of these IDs fails at bind time.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Instances come only from bind, because the constructor is private, and every field is set once
 * and never reassigned.
 */
public final class ActivityCustomerEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText activityCustomerEditAddress;

  @NonNull
  public final EditText activityCustomerEditCity;

  @NonNull
  public final EditText activityCustomerEditComments;

  @NonNull
  public final EditText activityCustomerEditEmail;

  @NonNull
  public final EditText activityCustomerEditOwner;

  @NonNull
  public final EditText activityCustomerEditPhoneNumber;

  @NonNull
  public final EditText activityCustomerEditPostalCode;

  @NonNull
  public final Switch activityCustomerEditPreferredTimeSwitch;

  @NonNull
  public final TextView activityCustomerEditPreferredTimeText;

  @NonNull
  public final TextView activityCustomerEditPreferredTimeTextEditButton;

  @NonNull
  public final LinearLayout activityCustomerEditPreferredTimeTextLayout;

  @NonNull
  public final ScrollView activityCustomerEditScroller;

  @NonNull
  public final Toolbar activityCustomerEditToolbar;

  /**
   * Stores views that bind has already found; it does no lookup or checking of its own.
   */
  private ActivityCustomerEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activityCustomerEditAddress, @NonNull EditText activityCustomerEditCity,
      @NonNull EditText activityCustomerEditComments, @NonNull EditText activityCustomerEditEmail,
      @NonNull EditText activityCustomerEditOwner, @NonNull EditText activityCustomerEditPhoneNumber,
      @NonNull EditText activityCustomerEditPostalCode,
      @NonNull Switch activityCustomerEditPreferredTimeSwitch,
      @NonNull TextView activityCustomerEditPreferredTimeText,
      @NonNull TextView activityCustomerEditPreferredTimeTextEditButton,
      @NonNull LinearLayout activityCustomerEditPreferredTimeTextLayout,
      @NonNull ScrollView activityCustomerEditScroller,
      @NonNull Toolbar activityCustomerEditToolbar) {
    this.rootView = rootView;
    this.activityCustomerEditAddress = activityCustomerEditAddress;
    this.activityCustomerEditCity = activityCustomerEditCity;
    this.activityCustomerEditComments = activityCustomerEditComments;
    this.activityCustomerEditEmail = activityCustomerEditEmail;
    this.activityCustomerEditOwner = activityCustomerEditOwner;
    this.activityCustomerEditPhoneNumber = activityCustomerEditPhoneNumber;
    this.activityCustomerEditPostalCode = activityCustomerEditPostalCode;
    this.activityCustomerEditPreferredTimeSwitch = activityCustomerEditPreferredTimeSwitch;
    this.activityCustomerEditPreferredTimeText = activityCustomerEditPreferredTimeText;
    this.activityCustomerEditPreferredTimeTextEditButton = activityCustomerEditPreferredTimeTextEditButton;
    this.activityCustomerEditPreferredTimeTextLayout = activityCustomerEditPreferredTimeTextLayout;
    this.activityCustomerEditScroller = activityCustomerEditScroller;
    this.activityCustomerEditToolbar = activityCustomerEditToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view manually afterwards. This way bind
    // receives the layout's own root, not the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_customer_edit, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerEditBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the ID that failed. Reaching the return at its end means every view was found.
    missingId: {
      id = R.id.activity_customer_edit_address;
      EditText activityCustomerEditAddress = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditAddress == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_city;
      EditText activityCustomerEditCity = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditCity == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_comments;
      EditText activityCustomerEditComments = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditComments == null) {
        break missingId;
      }

      // For example, if the email field is absent, id stays at activity_customer_edit_email. The
      // break skips the remaining lookups, and the exception names that resource.
      id = R.id.activity_customer_edit_email;
      EditText activityCustomerEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditEmail == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_owner;
      EditText activityCustomerEditOwner = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditOwner == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_phoneNumber;
      EditText activityCustomerEditPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditPhoneNumber == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_postalCode;
      EditText activityCustomerEditPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditPostalCode == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_preferred_time_switch;
      Switch activityCustomerEditPreferredTimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditPreferredTimeSwitch == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_preferred_time_text;
      TextView activityCustomerEditPreferredTimeText = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditPreferredTimeText == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_preferred_time_text_edit_button;
      TextView activityCustomerEditPreferredTimeTextEditButton = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditPreferredTimeTextEditButton == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_preferred_time_text_layout;
      LinearLayout activityCustomerEditPreferredTimeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditPreferredTimeTextLayout == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_scroller;
      ScrollView activityCustomerEditScroller = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditScroller == null) {
        break missingId;
      }

      id = R.id.activity_customer_edit_toolbar;
      Toolbar activityCustomerEditToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityCustomerEditToolbar == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ActivityCustomerEditBinding((LinearLayout) rootView,
          activityCustomerEditAddress, activityCustomerEditCity, activityCustomerEditComments,
          activityCustomerEditEmail, activityCustomerEditOwner, activityCustomerEditPhoneNumber,
          activityCustomerEditPostalCode, activityCustomerEditPreferredTimeSwitch,
          activityCustomerEditPreferredTimeText, activityCustomerEditPreferredTimeTextEditButton,
          activityCustomerEditPreferredTimeTextLayout, activityCustomerEditScroller,
          activityCustomerEditToolbar);
    }
    // Reached only through a break. getResourceName turns the numeric ID back into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
