package com.evvidor.handy.activities.payments

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityNewPaymentBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.DeliveryPendingBalance
import com.evvidor.handy.domain.payments.OperationsOption
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.payments.PaymentOption
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.payment.adapters.DeliveryExpandableListAdapter
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.PaymentsService
import com.evvidor.handy.util.Util
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Registers a payment. CustomerDetailUtil opens it with the Customer in the "customer" extra.
 * NewPaymentUpdateListener and PaymentTypeSelectedListener read and write the fields below.
 * The amount can be filled from the customer's balance or from its overdue or pending delivery
 * balances; the toolbar's save item stores the payment log and the customer's new balance, applies
 * the payment to the pending deliveries, sends the payments and goes back to the main menu.
 */
class NewPaymentActivity : AppCompatActivity(), NewPaymentContract.View {

    var customer: Customer? = null

    /**
     * The payment log being replaced, if any; it is deleted once payments are updated.
     */
    var oldPaymentLog: PaymentLog? = null

    var isEditingPaymentLog: Boolean = false

    /**
     * Progress dialog shown while payments are updated; null until the screen shows one.
     */
    var progressDialog: AlertDialog? = null

    /**
     * Amount field; set when the screen builds its views, before the payment type spinner fires.
     */
    lateinit var paymentAmount: EditText

    var overdueBalance: Double = 0.0

    var pendingBalance: Double = 0.0

    private lateinit var binding: ActivityNewPaymentBinding
    private lateinit var presenter: NewPaymentPresenter
    private val paymentOptions = PaymentOption.paymentOptions
    private var saving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        paymentAmount = binding.activityNewPaymentAmountEdit
        presenter = NewPaymentPresenter(this, NewPaymentApi())

        val customer: Customer = intent.getParcelableExtra("customer") ?: return finish()
        this.customer = customer
        binding.activityNewPaymentToolbar.title = getString(R.string.label_payments)
        binding.activityNewPaymentToolbar.subtitle = customer.description
        val saveItem = binding.activityNewPaymentToolbar.menu.add(R.string.save)
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        saveItem.setOnMenuItemClickListener {
            savePayment()
            true
        }
        binding.activityNewPaymentBalanceText.text =
            String.format(getString(R.string.customer_data_balance), Util.formatMoney(customer.balance))
        binding.activityNewPaymentCommentsEdit.setHint(R.string.hint_comments)

        binding.activityNewPaymentOptionsPayment.adapter = spinnerAdapter(paymentOptions)
        loadPendingBalances(customer)
    }

    private fun <T> spinnerAdapter(items: List<T>) =
        ArrayAdapter(this, android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

    /**
     * The customer's unpaid delivery balances, grouped as overdue or pending. The amount options
     * are offered once the sums are known, since choosing one reads them.
     */
    private fun loadPendingBalances(customer: Customer) {
        doAsync {
            val unpaid = DeliveryPendingBalance.getAllForCustomer(customer.id).filter {
                (it.balance ?: 0.0) > 0.0 && it.paymentStatus != DeliveryPendingBalance.PAYMENT_STATUS_PAID
            }
            val now = Date()
            val (overdue, pending) = unpaid.partition { it.overdueDayPayment?.before(now) == true }
            uiThread {
                if (!Util.isActivityAlive(this@NewPaymentActivity)) return@uiThread
                overdueBalance = overdue.sumOf { balance -> balance.balance!! }
                pendingBalance = pending.sumOf { balance -> balance.balance!! }
                binding.activityNewPaymentDeliveryBalanceText.text = listOf(
                    String.format(getString(R.string.create_payment_balance_overdue_item), Util.formatBalance(overdueBalance)),
                    String.format(getString(R.string.create_payment_balance_pending_item), Util.formatBalance(pendingBalance))
                ).joinToString("\n")
                val groups = HashMap<String, List<DeliveryPendingBalance>>()
                if (overdue.isNotEmpty()) groups[getString(R.string.activity_payment_delivery_overdue)] = overdue
                if (pending.isNotEmpty()) groups[getString(R.string.activity_payment_delivery_pending)] = pending
                binding.activityNewPaymentDeliveriesList.setAdapter(DeliveryExpandableListAdapter(this@NewPaymentActivity, groups))

                binding.activityNewPaymentOptionsSpinner.adapter = spinnerAdapter(OperationsOption.paymentOptions)
                binding.activityNewPaymentOptionsSpinner.onItemSelectedListener = PaymentTypeSelectedListener(this@NewPaymentActivity)
            }
        }
    }

    /**
     * A payment lowers the customer's balance by its amount; the log keeps the balance before and
     * after it. An amount that is not a number saves nothing.
     */
    private fun savePayment() {
        val customer = customer ?: return
        val amount = paymentAmount.text.toString().trim().toDoubleOrNull() ?: return
        if (saving) return
        saving = true
        val location = HandyRadar.getLastKnownLocation()
        val paymentLog = PaymentLog(
            dateCreated = Date().time,
            amount = amount,
            type = paymentOptions[binding.activityNewPaymentOptionsPayment.selectedItemPosition].code,
            comment = binding.activityNewPaymentCommentsEdit.text.toString().trim(),
            isEffective = true,
            isEnabled = true,
            customer = customer,
            initialTotal = customer.balance,
            total = customer.balance - amount,
            reference = binding.activityNewPaymentReferenceEdit.text.toString().trim(),
            editedFrom = oldPaymentLog?.serverId ?: 0,
            onRoute = ConfigurationsManager.loadConfigurations().isInventoryOpen,
            latitude = location?.latitude ?: 0.0,
            longitude = location?.longitude ?: 0.0
        )
        customer.balance = paymentLog.total
        presenter.savePaymentLogAndCustomer(paymentLog, customer)
    }

    /**
     * The stored payment is applied to the pending deliveries, then every unsent payment is sent;
     * the screen goes back to the main menu either way.
     */
    override fun onPaymentLogAndCustomerSaved() {
        val customer = customer ?: return
        presenter.updatePendingDeliveryBalance(customer, oldPaymentLog)
        progressDialog = AlertDialog.Builder(this).setMessage(R.string.payments_message).setCancelable(false).show()
        val listener = if (oldPaymentLog != null) NewPaymentUpdateListener(this)
        else object : PaymentsService.PaymentsUpdateListener {
            override fun onPaymentsUpdated() {
                CustomerService.updateRemotely(CustomerUpdateRequestListener())
                progressDialog?.dismiss()
                startMainActivity()
            }

            override fun onErrorUpdatingPayments(errorMessage: String) {
                progressDialog?.dismiss()
                startMainActivity()
            }
        }
        PaymentsService.updateRemotely(listener)
    }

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
