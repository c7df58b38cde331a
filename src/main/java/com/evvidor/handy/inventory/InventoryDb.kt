package com.evvidor.handy.inventory

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.inventory.models.Inventory

/**
 * Forwards each call to DbTaskManager, which runs it off the main thread and answers on it.
 */
class InventoryDb : InventoryContract.Db {
    override fun saveInventory(inventory: Inventory, listener: (Boolean) -> Unit) {
        DbTaskManager.saveInventory(inventory, listener)
    }

    override fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit) {
        DbTaskManager.getCustomerById(customerId, listener)
    }

    override fun getCurrentVisit(listener: (Visit?) -> Unit) {
        DbTaskManager.getCurrentVisit(listener)
    }
}
