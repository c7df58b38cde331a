/*
 * Loads data for the payment list by forwarding to DbTaskManager: a customer's payment logs, and a
 * customer looked up by id.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog

class PaymentListApi : PaymentListContract.Api {
    override fun getPaymentLogList(customer: Customer, listener: (ArrayList<PaymentLog>) -> Unit) {
        DbTaskManager.getPaymentLogListForCustomer(customer) { listener(it) }
    }

    /**
     * The customer may arrive as null, and PaymentListPresenter turns that into
     * onErrorLoadingCustomer.
     */
    override fun getCustomer(customerId: Long, listener: (Customer?) -> Unit) {
        DbTaskManager.getCustomerById(customerId) { listener(it) }
    }
}
