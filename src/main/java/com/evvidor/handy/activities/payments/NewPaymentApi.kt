/*
 * Provides the new-payment data layer by forwarding each request to DbTaskManager and handing its
 * result to the caller's callback.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog

class NewPaymentApi : NewPaymentContract.Api {
    override fun savePaymentLog(paymentLog: PaymentLog, listener: () -> Unit) {
        DbTaskManager.savePaymentLog(paymentLog, listener)
    }

    /**
     * The Boolean passed to the listener is the save result that NewPaymentPresenter checks before
     * notifying the view.
     */
    override fun saveCustomer(customer: Customer, listener: (Boolean) -> Unit) {
        DbTaskManager.saveCustomer(customer, listener)
    }

    override fun getUnsentPaymentsFromDb(listener: (ArrayList<PaymentLog>) -> Unit) {
        DbTaskManager.getUnsentPaymentsFromDb { listener(it) }
    }
}
