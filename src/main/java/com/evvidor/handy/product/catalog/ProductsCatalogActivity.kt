package com.evvidor.handy.product.catalog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.SearchRecentSuggestions
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityListWithSearchBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.ProductDetailActivity
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.suggestionprovider.ProductSuggestionProvider
import com.evvidor.handy.util.suggestionprovider.offerEarlierSearches

import kotlinx.coroutines.Dispatchers

/**
 * Products catalog. CustomerDetailUtil opens it with an assigned load's delivery id in the "id"
 * extra (or without it, for the user's load still unconfirmed: status RECEIVED); both offer to
 * accept or deny the load. NotificationService opens it without extras. The order screens open it
 * for a result to pick products: with the products already in the order (IDS_TO_IGNORE_EXTRA),
 * the customer and its price list; the picked ids come back in SELECTED_PRODUCT_IDS_EXTRA.
 */
class ProductsCatalogActivity : AppCompatActivity(), ProductsCatalogContract.View {

    companion object {
        const val SELECTION_CUSTOMER_ID_EXTRA = "customerId"
        const val SELECTION_PRICE_LIST_EXTRA = "price_list_id"
        const val IDS_TO_IGNORE_EXTRA = "ids_to_ignore"
        const val SELECTED_PRODUCT_IDS_EXTRA = "selected_product_ids"
    }

    private lateinit var binding: ActivityListWithSearchBinding
    private val configurations by lazy { ConfigurationsManager.loadConfigurations() }
    private val presenter by lazy {
        ProductsCatalogPresenter(this, ProductsCatalogDb(), ProductsCatalogApi(), Dispatchers.Main, Dispatchers.IO,
                isAcceptingDeliveryLoad = isAcceptingLoad, isHasRechargeActive = configurations.isHasRechargeActive)
    }
    private lateinit var adapter: ProductsCatalogExpandableListAdapter
    private lateinit var companyInventoryAdapter: ProductsCatalogExpandableListAdapter
    private var realTimeSearchEnabled = true
    private var customerId = 0L
    private var customerFatherId = 0L
    private var priceListId = 0L

    private val isAcceptingLoad: Boolean get() = intent.hasExtra("id") || !isSelection && configurations.userInventoryStatus == "RECEIVED"
    private val isSelection: Boolean get() = intent.hasExtra(IDS_TO_IGNORE_EXTRA)
    private val idsToIgnore: LongArray get() = intent.getLongArrayExtra(IDS_TO_IGNORE_EXTRA) ?: LongArray(0)
    private val showsCompanyInventory: Boolean get() = binding.activitySalesOrderShowOnlyCompanyInventorySwitch.isChecked
    private val currentAdapter: ProductsCatalogExpandableListAdapter
        get() = if (showsCompanyInventory) companyInventoryAdapter else adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListWithSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = ProductsCatalogExpandableListAdapter(this)
        companyInventoryAdapter = ProductsCatalogExpandableListAdapter(this, isCompanyInventory = true)
        adapter.isMultipleSelection = isSelection
        adapter.isInventoryConfirmation = isAcceptingLoad
        binding.list.setAdapter(adapter)

        if (isSelection) {
            customerId = intent.getLongExtra(SELECTION_CUSTOMER_ID_EXTRA, 0)
            customerFatherId = Customer.get(customerId)?.customerFather ?: 0L
            priceListId = intent.getLongExtra(SELECTION_PRICE_LIST_EXTRA, 0)
        }

        binding.activityListWithSearchToolbar.title = getString(R.string.products_catalog_title)
        setupLoadConfirmation()
        binding.activityInventoryOkButton.visibility = if (isSelection) View.VISIBLE else View.GONE
        binding.activityInventoryOkButton.setOnClickListener { returnSelection() }
        binding.activityInventorySortButton.setOnClickListener {
            presenter.changeSort(true)
            loadGroups()
        }
        binding.activityInventoryListButton.setOnClickListener {
            presenter.changeSort(false)
            loadGroups()
        }
        binding.activityInventoryInventoryButton.setOnClickListener {
            binding.activitySalesOrderShowOnlyCompanyInventorySwitch.toggle()
        }
        binding.activitySalesOrderShowOnlyCompanyInventoryText.setText(R.string.catalog_company_inventory)
        binding.activitySalesOrderShowOnlyCompanyInventorySwitch.setOnCheckedChangeListener { _, _ ->
            binding.list.setAdapter(currentAdapter)
            loadGroups()
        }

