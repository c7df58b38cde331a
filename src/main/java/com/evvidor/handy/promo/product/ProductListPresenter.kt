/*
 * Loads products and product families in two chained asynchronous steps, then groups the products
 * under their families and passes the non-empty families to the view. Families are requested only
 * inside the products callback, so both lists are ready when grouping runs.
 */
package com.evvidor.handy.promo.product

import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductFamily

class ProductListPresenter(private val productListView: ProductListContract.View,
                           private val apiInterface: ProductListContract.Api) : ProductListContract.Action {

    override fun getProductsFromDb() {
        apiInterface.getAllProductsFromDb {
            getProductFamiliesFromDb(it)
        }
    }

    private fun getProductFamiliesFromDb(productList: ArrayList<Product>) {
        apiInterface.getAllEnabledProductFamiliesFromDb { productFamilyList ->
            buildProductGroups(productList, productFamilyList)
        }
    }

    /**
     * Matching is by family id, and products are appended to each family's existing productList.
     * For example, families 1 and 2 with products p1 and p2 both in family 1 end with family 1
     * holding p1 and p2, and family 2 is dropped.
     */
    private fun buildProductGroups(productList: ArrayList<Product>, productFamilyList: ArrayList<ProductFamily>) {
        for (productGroup in productFamilyList) {
            productGroup.productList.addAll(
                    productList.filter { product -> product.family!!.id == productGroup.id }
            )
        }
        // Families without any product are not shown
        val productFamilyToRemove = productFamilyList.filter { productFamily ->
            productFamily.productList.isEmpty()
        }
        // Removal walks a separate filtered list, so the family list is not modified while it is
        // being iterated.
        productFamilyToRemove.forEach { productFamilyList.remove(it) }

        productListView.showProducts(productFamilyList)
    }
}
