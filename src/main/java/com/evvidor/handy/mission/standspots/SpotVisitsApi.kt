/*
 * Implements the spot-visits Api by handing the customer id and callback directly to
 * DbTaskManager.
 */
package com.evvidor.handy.mission.standspots

import com.evvidor.handy.db.DbTaskManager

class SpotVisitsApi: SpotVisitsContract.Api {

    override fun getAllCustomerSpots(customerId: Long, listener: (ArrayList<Spot>) -> Unit) {
        DbTaskManager.getAllCustomerSpotsFromDb(customerId, listener)
    }
}
