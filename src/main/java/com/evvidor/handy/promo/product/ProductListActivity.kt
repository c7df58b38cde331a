package com.evvidor.handy.promo.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityProductListSelectionBinding
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.services.NotificationService

/**
 * Picks products for a promotion from the families of the catalog (several at once). The ok
 * button returns the codes of the picked products in SELECTED_PRODUCT_CODES_EXTRA.
 */
class ProductListActivity : AppCompatActivity(), ProductListContract.View {

    companion object {
        const val SELECTED_PRODUCT_CODES_EXTRA = "selected_product_codes"
    }

    private lateinit var binding: ActivityProductListSelectionBinding
    private val presenter = ProductListPresenter(this, ProductListApi())
    private var productFamilies = ArrayList<ProductFamily>()
    private var adapter: ProductListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductListSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityInventoryToolbar.title = getString(R.string.products_catalog_title)
        binding.activityInventoryRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.activityInventoryEmptyViewText.setText(R.string.products_empty_catalog)
        binding.activityInventoryEmptyViewText.visibility = View.GONE
        binding.activityInventoryOkButton.setOnClickListener { returnSelection() }
        binding.activityInventorySearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                filter(newText)
                return true
            }
        })

        binding.activityInventoryLoadingWheel.visibility = View.VISIBLE
        presenter.getProductsFromDb()
    }

    override fun showProducts(productFamilyList: ArrayList<ProductFamily>) {
        binding.activityInventoryLoadingWheel.visibility = View.GONE
        productFamilies = productFamilyList
        val productListAdapter = ProductListAdapter(this, ArrayList(productFamilyList), true)
        productListAdapter.setOnProductClickListener { }
        adapter = productListAdapter
        binding.activityInventoryRecyclerView.adapter = productListAdapter
        binding.activityInventoryEmptyViewText.visibility = if (productFamilyList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showErrorDownloadingProducts(errorMessage: String) {
        binding.activityInventoryLoadingWheel.visibility = View.GONE
        NotificationService.Toast(errorMessage)
    }

    /**
     * Keeps the families with a product whose description or code holds the text, with only those
     * products, all open; a blank text shows every family closed.
     */
    private fun filter(text: String) {
        val listAdapter = adapter ?: return
        val query = text.trim()
        if (query.isEmpty()) {
            listAdapter.updateValues(ArrayList(productFamilies), false)
            return
        }
        val filtered = ArrayList<ProductFamily>()
        for (family in productFamilies) {
            val products = family.productList.filter {
                it.description.contains(query, ignoreCase = true) || it.code.contains(query, ignoreCase = true)
            }
            if (products.isNotEmpty()) {
                filtered.add(ProductFamily(family.id, family.description, family.isEnabled, ArrayList<Product>(products)))
            }
        }
        listAdapter.updateValues(filtered, true)
    }

    private fun returnSelection() {
        val codes = productFamilies.flatMap { it.productList }.filter { it.selected }.map { it.code }.distinct()
        setResult(Activity.RESULT_OK, Intent().putExtra(SELECTED_PRODUCT_CODES_EXTRA, codes.toTypedArray()))
        finish()
    }
}
