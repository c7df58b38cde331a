/*
 * Runs background syncs of stand and spot data when a session is open, and otherwise posts a login
 * prompt. A sync first stores a fixed database version in the saved configurations. Sales users
 * stop there; every other user gets the stand list, which each stand's assemble PDF fetched and a
 * shared counter tracking how many stands are done. The whole list is saved once that counter
 * reaches the list size. The spots CSV is then downloaded and saved. Results reach an optional
 * SyncListener as an OperationResult: true with an error message on failure, false with an empty
 * message on success.
 */
package com.evvidor.handy.mission

import android.app.IntentService
import android.content.Intent
import com.android.volley.VolleyError
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.SyncListener
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.login.LoginActivity
import com.evvidor.handy.mission.standspots.Stand
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.SessionService
import java.io.File
import java.util.ArrayList

/**
 * The TAG passed to IntentService names the worker thread that handles each queued intent, one at
 * a time.
 */
class StandSpotService : IntentService(TAG) {
    companion object {
        private const val TAG = "StandSpotService"
        /**
         * Settings for the spot CSV layout: comma separators, double-quote quoting and one leading
         * line skipped. No method in this class reads them.
         */
        const val CSV_FILE_SEPARATOR = ','
        const val CSV_FILE_LINE_NUMBER_TO_SKIP_BEFORE_START_READING = 1
        const val CSV_FILE_QUOTE_CHAR = '"'
    }

    /**
     * The intent's contents are ignored; every intent triggers the same check. The sync is started
     * with a null listener, so its outcome shows only in logs.
     */
    override fun onHandleIntent(p0: Intent?) {
        try {
            if (SessionService.isSessionOpen()) {
                syncStandsAndSpots(null)
            } else {
                // No user configured: ask the user to log in, once.
                if (NotificationService.NOTIFICATION_ID_CONFIGURE_USER == 0) {
                    val appCtx = HandyApplication.getAppContext()
                    // The id is stored in a shared field, so the zero check above fails on later
                    // intents. The prompt is posted once unless other code resets the field to 0.
                    NotificationService.NOTIFICATION_ID_CONFIGURE_USER = NotificationService.generateNotificationId()
                    NotificationService.notify(appCtx.getString(R.string.configure_user), LoginActivity::class.java,
                            NotificationService.NOTIFICATION_ID_CONFIGURE_USER)
                }
            }
        } catch (e: Exception) {
            // An exception thrown while starting the sync is reported to the user as a toast and
            // logged at ERROR level.
            NotificationService.toast(getString(R.string.exception_synchronizing_data))
            val message = "Error syncing data: " + e.message
            LogService.log(message, TAG, "onHandleIntent", LogService.LogLevel.ERROR, "Sync")
        }

    }

    /**
     * Public entry point that other callers can use with a listener. The version update runs
     * first, even for sales users.
     */
    fun syncStandsAndSpots(syncListener: SyncListener?) {
        //Update last sync version to current Db version.
        updateLastDbVersion()

        //Check if current user is a sales type user.
        if (User.isSalesType()) {
            //Sales users don't sync stands and spots.
            syncListener?.onDataSync(OperationResult(false, ""))
        } else {
            //Download, save stands to db and spots to db.
            downloadAndSaveStandsSpotsToDb(syncListener)
        }
    }

    private fun updateLastDbVersion() {
        val configurations = ConfigurationsManager.loadConfigurations()
        // Load, change and save, so the other stored settings are written back unchanged.
        configurations.lastDbVersion = 183
        ConfigurationsManager.saveConfigurations(configurations)
    }

    /**
     * Fetches the stand list and each stand's assemble PDF, then saves them. `listener` receives
     * the saved list only on success. Failures go to syncListener instead.
     */
    private fun downloadAndSaveStandsToDb(syncListener: SyncListener?, listener: (stands: ArrayList<Stand>)->Unit) {
        HandyApiClient.downloadStandsFromHandyApiClient({ standList: ArrayList<Stand> ->
            val totalNumbersOfStands = standList.size
            // Counts finished stands, whether a stand was skipped or its PDF was downloaded.
            // Example with 3 stands where the first has no URL: the loop raises the count to 1,
            // then the two PDF callbacks raise it to 2 and 3, and the third callback saves the
            // list.
            var currentStandIndex = 0
            if (totalNumbersOfStands == 0)
                // An empty list skips saving and goes straight to the listener.
                listener(standList)
            else {
                for (stand: Stand in standList) {
                    val assembleFileUrl = stand.assembleFileUrl
                    // A URL counts as missing when it is null, the literal text "null", or empty.
                    // Such a stand is stored with an empty path and no download.
                    if (assembleFileUrl == null || assembleFileUrl == "null" || assembleFileUrl.isEmpty()) {
                        stand.assembleFilePath = ""
                        currentStandIndex++
                        if (currentStandIndex >= totalNumbersOfStands)
                            DbTaskManager.saveAllObjectsToDb(standList) { isSuccessful ->
                                if (isSuccessful)
                                    listener(standList)
                                else {
                                    LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
                                    syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
                                }
                            }
                        // Skips the download for this stand. Its count was already taken above, so
                        // it still counts toward triggering the save.
                        continue
                    }
                    HandyApiClient.downloadStandAssemblePdfFile(assembleFileUrl, { pdfFile: File ->
                        if (pdfFile == File(""))
                            stand.assembleFilePath = ""
                        else
                            stand.assembleFilePath = pdfFile.absolutePath
                        currentStandIndex++
                        if (currentStandIndex >= totalNumbersOfStands)
                            DbTaskManager.saveAllObjectsToDb(standList) { isSuccessful ->
                                if (isSuccessful)
                                    listener(standList)
                                else {
                                    LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
                                    syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
                                }
                            }
                    }, { _: String ->
                        LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
                        // A failed PDF download does not raise the count, so the save below the
                        // final callback is not reached. Each failed stand sends its own error, so
                        // the listener may be called more than once.
                        syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
                    })
                }
            }
        }, { _: String, _: VolleyError ->
            LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
            syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
        })
    }

