package com.evvidor.handy.activities.payments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityPaymentsBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.adapters.PaymentListAdapter

/**
 * A customer's payments, newest first. Opened with the "customerId" extra. New payments are
 * registered from the customer's panel, where their rules are checked, so the add button is
 * hidden here.
 */
class PaymentListActivity : AppCompatActivity(), PaymentListContract.View {

    private lateinit var binding: ActivityPaymentsBinding
    private lateinit var presenter: PaymentListPresenter
    private val adapter by lazy { PaymentListAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityPaymentsToolbar.title = getString(R.string.label_payments)
        binding.activityPaymentsAddFab.visibility = View.GONE
        binding.activityPaymentsEmptyView.text = getString(R.string.payments_empty)
        binding.activityPaymentsRecycler.layoutManager = LinearLayoutManager(this)
        binding.activityPaymentsRecycler.adapter = adapter
        presenter = PaymentListPresenter(this, PaymentListApi())
        presenter.getCustomer(intent.getLongExtra("customerId", 0L))
    }

    override fun onCustomerLoaded(customer: Customer) {
        binding.activityPaymentsToolbar.subtitle = customer.description
        presenter.getPaymentLogList(customer)
    }

    override fun onErrorLoadingCustomer() {
        NotificationService.toast(getString(R.string.label_generic_error))
        finish()
    }

    override fun displayPaymentLogList(paymentLogList: ArrayList<PaymentLog>) {
        if (!Util.isActivityAlive(this)) return
        adapter.refill(paymentLogList)
        binding.activityPaymentsCountText.text = String.format(getString(R.string.payments_count_format), paymentLogList.size)
        binding.activityPaymentsEmptyView.visibility = if (paymentLogList.isEmpty()) View.VISIBLE else View.GONE
    }
}
