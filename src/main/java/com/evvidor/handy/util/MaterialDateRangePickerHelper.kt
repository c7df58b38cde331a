package com.evvidor.handy.util

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.evvidor.handy.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Helper class for showing material date range pickers
 */
class MaterialDateRangePickerHelper {

    companion object {
        private const val DATE_PICKER_TAG = "MATERIAL_DATE_RANGE_PICKER"

        /**
         * Shows a material date range picker with customizable properties
         * 
         * @param activity The FragmentActivity to show the picker in
         * @param initialStartDate Optional initial start date
         * @param initialEndDate Optional initial end date
         * @param onDateRangeSelected Callback when dates are selected (start date, end date)
         */
        fun showDateRangePicker(
            activity: FragmentActivity,
            initialStartDate: Calendar? = null,
            initialEndDate: Calendar? = null,
            onDateRangeSelected: (startDate: Calendar, endDate: Calendar) -> Unit
        ) {
            val datePicker = createDateRangePicker(initialStartDate, initialEndDate)
            // Runs only on the positive button. If either end of the selection is null, the
            // callback is never called.
            datePicker.addOnPositiveButtonClickListener { selection ->
                if (selection.first != null && selection.second != null) {
                    // Convert UTC timestamps to local time by creating calendars in UTC and then copying fields
                    val startCalendar = convertUtcMillisToLocalCalendar(selection.first!!)
                    // Set to start of day
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                    startCalendar.set(Calendar.MINUTE, 0)
                    startCalendar.set(Calendar.SECOND, 0)
                    startCalendar.set(Calendar.MILLISECOND, 0)
                    
                    val endCalendar = convertUtcMillisToLocalCalendar(selection.second!!)
                    // Set to end of day
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23)
                    endCalendar.set(Calendar.MINUTE, 59)
                    endCalendar.set(Calendar.SECOND, 59)
                    // The range end is 23:59:59.000 local time on the selected end date.
                    endCalendar.set(Calendar.MILLISECOND, 0)
                    
                    onDateRangeSelected(startCalendar, endCalendar)
                }
            }
            
            // If the manager is already destroyed, nothing is shown and onDateRangeSelected is
            // never called.
            if (!activity.supportFragmentManager.isDestroyed) {
                datePicker.show(activity.supportFragmentManager, DATE_PICKER_TAG)
            }
        }
        
        /**
         * Shows a material date range picker from a fragment
         * 
         * @param fragment The fragment to show the picker in
         * @param initialStartDate Optional initial start date
         * @param initialEndDate Optional initial end date
         * @param onDateRangeSelected Callback when dates are selected (start date, end date)
         */
        fun showDateRangePicker(
            fragment: Fragment,
            initialStartDate: Calendar? = null,
            initialEndDate: Calendar? = null,
            onDateRangeSelected: (startDate: Calendar, endDate: Calendar) -> Unit
        ) {
            val datePicker = createDateRangePicker(initialStartDate, initialEndDate)
            datePicker.addOnPositiveButtonClickListener { selection ->
                if (selection.first != null && selection.second != null) {
                    // Convert UTC timestamps to local time by creating calendars in UTC and then copying fields
                    val startCalendar = convertUtcMillisToLocalCalendar(selection.first!!)
                    // Set to start of day
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                    startCalendar.set(Calendar.MINUTE, 0)
                    startCalendar.set(Calendar.SECOND, 0)
                    startCalendar.set(Calendar.MILLISECOND, 0)
                    
                    val endCalendar = convertUtcMillisToLocalCalendar(selection.second!!)
                    // Set to end of day
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23)
                    endCalendar.set(Calendar.MINUTE, 59)
                    endCalendar.set(Calendar.SECOND, 59)
                    endCalendar.set(Calendar.MILLISECOND, 0)
                    
                    onDateRangeSelected(startCalendar, endCalendar)
                }
            }
            
