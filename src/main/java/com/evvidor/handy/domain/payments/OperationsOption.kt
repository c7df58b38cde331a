/*
 * Maps the four delivery payment codes to display text and to numeric ids. Each option resolves
 * its description from a string resource through the application context when it is constructed,
 * so that context must exist before any lookup. The option list is rebuilt on every call rather
 * than cached.
 */
package com.evvidor.handy.domain.payments

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R

import java.util.ArrayList

class OperationsOption private constructor(val code: String, message: Int) {
    val description: String

    init {
        description = HandyApplication.getAppContext().getString(message)
    }

    override fun toString(): String {
        return description
    }

    companion object {

        private const val PAYMENT_OPTION_FULL = "full"
        private const val PAYMENT_OPTION_BALANCE = "balance"
        private const val PAYMENT_OPTION_OVERDUE = "overdue"
        private const val PAYMENT_OPTION_PENDING = "pending"

        /**
         * Each read returns a new list, so callers may reorder or edit it without affecting later
         * reads.
         */
        val paymentOptions: ArrayList<OperationsOption>
            get() {

                return loadPaymentOptions()
            }

        /**
         * A code that matches no option comes back unchanged, e.g. "unknown" returns "unknown".
         */
        fun getPaymentName(code: String): String {
            return loadPaymentOptions()
                    .firstOrNull { it.code == code }
                    ?.description
                    ?: code
        }

        /**
         * Each id equals the code's index in paymentOptions, e.g. overdue is 2; any other code
         * falls through to 0, the same as balance.
         */
        fun getPaymentId(code: String): Int {
            when (code) {
                PAYMENT_OPTION_FULL ->
                    return 1
                PAYMENT_OPTION_BALANCE ->
                    return 0
                PAYMENT_OPTION_OVERDUE ->
                    return 2
                PAYMENT_OPTION_PENDING ->
                    return 3
            }
            return 0
        }

        private fun loadPaymentOptions(): ArrayList<OperationsOption> {
            val options = ArrayList<OperationsOption>()
            options.add(OperationsOption(PAYMENT_OPTION_BALANCE, R.string.activity_payment_delivery_balance))
            options.add(OperationsOption(PAYMENT_OPTION_FULL, R.string.activity_payment_delivery_full))
            options.add(OperationsOption(PAYMENT_OPTION_OVERDUE, R.string.activity_payment_delivery_overdue))
            options.add(OperationsOption(PAYMENT_OPTION_PENDING, R.string.activity_payment_delivery_pending))
            return options
        }
    }

}
