/*
 * Meets the Api contract by forwarding the database lookup of price-check items to DbTaskManager,
 * passing the listener through unchanged.
 */
package com.evvidor.handy.mission.pricecheck

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem

class PriceCheckSlideApi : PriceCheckSlideContract.Api {

    override fun getPriceCheckItemsFromDb(
        customerId: Long, ignoreProductIds: ArrayList<Long>, listener: (ArrayList<PriceCheckItem>) -> Unit
    ) {
        DbTaskManager.getPriceCheckItemsFromDb(customerId, ignoreProductIds, listener)
    }
}
