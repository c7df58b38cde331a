package com.evvidor.handy.mission.standspots

import com.evvidor.handy.db.DbTaskManager

/**
 * Api for unloading stands.
 */
class PickStandApi : PickStandContract.Api {

    /**
     * Method for loading entire stand database.
     * @param listener is called to return loaded database.
     */
    override fun getAllStands(listener: (standList: ArrayList<Stand>) -> Unit) {
        // Stand.Companion is passed as the source that knows how to read stand rows from the DB.
        DbTaskManager.getAllObjectsFromDb(Stand.Companion) {
            // The listener gets the whole list at once; no filtering is done here.
            listener(it)
        }
    }
}
