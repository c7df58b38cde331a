/*
 * Coordinates saving a new payment. The payment log is saved first, the customer is saved inside
 * that save's callback, and the view is told only after the customer save succeeds. It also sends
 * the customer's latest payment to the delivery service.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.services.delivery.DeliveryService

class NewPaymentPresenter(
    private val newPaymentView: NewPaymentContract.View,
    private val newPaymentApi: NewPaymentContract.Api
) : NewPaymentContract.Presenter {

    override fun savePaymentLogAndCustomer(paymentLog: PaymentLog, customer: Customer) {
        // Chaining the calls keeps the order, so the customer save never starts before the payment
        // log save calls back.
        newPaymentApi.savePaymentLog(paymentLog) { saveCustomer(customer) }
    }

    private fun saveCustomer(customer: Customer) {
        // The view is notified only when the Boolean save result reports success.
        newPaymentApi.saveCustomer(customer) { saved -> if (saved) newPaymentView.onPaymentLogAndCustomerSaved() }
    }

    /**
     * Looks up the stored last payment for this customer id instead of using oldPaymentLog, and
     * sends nothing when there is no payment.
     */
    fun updatePendingDeliveryBalance(customer: Customer, oldPaymentLog: PaymentLog?) {
        val lastPayment = PaymentLog.getLastPaymentByCustomer(customer.id)
        if (lastPayment != null) {
            DeliveryService.savePaymentDeliveryLogAndCustomer(lastPayment, customer, oldPaymentLog)
        }
    }

}
