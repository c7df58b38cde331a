package com.evvidor.handy.inventory

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.inventory.models.Inventory
import com.evvidor.handy.inventory.models.InventoryItem
import com.evvidor.handy.product.model.ProductItemList

/**
 * Holds no state; every result reaches the view through callbacks passed to the Db.
 */
class InventoryPresenter(private val inventoryView: InventoryContract.View,
                         private val inventoryDb: InventoryContract.Db) : InventoryContract.Presenter {
    /**
     * Get customer to create inventory
     * @param customerId Customer id, to get customer from db (if it is not positive, customer is taken from current visit)
     */
    override fun getCustomer(customerId: Long) {
        //We need customer for the inventory object but id could be set or not (we are using visit as inventory reference)
        if (customerId > 0) {
            getCustomerById(customerId)
        } else {
            // Ids of zero or below select the current visit; the id is passed on only so a failure
            // can report it.
            getCurrentVisit(customerId)
        }
    }

    /**
     * Save inventory to database
     * @param items List of product items with product id and quantity of every product
     */
    override fun saveInventory(customer: Customer, items: List<ProductItemList>, isInventoryAdjustment: Boolean) {
        // An empty item list still builds and saves an inventory, just with no items.
        val inventory = Inventory(customer)

        //Set inventory type
        inventory.isInventoryAdjustment = isInventoryAdjustment

        // Set inventory items
        for (productItem in items) {
            // If inventory adjustment mode is enabled, every item is added to inventory
            if (isInventoryAdjustment) {
                // Zero and negative quantities are kept here; in normal mode they are dropped.
                inventory.addItem(InventoryItem(productItem.productId, productItem.quantity))
            } else if (productItem.quantity > 0) {
                // Otherwise, only add items if quantity is greater than zero
                inventory.addItem(InventoryItem(productItem.productId, productItem.quantity))
            }
        }
        // Save inventory object
        inventoryDb.saveInventory(inventory, { saved: Boolean ->
            if (saved) {
                // Each save ends in exactly one view call, success or error.
                inventoryView.onInventorySaved()
            } else
                inventoryView.errorSavingInventory()
        })
    }

    /**
     * Get customer to create inventory by id
     * @param customerId Customer id to get customer from db
     */
    private fun getCustomerById(customerId: Long) {
        inventoryDb.getCustomerById(customerId, { customer: Customer? ->
            if (customer != null)
                inventoryView.setCustomer(customer)
            else
                inventoryView.errorGettingCustomer(customerId)
        })
    }

    /**
     * Get current visit
     * @param customerId Customer id reported if no customer can be taken from current visit
     */
    private fun getCurrentVisit(customerId: Long) {
        inventoryDb.getCurrentVisit({ visit: Visit? ->
            if (visit != null && visit.customer != null) {
                // A visit without a customer is reported the same way as no visit at all.
                val customer = visit.customer
                inventoryView.setCustomer(customer)
            } else
                inventoryView.errorGettingCustomer(customerId)
        })
    }
}
