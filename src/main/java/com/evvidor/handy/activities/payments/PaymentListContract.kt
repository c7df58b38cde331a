/*
 * Defines the roles for showing a customer's payments: the presenter queries the API, then passes
 * the list or the loaded customer to the view, or reports a load error.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog

interface PaymentListContract {
    interface Presenter {
        fun getPaymentLogList(customer: Customer)
        fun getCustomer(customerId: Long)
    }

    interface View {
        fun displayPaymentLogList(paymentLogList: ArrayList<PaymentLog>)
        fun onErrorLoadingCustomer()
        fun onCustomerLoaded(customer: Customer)
    }

    interface Api {
        fun getPaymentLogList(customer: Customer, listener: (ArrayList<PaymentLog>) -> Unit)
        /**
         * Customer? lets the API signal a missing customer with null rather than a separate error
         * callback.
         */
        fun getCustomer(customerId: Long, listener: (Customer?) -> Unit)
    }
}
