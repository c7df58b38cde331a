/*
 * A row of seven toggle buttons, one per weekday, inflated through view binding into this layout.
 * Listeners keep daysSelected in step with the Calendar day constants of the toggles that are on.
 * Setting daysEnabled greys out and unchecks the days it leaves out. Setting daysChecked switches
 * on only days that are enabled, so assign daysEnabled first. interactionEnabled switches clicking
 * on or off for all seven toggles.
 */
package com.evvidor.handy.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ToggleButton

import androidx.core.content.ContextCompat

import com.evvidor.handy.R
import com.evvidor.handy.databinding.DayOfWeekPickerBinding
import com.evvidor.handy.util.RecurrenceDaysAndHoursUtil

import java.util.Calendar

import org.jetbrains.anko.toast

class DayOfWeekPicker
constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val binding = DayOfWeekPickerBinding.inflate(LayoutInflater.from(getContext()), this, true)

    private val monday = binding.dayOfWeekPickerMondayToggle
    private val tuesday = binding.dayOfWeekPickerTuesdayToggle
    private val wednesday = binding.dayOfWeekPickerWednesdayToggle
    private val thursday = binding.dayOfWeekPickerThursdayToggle
    private val friday = binding.dayOfWeekPickerFridayToggle
    private val saturday = binding.dayOfWeekPickerSaturdayToggle
    private val sunday = binding.dayOfWeekPickerSundayToggle

    // Defaults to every day, and each assignment runs setupEnabled.
    var daysEnabled: List<Int> = RecurrenceDaysAndHoursUtil.allDaysOfWeek
        set(value) { field = value ; setupEnabled() }
    // Each assignment only checks toggles; it never unchecks days missing from the new list.
    var daysChecked: List<Int> = emptyList()
        set(value) { field = value ; setupChecked() }

    var interactionEnabled = true
        set(value) { field = value ; setupClickable() }

    // Filled and emptied only by the toggle listeners, in the order the toggles change rather than
    // in weekday order.
    val daysSelected = ArrayList<Int>()

    init {
        addToggleListener(monday)
        addToggleListener(tuesday)
        addToggleListener(wednesday)
        addToggleListener(thursday)
        addToggleListener(friday)
        addToggleListener(saturday)
        addToggleListener(sunday)
    }

    private fun addToggleListener(toggleButton: ToggleButton) {
        toggleButton.setOnCheckedChangeListener { toggle, isChecked ->
            val day: Int? = when (toggle) {
                monday -> Calendar.MONDAY
                tuesday -> Calendar.TUESDAY
                wednesday -> Calendar.WEDNESDAY
                thursday -> Calendar.THURSDAY
                friday -> Calendar.FRIDAY
                saturday -> Calendar.SATURDAY
                sunday -> Calendar.SUNDAY
                else -> null
            }
            if (day != null)
                if (isChecked) daysSelected.add(day) else daysSelected.remove(day)
        }
    }

    private fun setupEnabled() {
        val allDays = RecurrenceDaysAndHoursUtil.allDaysOfWeek
        // A list as long as allDaysOfWeek counts as every day enabled, and nothing is changed.
        if (daysEnabled.size == allDays.size) return

        val disabled = ArrayList<Int>()
        allDays.forEach {
            if (!daysEnabled.contains(it.toInt())) disabled.add(it.toInt())
        }
        disabled.forEach { disableDay ->
            when(disableDay) {
                Calendar.MONDAY -> setupDisableToggle(monday)
                Calendar.TUESDAY -> setupDisableToggle(tuesday)
                Calendar.WEDNESDAY -> setupDisableToggle(wednesday)
                Calendar.THURSDAY -> setupDisableToggle(thursday)
                Calendar.FRIDAY -> setupDisableToggle(friday)
                Calendar.SATURDAY -> setupDisableToggle(saturday)
                Calendar.SUNDAY -> setupDisableToggle(sunday)
            }
        }
    }

    private fun setupDisableToggle(toggle: ToggleButton) {
        // Unchecking while the listener is still attached removes the day from daysSelected before
        // the listener is cleared.
        toggle.isChecked = false
        toggle.background = ContextCompat.getDrawable(context, R.drawable.circle_toggle_button_disabled)
        toggle.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
        toggle.setOnCheckedChangeListener(null)
        // setOnClickListener also makes the toggle clickable again, so set interactionEnabled
        // after daysEnabled if it should stay off.
        addToastOnClickListener(toggle)
    }

    private fun addToastOnClickListener(toggleButton: ToggleButton) {
        toggleButton.setOnClickListener {
            context.toast(R.string.label_visit_days_info)
        }
    }

    private fun setupChecked() {
        daysChecked.forEach {
            val day = it.toInt()
            // A day outside daysEnabled stays unchecked even if it is listed.
            if (!daysEnabled.contains(day)) return@forEach // skips to the next day
            when(day) {
                // Setting isChecked fires the toggle's listener, so each day checked here is also
                // added to daysSelected.
                Calendar.MONDAY -> monday.isChecked = true
                Calendar.TUESDAY -> tuesday.isChecked = true
                Calendar.WEDNESDAY -> wednesday.isChecked = true
                Calendar.THURSDAY -> thursday.isChecked = true
                Calendar.FRIDAY -> friday.isChecked = true
                Calendar.SATURDAY -> saturday.isChecked = true
                Calendar.SUNDAY -> sunday.isChecked = true
            }
        }
    }

    private fun setupClickable() {
        monday.isClickable = interactionEnabled
        tuesday.isClickable = interactionEnabled
        wednesday.isClickable = interactionEnabled
        thursday.isClickable = interactionEnabled
        friday.isClickable = interactionEnabled
        saturday.isClickable = interactionEnabled
        sunday.isClickable = interactionEnabled
    }
}
