/*
 * Sets out the three roles of the inventory slide: the View shows products, the Api loads stored
 * inventory and turns it into products, and the Action, called from the screen, links the two.
 */
package com.evvidor.handy.mission.inventory

import com.evvidor.handy.mission.models.InventoryProduct
import com.evvidor.handy.product.model.Product

interface InventorySlideContract {

    interface View {
        fun displayProducts(productList: ArrayList<Product>)
    }

    /**
     * Both calls hand back their results through listener callbacks instead of return values.
     */
    interface Api {
        fun getLastInventory(customerId: Long, missionId: Long, questionId: Long, listener: (ArrayList<InventoryProduct>) -> Unit)

        fun getProductsFromInventory(inventoryProductResponseList: ArrayList<InventoryProduct>, listener: (ArrayList<Product>) -> Unit)
    }

    interface Action {
        fun getLastInventory(customerId: Long, missionId: Long, questionId: Long)

        fun saveInventoryProductsToDb(inventoryProductResponseList: ArrayList<InventoryProduct>)

        fun parseProductsFromJson(response: String)

        fun serializeResponse(inventoryProductResponseList: ArrayList<InventoryProduct>): String
    }
}
