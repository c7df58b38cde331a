/*
 * Builds an AlertDialog around an inflated layout holding a date picker and a time picker. The
 * private constructor is reached through newInstance. It fills the pickers from the optional
 * initial Calendar and applies the optional bounds. Then, by PickerType, it either wraps both
 * pickers in a ScrollView or removes the unused one. show creates the dialog and, on confirm,
 * reads both pickers but passes the listener only the fields that type uses, with zeros for the
 * rest.
 */
package com.evvidor.handy.activities.util

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.widget.DatePicker
import android.widget.ScrollView
import android.widget.TimePicker
import com.evvidor.handy.R
import java.util.Calendar

/**
 * A dialog that pops with a Date and Time picker. The layout used includes a date picker widget
 * and a time picker widget , along with a Dismiss and Set buttons According to user customization
 * applied only one of the pickers can appear.
 */
class DateTimePickerDialog {

    /**
     * Assigned only in show; nothing reads it before then.
     */
    private lateinit var builder: AlertDialog.Builder

    val context: Activity

    private val datePicker: DatePicker
    private val timePicker: TimePicker
    /**
     * The view handed to the dialog: a ScrollView holding the whole layout for DateTime, otherwise
     * the inflated layout itself.
     */
    private var dialogLayout: View

    private val initialDateAndTime: Calendar?
    private val minDate: Calendar?
    private val maxDate: Calendar?
    private val pickerType: PickerType

    companion object {
        fun newInstance(
            context: Activity,
            initialDateAndTime: Calendar?,
            minDate: Calendar?,
            maxDate: Calendar?,
            pickerType: PickerType = PickerType.DateTime
        ): DateTimePickerDialog {
            // pickerType defaults to DateTime, so callers passing only the first four arguments
            // get both pickers.
            return DateTimePickerDialog(context, initialDateAndTime, minDate, maxDate, pickerType)
        }
    }

    private constructor(
        context: Activity,
        initialDateAndTime: Calendar?,
        minDate: Calendar?,
        maxDate: Calendar?,
        pickerType: PickerType
    ) {
        this.context = context
        this.initialDateAndTime = initialDateAndTime
        this.minDate = minDate
        this.maxDate = maxDate
        this.pickerType = pickerType

        val dialogViews = LayoutInflater.from(context).inflate(R.layout.date_time_picker_layout, null)
        this.datePicker = dialogViews.findViewById<View>(R.id.date_picker) as DatePicker
        this.timePicker = dialogViews.findViewById<View>(R.id.time_picker) as TimePicker

        // Every branch assigns dialogLayout, which must be set before the constructor ends.
        when (pickerType) {
            PickerType.DateTime -> {
                setupDatePicker()
                setupTimePicker()
                // Scrolling lets both stacked pickers fit when the screen is too short for them.
                val scrollView = ScrollView(context)
                scrollView.addView(dialogViews)
                dialogLayout = scrollView
            }
            PickerType.Date -> {
                setupDatePicker()
                (dialogViews as ViewManager).removeView(this.timePicker)
                dialogLayout = dialogViews
            }
            PickerType.Time -> {
                setupTimePicker()
                (dialogViews as ViewManager).removeView(this.datePicker)
                dialogLayout = dialogViews
            }
        }
    }

    private fun setupDatePicker() {
        val today = Calendar.getInstance()

        val currentYear = initialDateAndTime?.get(Calendar.YEAR)
            ?: today.get(Calendar.YEAR)

        // Calendar.MONTH and DatePicker both count months from zero, so no adjustment is needed.
        val currentMonth = initialDateAndTime?.get(Calendar.MONTH)
            ?: today.get(Calendar.MONTH)

        val currentDayOfMonth = initialDateAndTime?.get(Calendar.DAY_OF_MONTH)
            ?: today.get(Calendar.DAY_OF_MONTH)

        datePicker.updateDate(currentYear, currentMonth, currentDayOfMonth)
        datePicker.calendarViewShown = false

        // Bounds are set as epoch milliseconds, and only when given.
        minDate?.run { datePicker.minDate = minDate.time.time }
        maxDate?.run { datePicker.maxDate = maxDate.time.time }
    }

    private fun setupTimePicker() {
        timePicker.visibility = View.VISIBLE
        timePicker.setIs24HourView(true)
        // Without an initial value this starts one hour after the picker's default hour, with
        // minutes at 0, so at 14:37 the picker shows 15:00.
        timePicker.currentHour = initialDateAndTime?.get(Calendar.HOUR_OF_DAY)
            ?: timePicker.currentHour + 1
        timePicker.currentMinute = initialDateAndTime?.get(Calendar.MINUTE)
            ?: 0
    }

    fun show(onDateTimeSetListener: (year: Int, month: Int, day: Int, hour: Int, minute: Int) -> Unit) {

        builder = AlertDialog.Builder(context)
        builder.setView(dialogLayout)
        builder.setCancelable(true)

        // The pickers are read when the button is pressed, so the values reflect the user's last
        // choice.
        builder.setPositiveButton(context.getString(R.string.action_ready)) { _, _ ->

            val year = datePicker.year
            val month = datePicker.month
            val dayOfMonth = datePicker.dayOfMonth
            val hour = timePicker.currentHour
            val min = timePicker.currentMinute

            when (pickerType) {
                // Date and Time modes pass zeros for the fields they do not show, so a listener
                // must not read those zeros as real values.
                PickerType.Date ->
                    onDateTimeSetListener(year, month, dayOfMonth, 0, 0)

                PickerType.Time ->
                    onDateTimeSetListener(0, 0, 0, hour, min)

                PickerType.DateTime ->
                    onDateTimeSetListener(year, month, dayOfMonth, hour, min)
            }
        }

        // With a null listener, Cancel only dismisses the dialog and onDateTimeSetListener is
        // never called.
        builder.setNegativeButton(context.getString(R.string.label_cancel), null)
        builder.show()
    }

    // Used for type of picker to display
    enum class PickerType {
        DateTime, Date, Time
    }
}
