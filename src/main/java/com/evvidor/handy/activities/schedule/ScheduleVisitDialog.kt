/*
 * Collects a visit's date, time, duration, comment and recurrence in a dialog and passes them to a
 * presenter, which answers through the View contract methods below. A click on the positive button
 * shows a loading dialog and asks the presenter to validate. A validation failure dismisses the
 * loading dialog and shows an alert. A valid result makes the dialog ask the presenter to save the
 * visit along with a recurrence rule built from the form. After a save, the visit is sent to the
 * server if the network is available, and success ends by restarting the main menu. Every lateinit
 * view field is assigned only in show(), so the getters and callbacks need show() to have run
 * first.
 */
package com.evvidor.handy.activities.schedule

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.content.ContextCompat
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.util.Util
import java.util.Calendar
import org.jetbrains.anko.toast

/**
 * Dialog for visit scheduling
 */
class ScheduleVisitDialog(
        private val context: Activity?,
        private val customer: Customer) : ScheduleVisitDialogContract.View {

    /**
     * Built once with this dialog as its view, so every presenter result comes back through the
     * override methods below.
     */
    private val presenter = ScheduleVisitDialogPresenter(this, DbTaskManager(), VisitScheduleService())
    /**
     * Owns the loading dialog that stays open from the positive-button click until a callback
     * dismisses it.
     */
    private val notificationService = NotificationService(context)
    /**
     * These lateinit views are assigned in show(); reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timePicker: TimePicker
    private lateinit var recurrenceDayLy: LinearLayout
    private lateinit var monthlyDay: LinearLayout
    private lateinit var recurrenceIntervalLy: LinearLayout
    private lateinit var recurrenceIntervalText: TextView
    private lateinit var untilLayout: LinearLayout
    private lateinit var spinnerRepeat: Spinner
    private lateinit var datePicker: DatePicker
    private lateinit var dialogLayout: View
    private lateinit var builder: AlertDialog.Builder

    /**
     * Builds the start from the date picker's day and the time picker's hour and minute in the
     * default time zone. DatePicker.month is 0-based like Calendar.MONTH, so it is copied
     * unchanged. Seconds and milliseconds are cleared, so a pick of 15:00 gives exactly
     * 15:00:00.000.
     */
    private fun getStart(): Calendar {
        val vDate = Calendar.getInstance()

        vDate.set(Calendar.YEAR, datePicker.year)
        vDate.set(Calendar.MONTH, datePicker.month)
        vDate.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
        vDate.set(Calendar.HOUR_OF_DAY, timePicker.currentHour)
        vDate.set(Calendar.MINUTE, timePicker.currentMinute)
        vDate.set(Calendar.SECOND, 0)
        vDate.set(Calendar.MILLISECOND, 0)

        return vDate
    }

    /**
     * Returns the raw text; the presenter judges it and calls showDurationInvalid when it rejects
     * it.
     */
    private fun getDurationString(): String {
        val hoursEditText = dialogLayout.findViewById<EditText>(R.id.edit_text_hours)
        return hoursEditText.text.toString()
    }

    private fun getComment(): String {
        val commentEditText = dialogLayout.findViewById<EditText>(R.id.edit_text_comment)
        return commentEditText.text.toString()
    }

    /**
     * Returns the day of the month used by the recurrence, 1 if the field is empty
     */
    private fun getMonthlyDate(): Int {
        // An empty field yields 1. Otherwise the parsed number becomes BYMONTHDAY in the monthly
        // rule.
        val editDay = dialogLayout.findViewById<EditText>(R.id.monthly_day_edit_text)
        return if (editDay.text.toString().isNotEmpty()) editDay.text.toString().toInt() else 1
    }

    /**
     * Returns the recurrence day
     */
    private fun getRecurrenceDay(): String {
        // Matches the selected label in either English or Spanish and returns the two-letter
        // weekday code used by BYDAY. Any other label falls back to MO.
        val spinner: Spinner = dialogLayout.findViewById(R.id.spinner_days)
        return when (spinner.selectedItem.toString()) {
            "Lunes", "Monday" -> "MO"
            "Tuesday", "Martes" -> "TU"
            "Miércoles", "Wednesday" -> "WE"
            "Jueves", "Thursday" -> "TH"
            "Viernes", "Friday" -> "FR"
            "Sábado", "Saturday" -> "SA"
            "Domingo", "Sunday" -> "SU"
            else -> "MO"
        }
    }

    /**
     * Returns the recurrence until date as 3 months
     * from now
     */
    private fun getThreeMonthsFromToday(): String {
        // Calendar.add rolls the year over when needed, so month index 10 plus 3 gives month index
        // 1 of the next year.
        val now = Calendar.getInstance()
        now.add(Calendar.MONTH, 3)

        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)

        // Pads the day to two digits, so day 7 becomes "07" while day 15 stays "15".
        val fixedDay = if (day < 10) "0$day" else day.toString()

        // Joins the parts as year, two-digit month, two-digit day and a fixed midnight UTC suffix.
        // For example, month 9 and day 7 give the year followed by 0907T000000Z.
        return if (month < 10) "$year" + "0$month" + fixedDay + "T000000Z"
        else "$year" + "$month" + fixedDay + "T000000Z"
    }

    /**
     * Returns the recurrence until date as 6 months
     * from now
     */
    private fun getSixMonthsFromToday(): String {
        // Uses the same formatting as the three-month case, with an offset of six months.
        val now = Calendar.getInstance()
        now.add(Calendar.MONTH, 6)

        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)

        val fixedDay = if (day < 10) "0$day" else day.toString()

        return if (month < 10) "$year" + "0$month" + fixedDay + "T000000Z"
        else "$year" + "$month" + fixedDay + "T000000Z"
    }

    /**
     * Returns the recurrence until date as 1 year
     * from now
     */
    private fun getOneYearFromToday(): String {
        // Uses the same formatting with a one-year offset, so the result keeps today's month and
        // day.
        val now = Calendar.getInstance()
        now.add(Calendar.YEAR, 1)

        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)

        val fixedDay = if (day < 10) "0$day" else day.toString()

        return if (month < 10) "$year" + "0$month" + fixedDay + "T000000Z"
        else "$year" + "$month" + fixedDay + "T000000Z"
    }

    /**
     * Returns the recurrence until date as 2 year
     * from now
     */
    private fun getTwoYearsFromToday(): String {
        // Uses the same formatting with a two-year offset.
        val now = Calendar.getInstance()
        now.add(Calendar.YEAR, 2)

        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)

        val fixedDay = if (day < 10) "0$day" else day.toString()

        return if (month < 10) "$year" + "0$month" + fixedDay + "T000000Z"
        else "$year" + "$month" + fixedDay + "T000000Z"
    }

    /**
     * Returns the until date as a form field that
     * will be set as recurrence rule
     */
    private fun getRecurrenceUntil(): String {
        val spinner: Spinner = dialogLayout.findViewById(R.id.until_spinner)
        // Matches the until label in either language. Any label it does not know produces the
        // six-month date.
        return when (spinner.selectedItem.toString()) {
            "Three months", "Tres meses" -> getThreeMonthsFromToday()
            "Six months", "Seis meses" -> getSixMonthsFromToday()
            "One year", "Un año" -> getOneYearFromToday()
            "Two years", "Dos años" -> getTwoYearsFromToday()
            else -> getSixMonthsFromToday()
        }
    }

    private fun getRecurrenceInterval(): String {
        val intervalTXT = dialogLayout.findViewById<EditText>(R.id.recurrence_interval_text)
        // An empty interval becomes "1", so the rule repeats every day, week, month or year.
        return intervalTXT.text.toString().ifEmpty { "1" }
    }

    /*
    Builds the recurrence rule for the selected repeat option (daily, weekly, etc.)
     */
    private fun getRecurrenceForm(): String {
        // This rule is chosen by the spinner's label text, while the listener in show() picks the
        // visible fields by position. The spinner entries must stay in the order Never, Daily,
        // Weekly, Monthly, Yearly for the two to match.
        val spinner: Spinner = dialogLayout.findViewById(R.id.spinner_repeat)
        // "Never" gives an empty string, meaning no recurrence. The weekly rule comes out as, for
        // example, FREQ=WEEKLY;BYDAY=TU;INTERVAL=2;UNTIL= followed by the until date. The yearly
        // rule adds 1 to datePicker.month because BYMONTH counts months from 1.
        return when(spinner.selectedItem.toString()) {
            "Never", "Nunca" -> ""
            "Diario", "Daily" -> "FREQ=DAILY;INTERVAL=${getRecurrenceInterval()};UNTIL=${getRecurrenceUntil()}"
            "Weekly", "Semanal" -> "FREQ=WEEKLY;BYDAY=${getRecurrenceDay()};INTERVAL=${getRecurrenceInterval()};UNTIL=${getRecurrenceUntil()}"
            "Mensual", "Monthly" -> "FREQ=MONTHLY;BYMONTHDAY=${getMonthlyDate()};INTERVAL=${getRecurrenceInterval()};UNTIL=${getRecurrenceUntil()}"
            "Anual", "Yearly" -> "FREQ=YEARLY;BYMONTH=${datePicker.month + 1};BYMONTHDAY=${datePicker.dayOfMonth};INTERVAL=${getRecurrenceInterval()};UNTIL=${getRecurrenceUntil()}"
            else -> ""
        }
    }

    /**
     * Shows the dialog
     * */
    fun show() {
        //Instanciate dialog layout
        builder = AlertDialog.Builder(context)
        // Inflating with a null root means the layout gets no parent layout params until the
        // AlertDialog takes it as its view.
        val inflater = LayoutInflater.from(context)
        dialogLayout = inflater.inflate(R.layout.dialog_schedule_visit, null)

        val calendar = Calendar.getInstance()
        datePicker = dialogLayout.findViewById(R.id.date_picker)
        // minDate is the current instant, so past days can't be picked. The presenter still checks
        // the full start, since an earlier hour on today's date can still be chosen.
        datePicker.calendarViewShown = false

        //Set min date as today
        datePicker.minDate = calendar.time.time

        recurrenceDayLy = dialogLayout.findViewById(R.id.recurrence_day_layout)
        recurrenceIntervalLy = dialogLayout.findViewById(R.id.recurrence_interval)
        recurrenceIntervalText = dialogLayout.findViewById(R.id.recurrence_interval_text_tag)
        monthlyDay = dialogLayout.findViewById(R.id.monthly_recurrence_layout)
        // Clears any transformation on the unit label so the text set below is shown as given.
        recurrenceIntervalText.transformationMethod = null

        //Handles the recurrence form
        spinnerRepeat = dialogLayout.findViewById(R.id.spinner_repeat)
        untilLayout = dialogLayout.findViewById(R.id.until_layout)

        // Shows only the fields the chosen frequency uses and sets the unit label beside the
        // interval field.
        spinnerRepeat.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                when (position) {
                    // "Never" hides every recurrence field, including the until selector.
                    0 -> {
                        recurrenceDayLy.visibility = View.GONE
                        recurrenceIntervalLy.visibility = View.GONE
                        monthlyDay.visibility = View.GONE
                        untilLayout.visibility = View.GONE
                    }

                    1 -> {
                        recurrenceDayLy.visibility = View.GONE
                        recurrenceIntervalLy.visibility = View.VISIBLE
                        monthlyDay.visibility = View.GONE
                        untilLayout.visibility = View.VISIBLE
                        // Falls back to the English word when the context is null.
                        val recurrenceText = context?.getString(R.string.schedule_visit_days) ?: "days"
                        recurrenceIntervalText.text = recurrenceText
                    }

                    2 -> {
                        // Weekly is the only case that shows the weekday selector read by
                        // getRecurrenceDay.
                        recurrenceDayLy.visibility = View.VISIBLE
                        recurrenceIntervalLy.visibility = View.VISIBLE
                        untilLayout.visibility = View.VISIBLE
                        monthlyDay.visibility = View.GONE
                        val recurrenceText = context?.getString(R.string.schedule_visit_weeks) ?: "weeks"
                        recurrenceIntervalText.text = recurrenceText
                    }

                    3 -> {
                        recurrenceDayLy.visibility = View.GONE
                        recurrenceIntervalLy.visibility = View.VISIBLE
                        // Monthly is the only case that shows the day-of-month field read by
                        // getMonthlyDate.
                        monthlyDay.visibility = View.VISIBLE
                        untilLayout.visibility = View.VISIBLE
                        val recurrenceText = context?.getString(R.string.schedule_visit_months) ?: "months"
                        recurrenceIntervalText.text = recurrenceText
                    }

                    4 -> {
                        recurrenceDayLy.visibility = View.GONE
                        recurrenceIntervalLy.visibility = View.VISIBLE
                        untilLayout.visibility = View.VISIBLE
                        monthlyDay.visibility = View.GONE
                        val recurrenceText = context?.getString(R.string.schedule_visit_years) ?: "years"
                        recurrenceIntervalText.text = recurrenceText
                    }
                }
            }

            // untilLayout keeps whatever visibility it had before.
            override fun onNothingSelected(parent: AdapterView<*>) {
                recurrenceDayLy.visibility = View.GONE
                recurrenceIntervalLy.visibility = View.GONE
                monthlyDay.visibility = View.GONE
            }
        }

        //Setup time picker
        timePicker = dialogLayout.findViewById(R.id.time_picker)
        //Use 24-hour mode
        timePicker.setIs24HourView(true)
        //Set current time + 1 hour
        timePicker.currentHour = timePicker.currentHour + 1
        // Together with the hour above, this sets the default start to the next full hour, so
        // 14:37 becomes 15:00.
        timePicker.currentMinute = 0

        //Setup view for the dialog
        builder.setView(dialogLayout)
        builder.setCancelable(true)

        //Instantiate listeners
        builder.setPositiveButton(HandyApplication.appContext.getString(R.string.action_schedule)) { _, _ ->
            //Show the loading dialog while the visit is created
            notificationService.showLoadingDialog(HandyApplication.appContext.getString(R.string.label_creating))
            // The loading dialog is shown before validation. Each failure callback dismisses it,
            // and so does visitScheduledCorrectly.
            presenter.validate(getStart(), getDurationString(), customer)
        }
        // An empty handler, so Cancel only closes the dialog.
        builder.setNegativeButton(HandyApplication.appContext.getString(R.string.label_cancel)) { _, _ -> }

        builder.show()
    }

    /* INTERFACE */
    override fun showCannotScheduledVisitOnThePast() {
        // The dismiss comes before the liveness check, so the loading dialog is closed even when
        // no alert can be shown.
        notificationService.dismissLoadingDialog()
        if (!Util.isActivityAlive(context)) return
        val title: String = HandyApplication.appContext.getString(R.string.error_scheduling_visit)
        val contentMessage: String = HandyApplication.appContext.getString(R.string.you_cannot_schedule_a_visit_for_a_past_date_hour)
        NotificationService.alert(title, contentMessage, context) { _, _ -> }
    }

    override fun showDurationInvalid() {
        notificationService.dismissLoadingDialog()
        if (!Util.isActivityAlive(context)) return
        val title: String = HandyApplication.appContext.getString(R.string.error_scheduling_visit)
        val contentMessage: String = HandyApplication.appContext.getString(R.string.invalid_schedule_duration)
        NotificationService.alert(title, contentMessage, context) { _, _ -> }
    }

    override fun showVisitOverlapsWithOther(otherCustomer: Customer) {
        notificationService.dismissLoadingDialog()
        if (!Util.isActivityAlive(context)) return
        val title: String = HandyApplication.appContext.getString(R.string.error_scheduling_visit)
        // Fills the format string with the description of the customer whose visit clashes.
        val stringMessage: String = String.format(HandyApplication.appContext.getString(R.string.existing_schedule_visit_at_same_date), otherCustomer.description)
        NotificationService.alert(title, stringMessage, context) { _, _ -> }
    }

    override fun visitScheduledValid(start: Calendar, end: Calendar, created: Calendar, duration: Double) {
        // The comment and the recurrence rule are read from the form here, only after validation
        // has passed, and are stored with the visit.
        presenter.saveVisit(start, end, created, duration, getComment(), customer, getRecurrenceForm())
    }

    override fun showSaveError() {
        notificationService.dismissLoadingDialog()
        if (!Util.isActivityAlive(context)) return
        val title: String = HandyApplication.appContext.getString(R.string.error_scheduling_visit)

        NotificationService.alert(title, HandyApplication.appContext.getString(R.string.eventCreated_error), context) { _, _ -> }
    }

    override fun visitSavedCorrectly(scheduledVisit: ScheduledVisit) {
        // Without a network the local save counts as success, and the visit is not sent to the
        // server.
        if (Util.isNetworkAvailable()) {
            presenter.sendVisitToServer(scheduledVisit)
        } else {
            visitScheduledCorrectly()
        }
    }

    /**
     * Shows the error text exactly as the server path supplied it.
     */
    override fun showErrorSchedulingInServer(error: String) {
        notificationService.dismissLoadingDialog()
        if (!Util.isActivityAlive(context)) return
        val title: String = HandyApplication.appContext.getString(R.string.error_scheduling_visit)
        NotificationService.alert(title, error, context) { _, _ -> }
    }

    override fun visitScheduledCorrectly() {
        //Dismiss loading dialog
        notificationService.dismissLoadingDialog()
        context?.toast(HandyApplication.appContext.getString(R.string.eventCreated))
        // The custom action tells MainMenuActivity to reload customers.
        val intent = Intent(context, MainMenuActivity::class.java)
        intent.action = "action_reload_customers"
        // CLEAR_TASK with NEW_TASK replaces the whole task. NEW_TASK is also needed because the
        // activity is started from the application context below, not from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(HandyApplication.appContext, intent, null)
    }
}
