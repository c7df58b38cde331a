package com.evvidor.handy.activities.payments

import android.content.Intent
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.main.MainMenuActivity

/**
 * Registers a payment. CustomerDetailUtil opens it with the Customer in the "customer" extra.
 * NewPaymentUpdateListener and PaymentTypeSelectedListener read and write the fields below.
 */
class NewPaymentActivity : AppCompatActivity() {

    var customer: Customer? = null

    /**
     * The payment log being replaced, if any; it is deleted once payments are updated.
     */
    var oldPaymentLog: PaymentLog? = null

    var isEditingPaymentLog: Boolean = false

    /**
     * Progress dialog shown while payments are updated; null until the screen shows one.
     */
    var loginDialog: AlertDialog? = null

    /**
     * Amount field; set when the screen builds its views, before the payment type spinner fires.
     */
    lateinit var paymentAmount: EditText

    var overdueBalance: Double = 0.0

    var pendingBalance: Double = 0.0

    /**
     * Back to the main menu, closing this screen and any screen above the menu.
     */
    fun startMainActivity() {
        val intent = Intent(this, MainMenuActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }
}