    /**
     * Downloads the spots CSV and hands the file to saveSpotsToDb. Success is reported right after
     * that call returns, because no save result is checked here.
     */
    internal fun downloadAndSaveSpotsToDb(syncListener: SyncListener?) {
        HandyApiClient.downloadSpotsCsvFile({ spotCsvFile ->
            DbTaskManager.saveSpotsToDb(spotCsvFile)
            syncListener?.onDataSync(OperationResult(false, ""))
        }) {
            // Any download failure is logged at ERROR level and reported with the spot-saving
            // error message.
            LogService.log("Error downloading spots", TAG, "downloadAndSaveSpotsToDb", LogService.LogLevel.ERROR, "Sync")
            syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.error_saving_spots_on_database)))
        }
    }

    /**
     * Same per-stand counting and save as the download methods, but for an already fetched list.
     * saveListener gets the database result, or false for each failed PDF download.
     */
    private fun saveStands(standList: ArrayList<Stand>, saveListener: (isSuccessful: Boolean) -> Unit) {
        val totalNumbersOfStands = standList.size
        var currentStandIndex = 0
        if (totalNumbersOfStands == 0)
            // An empty list counts as saved without touching the database.
            saveListener(true)
        else {
            for (stand: Stand in standList) {
                val assembleFileUrl = stand.assembleFileUrl
                if (assembleFileUrl == null || assembleFileUrl == "null" || assembleFileUrl.isEmpty()) {
                    stand.assembleFilePath = ""
                    currentStandIndex++
                    if (currentStandIndex >= totalNumbersOfStands)
                        DbTaskManager.saveAllObjectsToDb(standList) { isSuccessful ->
                            saveListener(isSuccessful)
                        }
                    // A stand without a URL still counts toward the save, exactly as in the
                    // download methods.
                    continue
                }
                HandyApiClient.downloadStandAssemblePdfFile(assembleFileUrl, { pdfFile: File ->
                    if (pdfFile == File(""))
                        stand.assembleFilePath = ""
                    else
                        stand.assembleFilePath = pdfFile.absolutePath
                    currentStandIndex++
                    if (currentStandIndex >= totalNumbersOfStands)
                        DbTaskManager.saveAllObjectsToDb(standList) { isSuccessful ->
                            saveListener(isSuccessful)
                        }
                }, { _: String ->
                    saveListener(false)
                })
            }
        }
    }

    /**
     * Delegates the database upload to the API client with no result callback.
     */
    fun uploadDb() {
        HandyApiClient.uploadDbFromHandyApiClient()
    }

    /**
     * Chained version used by the sync. Spots are downloaded only after all stands are saved
     * successfully, so a stand failure stops the chain.
     */
    private fun downloadAndSaveStandsSpotsToDb(syncListener: SyncListener?) {
        HandyApiClient.downloadStandsFromHandyApiClient({ standList: ArrayList<Stand> ->
            val totalNumbersOfStands = standList.size
            var currentStandIndex = 0
            if (totalNumbersOfStands == 0)
                // With no stands there is nothing to save, so the spots step starts at once.
                downloadAndSaveSpotsToDb(syncListener)
            else {
                for (stand: Stand in standList) {
                    val assembleFileUrl = stand.assembleFileUrl
                    if (assembleFileUrl == null || assembleFileUrl == "null" || assembleFileUrl.isEmpty()) {
                        stand.assembleFilePath = ""
                        currentStandIndex++
                        if (currentStandIndex >= totalNumbersOfStands)
                            DbTaskManager.saveAllObjectsToDb(standList) { isSuccessful ->
                                if (isSuccessful)
                                    // Here the stands are saved and spots follow. This also
                                    // happens when the last stand processed had no URL, as long as
                                    // all PDF callbacks have already run.
                                    downloadAndSaveSpotsToDb(syncListener)
                                else {
                                    LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
                                    syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
                                }
                            }
                        continue
                    }
                    HandyApiClient.downloadStandAssemblePdfFile(assembleFileUrl, { pdfFile: File ->
                        if (pdfFile == File(""))
                            stand.assembleFilePath = ""
                        else
                            stand.assembleFilePath = pdfFile.absolutePath
                        currentStandIndex++
                        if (currentStandIndex >= totalNumbersOfStands)
                            DbTaskManager.saveAllObjectsToDb(standList) { isSuccessful ->
                                if (isSuccessful)
                                    // The last PDF callback to finish moves the chain on to the
                                    // spots download.
                                    downloadAndSaveSpotsToDb(syncListener)
                                else {
                                    LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
                                    syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
                                }
                            }
                    }, { _: String ->
                        LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
                        syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
                    })
                }
            }
        }, { _: String, _: VolleyError ->
            LogService.log("Error downloading and saving stands", TAG, "downloadAndSaveStandsToDb", LogService.LogLevel.INFO, "Sync")
            // If the stand list itself cannot be fetched, no PDFs or spots are requested, and the
            // error is the only result.
            syncListener?.onDataSync(OperationResult(true, HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)))
        })
    }
}
