/*
 * Drives a three-step scheduling flow. validate checks the start and duration, cuts the visit off
 * at the end of the start day and asks storage about overlaps. saveVisit builds and stores a
 * ScheduledVisit, and sendVisitToServer uploads one. The presenter keeps no state between steps,
 * so every value a later step needs arrives as an argument, and each step reports through a view
 * method.
 */
package com.evvidor.handy.activities.schedule

import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.util.DateUtil
import java.util.Calendar

class ScheduleVisitDialogPresenter(val view: ScheduleVisitDialogContract.View,
                                   val db: ScheduleVisitDialogContract.Db,
                                   val api: ScheduleVisitDialogContract.Api) : ScheduleVisitDialogContract.Presenter {

    override fun validate(start: Calendar, durationString: String, customer: Customer) {
        // Seconds and milliseconds are cleared so a start in the current minute does not count as
        // past: at 10:15:42, a start of 10:15:00 is accepted.
        val currentDate = Calendar.getInstance()
        currentDate[Calendar.SECOND] = 0
        currentDate[Calendar.MILLISECOND] = 0

        if (start.before(currentDate)) {
            view.showCannotScheduledVisitOnThePast()
            return
        }

        // Unparsable text becomes 0.0, so both "abc" and "-5" end at showDurationInvalid.
        var duration = durationString.toDoubleOrNull() ?: 0.0
        if(duration <= 0){
            view.showDurationInvalid()
            return
        }

        // A clone, so whatever DateUtil does to its argument leaves start untouched.
        val startDay = start.clone() as Calendar
        val dayEnd = DateUtil.getDayInitialAndFinalTime(startDay)
        // Minutes left until the day's end, truncated by integer division. The visit is cut to
        // this, so a 90-minute request with 60 minutes left becomes 60.
        val minutesDiff = ((dayEnd.second!!.toLong() - start.timeInMillis) / 1000 / 60).toDouble()

        if (duration > minutesDiff) {
            duration = minutesDiff
        }

        // Another copy, because add changes the Calendar in place and start is still passed on
        // unchanged.
        val endDate = start.clone() as Calendar
        // toInt drops any fraction, so a duration of 30.5 ends 30 minutes after start.
        endDate.add(Calendar.MINUTE, duration.toInt())

        db.checkIfScheduledVisitOverlapsWithDateAndCustomer(start, endDate, customer){ existingVisit ->
            if(existingVisit != null){
                view.showVisitOverlapsWithOther(existingVisit.customer)
            } else {
                view.visitScheduledValid(start, endDate, currentDate, duration)
            }
        }
    }

    override fun saveVisit(start: Calendar, end: Calendar, created: Calendar,
                           duration: Double, comments: String, customer: Customer,
                           recurrence: String) {
        val scheduledVisit = ScheduledVisit()
        // The creation time in milliseconds doubles as the visit id.
        scheduledVisit.id = created.timeInMillis
        scheduledVisit.customer = customer
        scheduledVisit.start = start.time
        scheduledVisit.end = end.time
        scheduledVisit.setDateCreatedDate(created.time)
        scheduledVisit.comment = comments
        scheduledVisit.isEnabled = true
        // Stored as unsent; the upload is the separate sendVisitToServer step.
        scheduledVisit.isSent = false
        scheduledVisit.recurrence = recurrence

        db.saveScheduledVisitToDb(scheduledVisit){ saved ->
            if(saved){
                view.visitSavedCorrectly(scheduledVisit)
            } else {
                view.showSaveError()
            }
        }
    }

    override fun sendVisitToServer(scheduledVisit: ScheduledVisit) {
        api.uploadScheduledVisit(scheduledVisit, object : VisitScheduleService.OnScheduledVisitsSentListener {
            override fun onSent() {
                view.visitScheduledCorrectly()
            }

            override fun onError(message: String) {
                view.showErrorSchedulingInServer(message)
            }
        })
    }
}
