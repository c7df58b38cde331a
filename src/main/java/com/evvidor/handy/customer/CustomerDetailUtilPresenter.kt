/*
 * Connects CustomerDetailUtil's View to the Db and Api. Each method issues one query or request
 * and maps its listener result to a View callback.
 */
package com.evvidor.handy.customer

import com.evvidor.handy.R
import com.evvidor.handy.domain.customer.Customer

class CustomerDetailUtilPresenter(
        private val customerDetailUtilView: CustomerDetailUtilContract.View,
        private val customerDetailUtilDb: CustomerDetailUtilContract.Db,
        private val customerDetailUtilApi: CustomerDetailUtilContract.Api
) : CustomerDetailUtilContract.Presenter {
    override fun getScheduledDeliveriesForCustomer(customerId: Long) {
        // Zero deliveries give a message id, exactly one delivery opens directly, and two or more
        // go to the picker dialog.
        customerDetailUtilDb.getScheduledDeliveriesForCustomer(customerId) { deliveries ->
            when {
                deliveries.isEmpty() -> customerDetailUtilView.onNoDeliveriesFoundForCustomer(R.string.no_deliveries_found_for_customer)
                deliveries.size == 1 -> customerDetailUtilView.openDelivery(deliveryId = deliveries[0].id)
                else -> customerDetailUtilView.onMoreThanOneDeliveriesFound(deliveries)
            }
        }
    }

    override fun sendEditedCustomerLocation(customer: Customer) {
        customerDetailUtilApi.sendEditedCustomerLocation(customer, { customerDetailUtilView.onCustomerLocationSaved() }, { error ->
            customerDetailUtilView.onErrorSavingCustomerLocation(error)
        })
    }

    override fun getAssignedReturnRequestForCustomer(customerId: Long) {
        // The list is forwarded even when empty, so the View can unlock a panel that an earlier
        // result locked.
        customerDetailUtilDb.getAssignedReturnRequestForCustomer(customerId) { returnRequestList ->
            customerDetailUtilView.onReturnRequestFound(returnRequestList)
        }
    }
}
