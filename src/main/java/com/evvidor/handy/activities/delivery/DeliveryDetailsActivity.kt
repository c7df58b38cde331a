package com.evvidor.handy.activities.delivery

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.FirebaseFirestore
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityDeliveryBinding
import com.evvidor.handy.databinding.FragmentDeliveryDetailsBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryListViewItem
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.mission.slides.SlideHelper
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.adapters.DeliveryItemAdapter

import java.util.ArrayList
import java.util.Date

/**
 * Details of one delivery. CustomerDetailUtil opens it with the delivery id in the "id" extra.
 *
 * Each item is marked delivered, partial or not delivered (the header's button marks the rest at
 * once); the header also takes photos (DeliveryPhotosActivity) and the customer's signature. The
 * toolbar's finish action validates the delivery and goes on to FinishDeliveryActivity. A delivery
 * that already has a result is shown read-only.
 */
class DeliveryDetailsActivity : AppCompatActivity(), DeliveryDetailsContract.View {

    companion object {
        const val DELIVERY_ID_KEY = "id"
        const val FINISH_MENU_ID = 1
        private const val PHOTOS_REQUEST_CODE = 1
    }

    private lateinit var binding: ActivityDeliveryBinding
    private lateinit var details: FragmentDeliveryDetailsBinding
    private val presenter = DeliveryDetailsPresenter(this, DeliveryDetailsDb(), DeliveryDetailsApi())
    private lateinit var adapter: DeliveryItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeliveryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        details = FragmentDeliveryDetailsBinding.inflate(layoutInflater, binding.activityDeliveryContainer, true)
        binding.activityDeliveryToolbar.title = getString(R.string.delivery)
        binding.activityDeliveryToolbar.menu.add(0, FINISH_MENU_ID, 0, R.string.end_delivery)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        binding.activityDeliveryToolbar.setOnMenuItemClickListener {
            presenter.validateDelivery()
            true
        }
        details.activityDeliveryResultLayout.visibility = View.GONE

        adapter = DeliveryItemAdapter(this)
        adapter.setButtonsClickListeners({ openPhotos() }, { addSignature() },
                { presenter.updateAllDeliveryItemStatus(DeliveryItem.STATUS_COMPLETED) }, { showProductUnitTotals() })
        adapter.setPartialQuantityEditClickListener(object : DeliveryItemAdapter.DeliveryItemAdapterListener {
            override fun onDeliveryItemQuantityChanged(deliveryItem: DeliveryItem) {
                presenter.updateSalesOrderItemsQuantitiesForStatus(deliveryItem)
            }

            override fun onPartialQuantityClick(deliveryItem: DeliveryItem) {
                askPartialQuantity(deliveryItem)
            }
        })
        details.fragmentDeliveryGeneralRecycler.layoutManager = LinearLayoutManager(this)
        details.fragmentDeliveryGeneralRecycler.adapter = adapter

