/*
 * Maps payment method codes to localized labels and to numeric ids. Options take their labels from
 * string resources through the application context at construction, and the option list is rebuilt
 * on every lookup. The sales order code is public and getPaymentName can name it, but it is absent
 * from paymentOptions and from getPaymentId.
 */
package com.evvidor.handy.domain.payments

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R

import java.util.ArrayList

class PaymentOption private constructor(val code: String, message: Int) {
    val description: String

    init {
        description = HandyApplication.getAppContext().getString(message)
    }

    override fun toString(): String {
        return description
    }

    companion object {
        //Payment Options Types
        private const val PAYMENT_OPTION_CHECK = "check"
        private const val PAYMENT_OPTION_CASH = "cash"
        private const val PAYMENT_OPTION_TRANSFER = "wire_transfer"
        const val PAYMENT_OPTION_SALES_ORDER = "sales_order"
        private const val PAYMENT_OPTION_DEBIT_CARD = "debit_card"
        private const val PAYMENT_OPTION_CREDIT_CARD = "credit_card"
        private const val PAYMENT_OPTION_OTHER = "other"

        val paymentOptions: ArrayList<PaymentOption>
            get() {
                return loadPaymentOptions()
            }

        /**
         * Adds the sales order option to this call's fresh list only, so it never appears in
         * paymentOptions; unmatched codes are returned unchanged.
         */
        fun getPaymentName(code: String): String {
            val payOptions = loadPaymentOptions()
            payOptions.add(PaymentOption(PAYMENT_OPTION_SALES_ORDER, R.string.label_sales_order))
            return payOptions
                    .firstOrNull { it.code == code }
                    ?.description
                    ?: code
        }

        /**
         * Each id is the code's index in loadPaymentOptions, e.g. debit_card is 3; sales_order and
         * unknown codes return 0, the same as check.
         */
        fun getPaymentId(code: String): Int {
            when (code) {
                PAYMENT_OPTION_CASH ->
                    return 1
                PAYMENT_OPTION_CHECK ->
                    return 0
                PAYMENT_OPTION_CREDIT_CARD ->
                    return 4
                PAYMENT_OPTION_DEBIT_CARD ->
                    return 3
                PAYMENT_OPTION_OTHER ->
                    return 5
                PAYMENT_OPTION_TRANSFER ->
                    return 2
            }
            return 0
        }

        /**
         * The order here fixes the indexes that getPaymentId mirrors, so reordering entries needs
         * a matching change there.
         */
        private fun loadPaymentOptions(): ArrayList<PaymentOption> {
            val options = ArrayList<PaymentOption>()
            options.add(PaymentOption(PAYMENT_OPTION_CHECK, R.string.activity_payment_option_check))
            options.add(PaymentOption(PAYMENT_OPTION_CASH, R.string.activity_payment_option_cash))
            options.add(PaymentOption(PAYMENT_OPTION_TRANSFER, R.string.activity_payment_option_wire_transfer))
            options.add(PaymentOption(PAYMENT_OPTION_DEBIT_CARD, R.string.activity_payment_option_debit_card))
            options.add(PaymentOption(PAYMENT_OPTION_CREDIT_CARD, R.string.activity_payment_option_credit_card))
            options.add(PaymentOption(PAYMENT_OPTION_OTHER, R.string.activity_payment_option_other))
            return options
        }
    }
}
