/*
 * Groups three interfaces for product search in a list. View shows ProductItems, Presenter counts
 * items and starts searches, and Db fetches ProductItems. Presenter's search methods return
 * nothing, and Db hands its results to a listener lambda instead of returning them. The only way
 * this contract offers to pass found items back to the screen is View.displaySearchProductItems.
 */
package com.evvidor.handy.salesorder.product

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.salesorder.models.product.ProductGroup
import com.evvidor.handy.salesorder.models.product.ProductItem

import java.util.ArrayList

interface ProductsListFragmentContract {

    interface View {
        fun displaySearchProductItems(items: MutableList<ProductItem>)
    }

    interface Presenter {
        /**
         * Takes an ArrayList, while getTotalProducts accepts any MutableList of groups.
         */
        fun getTotalQuantityForItem(addedItem: ProductItem, productGroupList: ArrayList<ProductGroup>): Double
        fun getTotalProducts(productGroupList: MutableList<ProductGroup>): Int
        /**
         * The three search methods take the same four parameters and differ only in which search
         * they name.
         */
        fun searchProductsAndConvertToItems(
            query: String,
            customer: Customer,
            priceListId: Long,
            searchOnlyWithCompanyInventory: Boolean
        )

        fun searchCustomerProductsAndConvertToItems(
            query: String,
            customer: Customer,
            priceListId: Long,
            searchOnlyWithCompanyInventory: Boolean
        )

        fun searchCustomerProductsListAndConvertToItems(
            query: String,
            customer: Customer,
            priceListId: Long,
            searchOnlyWithCompanyInventory: Boolean
        )
    }

    /**
     * Every Db method also takes a nullable familyQuery and delivers its List<ProductItem> through
     * the listener callback, so callers must not expect a return value.
     */
    interface Db {
        fun getProductItemsFromProducts(
            query: String, familyQuery: String?, customer: Customer, priceListId: Long,
            searchOnlyWithCompanyInventory: Boolean, listener: (List<ProductItem>) -> Unit
        )

        fun getProductItemsFromProductsOnlyCustomerPrices(
            query: String, familyQuery: String?, customer: Customer, priceListId: Long,
            searchOnlyWithCompanyInventory: Boolean, listener: (List<ProductItem>) -> Unit
        )

        fun getProductItemsFromProductsOnlyCustomerPricesList(
            query: String, familyQuery: String?, customer: Customer, priceListId: Long,
            searchOnlyWithCompanyInventory: Boolean, listener: (List<ProductItem>) -> Unit
        )
    }
}
