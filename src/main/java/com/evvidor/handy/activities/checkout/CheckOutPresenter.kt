/*
 * Passes the check-out screen's requests on to the Db and Api collaborators and hands the Db
 * results back to the view through callbacks. makeCheckOut is the only call that reports nothing
 * back to the view. getInitialData starts two database reads on IOContext, waits for both inside a
 * coroutine on mainContext, then orders the visit results and delivers everything to the view in a
 * single call.
 */
package com.evvidor.handy.activities.checkout

import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CheckOutPresenter(private val checkOutView: CheckOutContract.View,
                        private val checkOutDb: CheckOutContract.Db,
                        private val checkOutApi: CheckOutContract.Api,
                        private val mainContext: CoroutineContext,
                        private val IOContext: CoroutineContext) : CheckOutContract.Presenter {

    override fun checkIfCustomerHasScheduledVisitsForToday(customer: Customer) {
        // The first argument to launchMainMenuActivity is always true here; only the second one
        // comes from the database lookup.
        checkOutDb.checkIfCustomerHasScheduledVisitsForToday(customer) { hasScheduledVisit -> checkOutView.launchMainMenuActivity(true, hasScheduledVisit) }
    }

    override fun makeCheckOut(result: VisitResult, comment: String, asyncSendVisits: Boolean) {
        checkOutApi.makeCheckOut(result, comment, asyncSendVisits)
    }

    override fun getFormByGroupVersion(groupVersion: Long) {
        checkOutDb.getFormByGroupVersion(groupVersion) { form: Form? ->
            checkOutView.onFormFetched(form!!)
        }
    }

    override fun filterVisitResults(visitResultList: List<VisitResult>) {
        this.checkOutDb.filterVisitResultsByFormGroupVersion(visitResultList) { filteredVisitResults ->
            this.checkOutView.onVisitResultsFiltered(filteredVisitResults)
        }
    }

    override fun getInitialData() {
        CoroutineScope(mainContext).launch {
            // Both async blocks start before either await, so the two reads run at the same time
            // instead of one after the other.
            val deferredVisit = async(IOContext) { checkOutDb.getCurrentVisit() }
            val deferredVisitResultList = async(IOContext) { checkOutDb.getAllVisitResults() }

            val currentVisit = deferredVisit.await()
            val allVisitResults = deferredVisitResultList.await()

            // Sorted by "false"/"true" and then reversed, so effective results come first
            allVisitResults.sortWith { visitResult1,
                                       visitResult2 -> visitResult1.isEffective.toString().compareTo(visitResult2.isEffective.toString()) }

            // The sort keeps the original order among equal keys, so reversing also flips that
            // order inside each group; for example, [A(false), B(true), C(true)] sorts to [A, B,
            // C] and then becomes [C, B, A].
            allVisitResults.reverse()
            // This runs in mainContext because launch was started there, and the list has already
            // been sorted and reversed in place.
            checkOutView.onInitialDataFetched(currentVisit,allVisitResults)
        }
    }

}