        presenter.getDeliveryById(intent.getLongExtra(DELIVERY_ID_KEY, 0))
    }

    /**
     * Delivered quantity per product unit.
     */
    private fun showProductUnitTotals() {
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ProductUnitDetailsAdapter(presenter.getProductUnitList())
        AlertDialog.Builder(this)
                .setTitle(R.string.product_unit_total_um)
                .setView(list)
                .setPositiveButton(R.string.label_ok, null)
                .show()
    }

    /**
     * Same bounds as the adapter's + and - buttons: a partial delivery gives more than none and
     * less than all.
     */
    private fun askPartialQuantity(deliveryItem: DeliveryItem) {
        val edit = EditText(this)
        edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        edit.setText(Util.formatNumber(deliveryItem.deliveredQuantity))
        AlertDialog.Builder(this)
                .setTitle(deliveryItem.description)
                .setView(edit)
                .setPositiveButton(R.string.label_ok) { _, _ ->
                    val quantity = edit.text.toString().toDoubleOrNull() ?: return@setPositiveButton
                    if (quantity > 0 && quantity < deliveryItem.realQuantity) {
                        deliveryItem.deliveredQuantity = quantity
                        presenter.updateSalesOrderItemsQuantitiesForStatus(deliveryItem)
                    }
                }
                .setNegativeButton(R.string.label_cancel, null)
                .show()
    }

    private fun openPhotos() {
        val delivery = presenter.delivery ?: return
        val intent = Intent(this, DeliveryPhotosActivity::class.java)
        intent.putExtra(DeliveryPhotosActivity.DELIVERY_ID_KEY, delivery.id)
        intent.putExtra(DeliveryPhotosActivity.DELIVERY_CUSTOMER_ID_KEY, delivery.customer?.id ?: 0L)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, PHOTOS_REQUEST_CODE)
    }

    /**
     * The photos screen hands back how many photos the delivery has.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PHOTOS_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
        val photosTaken = data.getIntExtra(DeliveryPhotosActivity.PHOTOS_TAKEN_KEY, 0)
        presenter.setPicturesTaken(photosTaken)
        adapter.setPicturesTaken(photosTaken)
    }

    override fun onErrorGettingDelivery() {
        NotificationService.Toast(getString(R.string.error_getting_delivery))
        finish()
    }

    override fun setupDeliveryViews(deliveryListViewItemList: ArrayList<DeliveryListViewItem>, picturesTaken: Int,
                                    scheduledDate: Date, isDeliveryReview: Boolean) {
        if (!Util.isActivityAlive(this)) return
        val totals = presenter.getPiecesAndProductsTotals()
        adapter.refill(deliveryListViewItemList, picturesTaken, totals.first, totals.second, totals.third)
        if (isDeliveryReview) adapter.setupAsReview()
        if (!presenter.delivery?.signaturePath.isNullOrEmpty()) adapter.setHasSignature()
        details.scheduledDateView.text = getString(R.string.sales_order_delivery_date_format, Util.formatDate(scheduledDate))
        showTotals()
    }

    override fun setupDeliveryResult(deliveryResult: DeliveryResult, deliveryCode: String) {
        details.activityDeliveryResultLayout.visibility = View.VISIBLE
        details.activityDeliveryResultIdText.text = deliveryCode
        details.activityDeliveryResultText.text = deliveryResult.description
        binding.activityDeliveryToolbar.menu.findItem(FINISH_MENU_ID)?.isVisible = false
    }

    override fun fetchFirestorePromos(promoIdList: List<String>) {
        presenter.fetchPromosWithIds(FirebaseFirestore.getInstance(), promoIdList, getString(R.string.promos_firestore_collection))
    }

    override fun notifyAdapterDataChanged() {
        if (!Util.isActivityAlive(this)) return
        val totals = presenter.getPiecesAndProductsTotals()
        adapter.updateHeaderTotals(totals.first, totals.second, totals.third)
        showTotals()
    }

    /**
     * Payment type, what the delivery adds up to, what is confirmed so far, the coupons and what is
     * collected in cash.
     */
    private fun showTotals() {
        val delivery = presenter.delivery ?: return
        val isCredit = delivery.paymentType == SalesOrder.creditType
        details.fragmentDeliveryDetailPaymentTypeText.text =
                getString(if (isCredit) R.string.payment_credit_type else R.string.payment_cash_type)
        details.fragmentDeliveryDetailTotalText.text =
                getString(R.string.delivery_details_total_format, Util.formatMoney(presenter.getAssignedTotal()))
        details.fragmentDeliveryDetailTotalConfirmedText.text =
                getString(R.string.delivery_details_confirmed_format, Util.formatMoney(presenter.getDeliveryItemListConfirmedTotal()))
        details.fragmentDeliveryDetailTotalCoupons.text =
                getString(R.string.delivery_details_coupons_format, Util.formatMoney(delivery.getTotalCouponsAmount()))
        details.fragmentDeliveryDetailTotalCashText.text = if (isCredit) "" else
                getString(R.string.delivery_details_cash_format, Util.formatMoney(presenter.getDeliveryCashTotal()))
    }

    override fun addSignature() {
        SlideHelper.askSignature(this) { path, name ->
            presenter.setSignature(path, name)
            adapter.setHasSignature()
        }
    }

    override fun showInvalidDeliveryMessage(errorStringId: Int) {
        NotificationService.Toast(getString(errorStringId))
    }

    override fun openFinishDeliveryActivity(delivery: Delivery) {
        val intent = Intent(this, FinishDeliveryActivity::class.java)
        intent.putExtra(FinishDeliveryActivity.DELIVERY_KEY, delivery)
        startActivity(intent)
        finish()
    }

    /**
     * A credit customer with an overdue balance is told so; the user may then leave the rest of the
     * delivery undelivered for that reason.
     */
    override fun validatePendingBalance(delivery: Delivery) {
        val customer = delivery.customer ?: return
        if (delivery.paymentType != SalesOrder.creditType) return
        val overdue = customer.overDueCredit
        if (overdue <= 0) return
        val reason = getString(R.string.activity_payment_delivery_overdue)
        AlertDialog.Builder(this)
                .setTitle(customer.description)
                .setMessage(getString(R.string.create_payment_balance_overdue_item, Util.formatNumber(overdue)))
                .setPositiveButton(R.string.label_ok, null)
                .setNegativeButton(R.string.delivery_details_do_not_deliver) { _, _ ->
                    presenter.updateAllDeliveryItemStatusOverDueCreditCustomer(DeliveryItem.STATUS_NOT_DELIVERED, reason)
                }
                .show()
    }

    override fun showOverCreditLimit(customer: Customer) {
        AlertDialog.Builder(this)
                .setTitle(R.string.sales_order_over_credit)
                .setMessage(getString(R.string.customer_data_balance, Util.formatMoney(customer.balance)) + "\n" +
                        getString(R.string.customer_data_credit, Util.formatMoney(customer.credit)))
                .setPositiveButton(R.string.label_ok, null)
                .show()
    }
}
