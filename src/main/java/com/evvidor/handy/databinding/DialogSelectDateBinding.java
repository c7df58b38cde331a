/*
 * Binds the dialog_select_date layout. inflate loads it and hands the root to bind, which requires
 * a DateRangeCalendarView with ID calendar_range. If that view is missing, bind throws a
 * NullPointerException naming the ID. The root must be a ScrollView for bind to succeed.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.evvidor.handy.R;

public final class DialogSelectDateBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DateRangeCalendarView calendarRange;

  @NonNull
  public final ScrollView scrollview;

  private DialogSelectDateBinding(@NonNull ScrollView rootView,
      @NonNull DateRangeCalendarView calendarRange, @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.calendarRange = calendarRange;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view manually, so bind receives the layout root
    // rather than the parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDateBinding bind(@NonNull View rootView) {
    // The root view doubles as the scroll view; only the calendar must be looked up.
    int id;
    missingId: {
      id = R.id.calendar_range;
      DateRangeCalendarView calendarRange = ViewBindings.findChildViewById(rootView, id);
      if (calendarRange == null) {
        break missingId;
      }

      // If the root is not a ScrollView, this cast throws ClassCastException before any binding is
      // created.
      ScrollView scrollview = (ScrollView) rootView;

      return new DialogSelectDateBinding((ScrollView) rootView, calendarRange, scrollview);
    }
    // Only reached when the calendar lookup fails; the numeric ID is turned back into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
