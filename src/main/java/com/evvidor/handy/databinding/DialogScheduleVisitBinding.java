/*
 * Gives typed, non-null access to the views of the dialog_schedule_visit layout, whose root is a
 * ScrollView. Either inflate overload builds the view tree and hands it to bind, or a caller
 * passes an existing tree to bind directly. bind finds each of nineteen child views by id, throws
 * if any is missing, and only then calls the private constructor. The resulting object is
 * immutable: every view reference is final and is set once in the constructor.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class DialogScheduleVisitBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to ScrollView; the
   * cast in bind is what guarantees that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is final and cannot be null, because bind returns nothing until every
   * lookup has succeeded.
   */
  @NonNull
  public final TextView addVisit;

  @NonNull
  public final LinearLayout editHoursLayout;

  @NonNull
  public final EditText editTextComment;

  @NonNull
  public final EditText editTextHours;

  @NonNull
  public final EditText monthlyDayEditText;

  @NonNull
  public final TextView monthlyDayText;

  @NonNull
  public final TextView monthlyDayTextTag;

  @NonNull
  public final LinearLayout monthlyRecurrenceLayout;

  @NonNull
  public final LinearLayout recurrenceDayLayout;

  @NonNull
  public final LinearLayout recurrenceInterval;

  @NonNull
  public final EditText recurrenceIntervalText;

  @NonNull
  public final TextView recurrenceIntervalTextTag;

  @NonNull
  public final Spinner spinnerDays;

  @NonNull
  public final Spinner spinnerRepeat;

  @NonNull
  public final TextView textViewRecurrenceDay;

  @NonNull
  public final TextView textViewRepeat;

  @NonNull
  public final LinearLayout untilLayout;

  @NonNull
  public final Spinner untilSpinner;

  @NonNull
  public final TextView untilText;

  /**
   * Private, so every instance comes from bind and has already passed all nineteen null checks;
   * the argument order must match the new expression at the end of bind.
   */
  private DialogScheduleVisitBinding(@NonNull ScrollView rootView, @NonNull TextView addVisit,
      @NonNull LinearLayout editHoursLayout, @NonNull EditText editTextComment,
      @NonNull EditText editTextHours, @NonNull EditText monthlyDayEditText,
      @NonNull TextView monthlyDayText, @NonNull TextView monthlyDayTextTag,
      @NonNull LinearLayout monthlyRecurrenceLayout, @NonNull LinearLayout recurrenceDayLayout,
      @NonNull LinearLayout recurrenceInterval, @NonNull EditText recurrenceIntervalText,
      @NonNull TextView recurrenceIntervalTextTag, @NonNull Spinner spinnerDays,
      @NonNull Spinner spinnerRepeat, @NonNull TextView textViewRecurrenceDay,
      @NonNull TextView textViewRepeat, @NonNull LinearLayout untilLayout,
      @NonNull Spinner untilSpinner, @NonNull TextView untilText) {
    this.rootView = rootView;
    this.addVisit = addVisit;
    this.editHoursLayout = editHoursLayout;
    this.editTextComment = editTextComment;
    this.editTextHours = editTextHours;
    this.monthlyDayEditText = monthlyDayEditText;
    this.monthlyDayText = monthlyDayText;
    this.monthlyDayTextTag = monthlyDayTextTag;
    this.monthlyRecurrenceLayout = monthlyRecurrenceLayout;
    this.recurrenceDayLayout = recurrenceDayLayout;
    this.recurrenceInterval = recurrenceInterval;
    this.recurrenceIntervalText = recurrenceIntervalText;
    this.recurrenceIntervalTextTag = recurrenceIntervalTextTag;
    this.spinnerDays = spinnerDays;
    this.spinnerRepeat = spinnerRepeat;
    this.textViewRecurrenceDay = textViewRecurrenceDay;
    this.textViewRepeat = textViewRepeat;
    this.untilLayout = untilLayout;
    this.untilSpinner = untilSpinner;
    this.untilText = untilText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScheduleVisitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScheduleVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent, while a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.dialog_schedule_visit, parent, false);
    if (attachToParent) {
      // Attachment is done by hand after inflating, so passing true with a null parent throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScheduleVisitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each check stores its id before the lookup, so when a break leaves this block, id still
    // holds the id of the view that was not found.
    missingId: {
      id = R.id.add_visit;
      // The generic return type is inferred from the variable, so a view found under this id but
      // of another class fails with ClassCastException at the assignment instead of producing the
      // missing-view message.
      TextView addVisit = ViewBindings.findChildViewById(rootView, id);
      if (addVisit == null) {
        break missingId;
      }

      id = R.id.edit_hours_layout;
      LinearLayout editHoursLayout = ViewBindings.findChildViewById(rootView, id);
      if (editHoursLayout == null) {
        break missingId;
      }

      id = R.id.edit_text_comment;
      EditText editTextComment = ViewBindings.findChildViewById(rootView, id);
      if (editTextComment == null) {
        break missingId;
      }

      id = R.id.edit_text_hours;
      EditText editTextHours = ViewBindings.findChildViewById(rootView, id);
      if (editTextHours == null) {
        break missingId;
      }

      id = R.id.monthly_day_edit_text;
      EditText monthlyDayEditText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDayEditText == null) {
        break missingId;
      }

      id = R.id.monthly_day_text;
      TextView monthlyDayText = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDayText == null) {
        break missingId;
      }

      id = R.id.monthly_day_text_tag;
      TextView monthlyDayTextTag = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDayTextTag == null) {
        break missingId;
      }

      id = R.id.monthly_recurrence_layout;
      LinearLayout monthlyRecurrenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (monthlyRecurrenceLayout == null) {
        break missingId;
      }

      id = R.id.recurrence_day_layout;
      LinearLayout recurrenceDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (recurrenceDayLayout == null) {
        break missingId;
      }

      id = R.id.recurrence_interval;
      LinearLayout recurrenceInterval = ViewBindings.findChildViewById(rootView, id);
      if (recurrenceInterval == null) {
        break missingId;
      }

      id = R.id.recurrence_interval_text;
      EditText recurrenceIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (recurrenceIntervalText == null) {
        break missingId;
      }

      id = R.id.recurrence_interval_text_tag;
      TextView recurrenceIntervalTextTag = ViewBindings.findChildViewById(rootView, id);
      if (recurrenceIntervalTextTag == null) {
        break missingId;
      }

      id = R.id.spinner_days;
      Spinner spinnerDays = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDays == null) {
        break missingId;
      }

      id = R.id.spinner_repeat;
      Spinner spinnerRepeat = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRepeat == null) {
        break missingId;
      }

      id = R.id.text_view_recurrence_day;
      TextView textViewRecurrenceDay = ViewBindings.findChildViewById(rootView, id);
      if (textViewRecurrenceDay == null) {
        break missingId;
      }

      id = R.id.text_view_repeat;
      TextView textViewRepeat = ViewBindings.findChildViewById(rootView, id);
      if (textViewRepeat == null) {
        break missingId;
      }

      id = R.id.until_layout;
      LinearLayout untilLayout = ViewBindings.findChildViewById(rootView, id);
      if (untilLayout == null) {
        break missingId;
      }

      id = R.id.until_spinner;
      Spinner untilSpinner = ViewBindings.findChildViewById(rootView, id);
      if (untilSpinner == null) {
        break missingId;
      }

      id = R.id.until_text;
      TextView untilText = ViewBindings.findChildViewById(rootView, id);
      if (untilText == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups are non-null; the cast throws ClassCastException if
      // the root passed to bind is not a ScrollView.
      return new DialogScheduleVisitBinding((ScrollView) rootView, addVisit, editHoursLayout,
          editTextComment, editTextHours, monthlyDayEditText, monthlyDayText, monthlyDayTextTag,
          monthlyRecurrenceLayout, recurrenceDayLayout, recurrenceInterval, recurrenceIntervalText,
          recurrenceIntervalTextTag, spinnerDays, spinnerRepeat, textViewRecurrenceDay,
          textViewRepeat, untilLayout, untilSpinner, untilText);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name. Because the
    // checks stop at the first failure, if spinner_days and until_text were both absent, only
    // spinner_days would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
