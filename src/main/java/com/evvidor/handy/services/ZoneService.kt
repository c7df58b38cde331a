/*
 * Downloads the zones CSV file from the server and saves it through DbTaskManager. One form runs
 * without feedback; the other reports an OperationResult for both download and save outcomes.
 */
package com.evvidor.handy.services

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.domain.util.OperationResult
import java.io.File

object ZoneService {

    /**
     * Download errors are dropped here, and because no listener is passed, the save outcome is not
     * reported either.
     */
    fun updateRemotely() {
        HandyApiClient.downloadZoneCsvFile({ zonesCsvFile ->
            saveZones(zonesCsvFile)
        }, { asyncError ->

        })
    }

    fun updateRemotely(downloadZonesListener: ((operationResult: OperationResult) -> Unit)) {
        // A download error is forwarded to the listener as received, and saving is skipped.
        HandyApiClient.downloadZoneCsvFile({ zonesCsvFile ->
            saveZones(zonesCsvFile, downloadZonesListener)
        }, { asyncError ->
            downloadZonesListener.invoke(asyncError)
        })
    }

    /**
     * The listener gets an error result once saving finishes when success is false, and a
     * non-error result otherwise.
     */
    private fun saveZones(csvFile: File, downloadZonesListener: ((operationResult: OperationResult) -> Unit)? = null) {
        DbTaskManager.saveUserZonesCsv(csvFile, object : ObjectSavedListener {
            override fun onObjectSaved(success: Boolean) {
                // The first argument is the negation of success, matching the
                // OperationResult(true, error) form used for failures. A success carries an empty
                // message.
                downloadZonesListener?.invoke(OperationResult(!success, if (success) "" else "Hubo un error al guardar zonas de usuario"))
            }
        })
    }
}
