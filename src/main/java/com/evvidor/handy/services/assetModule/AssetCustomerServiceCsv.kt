/*
 * Downloads, as a CSV file, the rows linking assets to customers that changed since the stored
 * sync mark, and upserts each one into the local asset_customer table by id. The flow saves rows
 * first, then moves the mark and tells the listener of success. A file that fails to read, or an
 * error response, is reported without touching the mark. Callers learn the outcome only through
 * OnAssetCustomerDownloadedListener.
 */
package com.evvidor.handy.services.assetModule

import android.content.ContentValues

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.assetModule.model.AssetCustomer
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object AssetCustomerServiceCsv {

    /**
     * Without a listener, results show only in the log and printed stack traces.
     */
    fun updateRemotely() {
        updateRemotelyCsv(false, null)
    }

    fun updateRemotely(onAssetCustomerDownloadedListener: OnAssetCustomerDownloadedListener) {
        updateRemotelyCsv(false, onAssetCustomerDownloadedListener)
    }

    fun updateRemotely(isRemoteSync: Boolean, onAssetCustomerDownloadedListener: OnAssetCustomerDownloadedListener) {
        updateRemotelyCsv(isRemoteSync, onAssetCustomerDownloadedListener)
    }

    private fun updateRemotelyCsv(isRemoteSync: Boolean, listener: OnAssetCustomerDownloadedListener?) {
        val configurations = ConfigurationsManager.loadConfigurations()

        // Sent as epoch milliseconds in decimal text, so "1000" means one second after the epoch.
        val lastUpdate = configurations.lastAssetCustomerUpdate.time.toString() + ""

        HandyApiClient.downloadAssetCustomerCsvFile(lastUpdate, object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                // Rows are stored before the sync mark advances; a file that fails to read is
                // reported as an error and leaves the mark where it was.
                try {
                    saveAssetCustomer(csvFile)
                } catch (e: IOException) {
                    val operationResult = OperationResult()
                    operationResult.isError = true
                    operationResult.message = e.toString()
                    listener?.onErrorDownloadingAssetCustomers(operationResult)
                    return
                }

                // A fresh copy is loaded so settings saved elsewhere during the download are not
                // overwritten. The new mark is the device clock taken after the rows finish
                // saving, not when the request was made.
                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.lastAssetCustomerUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)

                listener?.onAssetsCustomerDownloaded()
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de activos-clientes regresó un error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.AssetCustomer)

                val operationResult = OperationResult()
                operationResult.isError = true
                operationResult.message = errorMessage

                listener?.onErrorDownloadingAssetCustomers(operationResult)
            }
        })
    }

    interface OnAssetCustomerDownloadedListener {
        fun onAssetsCustomerDownloaded()

        fun onErrorDownloadingAssetCustomers(operationResult: OperationResult)
    }

    /**
     * Skips one header line and reads comma-separated, double-quoted fields. Every row is passed
     * to createOrUpdate by its id. An IOException is printed and rethrown so the caller reports it
     * and keeps the old mark. Rows already stored stay, and the reader is closed either way.
     */
    private fun saveAssetCustomer(csvFile: File) {
        var reader: CSVReader? = null
        try {
            reader = CSVReader(FileReader(csvFile), ',', '"', 1)

            //Read one line at a time
            var rowData: Array<String>? = reader.readNext()

            while (rowData != null)
            {
                val assetCustomer = AssetCustomer(rowData)

                val newRow = ContentValues()
                newRow.put("_id", assetCustomer.id)
                newRow.put("deassigned_created", assetCustomer.deassignedDate)
                newRow.put("date_created", assetCustomer.datedCreated)
                newRow.put("asset_id", assetCustomer.asset?.id)
                newRow.put("customer_id", assetCustomer.customer?.id)

                createOrUpdate(newRow, assetCustomer.id)

                rowData = reader.readNext()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            reader?.close()
        }
    }

    /**
     * Counts rows with this _id and closes the cursor, then updates when at least one matches and
     * inserts otherwise. An update writes only the columns present in newRow.
     */
    private fun createOrUpdate(newRow: ContentValues, id: Long) {
        val db = DbManager.getInstance().writableDb
        val cursor = db.query(
                "asset_customer",
                AssetCustomer.getALL_COLUMNS(),
                "_id = ?",
                arrayOf(id.toString() + ""),
                null,
                null,
                null
        )
        val isExistingRecord = cursor.count > 0
        cursor.close()

        if (isExistingRecord) {
            db.update(
                    "asset_customer",
                    newRow,
                    "_id = ?",
                    arrayOf(id.toString() + "")
            )
        } else {
            db.insert("asset_customer", null, newRow)
        }
    }

}
