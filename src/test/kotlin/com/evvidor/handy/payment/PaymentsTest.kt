package com.evvidor.handy.payment

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.payments.NewPaymentActivity
import com.evvidor.handy.activities.payments.PaymentListActivity
import com.evvidor.handy.databinding.ActivityNewPaymentBinding
import com.evvidor.handy.databinding.ActivityPaymentsBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.services.PaymentsService
import com.evvidor.handy.util.Util
import com.google.gson.JsonArray
import handybackend.Backend
import handybackend.Store
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A payment of seed customer 101 (balance 350.5), registered on the new payment screen and listed. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest : SessionTest() {

    /** Opens the screen as the customer panel does and picks the "full payment" amount option. */
    private fun openAndChooseFullPayment(customer: Customer): Pair<NewPaymentActivity, ActivityNewPaymentBinding> {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewPaymentActivity::class.java).putExtra("customer", customer)
        val screen = Robolectric.buildActivity(NewPaymentActivity::class.java, intent).setup().get()
        val form = ActivityNewPaymentBinding.bind(TestSession.contentOf(screen))
        TestSession.waitUntil("amount options") { form.activityNewPaymentAmountEdit.text.toString() == "0" }
        form.activityNewPaymentOptionsSpinner.setSelection(1)
        return Pair(screen, form)
    }

    @Test
    fun theFullBalanceIsPaidSentAndListed() {
        val (screen, form) = openAndChooseFullPayment(Customer.get(101)!!)
        TestSession.waitUntil { form.activityNewPaymentAmountEdit.text.toString() == "350.5" }
        form.activityNewPaymentOptionsPayment.setSelection(1)
        form.activityNewPaymentCommentsEdit.setText("Pago de prueba")
        val toolbar = form.activityNewPaymentToolbar
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        TestSession.waitUntil("back to the menu") { screen.isFinishing }

        assertEquals(MainMenuActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals(0.0, Customer.get(101)!!.balance, 0.001)
        val sent = backend.store().all("payments").single()
        assertEquals(101L, Store.num(sent, "customer_id"))
        assertEquals(350.5, Store.dbl(sent, "amount"), 0.001)
        assertEquals("cash", Store.str(sent, "type"))
        assertEquals(0.0, Store.dbl(backend.store().byId("customers", 101), "balance"), 0.001)

        // The main menu's payments button lists the payments of the customer in visit.
        TestSession.startVisit(101, 19.43, -99.13)
        val main = SeedUserSession.startMainMenu()
        main.findViewById<View>(R.id.activity_main_plus_fab).performClick()
        main.findViewById<View>(R.id.activity_payment_fab).performClick()
        val listIntent = shadowOf(main).nextStartedActivity
        assertEquals(PaymentListActivity::class.java.name, listIntent.component?.className)
        val list = ActivityPaymentsBinding.bind(TestSession.contentOf(Robolectric.buildActivity(PaymentListActivity::class.java, listIntent).setup().get()))
        val rows = list.activityPaymentsRecycler
        TestSession.waitUntil("payment listed") { rows.adapter?.itemCount == 1 && rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(Util.formatMoney(350.5), row.findViewById<TextView>(R.id.row_title).text.toString())
        assertEquals("Comentarios: Pago de prueba", row.findViewById<TextView>(R.id.payment_item_comments_text).text.toString())
    }

    /** A customer with a balance in its favour has nothing to pay in full: the option is refused with a message. */
    @Test
    fun theFullPaymentIsRefusedForABalanceInFavour() {
        val customer = Customer.get(101)!!
        customer.balance = -50.0
        customer.save()
        val (_, form) = openAndChooseFullPayment(customer)
        TestSession.waitUntil("message") { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.customer_has_negative_balance), ShadowToast.getTextOfLatestToast())
        assertEquals("0", form.activityNewPaymentAmountEdit.text.toString())
    }

    /** A reply that names none of the payments sent is an error: the payment goes once and stays unsent. */
    @Test
    fun aReplyWithoutThePaymentIsReportedNotSentAgain() {
        PaymentLog(dateCreated = System.currentTimeMillis(), amount = 20.0, type = "cash", customer = Customer.get(101)).save()
        val requests = AtomicInteger()
        backend.route("POST", "/payments/update") { requests.incrementAndGet(); Backend.Response.ok("serverSideIds", JsonArray()) }
        var error: String? = null
        PaymentsService.updateRemotely(object : PaymentsService.PaymentsUpdateListener {
            override fun onPaymentsUpdated() { error = "reported as sent" }
            override fun onErrorUpdatingPayments(errorMessage: String) { error = errorMessage }
        })
        TestSession.waitUntil("the reply") { error != null }

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.volley_error_sending_payments), error)
        assertEquals(1, requests.get())
        assertEquals(1, PaymentLog.getAllUnsent().size)
    }
}
