/*
 * Declares the roles behind CustomerDetailUtil. The Presenter asks Db for deliveries and return
 * requests, sends location edits through Api, and reports each outcome through one View callback.
 * Results arrive only via the listeners.
 */
package com.evvidor.handy.customer

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.salesorder.models.ReturnRequest

interface CustomerDetailUtilContract {

    interface Db {
        fun getScheduledDeliveriesForCustomer(customerId: Long, listener: (deliveries: List<Delivery>) -> Unit)
        fun getAssignedReturnRequestForCustomer(customerId: Long, listener: (returnRequestList: List<ReturnRequest>) -> Unit)
    }

    interface Api {
        fun sendEditedCustomerLocation(customer: Customer, listener: () -> Unit, errorListener: (String) -> Unit)
    }

    interface View {
        /**
         * stringId is the string resource id of the message to show.
         */
        fun onNoDeliveriesFoundForCustomer(stringId: Int)
        fun openDelivery(deliveryId: Long)
        fun onMoreThanOneDeliveriesFound(deliveryList: List<Delivery>)
        fun onCustomerLocationSaved()
        fun onErrorSavingCustomerLocation(errorMessage: String)
        fun onReturnRequestFound(returnRequestList: List<ReturnRequest>)
        fun makeReturnSaleFromReturnRequests()
    }

    interface Presenter {
        fun getScheduledDeliveriesForCustomer(customerId: Long)
        fun sendEditedCustomerLocation(customer: Customer)
        fun getAssignedReturnRequestForCustomer(customerId: Long)
    }
}
