package com.evvidor.handy.services

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.domain.util.OperationResult
import java.io.File

object ZoneService {

    /**
     * Errors are dropped and no one is notified; use the overload with a listener to learn the
     * outcome.
     */
    fun updateRemotely() {
        HandyApiClient.downloadZoneCsvFile({ zonesCsvFile ->
            saveZones(zonesCsvFile)
        }, { asyncError ->

        })
    }

    fun updateRemotely(downloadZonesListener: ((operationResult: OperationResult) -> Unit)) {
        HandyApiClient.downloadZoneCsvFile({ zonesCsvFile ->
            saveZones(zonesCsvFile, downloadZonesListener)
        }, { asyncError ->
            downloadZonesListener.invoke(asyncError)
        })
    }

    /**
     * The listener always gets a non-error result once saving finishes, even when success is
     * false.
     */
    private fun saveZones(csvFile: File, downloadZonesListener: ((operationResult: OperationResult) -> Unit)? = null) {
        DbTaskManager.saveUserZonesCsv(csvFile, object : ObjectSavedListener {
            override fun onObjectSaved(success: Boolean) {
                downloadZonesListener?.invoke(OperationResult(false, ""))
            }
        })
    }
}
