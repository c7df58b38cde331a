/*
 * Defines the home screen's four roles. The View shows customers, forms, scheduled visits and
 * route or delivery results, and the Presenter holds the screen's actions. Db reads and deletes
 * local data, and Api triggers remote updates and server requests. Db mixes listener-style methods
 * with suspend functions, so the suspend ones must be called from a coroutine.
 */
package com.evvidor.handy.main

import android.location.Location
import android.widget.ImageView
import android.widget.TextView
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date

interface HomeContract {

    interface View {
        fun showCustomers(customerList: List<Customer>)

        fun startFlow(form: Form, customer: Customer)

        fun onRouteFinished(error: Boolean)

        fun showForms(formList: ArrayList<Form>)

        /**
         * The default e is a new Exception with no message, so callers that have no exception can
         * leave it out.
         */
        fun showRequestErrorMessage(stringId: Int,
                                    e: Exception = Exception())

        fun showRequestMessage(stringId: Int)

        fun onDeliveriesScheduled(requestMessage: String)

        fun displayCustomers(customerList: ArrayList<Customer>, scheduledVisitList: ArrayList<ScheduledVisit>)

        fun showScheduleVisitDialog(customer: Customer)

        fun errorLoadingCustomer(customerId: Long)

        fun drawScheduledOrVisited(scheduledVisit: ScheduledVisit, visitDate: Date?, customerVisitHour: TextView, visitHourIcon: ImageView)
    }

    interface Presenter {
        fun finishRoute()

        fun deletePendingDeliveries()

        /**
         * The Presenter requires a non-null Location, while Api.scheduleDeliveries also accepts
         * null.
         */
        @Throws(JSONException::class)
        fun scheduleDeliveries(deliveryList: List<Delivery>, location: Location)

        fun getAllForms()

        fun getNearbyCustomers(userLocation: Location)

        fun handleScheduledCustomers(sortedCustomersByDistance: ArrayList<Customer>,
                                     sortedByDateScheduleVisitList: ArrayList<ScheduledVisit>)

        fun getCustomerByIdToScheduleVisit(customerId: Long)

        fun getCustomerByIdForForm(form: Form, customerId: Long)
    }

    interface Db {

        /**
         * The nullable return type means callers must handle the case where no Visit is found for
         * the customer.
         */
        suspend fun getLastVisitWithCustomer(customer: Customer): Visit?

        fun getNearbyCustomersFromDb(userLocation: Location, listener: (List<Customer>) -> Unit)

        fun getAllForms(listener: (formList: ArrayList<Form>) -> Unit)

        fun deletePendingDeliveries()

        fun getScheduledVisitsForToday(listener: (List<ScheduledVisit>) -> Unit)

        /**
         * The listener's customer is nullable, so callers must handle the case where no customer
         * is found.
         */
        fun getCustomerById(customerId: Long, listener: (customer: Customer?) -> Unit)

        fun getAllCustomerPicturesForCustomer(customerId: Long, listener: (List<CustomerPicture>) -> Unit)

        /**
         * Suspend function that returns the pictures directly instead of through a listener,
         * unlike getAllCustomerPicturesForCustomer above.
         */
        suspend fun getUnsentCustomerPicturesWithCoroutine(customerId: Long):List<CustomerPicture>

    }

    interface Api {
        fun updateCustomers()

        fun updateDeliveries()

        @Throws(JSONException::class)
        fun scheduleDeliveries(deliveryList: List<Delivery>, location: Location?, listener: (jsonRes: JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit)

        fun finishRoute(listener: (Boolean) -> Unit)
    }

}
