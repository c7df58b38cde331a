package com.evvidor.handy.salesorder

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivitySalesOrderBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.SalesOrderType
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.SalesOrderService
import com.evvidor.handy.util.Util
import com.evvidor.handypromolib.HplProduct
import com.evvidor.handypromolib.HplPromoManager
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToLong

/**
 * Sales order. CustomerDetailUtil and the visit notification open it with "customerId" and
 * "is_presale_type" or "is_route_type" (true). ProductsExpandableListAdapter uses it as the host
 * that receives SalesOrderPhotosActivity's result (request code 2000).
 */
class SalesOrderActivity : BaseSalesOrderActivity(), SalesOrderContract.View {

    companion object {
        const val SAVE_MENU_ID = 1
    }

    private lateinit var binding: ActivitySalesOrderBinding
    private val presenter = SalesOrderPresenter(this, SalesOrderApi())
    private var salesOrderTypes: List<SalesOrderType> = emptyList()
    private var promoRegistration: ListenerRegistration? = null
    private var promoHashMapList = ArrayList<HashMap<String, Any>>()

    /** Promotions the order earns now, with their reward lines. */
    private var activePromos = ArrayList<Promo>()

    /** The promotions of the last evaluation; answers for earlier ones come too late to apply. */
    private var evaluatedPromos: ArrayList<Promo>? = null

    override val salesType: String
        get() = if (intent.getBooleanExtra("is_route_type", false)) "ROUTESALE" else "PRESALE"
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
        binding = ActivitySalesOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupOrderScreen()

