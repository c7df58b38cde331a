/*
 * Defines the presenter, view and API roles for recording a new payment: the presenter drives the
 * API saves and reports completion back through the view callback.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog

interface NewPaymentContract {
    interface Presenter {
        fun savePaymentLogAndCustomer(paymentLog: PaymentLog, customer: Customer)
    }

    interface View {
        fun onPaymentLogAndCustomerSaved()
    }

    interface Api {
        fun savePaymentLog(paymentLog: PaymentLog, listener: () -> Unit)
        /**
         * The Boolean reports whether the customer save succeeded.
         */
        fun saveCustomer(customer: Customer, listener: (Boolean) -> Unit)
        fun getUnsentPaymentsFromDb(listener: (ArrayList<PaymentLog>) -> Unit)
    }
}
