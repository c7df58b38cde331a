/*
 * The local side of CustomerDetailUtil's queries. Both methods pass the customer id and listener
 * straight to DbTaskManager, and the listener receives the resulting list.
 */
package com.evvidor.handy.customer

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.salesorder.models.ReturnRequest

class CustomerDetailUtilDb : CustomerDetailUtilContract.Db {
    override fun getScheduledDeliveriesForCustomer(customerId: Long, listener: (deliveries: List<Delivery>) -> Unit) {
        DbTaskManager.getScheduledDeliveriesForCustomer(customerId, listener)
    }

    override fun getAssignedReturnRequestForCustomer(customerId: Long, listener: (returnRequestList: List<ReturnRequest>) -> Unit) {
        DbTaskManager.getAssignedReturnRequestForCustomer(customerId, listener)
    }
}
