/*
 * Connects the payment list view to its API and routes each callback result to the matching view
 * method.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.domain.customer.Customer

class PaymentListPresenter(
        private val paymentListView: PaymentListContract.View,
        private val paymentListApi: PaymentListContract.Api
) : PaymentListContract.Presenter {
    override fun getPaymentLogList(customer: Customer) {
        paymentListApi.getPaymentLogList(customer) { paymentListView.displayPaymentLogList(it) }
    }

    override fun getCustomer(customerId: Long) {
        paymentListApi.getCustomer(customerId) {
            // A null result, such as for an unknown id, goes to onErrorLoadingCustomer, and any
            // non-null customer goes to onCustomerLoaded.
            if (it == null) paymentListView.onErrorLoadingCustomer()
            else paymentListView.onCustomerLoaded(it)
        }
    }
}
