// Stand-in for com.archit.calendardaterangepicker.customviews.DateRangeCalendarView (awesome-calendar,
// not served: com.archit.calendar:awesome-calendar:1.0.1 did not download). Written from its caller,
// DialogSelectDateBinding (calendarRange, a date-range dialog). A platform CalendarView: the first
// day picked starts a range, the second ends it (the earlier one becomes the start), a third starts
// over; the range is shown under the calendar and reported to the CalendarListener.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

public class DateRangeCalendarView extends LinearLayout {

    public interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    private final TextView rangeText;
    private Calendar startDate;
    private Calendar endDate;
    private CalendarListener calendarListener;

    public DateRangeCalendarView(Context context) {
        this(context, null);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        CalendarView calendar = new CalendarView(context);
        calendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month, dayOfMonth);
            onDayPicked(day);
        });
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rangeText = new TextView(context);
        rangeText.setGravity(Gravity.CENTER);
        addView(rangeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /** First day of the range (midnight), or null before any pick. */
    public Calendar getStartDate() {
        return startDate == null ? null : (Calendar) startDate.clone();
    }

    /** Last day of the range (midnight), or null until a second day is picked. */
    public Calendar getEndDate() {
        return endDate == null ? null : (Calendar) endDate.clone();
    }

    private void onDayPicked(Calendar day) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (startDate == null || endDate != null) {
            startDate = day;
            endDate = null;
            rangeText.setText(format.format(startDate.getTime()));
            if (calendarListener != null) calendarListener.onFirstDateSelected(getStartDate());
            return;
        }
        if (day.before(startDate)) {
            endDate = startDate;
            startDate = day;
        } else {
            endDate = day;
        }
        rangeText.setText(format.format(startDate.getTime()) + " - " + format.format(endDate.getTime()));
        if (calendarListener != null) calendarListener.onDateRangeSelected(getStartDate(), getEndDate());
    }
}
