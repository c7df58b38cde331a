/*
 * Prefills the payment amount when a payment type is chosen in the spinner, using balances held by
 * NewPaymentActivity, and then focuses the amount field.
 */
package com.evvidor.handy.activities.payments

import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import com.evvidor.handy.R
import com.evvidor.handy.services.NotificationService
import kotlin.math.abs

class PaymentTypeSelectedListener(private val activity: NewPaymentActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // When an existing payment is being edited, this returns early so the entered amount is
        // kept.
        if (activity.oldPaymentLog != null || activity.isEditingPaymentLog) return

        // Positions outside 0 to 3 leave the text unchanged but still move focus to the field.
        when(position) {
            0 -> activity.paymentAmount.setText("0")
            1 -> {
                // The activity's customer must be set before position 1 is chosen, or the !!
                // throws.
                val customerBalance = activity.customer!!.balance
                // A negative balance such as -50 shows a toast and leaves the field as it is,
                // while a balance of 50 fills in 50.
                if (customerBalance < 0) NotificationService.Toast(activity.getString(R.string.customer_has_negative_balance))
                else activity.paymentAmount.setText(abs(customerBalance).toString())
            }
            2 -> activity.paymentAmount.setText(activity.overdueBalance.toString())
            3 -> activity.paymentAmount.setText(activity.pendingBalance.toString())
        }
        activity.paymentAmount.requestFocus()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
