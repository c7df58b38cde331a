package com.evvidor.handy.salesorder

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.activities.delivery.ProductUnitDetailsAdapter
import com.evvidor.handy.databinding.DialogTaxSummaryBinding
import com.evvidor.handy.databinding.FragmentRewardsDialogBinding
import com.evvidor.handy.databinding.ProductUnitAlertDialogBinding
import com.evvidor.handy.databinding.ShowProductDiscountDialogBinding
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.printer.PrinterUtil
import com.evvidor.handy.product.ProductDetailActivity
import com.evvidor.handy.product.catalog.ProductsCatalogActivity
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductUnit
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.salesorder.adapters.TaxAdapter
import com.evvidor.handy.salesorder.dialogs.ChangeItemPriceDialogFragment
import com.evvidor.handy.salesorder.dialogs.RewardsAdapter
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.product.PriceList
import com.evvidor.handy.salesorder.models.product.ProductGroup
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsExpandableListAdapter
import com.evvidor.handy.salesorder.product.ProductsListEventsListener
import com.evvidor.handy.salesorder.product.ProductsListFragment
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util

import java.util.ArrayList
import kotlin.math.abs

/**
 * What the sales order and return order screens share: the customer's order being built, the
 * search list and the order list (ProductsListFragment), the row events of both lists, the totals
 * and the small dialogs of the order rows. Both screens' bindings carry the same ids for these
 * views; each screen hands them over through the abstract properties.
 */
abstract class BaseSalesOrderActivity : AppCompatActivity(), SalesOrderContract.BaseView, ProductsListEventsListener {

    companion object {
        const val PHOTOS_REQUEST_CODE = 2000
        const val CATALOG_REQUEST_CODE = 3000
        private const val SEARCH_FRAGMENT_TAG = "search list"
        private const val ORDER_FRAGMENT_TAG = "order list"
    }

    /** "PRESALE", "ROUTESALE" or "RETURNSALE". */
    protected abstract val salesType: String
    protected abstract val basePresenter: SalesOrderContract.BasePresenter
    protected abstract val toolbar: Toolbar
    protected abstract val customerNameText: TextView
    protected abstract val totalText: TextView
    protected abstract val taxesText: TextView
    protected abstract val productsCountText: TextView
    protected abstract val quantityCountText: TextView
    protected abstract val quantityUnitText: TextView
    protected abstract val searchView: SearchView
    protected abstract val companyInventorySwitch: Switch
    protected abstract val catalogButton: ImageButton
    protected abstract val emptyLayout: View
    protected abstract val searchLayout: View
    protected abstract val detailsLayout: View
    protected abstract val editingLabel: TextView

    protected val configurations: Configurations by lazy { ConfigurationsManager.loadConfigurations() }
    protected val salesOrder = SalesOrder()
    protected var customer: Customer? = null
    protected var priceListId = 0L
    protected var currentVisit: Visit? = null
    protected lateinit var searchList: ProductsListFragment
    protected lateinit var orderList: ProductsListFragment

    /** Products in the order, every family group together. */
    val orderItems: List<ProductItem>
        get() = orderList.items

