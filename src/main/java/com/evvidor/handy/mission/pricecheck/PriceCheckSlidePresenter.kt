/*
 * Connects the price-check view to storage and JSON. parseResponse turns a JSON array string into
 * PriceCheckItem objects with Gson and passes them to loadPriceCheckItems.
 * getStoredPriceCheckItems asks the Api for stored items, skipping the given product ids, and
 * forwards the callback's list to displayStoredPriceCheckItems. Saving goes straight to
 * DbTaskManager.
 */
package com.evvidor.handy.mission.pricecheck

import com.google.gson.Gson
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem

import org.json.JSONArray

class PriceCheckSlidePresenter(
    private val priceCheckView: PriceCheckSlideContract.View,
    private val priceCheckApi: PriceCheckSlideContract.Api
) : PriceCheckSlideContract.Presenter {

    override fun savePriceCheckToDb(priceCheck: PriceCheck) {
        DbTaskManager.savePriceCheckToDb(priceCheck)
    }

    override fun serializeResponse(itemsList: ArrayList<PriceCheckItem>): String {
        // An empty list yields the literal "[]", the same text Gson produces, so
        // deserializeResponse reads either form.
        return if (itemsList.isNotEmpty()) {
            val gson = Gson()
            gson.toJson(itemsList)
        } else {
            "[]"
        }
    }

    override fun parseResponse(response: String) {
        val items = deserializeResponse(response)
        priceCheckView.loadPriceCheckItems(items)
    }

    override fun getStoredPriceCheckItems(customerId: Long, ignoreProductIds: ArrayList<Long>) {
        priceCheckApi.getPriceCheckItemsFromDb(customerId, ignoreProductIds) {
            priceCheckView.displayStoredPriceCheckItems(it)
        }
    }

    private fun deserializeResponse(response: String): ArrayList<PriceCheckItem> {
        // JSONArray throws JSONException if the string is not a JSON array. Each element is turned
        // back into a string and mapped by Gson separately.
        val items = JSONArray(response)

        val deserializedList = arrayListOf<PriceCheckItem>()

        for (i in 0 until items.length()) {
            val checkListItem = items.get(i)
            val gson = Gson()
            val itemDeserialized = gson.fromJson(checkListItem.toString(), PriceCheckItem::class.java)
            deserializedList.add(itemDeserialized)
        }

        return deserializedList
    }
}
