/*
 * Shows a date picker dialog that opens on today's date and reports the chosen day through a
 * callback. setListeners must be called before the dialog is created. onCreateDialog keeps the
 * dialog's DatePicker and then invokes the created listener, and that is the point where
 * setMinDateToTomorrow can run, because it needs the picker. onDateSet then passes the picked date
 * to the date listener.
 */
package com.evvidor.handy.util

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import java.util.Calendar

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var datePicker: DatePicker? = null
    private var datePickedListener: ((Calendar) -> Unit)? = null
    private var onDialogCreatedListener: ((DatePickerFragment) -> Unit)? = null

    fun setListeners(datePickedListener: (Calendar) -> Unit, onDialogCreatedListener: (DatePickerFragment) -> Unit) {
        this.datePickedListener = datePickedListener
        this.onDialogCreatedListener = onDialogCreatedListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(activity!!, this, year, month, day)
        datePicker = dialog.datePicker
        onDialogCreatedListener?.invoke(this)

        return dialog
    }

    /**
     * The Calendar starts from the current instant, so only year, month (zero-based) and day
     * change and the time of day stays at the present; the date listener must be set, or the !!
     * throws.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DAY_OF_MONTH, day)
        datePickedListener!!.invoke(c)
    }

    /**
     * minDate becomes now plus 86,400,000 ms, so today is disabled and tomorrow is the earliest
     * day; calling this before onCreateDialog throws, because datePicker is still null.
     */
    fun setMinDateToTomorrow() {
        datePicker!!.minDate = System.currentTimeMillis() + ONE_DAY_IN_MS
    }

    override // Fragment lifecycle
    fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {

        private val ONE_DAY_IN_MS = 24 * 60 * 60 * 1000

        fun newInstance(): DatePickerFragment {
            return DatePickerFragment()
        }
    }
}
