/*
 * Declares the checkout screen's view, presenter and data-access roles. The presenter's methods
 * mirror the Db and Api operations, and the View declares callbacks for the initial data, the
 * filtered visit results and the fetched form.
 */
package com.evvidor.handy.activities.checkout

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form

import java.util.ArrayList

interface CheckOutContract {

    interface Api {

        fun makeCheckOut(result: VisitResult, comment: String, asyncSendVisits: Boolean)

    }

    interface Db {

        /**
         * The Db mixes suspend functions, which return their result directly, with functions that
         * hand their result to a listener instead. Callers have to deal with both styles.
         */
        suspend fun getAllVisitResults(): ArrayList<VisitResult>

        suspend fun getCurrentVisit(): Visit

        fun filterVisitResultsByFormGroupVersion(
            visitResultList: List<VisitResult>,
            listener: (ArrayList<VisitResult>) -> Unit
        )

        fun checkIfCustomerHasScheduledVisitsForToday(customer: Customer, listener: (Boolean) -> Unit)

        fun getFormByGroupVersion(groupVersion: Long, listener: (Form) -> Unit)
    }

    interface Presenter {

        fun getInitialData()

        fun makeCheckOut(result: VisitResult, comment: String, asyncSendVisits: Boolean)

        fun filterVisitResults(visitResultList: List<VisitResult>)

        fun checkIfCustomerHasScheduledVisitsForToday(customer: Customer)

        fun getFormByGroupVersion(groupVersion: Long)
    }

    interface View {

        fun launchMainMenuActivity(visitFinished: Boolean, hasScheduledVisitForToday: Boolean)

        fun onInitialDataFetched(visit: Visit, visitResultList: ArrayList<VisitResult>)

        fun onVisitResultsFiltered(visitResultList: ArrayList<VisitResult>)

        fun onFormFetched(form: Form)
    }
}
