/*
 * Wraps the inflated day-of-week picker layout, a LinearLayout root holding seven ToggleButtons
 * (one per weekday), and hands out typed references to them. Callers get an instance either from
 * inflate, which builds the view tree and passes it to bind, or by calling bind on a tree they
 * already have. bind resolves every toggle before the constructor runs, so a constructed binding
 * never holds a null view; if any toggle is missing, bind throws instead.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DayOfWeekPickerBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; the caller attaches or displays this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton dayOfWeekPickerFridayToggle;

  @NonNull
  public final ToggleButton dayOfWeekPickerMondayToggle;

  @NonNull
  public final ToggleButton dayOfWeekPickerSaturdayToggle;

  @NonNull
  public final ToggleButton dayOfWeekPickerSundayToggle;

  @NonNull
  public final ToggleButton dayOfWeekPickerThursdayToggle;

  @NonNull
  public final ToggleButton dayOfWeekPickerTuesdayToggle;

  @NonNull
  public final ToggleButton dayOfWeekPickerWednesdayToggle;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DayOfWeekPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton dayOfWeekPickerFridayToggle,
      @NonNull ToggleButton dayOfWeekPickerMondayToggle,
      @NonNull ToggleButton dayOfWeekPickerSaturdayToggle,
      @NonNull ToggleButton dayOfWeekPickerSundayToggle,
      @NonNull ToggleButton dayOfWeekPickerThursdayToggle,
      @NonNull ToggleButton dayOfWeekPickerTuesdayToggle,
      @NonNull ToggleButton dayOfWeekPickerWednesdayToggle) {
    this.rootView = rootView;
    this.dayOfWeekPickerFridayToggle = dayOfWeekPickerFridayToggle;
    this.dayOfWeekPickerMondayToggle = dayOfWeekPickerMondayToggle;
    this.dayOfWeekPickerSaturdayToggle = dayOfWeekPickerSaturdayToggle;
    this.dayOfWeekPickerSundayToggle = dayOfWeekPickerSundayToggle;
    this.dayOfWeekPickerThursdayToggle = dayOfWeekPickerThursdayToggle;
    this.dayOfWeekPickerTuesdayToggle = dayOfWeekPickerTuesdayToggle;
    this.dayOfWeekPickerWednesdayToggle = dayOfWeekPickerWednesdayToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayOfWeekPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayOfWeekPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root. Attachment
    // stays false here and is done separately below. With true, inflate would return the parent
    // instead of the picker's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.day_of_week_picker, parent, false);
    // attachToParent true needs a non-null parent; with a null parent the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayOfWeekPickerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to report its resource name.
    int id;
    // Each lookup sets id before searching, so when a break leaves the block, id still names the
    // view that was not found. The checks run Friday, Monday, Saturday, Sunday, Thursday, Tuesday,
    // Wednesday. If Saturday and Tuesday are both missing, only Saturday is reported.
    missingId: {
      id = R.id.day_of_week_picker_friday_toggle;
      ToggleButton dayOfWeekPickerFridayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerFridayToggle == null) {
        break missingId;
      }

      id = R.id.day_of_week_picker_monday_toggle;
      ToggleButton dayOfWeekPickerMondayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerMondayToggle == null) {
        break missingId;
      }

      id = R.id.day_of_week_picker_saturday_toggle;
      ToggleButton dayOfWeekPickerSaturdayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerSaturdayToggle == null) {
        break missingId;
      }

      id = R.id.day_of_week_picker_sunday_toggle;
      ToggleButton dayOfWeekPickerSundayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerSundayToggle == null) {
        break missingId;
      }

      id = R.id.day_of_week_picker_thursday_toggle;
      ToggleButton dayOfWeekPickerThursdayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerThursdayToggle == null) {
        break missingId;
      }

      id = R.id.day_of_week_picker_tuesday_toggle;
      ToggleButton dayOfWeekPickerTuesdayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerTuesdayToggle == null) {
        break missingId;
      }

      id = R.id.day_of_week_picker_wednesday_toggle;
      ToggleButton dayOfWeekPickerWednesdayToggle = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeekPickerWednesdayToggle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new DayOfWeekPickerBinding((LinearLayout) rootView, dayOfWeekPickerFridayToggle,
          dayOfWeekPickerMondayToggle, dayOfWeekPickerSaturdayToggle, dayOfWeekPickerSundayToggle,
          dayOfWeekPickerThursdayToggle, dayOfWeekPickerTuesdayToggle,
          dayOfWeekPickerWednesdayToggle);
    }
    // Reached only through a break. getResourceName turns the integer id into a readable name of
    // the form package:type/entry, for example
    // com.evvidor.handy:id/day_of_week_picker_saturday_toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
