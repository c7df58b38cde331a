/*
 * Gives typed access to the nineteen required child views of the fragment_set_price_value_dialog
 * layout, whose root is a LinearLayout: two EditTexts, an ImageView, two RadioButtons, two
 * LinearLayouts and twelve TextViews. Both inflate overloads inflate the layout and pass its root
 * to bind. Bind runs the lookups in alphabetical order of ID name and stops at the first absent
 * view with a NullPointerException that names it. When every view is found, bind hands them all to
 * the private constructor, which stores them in final fields. The binding only holds references
 * and sets no text, listener or checked state.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class FragmentSetPriceValueDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of two EditText fields here, alongside fragmentSetPriceValueDialogEdit. They are separate
   * views under separate IDs, so text must be read from each one on its own.
   */
  @NonNull
  public final EditText fragmentSetPriceDiscountValueDialogEdit;

  @NonNull
  public final TextView fragmentSetPriceDiscountValueDialogPercent;

  @NonNull
  public final ImageView fragmentSetPriceImageView;

  @NonNull
  public final TextView fragmentSetPriceValueDialogDescription;

  @NonNull
  public final EditText fragmentSetPriceValueDialogEdit;

  /**
   * A plain TextView reference. The binding sets no visibility or text on it, so its first state
   * comes from the layout until the caller changes it.
   */
  @NonNull
  public final TextView fragmentSetPriceValueDialogError;

  @NonNull
  public final TextView fragmentSetPriceValueDialogNoButton;

  @NonNull
  public final TextView fragmentSetPriceValueDialogOriginalPrice;

  @NonNull
  public final TextView fragmentSetPriceValueDialogSubtitle;

  @NonNull
  public final TextView fragmentSetPriceValueDialogTitle;

  @NonNull
  public final TextView fragmentSetPriceValueDialogYesButton;

  @NonNull
  public final TextView setPriceValueDialogDiscountTittle;

  @NonNull
  public final TextView setPriceValueDialogMinDiscount;

  @NonNull
  public final TextView setPriceValueDialogMinPrice;

  @NonNull
  public final TextView setPriceValueDialogPriceTittle;

  /**
   * This and the next field are LinearLayouts, separate from the two RadioButtons below. Bind ties
   * no listener or checked state between them, so any link between a layout and its radio button
   * is up to the caller.
   */
  @NonNull
  public final LinearLayout setPriceValueLayoutButtonPercentage;

  @NonNull
  public final LinearLayout setPriceValueLayoutButtonPrice;

  @NonNull
  public final RadioButton setPriceValueRadioButtonPercentage;

  @NonNull
  public final RadioButton setPriceValueRadioButtonPrice;

  /**
   * Takes twenty positional arguments, twelve of them TextViews. The compiler cannot catch two
   * TextViews passed in swapped order, so the argument list in bind must stay aligned with this
   * parameter list.
   */
  private FragmentSetPriceValueDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fragmentSetPriceDiscountValueDialogEdit,
      @NonNull TextView fragmentSetPriceDiscountValueDialogPercent,
      @NonNull ImageView fragmentSetPriceImageView,
      @NonNull TextView fragmentSetPriceValueDialogDescription,
      @NonNull EditText fragmentSetPriceValueDialogEdit,
      @NonNull TextView fragmentSetPriceValueDialogError,
      @NonNull TextView fragmentSetPriceValueDialogNoButton,
      @NonNull TextView fragmentSetPriceValueDialogOriginalPrice,
      @NonNull TextView fragmentSetPriceValueDialogSubtitle,
      @NonNull TextView fragmentSetPriceValueDialogTitle,
      @NonNull TextView fragmentSetPriceValueDialogYesButton,
      @NonNull TextView setPriceValueDialogDiscountTittle,
      @NonNull TextView setPriceValueDialogMinDiscount,
      @NonNull TextView setPriceValueDialogMinPrice,
      @NonNull TextView setPriceValueDialogPriceTittle,
      @NonNull LinearLayout setPriceValueLayoutButtonPercentage,
      @NonNull LinearLayout setPriceValueLayoutButtonPrice,
      @NonNull RadioButton setPriceValueRadioButtonPercentage,
      @NonNull RadioButton setPriceValueRadioButtonPrice) {
    this.rootView = rootView;
    this.fragmentSetPriceDiscountValueDialogEdit = fragmentSetPriceDiscountValueDialogEdit;
    this.fragmentSetPriceDiscountValueDialogPercent = fragmentSetPriceDiscountValueDialogPercent;
    this.fragmentSetPriceImageView = fragmentSetPriceImageView;
    this.fragmentSetPriceValueDialogDescription = fragmentSetPriceValueDialogDescription;
    this.fragmentSetPriceValueDialogEdit = fragmentSetPriceValueDialogEdit;
    this.fragmentSetPriceValueDialogError = fragmentSetPriceValueDialogError;
    this.fragmentSetPriceValueDialogNoButton = fragmentSetPriceValueDialogNoButton;
    this.fragmentSetPriceValueDialogOriginalPrice = fragmentSetPriceValueDialogOriginalPrice;
    this.fragmentSetPriceValueDialogSubtitle = fragmentSetPriceValueDialogSubtitle;
    this.fragmentSetPriceValueDialogTitle = fragmentSetPriceValueDialogTitle;
    this.fragmentSetPriceValueDialogYesButton = fragmentSetPriceValueDialogYesButton;
    this.setPriceValueDialogDiscountTittle = setPriceValueDialogDiscountTittle;
    this.setPriceValueDialogMinDiscount = setPriceValueDialogMinDiscount;
    this.setPriceValueDialogMinPrice = setPriceValueDialogMinPrice;
    this.setPriceValueDialogPriceTittle = setPriceValueDialogPriceTittle;
    this.setPriceValueLayoutButtonPercentage = setPriceValueLayoutButtonPercentage;
    this.setPriceValueLayoutButtonPrice = setPriceValueLayoutButtonPrice;
    this.setPriceValueRadioButtonPercentage = setPriceValueRadioButtonPercentage;
    this.setPriceValueRadioButtonPrice = setPriceValueRadioButtonPrice;
  }

  /**
   * Returns the LinearLayout root the layout was inflated into. The return type narrows View, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPriceValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attaching; the root
    // then has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPriceValueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that container, while
    // false leaves attaching to the next step.
    View root = inflater.inflate(R.layout.fragment_set_price_value_dialog, parent, false);
    if (attachToParent) {
      // Only reached when asked to attach, and parent must then be non-null, otherwise this call
      // throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPriceValueDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so that its ID can be reported.
    int id;
    // Every lookup writes id before it checks, so after any break id names exactly the view that
    // failed.
    missingId: {
      // With nineteen lookups in alphabetical order, a layout missing only
      // set_price_value_radio_button_price passes the first eighteen checks and fails on the last,
      // so the message names that ID.
      id = R.id.fragment_set_price_discount_value_dialog_edit;
      EditText fragmentSetPriceDiscountValueDialogEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceDiscountValueDialogEdit == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_discount_value_dialog_percent;
      TextView fragmentSetPriceDiscountValueDialogPercent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceDiscountValueDialogPercent == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_image_view;
      ImageView fragmentSetPriceImageView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceImageView == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_description;
      TextView fragmentSetPriceValueDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogDescription == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_edit;
      EditText fragmentSetPriceValueDialogEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogEdit == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_error;
      TextView fragmentSetPriceValueDialogError = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogError == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_no_button;
      TextView fragmentSetPriceValueDialogNoButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogNoButton == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_original_price;
      TextView fragmentSetPriceValueDialogOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogOriginalPrice == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_subtitle;
      TextView fragmentSetPriceValueDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_title;
      TextView fragmentSetPriceValueDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogTitle == null) {
        break missingId;
      }

      id = R.id.fragment_set_price_value_dialog_yes_button;
      TextView fragmentSetPriceValueDialogYesButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetPriceValueDialogYesButton == null) {
        break missingId;
      }

      // From here the IDs start with set_price_value rather than fragment_set_price. This prefix
      // sorts after the fragment ones, which is why these lookups come last.
      id = R.id.set_price_value_dialog_discount_tittle;
      TextView setPriceValueDialogDiscountTittle = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueDialogDiscountTittle == null) {
        break missingId;
      }

      id = R.id.set_price_value_dialog_min_discount;
      TextView setPriceValueDialogMinDiscount = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueDialogMinDiscount == null) {
        break missingId;
      }

      id = R.id.set_price_value_dialog_min_price;
      TextView setPriceValueDialogMinPrice = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueDialogMinPrice == null) {
        break missingId;
      }

      id = R.id.set_price_value_dialog_price_tittle;
      TextView setPriceValueDialogPriceTittle = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueDialogPriceTittle == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of another type under this ID would fail with a
      // ClassCastException at this assignment rather than give a null.
      id = R.id.set_price_value_layout_button_percentage;
      LinearLayout setPriceValueLayoutButtonPercentage = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueLayoutButtonPercentage == null) {
        break missingId;
      }

      id = R.id.set_price_value_layout_button_price;
      LinearLayout setPriceValueLayoutButtonPrice = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueLayoutButtonPrice == null) {
        break missingId;
      }

      // The two RadioButtons are looked up on their own, not through a RadioGroup, so bind does
      // nothing to make them exclusive.
      id = R.id.set_price_value_radio_button_percentage;
      RadioButton setPriceValueRadioButtonPercentage = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueRadioButtonPercentage == null) {
        break missingId;
      }

      id = R.id.set_price_value_radio_button_price;
      RadioButton setPriceValueRadioButtonPrice = ViewBindings.findChildViewById(rootView, id);
      if (setPriceValueRadioButtonPrice == null) {
        break missingId;
      }

      // Casts rootView to LinearLayout, so binding a view of another type fails here with a
      // ClassCastException even when all nineteen children were found.
      return new FragmentSetPriceValueDialogBinding((LinearLayout) rootView,
          fragmentSetPriceDiscountValueDialogEdit, fragmentSetPriceDiscountValueDialogPercent,
          fragmentSetPriceImageView, fragmentSetPriceValueDialogDescription,
          fragmentSetPriceValueDialogEdit, fragmentSetPriceValueDialogError,
          fragmentSetPriceValueDialogNoButton, fragmentSetPriceValueDialogOriginalPrice,
          fragmentSetPriceValueDialogSubtitle, fragmentSetPriceValueDialogTitle,
          fragmentSetPriceValueDialogYesButton, setPriceValueDialogDiscountTittle,
          setPriceValueDialogMinDiscount, setPriceValueDialogMinPrice,
          setPriceValueDialogPriceTittle, setPriceValueLayoutButtonPercentage,
          setPriceValueLayoutButtonPrice, setPriceValueRadioButtonPercentage,
          setPriceValueRadioButtonPrice);
    }
    // Reached only by a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry, which the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
