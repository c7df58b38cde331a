/*
 * Forwards each list-screen request to the Api and hands the callback's result to the matching
 * View method, keeping no state beyond the two references.
 */
package com.evvidor.handy.activities.customer

import android.location.Location

class CustomerListPresenter(
    private val customerListView: CustomerListContract.View,
    private val customerListApi: CustomerListContract.Api
) : CustomerListContract.Presenter {

    override fun getCustomersByDescriptionAndCodeAndOwner(stringToSearch: String, maxResults: Int) {
        // The search text is sent back with the results so the view receives both together.
        customerListApi.getCustomersByDescriptionAndCodeAndOwner(stringToSearch, maxResults) { foundCustomers ->
            customerListView.displayFoundCustomers(stringToSearch, foundCustomers)
        }
    }

    override fun getCurrentVisit() {
        customerListApi.getCurrentVisit { visit ->
            customerListView.onCurrentVisitFetched(visit)
        }
    }

    override fun getAllCustomers() {
        customerListApi.getAllCustomers { customerList ->
            customerListView.displayAllCustomers(customerList)
        }
    }

    override fun getNearbyCustomers(location: Location) {
        customerListApi.getNearbyCustomers(location) { nearbyCustomerList ->
            if (nearbyCustomerList.isEmpty()) {
                customerListView.expandFarCustomersGroup()
            } else {
                // Copied into a new ArrayList because the Api yields a List and the View takes an
                // ArrayList.
                customerListView.displayNearbyCustomers(ArrayList(nearbyCustomerList))
            }
        }
    }
}
