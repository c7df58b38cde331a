/*
 * Connects the home screen view to its local database and remote API, where each action calls into
 * Db or Api and that call's callback hands the result to the view. Loading nearby customers runs
 * as a chain: the nearby customers from the database, then today's scheduled visits, then
 * per-customer picture and visit data read on ioContext inside a coroutine started in
 * mainCoroutineScope, and finally the view. Scheduling deliveries posts them to the API and,
 * unless the reply flags trial mode, requests customer and delivery refreshes before passing the
 * reply message to the view.
 */
package com.evvidor.handy.main

import android.location.Location

import com.evvidor.handy.R
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import kotlin.coroutines.CoroutineContext

class HomePresenter(
        private val homeView: HomeContract.View,
        private val homeDb: HomeContract.Db,
        private val homeApi: HomeContract.Api,
        private val mainCoroutineScope: CoroutineScope,
        private val ioContext: CoroutineContext) : HomeContract.Presenter {


    override fun getAllForms() {
        homeDb.getAllForms { homeView.showForms(it)}
    }

    override fun deletePendingDeliveries() {
        homeDb.deletePendingDeliveries()
    }

    override fun finishRoute() {
        homeApi.finishRoute {
            homeView.onRouteFinished(it)
        }
    }

    /**
     * A null lookup result means no local customer has this id, and the view reports that instead
     * of starting the form flow.
     */
    override fun getCustomerByIdForForm(form: Form, customerId: Long) {
        homeDb.getCustomerById(customerId) {
            if (it == null) {
                homeView.errorLoadingCustomer(customerId)
            } else {
                homeView.startFlow(form, it)
            }
        }
    }

    override fun getCustomerByIdToScheduleVisit(customerId: Long) {
        homeDb.getCustomerById(customerId) {
            if (it == null) {
                homeView.errorLoadingCustomer(customerId)
            } else {
                homeView.showScheduleVisitDialog(it)
            }
        }
    }

    override fun getNearbyCustomers(userLocation: Location) {
        homeDb.getNearbyCustomersFromDb(userLocation) {
            getTodayVisitSchedules(ArrayList(it))
        }
    }

    @Throws(JSONException::class)
    override fun scheduleDeliveries(deliveryList: List<Delivery>, location: Location) {
        // An empty list returns before any request, so the view gets neither a success nor an
        // error message.
        if (deliveryList.isEmpty()) return

        homeApi.scheduleDeliveries(
                deliveryList,
                location,
                {
                    parseScheduleDeliveriesResult(it)
                },
                {
                    homeView.showRequestMessage(R.string.error_scheduling_deliveries)
                }
        )
    }

    private fun parseScheduleDeliveriesResult(jsonResult: JSONObject) {
        try {
            // A reply without is_trial counts as not trial; in trial mode no refresh is requested
            // and onDeliveriesScheduled is not called.
            if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                homeView.showRequestMessage(R.string.cannot_do_this_in_trial_mode)
                return
            }
            homeApi.updateCustomers()
            homeApi.updateDeliveries()
            // A missing message key throws JSONException here, after both refreshes were already
            // requested, so the view shows the parse error instead of the success message.
            val message = jsonResult.getString("message") ?: ""
            homeView.onDeliveriesScheduled(message)
        } catch (e: JSONException) {
            homeView.showRequestErrorMessage(R.string.error_parsing_deliveries_response, e)
        }
    }

    private fun getTodayVisitSchedules(customerList: ArrayList<Customer>) {
        homeDb.getScheduledVisitsForToday {
            getLastLocalPicturesForCustomers(customerList, ArrayList(it))
        }
    }

    private fun getLastLocalPicturesForCustomers(
            customerList: ArrayList<Customer>,
            scheduledVisitList: List<ScheduledVisit>) {
        mainCoroutineScope.launch {
            val newCustomerList = withContext(ioContext) {
                // Customers are mutated in place, so the returned list is the instance passed in;
                // the picture path is the last unsent picture's or null when there are none, and
                // scheduledVisit is the first visit whose customer equals this one.
                customerList.forEach {
                    val customerPictureList = homeDb.getUnsentCustomerPicturesWithCoroutine(it.id)
                    it.lastLocalPicturePath = customerPictureList.lastOrNull()?.filePath
                    it.lastVisit = homeDb.getLastVisitWithCustomer(it)
                    it.scheduledVisit = scheduledVisitList
                            .firstOrNull { visit ->
                                visit.customer == it
                            }
                }
                return@withContext customerList
            }
            homeView.displayCustomers(newCustomerList, ArrayList(scheduledVisitList))
        }
    }

    override fun handleScheduledCustomers(
            sortedCustomersByDistance: ArrayList<Customer>,
            sortedByDateScheduleVisitList: ArrayList<ScheduledVisit>) {
        val scheduledCustomers: MutableList<Customer> = mutableListOf()

        // Visits are walked in date order, and each is matched to the first customer with the same
        // id; a customer with several visits is added once per visit, and each match overwrites
        // its visit id and date, so the last matching visit's values remain.
        for (visit in sortedByDateScheduleVisitList) {
            for (customer in sortedCustomersByDistance) {
                if (visit.customer?.id == customer.id){
                    customer.scheduledVisitId = visit.id
                    customer.scheduledEventDate = visit.start
                    scheduledCustomers.add(customer)
                    break
                }
            }
        }

        if (scheduledCustomers.isEmpty()){
            homeView.showCustomers(sortedCustomersByDistance)
        } else {
            // Only the earliest scheduled customer is moved to the top of the list
            val pickedScheduledCustomer = listOf(scheduledCustomers[0])

            // Example: with customers A, B and C sorted by distance and visits for C at 9:00 then
            // A at 10:00, scheduledCustomers is [C, A] and the final list is [C, A, B]; the filter
            // removes the picked customer by equality so it appears only once.
            val finalList = pickedScheduledCustomer + sortedCustomersByDistance
                    .filter { !pickedScheduledCustomer.contains(it) }
            homeView.showCustomers(finalList)
        }
    }
}
