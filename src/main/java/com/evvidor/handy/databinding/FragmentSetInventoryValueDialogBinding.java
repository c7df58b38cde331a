/*
 * Gives typed access to the five required child views of the fragment_set_inventory_value_dialog
 * layout, whose root is a LinearLayout. The inflate overloads inflate that layout and pass the
 * root to bind. Bind finds each child by ID, stops at the first missing one with a
 * NullPointerException that names it, and otherwise builds the binding from the views it found.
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

public final class FragmentSetInventoryValueDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fragmentSetInventoryValueDialogNoButton;

  /**
   * The only editable view in this binding; the other four children are TextViews, including both
   * buttons.
   */
  @NonNull
  public final EditText fragmentSetInventoryValueDialogQuantityEdit;

  @NonNull
  public final TextView fragmentSetInventoryValueDialogSubtitle;

  @NonNull
  public final TextView fragmentSetInventoryValueDialogTitle;

  @NonNull
  public final TextView fragmentSetInventoryValueDialogYesButton;

  /**
   * Only bind calls this, after all five lookups have succeeded, so no field is ever assigned
   * null. Four arguments are TextViews, so keep their order aligned with the fields.
   */
  private FragmentSetInventoryValueDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fragmentSetInventoryValueDialogNoButton,
      @NonNull EditText fragmentSetInventoryValueDialogQuantityEdit,
      @NonNull TextView fragmentSetInventoryValueDialogSubtitle,
      @NonNull TextView fragmentSetInventoryValueDialogTitle,
      @NonNull TextView fragmentSetInventoryValueDialogYesButton) {
    this.rootView = rootView;
    this.fragmentSetInventoryValueDialogNoButton = fragmentSetInventoryValueDialogNoButton;
    this.fragmentSetInventoryValueDialogQuantityEdit = fragmentSetInventoryValueDialogQuantityEdit;
    this.fragmentSetInventoryValueDialogSubtitle = fragmentSetInventoryValueDialogSubtitle;
    this.fragmentSetInventoryValueDialogTitle = fragmentSetInventoryValueDialogTitle;
    this.fragmentSetInventoryValueDialogYesButton = fragmentSetInventoryValueDialogYesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetInventoryValueDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater gives the root no container layout params, and nothing is
    // attached, so the caller must add the root to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetInventoryValueDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_set_inventory_value_dialog, parent, false);
    // Attaching is left to this step rather than the inflater. With attachToParent true, parent
    // must be non-null or this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetInventoryValueDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so that its ID can be reported.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID name. For a layout lacking only the yes button,
      // the four earlier lookups succeed and id ends as
      // fragment_set_inventory_value_dialog_yes_button, the name then reported.
      id = R.id.fragment_set_inventory_value_dialog_no_button;
      TextView fragmentSetInventoryValueDialogNoButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogNoButton == null) {
        break missingId;
      }

      id = R.id.fragment_set_inventory_value_dialog_quantity_edit;
      EditText fragmentSetInventoryValueDialogQuantityEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogQuantityEdit == null) {
        break missingId;
      }

      id = R.id.fragment_set_inventory_value_dialog_subtitle;
      TextView fragmentSetInventoryValueDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.fragment_set_inventory_value_dialog_title;
      TextView fragmentSetInventoryValueDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogTitle == null) {
        break missingId;
      }

      id = R.id.fragment_set_inventory_value_dialog_yes_button;
      TextView fragmentSetInventoryValueDialogYesButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSetInventoryValueDialogYesButton == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes rootView is of that type. Another view type fails here
      // with a ClassCastException after all lookups pass.
      return new FragmentSetInventoryValueDialogBinding((LinearLayout) rootView,
          fragmentSetInventoryValueDialogNoButton, fragmentSetInventoryValueDialogQuantityEdit,
          fragmentSetInventoryValueDialogSubtitle, fragmentSetInventoryValueDialogTitle,
          fragmentSetInventoryValueDialogYesButton);
    }
    // Reached only through a break, with id left at the failing lookup. The resource name is used
    // so the message reads as an ID name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
