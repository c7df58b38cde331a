/*
 * Links the inventory slide's view to its data source. Loading the last inventory fetches the
 * stored entries, writes them to a JSON array string and reads that string back. It then asks the
 * Api to turn the entries into products and passes those to the view. The JSON step uses
 * InventoryProductGsonSerializer in both directions.
 */
package com.evvidor.handy.mission.inventory

import com.google.gson.GsonBuilder
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.mission.models.InventoryProduct
import org.json.JSONArray

class InventorySlidePresenter(private val inventorySlideView: InventorySlideContract.View, private val inventorySlideApi: InventorySlideContract.Api) : InventorySlideContract.Action {

    override fun getLastInventory(customerId: Long, missionId: Long, questionId: Long) {
        // The callback does nothing with an empty result, so the view is not updated when no
        // inventory is stored for these ids.
        inventorySlideApi.getLastInventory(customerId, missionId, questionId) { inventoryProductList ->
            if (inventoryProductList.isNotEmpty()) {
                parseProductsFromJson(serializeResponse(inventoryProductList))
            }
        }
    }

    override fun saveInventoryProductsToDb(inventoryProductResponseList: ArrayList<InventoryProduct>) {
        DbTaskManager.saveAllObjectsToDb(inventoryProductResponseList) { saved ->

        }
    }

    override fun parseProductsFromJson(response: String) {
        inventorySlideApi.getProductsFromInventory(deserializeResponse(response)) { productList ->
            inventorySlideView.displayProducts(productList)
        }
    }

    private fun deserializeResponse(response: String) : ArrayList<InventoryProduct> {
        val inventoryProductArray = JSONArray(response)
        var inventoryProductList = ArrayList<InventoryProduct>()

        // For an empty array the range is 0..-1, which has no elements, so an empty list is
        // returned.
        for (i in 0..(inventoryProductArray.length() - 1)) {

            val inventoryProduct = inventoryProductArray.get(i)

            val builder = GsonBuilder()
            builder.registerTypeAdapter(InventoryProduct::class.java, InventoryProductGsonSerializer())
            val gson = builder.create()

            inventoryProductList.add(gson.fromJson(inventoryProduct.toString(), InventoryProduct::class.java))
        }

        return inventoryProductList
    }

    override fun serializeResponse(inventoryProductResponseList: ArrayList<InventoryProduct>) : String {
        if (inventoryProductResponseList.isNotEmpty()) {
            val builder = GsonBuilder()
            builder.registerTypeAdapter(InventoryProduct::class.java, InventoryProductGsonSerializer())
            val gson = builder.create()

            return gson.toJson(inventoryProductResponseList).toString()
        } else {
            // An empty list is written as the literal empty array, and deserializeResponse reads
            // that back as an empty list.
            return "[]"
        }
    }
}