            // parentFragmentManager throws IllegalStateException when the fragment is not attached
            // to a manager.
            if (!fragment.parentFragmentManager.isDestroyed) {
                datePicker.show(fragment.parentFragmentManager, DATE_PICKER_TAG)
            }
        }
        
        /**
         * Creates a configured date range picker instance
         */
        private fun createDateRangePicker(
            initialStartDate: Calendar?,
            initialEndDate: Calendar?
        ): MaterialDatePicker<Pair<Long, Long>> {
            val builder = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText(R.string.select_date_range)
            
            // Set initial selection if provided
            if (initialStartDate != null && initialEndDate != null) {
                // Create a copy of the calendar with time set to start of day
                val startCal = initialStartDate.clone() as Calendar
                // The clone keeps the caller's Calendar unchanged. With the time at local
                // midnight, adding the zone and DST offsets gives UTC midnight of the same date:
                // at UTC+2, 5 March 00:00 local is 4 March 22:00 UTC, plus 2 h is 5 March 00:00
                // UTC.
                startCal.set(Calendar.HOUR_OF_DAY, 0)
                startCal.set(Calendar.MINUTE, 0)
                startCal.set(Calendar.SECOND, 0)
                startCal.set(Calendar.MILLISECOND, 0)
                // The picker expects UTC midnight of the selected day
                val startMillis = startCal.timeInMillis +
                    startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET)
                
                val endCal = initialEndDate.clone() as Calendar
                endCal.set(Calendar.HOUR_OF_DAY, 0)
                endCal.set(Calendar.MINUTE, 0)
                endCal.set(Calendar.SECOND, 0)
                endCal.set(Calendar.MILLISECOND, 0)
                val endMillis = endCal.timeInMillis +
                    endCal.get(Calendar.ZONE_OFFSET) + endCal.get(Calendar.DST_OFFSET)
                
                builder.setSelection(Pair.create(
                    startMillis,
                    endMillis
                ))
            }
            
            return builder.build()
        }
        
        /**
         * Utility function to format a date range
         * 
         * @param startDate The start date
         * @param endDate The end date
         * @param format Optional date format (default: "MMM dd, yyyy")
         * @return Formatted date range string
         */
        fun formatDateRange(
            startDate: Calendar,
            endDate: Calendar,
            format: String = "MMM dd, yyyy"
        ): String {
            // Formats in the default time zone and locale. The Calendars' own time zones are not
            // used, only their instants.
            val dateFormat = SimpleDateFormat(format, Locale.getDefault())
            val startFormatted = dateFormat.format(startDate.time)
            val endFormatted = dateFormat.format(endDate.time)
            
            // Equal strings collapse to one. With the default pattern that means the same day, but
            // a coarser pattern such as "MMM yyyy" would collapse a whole month.
            return if (startFormatted == endFormatted) {
                startFormatted
            } else {
                "$startFormatted - $endFormatted"
            }
        }
        
        /**
         * Converts a UTC millisecond timestamp to a local time Calendar
         * The selected dates are in UTC but are treated as local dates
         * 
         * @param utcMillis UTC timestamp in milliseconds
         * @return Calendar set to the same date at start of day in local timezone
         */
        private fun convertUtcMillisToLocalCalendar(utcMillis: Long): Calendar {
            // Create UTC calendar and set the time
            val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // Date fields are read in UTC because the picker reports each day as UTC midnight;
            // reading them in a zone west of UTC would give the previous day, e.g. 5 March 00:00
            // UTC is 4 March 19:00 at UTC-5.
            utcCalendar.timeInMillis = utcMillis
            
            // Extract date components from UTC calendar
            val year = utcCalendar.get(Calendar.YEAR)
            val month = utcCalendar.get(Calendar.MONTH)
            val day = utcCalendar.get(Calendar.DAY_OF_MONTH)
            
            // Create local calendar and set the same date components
            val localCalendar = Calendar.getInstance() // Uses device timezone
            // set(year, month, day) keeps the time of day from getInstance(), which is the current
            // moment, so the fields below must be cleared.
            localCalendar.set(year, month, day)
            localCalendar.set(Calendar.HOUR_OF_DAY, 0)
            localCalendar.set(Calendar.MINUTE, 0)
            localCalendar.set(Calendar.SECOND, 0)
            localCalendar.set(Calendar.MILLISECOND, 0)
            
            return localCalendar
        }
    }
}
