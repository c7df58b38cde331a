package com.evvidor.handy.salesorder

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityReturnOrderBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.ReturnRequestService
import com.evvidor.handy.services.SalesOrderService

import org.json.JSONArray

/**
 * Return order. CustomerDetailUtil opens it with "customerId" and, for assigned return requests,
 * "from_return_request_list" or "return_request" (true). ProductsExpandableListAdapter uses it as
 * the host that receives SalesOrderPhotosActivity's result (request code 2000).
 */
class ReturnOrderActivity : BaseSalesOrderActivity() {

    companion object {
        const val SAVE_MENU_ID = 1
        const val COLLECTED_STATUS = "COLLECTED"
    }

    private lateinit var binding: ActivityReturnOrderBinding
    private val presenter = ReturnOrderPresenter(this, SalesOrderApi())

    /** The assigned requests this return collects (from_return_request_list). */
    private var returnRequests: List<ReturnRequest> = emptyList()

    private val fromReturnRequestList: Boolean
        get() = intent.getBooleanExtra("from_return_request_list", false)

    override val salesType = "RETURNSALE"
    override val basePresenter: SalesOrderContract.BasePresenter get() = presenter
    override val toolbar get() = binding.activityProductSelectionToolbar
    override val customerNameText get() = binding.activitySalesOrderCustomerName
    override val totalText get() = binding.activitySalesOrderTotal
    override val taxesText get() = binding.activitySalesOrderTaxes
    override val productsCountText get() = binding.activitySalesOrderProductsCount
    override val quantityCountText get() = binding.activitySalesOrderProductsQuantityCount
    override val quantityUnitText get() = binding.activitySalesOrderProductsQuantityCountProductUnit
    override val searchView get() = binding.activitySalesOrderSearchView
    override val companyInventorySwitch get() = binding.activitySalesOrderShowOnlyCompanyInventorySwitch
    override val catalogButton get() = binding.activitySalesOrderShowProductsCatalog
    override val emptyLayout: View get() = binding.activitySalesOrderEmptyLayout
    override val searchLayout: View get() = binding.activitySalesOrderSearchProductsLayout
    override val detailsLayout: View get() = binding.activitySalesOrderDetailsLayout
    override val editingLabel get() = binding.editingSalesOrder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReturnOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupOrderScreen(fromReturnRequests = fromReturnRequestList)
        // Both a request for a return and the collection of assigned requests are return requests
        // for the order.
        salesOrder.isReturnRequest = fromReturnRequestList || intent.getBooleanExtra("return_request", false)

        toolbar.title = getString(if (salesOrder.isReturnRequest) R.string.printer_activity_return_request else R.string.return_order_label)
        toolbar.menu.add(0, SAVE_MENU_ID, 0, R.string.order_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == SAVE_MENU_ID) saveOrder()
            true
        }
        // Collected requests carry their own products.
        if (fromReturnRequestList) {
            binding.activitySalesOrderSearchView.visibility = View.GONE
            binding.activitySalesOrderShowOnlyCompanyInventoryLayout.visibility = View.GONE
            binding.activitySalesOrderShowProductsCatalog.visibility = View.GONE
        }

        presenter.getProductCount()
        presenter.getCustomer(intent.getLongExtra("customerId", 0))
    }

    override fun processNewSalesOrder(customer: Customer) {
        super.processNewSalesOrder(customer)
        if (fromReturnRequestList) {
            DbTaskManager.getAssignedReturnRequestForCustomer(customer.id) { requests ->
                returnRequests = requests
                requests.forEach { addReturnRequestItems(it) }
                onOrderChanged()
            }
        }
    }

    /**
     * A request's items are a JSON array of {productId, quantity, returnReasonId}.
     */
    private fun addReturnRequestItems(returnRequest: ReturnRequest) {
        val items = JSONArray(returnRequest.items)
        for (i in 0 until items.length()) {
            val json = items.getJSONObject(i)
            val product = Product.get(json.getLong("productId")) ?: continue
            val item = addProductToOrder(product, json.optDouble("quantity", 0.0), true)
            if (!json.isNull("returnReasonId")) {
                item.returnReason = ReturnReason.get(json.getLong("returnReasonId"))
            }
        }
    }

    /**
     * Every line needs a return reason when the configuration forces one.
     */
    private fun saveOrder() {
        buildSalesOrder()
        if (customer == null || salesOrder.isEmpty) {
            NotificationService.Toast(getString(R.string.sales_order_empty))
            return
        }
        if (configurations.isForceSelectedReturnReason && orderItems.any { it.quantity > 0 && it.returnReason == null }) {
            NotificationService.alert(getString(R.string.return_reason_select),
                    getString(R.string.you_have_to_select_an_option_for_all_products), this)
            return
        }
        salesOrder.routeSalePaymentType = customer?.paymentTypeDefault ?: SalesOrder.cashType
        presenter.saveSalesOrder(salesOrder, false, false, 0.0)
    }

    /**
     * On a route the returned products go back to the user's stock (ullage does not). Collected
     * requests are marked with the order and sent after it.
     */
    override fun onSalesOrderSaved(savedSalesOrder: SalesOrder) {
        if (configurations.isInventoryOpen) {
            presenter.reduceInventory(ArrayList(orderItems.filter { it.quantity > 0 }), salesType)
        }
        returnRequests.forEach {
            it.status = COLLECTED_STATUS
            it.salesOrderId = savedSalesOrder.id
            it.sent = false
            it.update()
        }
        NotificationService.Toast(getString(R.string.return_order_saved))
        SalesOrderService.updateRemotely { ReturnRequestService.updatePendingSyncRemotely() }
        startMainActivity()
    }
}
