/*
 * Declares the three roles of the customer list screen: the View asks the Presenter, the Presenter
 * asks the Api with a callback, and that callback's result goes back to the View.
 */
package com.evvidor.handy.activities.customer

import android.location.Location
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer

interface CustomerListContract {
    interface View {
        fun displayFoundCustomers(stringSearched: String, foundCustomerList: ArrayList<Customer>)
        fun displayNearbyCustomers(nearbyCustomerList: ArrayList<Customer>)
        fun onCurrentVisitFetched(visit: Visit?)
        fun expandFarCustomersGroup()
        fun displayAllCustomers(customerList: ArrayList<Customer>)
    }

    interface Presenter {
        /**
         * Default of 10 results; an implementing override inherits it, so callers through either
         * type get 10 when they omit it.
         */
        fun getCustomersByDescriptionAndCodeAndOwner(stringToSearch: String, maxResults: Int = 10)
        fun getCurrentVisit()
        fun getNearbyCustomers(location: Location)
        fun getAllCustomers()
    }

    interface Api {
        fun getCustomersByDescriptionAndCodeAndOwner(
            stringToSearch: String,
            maxResults: Int = 10,
            listener: (ArrayList<Customer>) -> Unit
        )

        fun getCurrentVisit(listener: (Visit?) -> Unit)
        /**
         * Returns a List, unlike the ArrayList the View expects, so the presenter copies it.
         */
        fun getNearbyCustomers(location: Location, listener: (List<Customer>) -> Unit)
        fun getAllCustomers(listener: (ArrayList<Customer>) -> Unit)
    }
}
