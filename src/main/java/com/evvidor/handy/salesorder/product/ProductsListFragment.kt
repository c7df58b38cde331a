package com.evvidor.handy.salesorder.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.databinding.FragmentProductsListBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductGroup
import com.evvidor.handy.salesorder.models.product.ProductItem

import kotlinx.coroutines.Dispatchers

/**
 * One product list of the sales and return order screens: the products found by a search
 * (forSearch) or the products already in the order, grouped by family. Row events go to the host
 * activity, which is the ProductsListEventsListener given to setup.
 */
class ProductsListFragment : Fragment(), ProductsListFragmentContract.View {

    companion object {
        private const val FOR_SEARCH_KEY = "for search"
        private const val FROM_RETURN_REQUESTS_KEY = "from return requests"

        fun newInstance(forSearch: Boolean, fromReturnRequests: Boolean = false): ProductsListFragment {
            val fragment = ProductsListFragment()
            val args = Bundle()
            args.putBoolean(FOR_SEARCH_KEY, forSearch)
            args.putBoolean(FROM_RETURN_REQUESTS_KEY, fromReturnRequests)
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: FragmentProductsListBinding? = null
    private val presenter = ProductsListFragmentPresenter(this, DbTaskManager(), Dispatchers.Main, Dispatchers.IO)
    private var customer: Customer? = null

    /**
     * Created by setup; null until the host has its customer.
     */
    var adapter: ProductsExpandableListAdapter? = null
        private set

    /**
     * Product ids already in the order; search results with one of them show as added.
     */
    var addedProductIds: Set<Long> = emptySet()

    val groups: ArrayList<ProductGroup>
        get() = adapter?.groups ?: arrayListOf()

    val items: List<ProductItem>
        get() = groups.flatMap { it.items }

    private val forSearch: Boolean
        get() = requireArguments().getBoolean(FOR_SEARCH_KEY)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentBinding = FragmentProductsListBinding.inflate(inflater, container, false)
        binding = fragmentBinding
        fragmentBinding.fragmentProductsExpandableListLoadingProgressBar.visibility = View.GONE
        fragmentBinding.productSpecialPricesText.visibility = View.GONE
        attachAdapter()
        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The adapter takes the host activity as its context: its photo rows start
     * SalesOrderPhotosActivity from the sales or return order screen.
     */
    fun setup(eventsListener: ProductsListEventsListener, customer: Customer, salesOrder: SalesOrder) {
        this.customer = customer
        adapter = ProductsExpandableListAdapter(requireActivity(), eventsListener, customer,
                ConfigurationsManager.loadConfigurations(), forSearch = forSearch, salesOrder = salesOrder,
                fromReturnRequests = requireArguments().getBoolean(FROM_RETURN_REQUESTS_KEY))
        attachAdapter()
    }

    private fun attachAdapter() {
        val fragmentBinding = binding ?: return
        val listAdapter = adapter ?: return
        fragmentBinding.fragmentProductsExpandableList.setAdapter(listAdapter)
        refresh()
    }

    /**
     * Redraws the rows, with every group open, and the empty label.
     */
    fun refresh() {
        val listAdapter = adapter ?: return
        groups.removeAll { it.items.isEmpty() }
        listAdapter.notifyDataSetChanged()
        val fragmentBinding = binding ?: return
        for (groupPosition in 0 until listAdapter.groupCount) {
            fragmentBinding.fragmentProductsExpandableList.expandGroup(groupPosition)
        }
        fragmentBinding.fragmentProductsExpandableListEmptyLabel.visibility =
                if (groups.isEmpty() && !forSearch) View.VISIBLE else View.GONE
    }

    /**
     * Searches by description or code among all products, or only among the customer's prices or
     * price list when the configuration says so. The results replace the list.
     */
    fun search(query: String, priceListId: Long, searchOnlyWithCompanyInventory: Boolean) {
        val searchCustomer = customer ?: return
        binding?.fragmentProductsExpandableListLoadingProgressBar?.visibility = View.VISIBLE
        val configurations = ConfigurationsManager.loadConfigurations()
        when {
            configurations.isOnlyCustomerPrices ->
                presenter.searchCustomerProductsAndConvertToItems(query, searchCustomer, priceListId, searchOnlyWithCompanyInventory)
            configurations.isOnlyCustomerListPrices ->
                presenter.searchCustomerProductsListAndConvertToItems(query, searchCustomer, priceListId, searchOnlyWithCompanyInventory)
            else -> presenter.searchProductsAndConvertToItems(query, searchCustomer, priceListId, searchOnlyWithCompanyInventory)
        }
    }

    fun clear() {
        groups.clear()
        refresh()
    }

    override fun displaySearchProductItems(items: MutableList<ProductItem>) {
        binding?.fragmentProductsExpandableListLoadingProgressBar?.visibility = View.GONE
        groups.clear()
        if (items.isNotEmpty()) {
            val group = ProductGroup(0, "")
            items.forEach { it.isAdded = addedProductIds.contains(it.product.id) }
            group.addAll(items)
            groups.add(group)
        }
        refresh()
    }
}
