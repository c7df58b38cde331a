package com.evvidor.handy.inventory

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.inventory.models.Inventory
import com.evvidor.handy.product.model.ProductItemList

/**
 * Customer inventory screen: the presenter finds the customer and saves the counted products.
 */
interface InventoryContract {

    interface View {
        fun onInventorySaved()
        fun errorSavingInventory()
        fun setCustomer(customer: Customer)
        /**
         * The id is the one asked for; zero or below means the current visit had no customer.
         */
        fun errorGettingCustomer(customerId: Long)
    }

    interface Presenter {
        /**
         * Ids of zero or below take the customer of the current visit.
         */
        fun getCustomer(customerId: Long)
        fun saveInventory(customer: Customer, items: List<ProductItemList>, isInventoryAdjustment: Boolean)
    }

    interface Db {
        fun saveInventory(inventory: Inventory, listener: (Boolean) -> Unit)
        fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit)
        fun getCurrentVisit(listener: (Visit?) -> Unit)
    }
}
