/*
 * Implements the customer-list Api by handing every request straight to DbTaskManager together
 * with the caller's listener, so results arrive however DbTaskManager delivers them.
 */
package com.evvidor.handy.activities.customer

import android.location.Location
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer

class CustomerListApi : CustomerListContract.Api {

    override fun getCustomersByDescriptionAndCodeAndOwner(
        stringToSearch: String,
        maxResults: Int,
        listener: (ArrayList<Customer>) -> Unit
    ) {
        DbTaskManager.searchCustomersByDescriptionAndCodeAndOwner(stringToSearch, maxResults, listener)
    }

    override fun getCurrentVisit(listener: (Visit?) -> Unit) {
        DbTaskManager.getCurrentVisit(listener)
    }

    override fun getAllCustomers(listener: (ArrayList<Customer>) -> Unit) {
        // Passes Customer's companion object to select which stored objects to load; wrapping the
        // listener in a lambda has the same effect as passing it directly.
        DbTaskManager.getAllObjectsFromDb(Customer) { customerList ->
            listener(customerList)
        }
    }

    override fun getNearbyCustomers(location: Location, listener: (List<Customer>) -> Unit) {
        DbTaskManager.getNearbyCustomers(location, listener)
    }
}