    /**
     * Builds the two lists and wires the shared controls; called once the binding is the content
     * view.
     */
    protected fun setupOrderScreen(fromReturnRequests: Boolean = false) {
        salesOrder.salesType = salesType
        searchList = supportFragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG) as? ProductsListFragment
                ?: ProductsListFragment.newInstance(forSearch = true)
        orderList = supportFragmentManager.findFragmentByTag(ORDER_FRAGMENT_TAG) as? ProductsListFragment
                ?: ProductsListFragment.newInstance(forSearch = false, fromReturnRequests = fromReturnRequests)
        if (!searchList.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.activity_sales_order_search_products_layout, searchList, SEARCH_FRAGMENT_TAG)
                    .add(R.id.activity_sales_order_details_layout, orderList, ORDER_FRAGMENT_TAG)
                    .commitNow()
        }
        searchLayout.visibility = View.GONE
        editingLabel.visibility = View.GONE

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                search(newText)
                return true
            }
        })
        companyInventorySwitch.setOnCheckedChangeListener { _, _ -> search(searchView.query.toString()) }
        taxesText.setOnClickListener { showTaxesDialog() }
        quantityUnitText.setOnClickListener { showProductUnitsDialog() }
        catalogButton.setOnClickListener { openCatalog() }
        updateTotals()
    }

    /**
     * A blank query closes the search and shows the order again.
     */
    private fun search(query: String) {
        if (customer == null) return
        if (query.isBlank()) {
            searchList.clear()
            searchLayout.visibility = View.GONE
            detailsLayout.visibility = View.VISIBLE
            return
        }
        searchLayout.visibility = View.VISIBLE
        detailsLayout.visibility = View.GONE
        ProductsExpandableListAdapter.currentSalesOrderTotal = orderTotal()
        searchList.addedProductIds = orderItems.filter { !it.isReward }.map { it.product.id }.toSet()
        searchList.search(query.trim(), priceListId, companyInventorySwitch.isChecked)
    }

    private fun openCatalog() {
        val orderCustomer = customer ?: return
        val intent = Intent(this, ProductsCatalogActivity::class.java)
        intent.putExtra(ProductsCatalogActivity.SELECTION_CUSTOMER_ID_EXTRA, orderCustomer.id)
        intent.putExtra(ProductsCatalogActivity.SELECTION_PRICE_LIST_EXTRA, priceListId)
        intent.putExtra(ProductsCatalogActivity.IDS_TO_IGNORE_EXTRA, orderItems.map { it.product.id }.toLongArray())
        startActivityForResult(intent, CATALOG_REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PHOTOS_REQUEST_CODE) {
            orderList.refresh()
        } else if (requestCode == CATALOG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getLongArrayExtra(ProductsCatalogActivity.SELECTED_PRODUCT_IDS_EXTRA)?.forEach { productId ->
                Product.get(productId)?.let {
                    if (isReturnSale() || fitsUserInventory(newOrderItem(it, 1.0, false), 1.0)) {
                        addProductToOrder(it, 1.0, isReturnSale())
                    } else {
                        NotificationService.Toast(getString(R.string.quantity_over_user_inventory))
                    }
                }
            }
            onOrderChanged()
        }
    }

    private fun isReturnSale() = salesType == "RETURNSALE"

    /**
     * A new line of the order for this customer and price list.
     */
    private fun newOrderItem(product: Product, quantity: Double, isReturn: Boolean): ProductItem {
        return ProductItem(product, quantity, priceListId, customer, returnOrder = isReturnSale(), isReturn = isReturn)
    }

    /**
     * Adds to the line of the same product (a reward or a return has its own line) or starts a
     * new line in the product's family group.
     */
    protected fun addProductToOrder(product: Product, quantity: Double, isReturn: Boolean): ProductItem {
        val existing = orderItems.firstOrNull { it.product.id == product.id && !it.isReward && it.isReturn == isReturn }
        if (existing != null) {
            existing.quantity = existing.quantity + quantity
            return existing
        }
        val item = newOrderItem(product, quantity, isReturn)
        addItemToGroup(item)
        return item
    }

    protected fun addItemToGroup(item: ProductItem) {
        val groups = orderList.groups
        val familyId = item.product.family?.id ?: 0L
        val group = groups.firstOrNull { it.id == familyId }
                ?: ProductGroup(familyId, item.product.family?.description ?: "").also { groups.add(it) }
        group.add(item)
    }

    protected fun removeItem(item: ProductItem) {
        orderList.groups.forEach { group -> group.items.removeAll { it === item } }
    }

    private fun isSearchItem(item: ProductItem) = searchList.items.any { it === item }

    /**
     * Called after every change to the order's lines; redraws the order and its totals.
     */
    protected open fun onOrderChanged() {
        orderList.refresh()
        updateTotals()
    }

    protected fun orderTotal() = orderItems.sumOf { it.total }

    protected fun updateTotals() {
        val items = if (::orderList.isInitialized) orderItems.filter { it.quantity > 0 } else emptyList()
        val total = items.sumOf { it.total }
        totalText.text = Util.formatMoney(total, false, true)
        taxesText.text = Util.formatMoney(items.sumOf { it.totalTax }, false, true)
        productsCountText.text = getString(R.string.in_this_sales_order, items.map { it.product.id }.distinct().size)
        quantityCountText.text = getString(R.string.in_this_sales_order_pieces, items.sumOf { it.quantity }.toInt())
        quantityUnitText.setText(R.string.product_unit_total_um)
        emptyLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        ProductsExpandableListAdapter.currentSalesOrderTotal = total
    }

    /**
     * Puts the lines with a quantity into the order, with the customer, price list and place.
     */
    protected fun buildSalesOrder() {
        val orderCustomer = customer ?: return
        salesOrder.customer = orderCustomer
        salesOrder.customerDescription = orderCustomer.description
        salesOrder.salesType = salesType
        salesOrder.priceList = priceListId
        salesOrder.clearItems()
        orderItems.filter { it.quantity > 0 }.forEach { salesOrder.add(it) }
        val location = HandyRadar.getLastKnownLocation()
        if (location != null) {
            salesOrder.latitude = location.latitude
            salesOrder.longitude = location.longitude
            salesOrder.accuracy = location.accuracy
        } else {
            currentVisit?.let {
                salesOrder.latitude = it.latitude
                salesOrder.longitude = it.longitude
            }
        }
    }

    protected fun networkQualityLevel(): Int = Util.getGetNetworkClass().firstOrNull()?.digitToIntOrNull() ?: 0

    /**
     * Shows the customer and sets up both lists for it; the price list is the customer's.
     */
    override fun processNewSalesOrder(customer: Customer) {
        this.customer = customer
        salesOrder.customer = customer
        priceListId = customer.priceList
        customerNameText.text = customer.description
        searchList.setup(this, customer, salesOrder)
        orderList.setup(this, customer, salesOrder)
        basePresenter.getPriceListsForShow()
        if (Visit.currentVisit() != null) {
            basePresenter.getCurrentVisit()
        }
        onOrderChanged()
    }

    /**
     * A customer without a price list picks one of the enabled lists.
     */
    override fun setupPriceLists(priceLists: List<PriceList>) {
        if (priceListId > 0 || priceLists.isEmpty() || !Util.isActivityAlive(this)) return
        AlertDialog.Builder(this)
                .setTitle(R.string.order_price_list_title)
                .setItems(priceLists.map { it.name }.toTypedArray()) { _, which ->
                    priceListId = priceLists[which].id
                    salesOrder.priceList = priceListId
                }
                .show()
    }

    override fun onCurrentVisitFetched(visit: Visit) {
        currentVisit = visit
    }

    override fun startMainActivity() {
        val intent = Intent(this, MainMenuActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun onErrorSendingRequest(errorMessage: String) {
        NotificationService.alert(getString(R.string.generic_error), errorMessage, this)
    }

    override fun showOverCreditAlertFromSave() {
        NotificationService.alert(getString(R.string.generic_error), getString(R.string.sales_order_over_credit), this)
    }

    override fun displayErrorSavingSalesOrder() {
        NotificationService.alert(getString(R.string.generic_error), getString(R.string.error_saving_sales_order), this)
    }

    override fun displayErrorGettingCustomer(customerId: Long) {
        NotificationService.Toast(getString(R.string.label_generic_error))
        finish()
    }

    override fun onErrorDeletingSalesOrder(errorMessage: String) {
        NotificationService.alert(getString(R.string.there_was_an_error_deleting_sales_order), errorMessage, this)
    }

    override fun onSalesOrdersDeleted() {
        startMainActivity()
    }

    /**
     * Loads the lines of an order being edited, each as its own line: a reward stays a reward and
     * a price the seller set stays.
     */
    override fun onSalesOrdersEdited(salesOrder: SalesOrder) {
        editingLabel.visibility = View.VISIBLE
        salesOrder.items.forEach { addItemToGroup(editedItem(it)) }
        onOrderChanged()
    }

    /**
     * A saved line has a remote discount when it has no quantity discount and its price differs
     * from its original price (SalesOrder.add).
     */
    private fun editedItem(saved: SalesOrderItem): ProductItem {
        val item = ProductItem(saved.product, saved.quantity, priceListId, customer, returnOrder = isReturnSale(),
                isReturn = saved.isReturn, isReward = saved.isReward)
        item.comment = saved.comment ?: ""
        item.returnReason = saved.returnReason
        if (saved.isReward) {
            item.price = saved.price
            item.originalPrice = saved.originalPrice
            item.promotionDiscount = saved.discountPercentage
            item.maxAvailable = saved.quantity.toLong()
        } else if (saved.discount == null && saved.price != saved.originalPrice) {
            item.isRemoteDiscount = true
            item.originalPrice = saved.originalPrice
            item.discountPercent = saved.discountPercentage
            item.price = saved.price
        }
        return item
    }

    override fun onErrorDeletingSalesOrderFromEdited(errorMessage: String) {
        NotificationService.alert(getString(R.string.there_was_an_error_deleting_sales_order), errorMessage, this)
    }

    override fun displayProductCountZeroToast() {
        NotificationService.Toast(getString(R.string.products_empty_catalog))
    }

    // Row events of the search list and of the order list

    override fun removeItemSearched(item: ProductItem) {
        removeItem(item)
        onOrderChanged()
    }

    override fun subtractQuantity(item: ProductItem) {
        item.subtract()
        if (isSearchItem(item)) {
            searchList.refresh()
            return
        }
        if (item.quantity < 0) item.quantity = 0.0
        onOrderChanged()
    }

    /**
     * A reward line stops at what its promotions give; a route sale line at the user's stock
     * unless the configuration lets it go over.
     */
    override fun addQuantity(item: ProductItem) {
        if (isSearchItem(item)) {
            item.add()
            searchList.refresh()
            return
        }
        if (item.isReward && item.quantity >= item.maxAvailable) {
            NotificationService.Toast(getString(R.string.reward_max_reached))
            return
        }
        item.add()
        if (!item.isReward && !item.isReturn && !fitsUserInventory(item, item.quantity)) {
            item.subtract()
            NotificationService.Toast(getString(R.string.quantity_over_user_inventory))
            return
        }
        onOrderChanged()
    }

    override fun validateQuantityOnRoute(item: ProductItem): Boolean {
        return item.quantity > 0 && fitsUserInventory(item, item.quantity)
    }

    /**
     * On a route sale the user sells from their own stock, unless the configuration lets them go
     * over it.
     */
    private fun fitsUserInventory(item: ProductItem, quantity: Double): Boolean {
        return salesType != "ROUTESALE" || configurations.isCanExceedUserInventory || quantity <= item.userInventoryCount
    }

    /**
     * A negative quantity on the search list means a return of that many; a search row not yet
     * given a quantity adds one piece.
     */
    override fun searchItemAdded(item: ProductItem, isReturn: Boolean) {
        val returned = isReturn || isReturnSale()
        val quantity = if (returned || item.quantity > 0) abs(item.quantity).coerceAtLeast(1.0) else 1.0
        val inOrder = orderItems.filter { it.product.id == item.product.id && !it.isReward && !it.isReturn }.sumOf { it.quantity }
        if (!returned && !fitsUserInventory(item, inOrder + quantity)) {
            NotificationService.Toast(getString(R.string.quantity_over_user_inventory))
            return
        }
        addProductToOrder(item.product, quantity, returned)
        item.isAdded = true
        item.isSelected = false
        searchList.refresh()
        onOrderChanged()
    }

    override fun searchItemSelected(item: ProductItem) {
        item.isSelected = !item.isSelected
        if (item.isSelected && item.quantity == 0.0) {
            item.quantity = if (isReturnSale()) -1.0 else 1.0
        }
        ProductsExpandableListAdapter.currentSalesOrderTotal = orderTotal()
        searchList.refresh()
    }

    override fun setQuantity(item: ProductItem, allowNegatives: Boolean) {
        val edit = EditText(this)
        edit.inputType = InputType.TYPE_CLASS_NUMBER or
                (if (configurations.isFractionsInQuantityAllowed) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0) or
                (if (allowNegatives) InputType.TYPE_NUMBER_FLAG_SIGNED else 0)
        edit.setText(Util.formatNumber(item.quantity).replace(",", ""))
        AlertDialog.Builder(this)
                .setTitle(item.description)
                .setView(edit)
                .setPositiveButton(R.string.label_ok) { _, _ ->
                    applyQuantity(item, edit.text.toString().toDoubleOrNull() ?: return@setPositiveButton, allowNegatives)
                }
                .setNegativeButton(R.string.label_cancel, null)
                .show()
    }

    private fun applyQuantity(item: ProductItem, typed: Double, allowNegatives: Boolean) {
        var quantity = if (configurations.isFractionsInQuantityAllowed) typed else typed.toLong().toDouble()
        if (quantity < 0 && !allowNegatives) return
        if (item.isReward && quantity > item.maxAvailable) {
            NotificationService.Toast(getString(R.string.reward_max_reached))
            quantity = item.maxAvailable.toDouble()
        }
        val previous = item.quantity
        item.quantity = quantity
        if (isSearchItem(item)) {
            searchList.refresh()
            return
        }
        if (!item.isReward && !item.isReturn && !fitsUserInventory(item, quantity)) {
            item.quantity = previous
            NotificationService.Toast(getString(R.string.quantity_over_user_inventory))
            return
        }
        onOrderChanged()
    }

    override fun setDiscount(item: ProductItem) {
        val edit = EditText(this)
        edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        AlertDialog.Builder(this)
                .setTitle(R.string.label_discount)
                .setView(edit)
                .setPositiveButton(R.string.label_ok) { _, _ ->
                    applyDiscountPercent(item, edit.text.toString().toDoubleOrNull() ?: return@setPositiveButton)
                }
                .setNegativeButton(R.string.label_cancel, null)
                .show()
    }

    override fun subtractDiscount(item: ProductItem) {
        applyDiscountPercent(item, item.discountPercent - 1)
    }

    override fun addDiscount(item: ProductItem) {
        applyDiscountPercent(item, item.discountPercent + 1)
    }

    /**
     * A discount of the seller's own is a remote discount: the line keeps its original price and
     * its percent, and is charged the discounted price.
     */
    private fun applyDiscountPercent(item: ProductItem, percent: Double) {
        if (percent < 0 || percent >= 100) return
        if (!item.isRemoteDiscount) item.originalPrice = item.price
        item.isRemoteDiscount = true
        item.discountPercent = percent
        item.price = item.originalPrice * (100 - percent) / 100
        onOrderChanged()
    }

    /**
     * Only when the configuration lets the seller change prices, and once per line unless it lets
     * them change it again.
     */
    override fun editPrice(item: ProductItem) {
        if (!configurations.isCanChangeProductPrice ||
                (item.isRemoteDiscount && !configurations.isCanChangeProductPriceMoreThanOnce)) {
            NotificationService.Toast(getString(R.string.change_price_not_allowed))
            return
        }
        val originalPrice = if (item.isRemoteDiscount) item.originalPrice else item.price
        val dialog = ChangeItemPriceDialogFragment.newInstance(item.description, originalPrice, item.product.minimumPrice)
        dialog.onPriceChangedListener = { newPrice, percent ->
            item.originalPrice = originalPrice
            item.isRemoteDiscount = true
            item.discountPercent = percent
            item.price = newPrice
            onOrderChanged()
        }
        dialog.show(supportFragmentManager, ChangeItemPriceDialogFragment::class.java.simpleName)
    }

    /**
     * The list redraws its own spinner; the order is not redrawn here, since redrawing the row
     * would select the reason again.
     */
    override fun returnReasonSelected(item: ProductItem, returnReason: ReturnReason) {
        item.returnReason = if (returnReason.id == 0L) null else returnReason
    }

    override fun addProductWithoutDiscount(item: ProductItem) {
        item.applyProductDiscount = false
        item.quantity = item.quantity
        onOrderChanged()
    }

    override fun showProductDetails(item: ProductItem) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("product id", item.product.id)
        startActivity(intent)
    }

    /**
     * The product's discount ranges; the switch turns the product discount on or off for the line.
     */
    override fun displayDiscountDialog(item: ProductItem) {
        val dialogBinding = ShowProductDiscountDialogBinding.inflate(layoutInflater)
        val productDiscount = item.productDiscount
        dialogBinding.showProductDiscountDialogTittle.text = productDiscount?.description ?: getString(R.string.label_discount)
        dialogBinding.showProductDiscountDialogProduct.text = item.description
        val ranges = productDiscount?.productDiscountRangeList?.map { it.description ?: "" } ?: emptyList()
        dialogBinding.productRanges.adapter = ArrayAdapter(this, R.layout.product_discount_range_list, R.id.label, ranges)
        dialogBinding.applyDiscount.isChecked = item.applyProductDiscount
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.fragmentShowProductDiscountDialogOkButton.setOnClickListener {
            item.applyProductDiscount = dialogBinding.applyDiscount.isChecked
            item.quantity = item.quantity
            onOrderChanged()
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun displayBoostSaleDialog(product: Product) {
        val dialogBinding = FragmentRewardsDialogBinding.inflate(layoutInflater)
        dialogBinding.fragmentRewardsDialogTitleText.setText(R.string.boost_sale_label)
        dialogBinding.boostSaleProduct.text = product.description
        dialogBinding.boostSaleProductDescription.text = product.boostSaleDescription
        dialogBinding.fragmentRewardsDialogRecyclerLayout.visibility = View.GONE
        showDialog(dialogBinding.root, dialogBinding.fragmentRewardsDialogOkButton)
    }

    override fun displayRewardsDialog(title: String, promoList: ArrayList<Promo>) {
        val dialogBinding = FragmentRewardsDialogBinding.inflate(layoutInflater)
        dialogBinding.fragmentRewardsDialogTitleText.text = title
        dialogBinding.boostSaleProduct.visibility = View.GONE
        dialogBinding.boostSaleProductDescription.visibility = View.GONE
        dialogBinding.fragmentRewardsDialogRecycler.layoutManager = LinearLayoutManager(this)
        dialogBinding.fragmentRewardsDialogRecycler.adapter = RewardsAdapter(promoList)
        showDialog(dialogBinding.root, dialogBinding.fragmentRewardsDialogOkButton)
    }

    /**
     * One line per tax, as the ticket prints them.
     */
    private fun showTaxesDialog() {
        val orderCustomer = customer ?: return
        val taxOrder = SalesOrder()
        taxOrder.customer = orderCustomer
        taxOrder.salesType = salesType
        orderItems.filter { it.quantity > 0 }.forEach { taxOrder.add(it) }
        val taxes = PrinterUtil.taxesLines(taxOrder)
        val dialogBinding = DialogTaxSummaryBinding.inflate(layoutInflater)
        dialogBinding.rvTaxes.layoutManager = LinearLayoutManager(this)
        dialogBinding.rvTaxes.adapter = TaxAdapter(taxes)
        dialogBinding.emptyView.visibility = if (taxes.isEmpty()) View.VISIBLE else View.GONE
        dialogBinding.tvTaxesSummaryTotal.text = Util.formatMoney(taxes.sumOf { it.amount }, false, true)
        showDialog(dialogBinding.root, dialogBinding.showTaxDialogOkButton)
    }

    /**
     * Pieces in the order per unit of measure.
     */
    private fun showProductUnitsDialog() {
        val unitTotals = HashMap<String, Double>()
        orderItems.filter { it.quantity > 0 }.forEach {
            val unit = it.product.productUnit?.code ?: ProductUnit.getDefault()?.code ?: ""
            unitTotals[unit] = (unitTotals[unit] ?: 0.0) + it.quantity
        }
        val dialogBinding = ProductUnitAlertDialogBinding.inflate(layoutInflater)
        dialogBinding.reciclerViewProductUnit.layoutManager = LinearLayoutManager(this)
        dialogBinding.reciclerViewProductUnit.adapter = ProductUnitDetailsAdapter(unitTotals)
        showDialog(dialogBinding.root, dialogBinding.showProductUnitDialogOkButton)
    }

    private fun showDialog(view: View, okButton: View) {
        val dialog = AlertDialog.Builder(this).setView(view).create()
        okButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
