package com.evvidor.handy.product

import android.content.Intent
import android.os.Bundle
import android.provider.SearchRecentSuggestions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentProductsCatalogBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.product.catalog.ProductsCatalogApi
import com.evvidor.handy.product.catalog.ProductsCatalogContract
import com.evvidor.handy.product.catalog.ProductsCatalogDb
import com.evvidor.handy.product.catalog.ProductsCatalogExpandableListAdapter
import com.evvidor.handy.product.catalog.ProductsCatalogPresenter
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.util.suggestionprovider.ProductSuggestionProvider

import kotlinx.coroutines.Dispatchers

/**
 * Products catalog inside the main menu: families, search and product details; prints the route
 * summary through PrintRouteUnsentListener.
 */
class ProductsCatalogFragment : Fragment(), ProductsCatalogContract.View {

    private var binding: FragmentProductsCatalogBinding? = null
    private val presenter = ProductsCatalogPresenter(this, ProductsCatalogDb(), ProductsCatalogApi(), Dispatchers.Main, Dispatchers.IO)
    private var adapter: ProductsCatalogExpandableListAdapter? = null
    private var realTimeSearchEnabled = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentBinding = FragmentProductsCatalogBinding.inflate(inflater, container, false)
        binding = fragmentBinding
        val listAdapter = ProductsCatalogExpandableListAdapter(requireContext())
        adapter = listAdapter
        fragmentBinding.fragmentProductsCatalogView.setAdapter(listAdapter)
        fragmentBinding.fragmentProductsCatalogToolbar.title = getString(R.string.products_catalog_title)
        fragmentBinding.productDemoLayout.visibility = View.GONE
        fragmentBinding.productDemoText.setText(R.string.products_empty_catalog)

        fragmentBinding.fragmentProductsCatalogView.setOnGroupExpandListener { groupPosition ->
            presenter.getItemsForGroup(groupPosition, listAdapter.getGroup(groupPosition), false, false)
        }
        fragmentBinding.fragmentProductsCatalogView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            showProductDetails(listAdapter.getChild(groupPosition, childPosition))
            true
        }
        fragmentBinding.fragmentProductsCatalogSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A submitted search is kept as a recent query for the product suggestions.
                SearchRecentSuggestions(requireContext(), ProductSuggestionProvider.AUTHORITY, ProductSuggestionProvider.MODE)
                        .saveRecentQuery(query.trim(), null)
                search(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (realTimeSearchEnabled || newText.isBlank()) search(newText)
                return true
            }
        })
        // The route summary is printed only when nothing is left to send.
        fragmentBinding.printRoute.setOnClickListener { DbTaskManager.checkUnsentObjects(PrintRouteUnsentListener(this)) }

        presenter.getIfRealTimeSearchEnabled()
        fragmentBinding.activityListLoadingProgressBar.visibility = View.VISIBLE
        presenter.getGroups()
        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun search(query: String) {
        val listAdapter = adapter ?: return
        if (query.isBlank()) {
            listAdapter.searchGroups = null
            listAdapter.notifyDataSetChanged()
            return
        }
        presenter.searchItems(query.trim(), 0, 0, 0, false)
    }

    private fun showProductDetails(item: ProductItemList) {
        val intent = Intent(requireContext(), ProductDetailActivity::class.java)
        intent.putExtra("product id", item.productId)
        startActivity(intent)
    }

    override fun setGroupsList(groups: ArrayList<ProductGroupList>) {
        val fragmentBinding = binding ?: return
        fragmentBinding.activityListLoadingProgressBar.visibility = View.GONE
        fragmentBinding.productDemoLayout.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        adapter?.groups = groups
        adapter?.notifyDataSetChanged()
    }

    override fun setItemsToGroup(groupPosition: Int, items: List<ProductItemList>) {
        val group = adapter?.groups?.getOrNull(groupPosition) ?: return
        group.items.clear()
        group.addAll(items)
        adapter?.notifyDataSetChanged()
    }

    override fun setSearchResult(groups: ArrayList<ProductGroupList>) {
        val fragmentBinding = binding ?: return
        adapter?.searchGroups = groups
        adapter?.notifyDataSetChanged()
        for (groupPosition in 0 until groups.size) {
            fragmentBinding.fragmentProductsCatalogView.expandGroup(groupPosition)
        }
    }

    override fun setRealTimeSearchEnabled(enabled: Boolean) {
        realTimeSearchEnabled = enabled
    }

    override fun showToastEmptyFamily(inventoryEmpty: Boolean) {
        val fragmentBinding = binding ?: return
        fragmentBinding.activityListLoadingProgressBar.visibility = View.GONE
        fragmentBinding.productDemoLayout.visibility = View.VISIBLE
    }
}