        binding.list.setOnGroupExpandListener { groupPosition ->
            val group = currentAdapter.getGroup(groupPosition)
            presenter.getItemsForGroup(groupPosition, group, configurations.isOnlyCustomerPrices && customerId > 0,
                    configurations.isOnlyCustomerListPrices && priceListId > 0, customerId, customerFatherId, priceListId,
                    showsCompanyInventory)
        }
        binding.list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            onItemClicked(currentAdapter.getChild(groupPosition, childPosition))
            true
        }
        binding.activityListWithSearchSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A submitted search is kept as a recent query for the product suggestions.
                SearchRecentSuggestions(this@ProductsCatalogActivity, ProductSuggestionProvider.AUTHORITY, ProductSuggestionProvider.MODE)
                        .saveRecentQuery(query.trim(), null)
                search(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (realTimeSearchEnabled || newText.isBlank()) search(newText)
                return true
            }
        })
        binding.activityListWithSearchSearchView.offerEarlierSearches(this)

        presenter.getIfRealTimeSearchEnabled()
        loadGroups()
    }

    /**
     * An assigned load is accepted, denied or left for later; the list then shows what the load
     * puts in the user's stock.
     */
    private fun setupLoadConfirmation() {
        val visibility = if (isAcceptingLoad) View.VISIBLE else View.GONE
        binding.activityListWithSearchConfirmButtonLayout.visibility = visibility
        binding.activityListWithSearchLoadTitle.visibility = visibility
        binding.currentLoadTitle.visibility = visibility
        binding.currentLoadTitle.setText(R.string.load_unconfirmed)
        binding.activityListWithSearchConfirmButton.setText(R.string.catalog_accept_load)
        binding.activityListWithSearchConfirmButtonDenied.setText(R.string.catalog_deny_load)
        binding.activityListWithSearchConfirmButtonDeniedDoNothing.setText(R.string.catalog_decide_later)
        binding.activityListWithSearchConfirmButton.setOnClickListener { presenter.setInventoryAccepted() }
        binding.activityListWithSearchConfirmButtonDenied.setOnClickListener { presenter.setInventoryDenied() }
        binding.activityListWithSearchConfirmButtonDeniedDoNothing.setOnClickListener { finish() }
    }

    private fun loadGroups() {
        binding.activityListLoadingProgressBar.visibility = View.VISIBLE
        when {
            showsCompanyInventory -> presenter.getGroupsForCompanyInventory()
            configurations.isOnlyCustomerPrices && customerId > 0 ->
                presenter.getOnlyCustomerPricesGroups(idsToIgnore, customerId, customerFatherId, false)
            configurations.isOnlyCustomerListPrices && priceListId > 0 ->
                presenter.getOnlyCustomerListPricesGroups(idsToIgnore, priceListId, false)
            else -> presenter.getGroups(idsToIgnore, false)
        }
    }

    /**
     * Searches descriptions and codes; a blank query goes back to the families.
     */
    private fun search(query: String) {
        if (query.isBlank()) {
            currentAdapter.searchGroups = null
            currentAdapter.notifyDataSetChanged()
            return
        }
        binding.activityListLoadingProgressBar.visibility = View.VISIBLE
        when {
            configurations.isOnlyCustomerPrices && customerId > 0 ->
                presenter.searchItemsOnlyCustomerPrices(query.trim(), customerId, customerFatherId, showsCompanyInventory)
            configurations.isOnlyCustomerListPrices && priceListId > 0 ->
                presenter.searchItemsOnlyCustomerPricesList(query.trim(), priceListId, showsCompanyInventory)
            else -> presenter.searchItems(query.trim(), customerId, customerFatherId, priceListId, showsCompanyInventory)
        }
    }

    private fun onItemClicked(item: ProductItemList) {
        if (isSelection) {
            item.isSelected = !item.isSelected
            currentAdapter.notifyDataSetChanged()
        } else {
            val intent = Intent(this, ProductDetailActivity::class.java)
            intent.putExtra("product id", item.productId)
            startActivity(intent)
        }
    }

    private fun returnSelection() {
        val groups = adapter.searchGroups.orEmpty() + adapter.groups
        val selected = groups.flatMap { it.items }.filter { it.isSelected }.map { it.productId }.distinct()
        setResult(Activity.RESULT_OK, Intent().putExtra(SELECTED_PRODUCT_IDS_EXTRA, selected.toLongArray()))
        finish()
    }

    override fun setGroupsList(groups: ArrayList<ProductGroupList>) {
        binding.activityListLoadingProgressBar.visibility = View.GONE
        currentAdapter.groups = groups
        currentAdapter.notifyDataSetChanged()
    }

    override fun setItemsToGroup(groupPosition: Int, items: List<ProductItemList>) {
        val group = currentAdapter.groups.getOrNull(groupPosition) ?: return
        group.items.clear()
        group.addAll(items)
        currentAdapter.notifyDataSetChanged()
    }

    override fun setSearchResult(groups: ArrayList<ProductGroupList>) {
        binding.activityListLoadingProgressBar.visibility = View.GONE
        currentAdapter.searchGroups = groups
        currentAdapter.notifyDataSetChanged()
        for (groupPosition in 0 until groups.size) {
            binding.list.expandGroup(groupPosition)
        }
    }

    override fun setRealTimeSearchEnabled(enabled: Boolean) {
        realTimeSearchEnabled = enabled
    }

    override fun showToastEmptyFamily(inventoryEmpty: Boolean) {
        binding.activityListLoadingProgressBar.visibility = View.GONE
        NotificationService.Toast(getString(if (inventoryEmpty) R.string.user_inventory_finished else R.string.products_empty_catalog))
    }

    override fun finishedSendingInventoryStatus() {
        NotificationService.Toast(getString(R.string.catalog_load_accepted))
        finish()
    }

    override fun finishedSendingInventoryStatusDenied() {
        NotificationService.Toast(getString(R.string.denied_load_toast))
        finish()
    }

    override fun errorSendingInventoryStatus(message: String) {
        NotificationService.alert(getString(R.string.volley_error_sending_inventory_status), message, this)
    }
}
