/*
 * Declares the collaborators of the visit scheduling dialog: local storage that checks for
 * overlapping visits and saves them, a server upload API, the presenter steps and the view's
 * outcome callbacks. Results come back through listeners, so each presenter step ends by calling a
 * view method instead of returning a value.
 */
package com.evvidor.handy.activities.schedule

import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.services.VisitScheduleService
import java.util.Calendar

interface ScheduleVisitDialogContract {

    interface Db {
        /**
         * The presenter treats a non-null result as a clash and shows that visit's customer to the
         * user.
         */
        fun checkIfScheduledVisitOverlapsWithDateAndCustomer(start: Calendar, end: Calendar, customer: Customer,
                                                             listener: (ScheduledVisit?) -> Unit)
        fun saveScheduledVisitToDb(scheduledVisit: ScheduledVisit, listener: (Boolean) -> Unit)
    }

    interface Api {
        fun uploadScheduledVisit(scheduledVisit: ScheduledVisit, listener: VisitScheduleService.OnScheduledVisitsSentListener)
    }

    interface Presenter {
        fun validate(start: Calendar, durationString: String, customer: Customer)
        fun saveVisit(start: Calendar, end: Calendar, created: Calendar, duration: Double,
                      comments: String, customer: Customer, recurrence: String)

        fun sendVisitToServer(scheduledVisit: ScheduledVisit)
    }

    interface View {
        fun showCannotScheduledVisitOnThePast()
        fun showDurationInvalid()
        fun visitSavedCorrectly(scheduledVisit: ScheduledVisit)
        fun visitScheduledCorrectly()
        /**
         * Receives start, end, created and duration with the same types saveVisit takes, so they
         * can be passed on unchanged.
         */
        fun visitScheduledValid(start: Calendar, end: Calendar, created: Calendar,
                                duration: Double)

        fun showSaveError()
        fun showVisitOverlapsWithOther(otherCustomer: Customer)
        fun showErrorSchedulingInServer(error: String)
    }
}