        toolbar.title = getString(if (salesType == "ROUTESALE") R.string.route_sale_title else R.string.operation_type_sales_name)
        toolbar.menu.add(0, SAVE_MENU_ID, 0, R.string.order_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == SAVE_MENU_ID) saveOrder()
            true
        }
        binding.activitySalesOrderAddLastOrder.setOnClickListener { customer?.let { presenter.getMostUsedProducts(it) } }
        binding.activitySalesOrderRewardText.setOnClickListener {
            displayRewardsDialog(getString(R.string.available_promos), activePromos)
        }
        binding.activitySalesOrderEffectiveSaleGapLayout.visibility = View.GONE
        binding.activitySalesOrderScheduledDateText.visibility = if (salesType == "PRESALE") View.VISIBLE else View.GONE
        binding.activitySalesOrderScheduledDateText.setOnClickListener { pickDeliveryDate() }
        showDeliveryDate()

        presenter.getProductCount()
        presenter.getCustomer(intent.getLongExtra("customerId", 0))
    }

    override fun onDestroy() {
        promoRegistration?.remove()
        super.onDestroy()
    }

    /**
     * Types, boost products and the company's promotions for this customer come after the
     * customer.
     */
    override fun processNewSalesOrder(customer: Customer) {
        super.processNewSalesOrder(customer)
        showEffectiveSaleGap()
        presenter.getSalesOrderTypeList()
        presenter.getProductsWithBoostSales(customer, priceListId)
        promoRegistration?.remove()
        promoRegistration = presenter.fetchFirestorePromos(FirebaseFirestore.getInstance(),
                configurations.companyId?.toLongOrNull() ?: 0L, getString(R.string.promos_firestore_collection), customer.id)
    }

    override fun onOrderChanged() {
        super.onOrderChanged()
        showEffectiveSaleGap()
        evaluatePromos()
    }

    /**
     * The customer's effective sale threshold, while the order is below it.
     */
    private fun showEffectiveSaleGap() {
        val threshold = customer?.effectiveSaleThreshold ?: 0.0
        binding.activitySalesOrderEffectiveSaleGapLayout.visibility = if (orderTotal() < threshold) View.VISIBLE else View.GONE
        binding.activitySalesOrderEffectiveSaleGap.text = getString(R.string.customer_data_effective_sale_threshold, Util.formatMoney(threshold, false, true))
    }

    private fun pickDeliveryDate() {
        val calendar = Calendar.getInstance()
        salesOrder.scheduledDate?.let { calendar.time = it }
        DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance()
            picked.set(year, month, day)
            salesOrder.scheduledDate = picked.time
            showDeliveryDate()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun showDeliveryDate() {
        val date = salesOrder.scheduledDate
        binding.activitySalesOrderScheduledDateText.text = getString(R.string.sales_order_delivery_date_format,
                if (date == null) getString(R.string.not_scheduled) else DateFormat.getDateInstance().format(date))
    }

    /**
     * Asks for the order type when there are types, then checks the customer's credit and saves.
     */
    private fun saveOrder() {
        buildSalesOrder()
        if (customer == null || salesOrder.isEmpty) {
            NotificationService.Toast(getString(R.string.sales_order_empty))
            return
        }
        if (salesOrderTypes.isEmpty()) {
            validateAndSave()
            return
        }
        var selected = 0
        AlertDialog.Builder(this)
                .setTitle(R.string.sales_order_type_title)
                .setSingleChoiceItems(salesOrderTypes.map { it.description }.toTypedArray(), selected) { _, which -> selected = which }
                .setPositiveButton(R.string.order_save) { _, _ ->
                    salesOrder.type = salesOrderTypes[selected]
                    validateAndSave()
                }
                .setNegativeButton(R.string.label_cancel, null)
                .show()
    }

    private fun validateAndSave() {
        salesOrder.routeSalePaymentType = customer?.paymentTypeDefault ?: SalesOrder.cashType
        salesOrder.promoList.clear()
        salesOrder.promoList.addAll(presenter.setupPromosToSave(ArrayList(activePromos)))
        presenter.validateBalanceForShowWarningAndSaveSalesOrder(salesOrder, false, null, 0.0,
                configurations, networkQualityLevel())
    }

    /**
     * A route sale takes the products out of the user's stock; then the order is sent to the
     * server and the main menu opens.
     */
    override fun onSalesOrderSaved(savedSalesOrder: SalesOrder) {
        val soldItems = ArrayList(orderItems.filter { it.quantity > 0 })
        if (salesType == "ROUTESALE") {
            presenter.reduceInventory(soldItems, salesType)
        }
        if (configurations.isSalesOrdersReduceInventory) {
            presenter.reduceCompanyInventory(soldItems)
        }
        NotificationService.Toast(getString(R.string.sales_order_saved))
        SalesOrderService.updateRemotely()
        startMainActivity()
    }

    override fun setSalesOrderTypes(salesOrderTypeList: List<SalesOrderType>) {
        salesOrderTypes = salesOrderTypeList.filter { it.isEnabled }
    }

    override fun onNewScheduledDateSaved() {
        showDeliveryDate()
    }

    override fun onErrorSavingNewScheduledDate() {
        NotificationService.Toast(getString(R.string.there_was_an_error_updating_sales_order_scheduled_date))
    }

    /**
     * The server took the new date; it is stored on the order's row too.
     */
    override fun onScheduledDateUpdated(salesOrderId: Long, scheduledDate: Date) {
        salesOrder.scheduledDate = scheduledDate
        presenter.saveNewScheduledDate(salesOrderId, scheduledDate)
    }

    /**
     * An order fetched before deleting it is deleted only while no delivery carries it.
     */
    override fun onFetchSalesOrder(salesOrder: SalesOrder, isDeleting: Boolean) {
        if (!isDeleting) {
            onSalesOrdersEdited(salesOrder)
        } else if (salesOrder.isAssignedDelivery) {
            onErrorDeletingSalesOrder(getString(R.string.sales_order_assigned_to_delivery))
        } else {
            presenter.deleteSalesOrder(salesOrder)
        }
    }

    override fun onErrorGettingSalesOrder(errorMessage: String) {
        NotificationService.alert(getString(R.string.generic_error), errorMessage, this)
    }

    /**
     * The customer's usual products, with their usual quantities.
     */
    override fun onMostUsedProductsFetched(salesOrderItemList: List<SalesOrderItem>, customer: Customer) {
        salesOrderItemList.forEach { addProductToOrder(it.product, it.quantity, false) }
        onOrderChanged()
    }

    /**
     * Boost products join the order as suggestions, with no quantity yet.
     */
    override fun addItemsWithBoost(products: List<ProductItem>) {
        products.forEach { boostItem ->
            val item = orderItems.firstOrNull { it.product.id == boostItem.product.id && !it.isReward && !it.isReturn }
                    ?: addProductToOrder(boostItem.product, 0.0, false)
            item.isBoostSale = true
        }
        onOrderChanged()
    }

    override fun onFirestorePromosFetched(promoHashMapList: ArrayList<HashMap<String, Any>>) {
        this.promoHashMapList = promoHashMapList
        evaluatePromos()
    }

    /**
     * Runs the company's promotions over the order's sold lines (HplPromoManager); their reward
     * and trigger products are looked up before the rewards reach the order.
     */
    private fun evaluatePromos() {
        val orderCustomer = customer ?: return
        if (promoHashMapList.isEmpty()) return
        val soldLines = orderItems.filter { !it.isReward && !it.isReturn && it.quantity > 0 }
        val products = ArrayList<HplProduct>()
        soldLines.groupBy { it.product.id }.values.forEach { lines ->
            val line = lines.first()
            products.add(HplProduct(line.code, line.familyId, line.familyDescription, lines.sumOf { it.quantity }))
        }
        val hplCustomer = com.evvidor.handypromolib.Customer(orderCustomer.id, orderCustomer.zone_id, orderCustomer.category)
        val hplPromos = HplPromoManager.processPromos(promoHashMapList, products, configurations.userId?.toString() ?: "", hplCustomer)
        val promoList = ArrayList<Promo>()
        for (hplPromo in hplPromos) {
            if (hplPromo.firestoreId.isNullOrEmpty()) continue
            val promo = Promo(0, hplPromo.firestoreId, hplPromo.name, hplPromo.description, hplPromo.multiplier ?: 0L)
            promo.isValid = hplPromo.isValid
            promo.rewardList = hplPromo.promoRewardList
            promo.rewardIdList = ArrayList(hplPromo.promoRewardList.map { it.code })
            promo.promoProductTriggerIdList = ArrayList(hplPromo.promoProductTriggerList)
            promo.maxBudgetAmount = hplPromo.maxBudgetAmount ?: 0.0
            promo.maxBudgetItems = hplPromo.maxBudgetItems ?: 0L
            promo.maxInstances = hplPromo.maxInstances ?: 0L
            promo.maxInstancesByPerson = hplPromo.maxInstancesByPerson ?: 0L
            promo.usedBudgetAmount = hplPromo.usedBudgetAmount ?: 0.0
            promo.usedBudgetItems = hplPromo.usedBudgetItems ?: 0L
            promo.usedInstances = hplPromo.usedInstances ?: 0L
            promo.usedInstancesByPerson = hplPromo.usedInstancesByPerson ?: 0L
            promo.useCustomerOrPriceListPrice = hplPromo.isUseCustomerOrPriceListPrice
            promoList.add(promo)
        }
        evaluatedPromos = promoList
        presenter.getRewardProducts(promoList)
    }

    /**
     * Marks the lines that can trigger a promotion, and gives each earned promotion's reward
     * products as reward lines: as many as the promotion's multiplier, at the reward price. A
     * reward line that is no longer earned leaves the order. Only the answer for the latest
     * evaluation is applied.
     */
    override fun addRewardsToProductList(promoList: java.util.ArrayList<Promo>) {
        val orderCustomer = customer ?: return
        if (promoList !== evaluatedPromos) return
        orderItems.forEach { item ->
            item.possiblePromoList = ArrayList(promoList.filter { promo -> promo.promoProductTriggerList.any { it.id == item.product.id } })
        }
        activePromos = ArrayList(promoList.filter { it.isValid && it.multiplier > 0 })

        val maxByProduct = LinkedHashMap<Long, Long>()
        val rewardPrices = HashMap<Long, Double>()
        val rewardProducts = HashMap<Long, Product>()
        for (promo in activePromos) {
            promo.productItemList.clear()
            promo.productItemIdList.clear()
            for (reward in promo.rewardList) {
                val product = promo.rewardProductList.firstOrNull { it.code == reward.code } ?: continue
                maxByProduct[product.id] = (maxByProduct[product.id] ?: 0L) + promo.multiplier
                rewardPrices[product.id] = reward.price ?: 0.0
                rewardProducts[product.id] = product
                promo.productItemIdList.add(product.id)
            }
        }

        orderItems.filter { it.isReward && !maxByProduct.containsKey(it.product.id) }.forEach { removeItem(it) }
        for ((productId, max) in maxByProduct) {
            var rewardItem = orderItems.firstOrNull { it.isReward && it.product.id == productId }
            if (rewardItem == null) {
                val product = rewardProducts.getValue(productId)
                val regularPrice = ProductItem(product, 0.0, priceListId, orderCustomer).price
                rewardItem = ProductItem(product, max.toDouble(), priceListId, orderCustomer, isReward = true)
                rewardItem.price = rewardPrices.getValue(productId)
                rewardItem.originalPrice = regularPrice
                rewardItem.promotionDiscount = if (regularPrice > 0)
                    ((regularPrice - rewardItem.price) * 100 / regularPrice).roundToLong().toDouble() else 100.0
                addItemToGroup(rewardItem)
            } else if (rewardItem.quantity > max) {
                rewardItem.quantity = max.toDouble()
            }
            rewardItem.maxAvailable = max
            activePromos.filter { it.productItemIdList.contains(productId) }.forEach { it.productItemList.add(rewardItem) }
        }

        binding.activitySalesOrderRewardText.text = activePromos.joinToString("\n") { it.name }
        binding.activitySalesOrderRewardText.visibility = if (activePromos.isEmpty()) View.GONE else View.VISIBLE
        orderList.refresh()
        updateTotals()
    }
}
