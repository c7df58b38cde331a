/*
 * Defines the three roles of the price-check slide: a View that receives item lists, a Presenter
 * that saves, serializes and parses them, and an Api that loads stored items and reports them
 * through a callback.
 */
package com.evvidor.handy.mission.pricecheck

import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem

interface PriceCheckSlideContract {

    interface Presenter {
        fun savePriceCheckToDb(priceCheck: PriceCheck)
        fun serializeResponse(itemsList: ArrayList<PriceCheckItem>): String
        fun parseResponse(response: String)
        fun getStoredPriceCheckItems(customerId: Long, ignoreProductIds: ArrayList<Long>)
    }

    interface View {
        fun loadPriceCheckItems(itemsList: ArrayList<PriceCheckItem>)
        fun displayStoredPriceCheckItems(itemsList: ArrayList<PriceCheckItem>)
    }

    interface Api {
        fun getPriceCheckItemsFromDb(
            customerId: Long, ignoreProductIds: ArrayList<Long>, listener: (ArrayList<PriceCheckItem>) -> Unit
        )
    }
}
