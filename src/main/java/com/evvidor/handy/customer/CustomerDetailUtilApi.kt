/*
 * Sends an edited customer to the server through HandyApiClient.editCustomer and hands both
 * listeners over unchanged.
 */
package com.evvidor.handy.customer

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.customer.Customer

class CustomerDetailUtilApi : CustomerDetailUtilContract.Api {
    override fun sendEditedCustomerLocation(customer: Customer, listener: () -> Unit, errorListener: (String) -> Unit) {
        HandyApiClient.editCustomer(customer, listener, errorListener)
    }
}
