/*
 * Ends the edit-payment flow after a payments update. On success it deletes the replaced payment
 * log, starts a remote customer update, closes the progress dialog and returns to the main
 * activity. On error it only closes the dialog and navigates.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.PaymentsService
import com.evvidor.handy.domain.payments.PaymentLog

class NewPaymentUpdateListener(
        private val activity: NewPaymentActivity
) : PaymentsService.PaymentsUpdateListener {

    override fun onPaymentsUpdated() {
        // The activity's oldPaymentLog must be set by now, or the !! throws before navigation
        // happens.
        PaymentLog.delete(activity.oldPaymentLog!!.id)
        CustomerService.updateRemotely(CustomerUpdateRequestListener())
        activity.progressDialog?.dismiss()
        activity.startMainActivity()
    }

    override fun onErrorUpdatingPayments(errorMessage: String) {
        activity.progressDialog?.dismiss()
        activity.startMainActivity()
    }

}
