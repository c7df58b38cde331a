/*
 * Binds the views of the printer type selection screen. inflate builds the layout from its
 * resource and hands the new root to bind. bind looks up every required child by id and fails fast
 * if any is absent, and only then does the private constructor keep the root and the nine children
 * in final fields. Callers then reach the OK button, the toolbar, the radio group and the six
 * radio options through the public fields, and getRoot gives the RelativeLayout to put on screen.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

/**
 * Instances come only from bind, so every public field holds a view that was actually found and
 * none is null.
 */
public final class SelectPrinterTypeActivityBinding implements ViewBinding {
  /**
   * Private and typed as the RelativeLayout that bind casts the root to; read it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button selectPrinterTypeActivityOkButton;

  @NonNull
  public final Toolbar selectPrinterTypeActivityToolbar;

  @NonNull
  public final RadioGroup selectPrinterTypeCpclRadioGroup;

  @NonNull
  public final RadioButton selectPrinterTypeCpclThreeInchesOption;

  @NonNull
  public final RadioButton selectPrinterTypeCpclTwoInchesOption;

  @NonNull
  public final RadioButton selectPrinterTypeEscPosThreeInchesOption;

  @NonNull
  public final RadioButton selectPrinterTypeEscPosTwoInchesOption;

  @NonNull
  public final RadioButton selectPrinterTypeVirtualPrinter2InchesOption;

  @NonNull
  public final RadioButton selectPrinterTypeVirtualPrinter3InchesOption;

  private SelectPrinterTypeActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button selectPrinterTypeActivityOkButton,
      @NonNull Toolbar selectPrinterTypeActivityToolbar,
      @NonNull RadioGroup selectPrinterTypeCpclRadioGroup,
      @NonNull RadioButton selectPrinterTypeCpclThreeInchesOption,
      @NonNull RadioButton selectPrinterTypeCpclTwoInchesOption,
      @NonNull RadioButton selectPrinterTypeEscPosThreeInchesOption,
      @NonNull RadioButton selectPrinterTypeEscPosTwoInchesOption,
      @NonNull RadioButton selectPrinterTypeVirtualPrinter2InchesOption,
      @NonNull RadioButton selectPrinterTypeVirtualPrinter3InchesOption) {
    this.rootView = rootView;
    this.selectPrinterTypeActivityOkButton = selectPrinterTypeActivityOkButton;
    this.selectPrinterTypeActivityToolbar = selectPrinterTypeActivityToolbar;
    this.selectPrinterTypeCpclRadioGroup = selectPrinterTypeCpclRadioGroup;
    this.selectPrinterTypeCpclThreeInchesOption = selectPrinterTypeCpclThreeInchesOption;
    this.selectPrinterTypeCpclTwoInchesOption = selectPrinterTypeCpclTwoInchesOption;
    this.selectPrinterTypeEscPosThreeInchesOption = selectPrinterTypeEscPosThreeInchesOption;
    this.selectPrinterTypeEscPosTwoInchesOption = selectPrinterTypeEscPosTwoInchesOption;
    this.selectPrinterTypeVirtualPrinter2InchesOption = selectPrinterTypeVirtualPrinter2InchesOption;
    this.selectPrinterTypeVirtualPrinter3InchesOption = selectPrinterTypeVirtualPrinter3InchesOption;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPrinterTypeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPrinterTypeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the inflated root itself rather than the parent,
    // which bind needs. A given parent only supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.select_printer_type_activity, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order, and the first missing one decides the error. If both the
   * toolbar and the radio group are absent, the block exits at the toolbar lookup, and only the
   * toolbar's id is reported.
   */
  @NonNull
  public static SelectPrinterTypeActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.select_printer_type_activity_ok_button;
      Button selectPrinterTypeActivityOkButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeActivityOkButton == null) {
        break missingId;
      }

      id = R.id.select_printer_type_activity_toolbar;
      Toolbar selectPrinterTypeActivityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeActivityToolbar == null) {
        break missingId;
      }

      id = R.id.select_printer_type_cpcl_radio_group;
      RadioGroup selectPrinterTypeCpclRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeCpclRadioGroup == null) {
        break missingId;
      }

      id = R.id.select_printer_type_cpcl_three_inches_option;
      RadioButton selectPrinterTypeCpclThreeInchesOption = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeCpclThreeInchesOption == null) {
        break missingId;
      }

      id = R.id.select_printer_type_cpcl_two_inches_option;
      RadioButton selectPrinterTypeCpclTwoInchesOption = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeCpclTwoInchesOption == null) {
        break missingId;
      }

      id = R.id.select_printer_type_esc_pos_three_inches_option;
      RadioButton selectPrinterTypeEscPosThreeInchesOption = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeEscPosThreeInchesOption == null) {
        break missingId;
      }

      id = R.id.select_printer_type_esc_pos_two_inches_option;
      RadioButton selectPrinterTypeEscPosTwoInchesOption = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeEscPosTwoInchesOption == null) {
        break missingId;
      }

      id = R.id.select_printer_type_virtual_printer_2_inches_option;
      RadioButton selectPrinterTypeVirtualPrinter2InchesOption = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeVirtualPrinter2InchesOption == null) {
        break missingId;
      }

      id = R.id.select_printer_type_virtual_printer_3_inches_option;
      RadioButton selectPrinterTypeVirtualPrinter3InchesOption = ViewBindings.findChildViewById(rootView, id);
      if (selectPrinterTypeVirtualPrinter3InchesOption == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new SelectPrinterTypeActivityBinding((RelativeLayout) rootView,
          selectPrinterTypeActivityOkButton, selectPrinterTypeActivityToolbar,
          selectPrinterTypeCpclRadioGroup, selectPrinterTypeCpclThreeInchesOption,
          selectPrinterTypeCpclTwoInchesOption, selectPrinterTypeEscPosThreeInchesOption,
          selectPrinterTypeEscPosTwoInchesOption, selectPrinterTypeVirtualPrinter2InchesOption,
          selectPrinterTypeVirtualPrinter3InchesOption);
    }
    // id still holds the id whose lookup returned null, so its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
