/*
 * Serves the inventory slide's data calls by passing each one to DbTaskManager, which delivers the
 * result to the given listener rather than returning it.
 */
package com.evvidor.handy.mission.inventory

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.mission.models.InventoryProduct
import com.evvidor.handy.product.model.Product

class InventorySlideApi : InventorySlideContract.Api {

    override fun getLastInventory(customerId: Long, missionId: Long, questionId: Long, listener: (ArrayList<InventoryProduct>) -> Unit) {
        DbTaskManager.getLastInventoryWithMissionAndQuestionId(customerId, missionId, questionId, listener)
    }

    override fun getProductsFromInventory(inventoryProductResponseList: ArrayList<InventoryProduct>, listener: (ArrayList<Product>) -> Unit) {
        DbTaskManager.convertInventoryToProducts(inventoryProductResponseList, listener)
    }
}
