/*
 * Downloads asset models as a CSV file and upserts them into the local asset_model table. Each
 * updateRemotely overload calls updateRemotelyCsv, which asks HandyApiClient for the models
 * changed since the stored lastAssetModelUpdate time. On a response, saveAssetModel reads the rows
 * and createOrUpdate writes each one by id. The stored time moves forward only after the whole
 * file is saved, and the optional listener is then told of success, or of the error from the
 * download or the read.
 */
package com.evvidor.handy.services.assetModule

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.assetModule.model.AssetModel
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object AssetModelServiceCsv {

    /**
     * Receives the outcome of a download; the no-argument updateRemotely passes no listener, so no
     * callback runs.
     */
    interface OnAssetModelDownloadedListener {
        fun onAssetModelsDownloaded()
        fun onErrorDownloadingAssetModels(operationResult: OperationResult)
    }

    fun updateRemotely() {
        updateRemotelyCsv(false, null)
    }

    fun updateRemotely(onAssetModelDownloadedListener: OnAssetModelDownloadedListener) {
        updateRemotelyCsv(false, onAssetModelDownloadedListener)
    }

    fun updateRemotely(isRemoteSync: Boolean, onAssetModelDownloadedListener: OnAssetModelDownloadedListener) {
        updateRemotelyCsv(isRemoteSync, onAssetModelDownloadedListener)
    }

    private fun updateRemotelyCsv(isRemoteSync: Boolean, onAssetModelDownloadedListener: OnAssetModelDownloadedListener?) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // The time is sent as milliseconds since the epoch in decimal text, e.g. a Date 1500 ms
        // after the epoch is sent as "1500".
        val lastAssetModelUpdate = configurations.lastAssetModelUpdate.time.toString()

        HandyApiClient.downloadAssetModelCsvFile(lastAssetModelUpdate, object : CsvFileResponseListener {
                override fun onResponse(csvFile: File) {
                    try {
                        saveAssetModel(csvFile)
                    } catch (e: IOException) {
                        val operationResult = OperationResult()
                        operationResult.isError = true
                        operationResult.setMessage(e.toString())
                        onAssetModelDownloadedListener?.onErrorDownloadingAssetModels(operationResult)
                        return
                    }
                    // The time is advanced only after every row is stored, and it is the time
                    // saving finished, not the time of the request.
                    val configurations = ConfigurationsManager.loadConfigurations()
                    configurations.lastAssetModelUpdate = Date()
                    ConfigurationsManager.saveConfigurations(configurations)
                    onAssetModelDownloadedListener?.onAssetModelsDownloaded()
                }

                // Failures from the API client are logged under the AssetModel category and passed
                // on with their message; the stored time is not touched.
                override fun onErrorResponse(errorMessage: String) {
                    LogService.log("La respuesta de solicitud de actualización de modelos de activos regresó un error: " + errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.AssetModel)
                    val operationResult = OperationResult()
                    operationResult.isError = true
                    operationResult.setMessage(errorMessage)

                    onAssetModelDownloadedListener?.onErrorDownloadingAssetModels(operationResult)
                }
            }
        )
    }

    internal fun saveAssetModel(csvFile: File) {
        try {
            var assetModel: AssetModel
            // Commas separate fields, double quotes quote them, and one line, the header, is
            // skipped before the first row.
            val reader = CSVReader(FileReader(csvFile), ',', '"', 1)

            try {
                var row: Array<String>? = reader.readNext()
                while (row != null) {
                    assetModel = AssetModel(row)

                    // Disabled models are not written, so a local row for a model disabled
                    // remotely keeps its earlier values.
                    if(assetModel.isEnabled) {
                        val contentValuesModel = ContentValues()
                        contentValuesModel.put("id", assetModel.id)
                        contentValuesModel.put("description", assetModel.description)
                        contentValuesModel.put("enabled", assetModel.isEnabled)
                        contentValuesModel.put("productivity", assetModel.productivity)

                        createOrUpdate(contentValuesModel, assetModel.id)
                    }

                    row = reader.readNext()
                }
            } finally {
                reader.close()
            }

        } catch (e: IOException) {
            // Rethrown so updateRemotelyCsv can report the failure and keep the old update time.
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Upserts one row keyed by id: a lookup with the same where clause decides between update and
     * insert, so an id already present is overwritten rather than inserted again.
     */
    private fun createOrUpdate(contentValuesModel: ContentValues, assetModelId: Long) {
        val db : SQLiteDatabase = DbManager.getInstance().writableDb

        val columns: Array<String> = AssetModel.getALL_COLUMNS()
        val whereString = "id = ?"
        val whereArgs = arrayOf<String>(assetModelId.toString())

        val cursor : Cursor? = SQLiteInstrumentation.query(db, "asset_model", columns, whereString, whereArgs, null, null, null)
        val exist = cursor?.count!! > 0
        cursor.close()

        if (exist) {
            SQLiteInstrumentation.update(db, "asset_model", contentValuesModel, "id = ?", whereArgs)
        } else {
            SQLiteInstrumentation.insert(db, "asset_model", null, contentValuesModel)
        }
    }
 
}
