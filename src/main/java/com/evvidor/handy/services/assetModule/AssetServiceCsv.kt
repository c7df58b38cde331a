/*
 * Downloads assets as a CSV file into the local asset and asset_media tables, and tracks
 * per-customer verification of those assets. updateRemotelyCsv requests the assets changed since
 * lastAssetUpdate, or since time 0 when isRemoteSync is true. saveAsset upserts each row by _id,
 * then saveAssetPictures upserts one asset_media row per picture URL. On success the stored time
 * advances and the optional listener is told; failures reach the listener instead. Verification
 * runs in order: updateAssetForVerify sets all of a customer's assets to 2, verifyAsset moves
 * single assets to 1 with a new status, and isAllAssetVerified checks that none stays above 1
 * unless lost.
 */
package com.evvidor.handy.services.assetModule

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetComment
import com.evvidor.handy.assetModule.model.AssetMedia
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.DateUtil
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object AssetServiceCsv {

    interface OnAssetDownloadedListener {
        fun onAssetsDownloaded()
        fun onErrorDownloadingAssets(operationResult: OperationResult)
    }

    fun updateRemotely() {
        updateRemotelyCsv(false, null)
    }

    fun updateRemotely(onAssetDownloadedListener: OnAssetDownloadedListener) {
        updateRemotelyCsv(false, onAssetDownloadedListener)
    }

    fun updateRemotely(isRemoteSync: Boolean, onAssetDownloadedListener: OnAssetDownloadedListener) {
        updateRemotelyCsv(isRemoteSync, onAssetDownloadedListener)
    }

    private fun updateRemotelyCsv(isRemoteSync: Boolean, onAssetDownloadedListener: OnAssetDownloadedListener?) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // A remote sync sends Date(0).time, the text "0", instead of the stored time, so the
        // request covers every change since the epoch.
        val lastAssetUpdate: String = if (isRemoteSync) {
            Date(0).time.toString()
        } else {
            configurations.lastAssetUpdate.time.toString()
        }

        HandyApiClient.downloadAssetCsvFile(lastAssetUpdate, object : CsvFileResponseListener {
                override fun onResponse(csvFile: File) {
                    try {
                        saveAsset(csvFile)
                    } catch (e: IOException) {
                        val operationResult = OperationResult()
                        operationResult.isError = true
                        operationResult.setMessage(e.toString())
                        onAssetDownloadedListener?.onErrorDownloadingAssets(operationResult)
                        return
                    }
                    val configurations = ConfigurationsManager.loadConfigurations()
                    // Advanced only after every asset row and its pictures are stored.
                    configurations.lastAssetUpdate = Date()
                    ConfigurationsManager.saveConfigurations(configurations)
                    onAssetDownloadedListener?.onAssetsDownloaded()
                }

                override fun onErrorResponse(errorMessage: String) {
                    // Failures from the API client are logged under the Asset category and passed
                    // on with their message; the stored time is not touched.
                    LogService.log("La respuesta de solicitud de actualización de activos regresó un error: " + errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.Asset)
                    val operationResult = OperationResult()
                    operationResult.isError = true
                    operationResult.setMessage(errorMessage)

                    onAssetDownloadedListener?.onErrorDownloadingAssets(operationResult)
                }
            }
        )
    }

    internal fun saveAsset(csvFile: File) {
        try {
            var asset: Asset
            // Commas separate fields, double quotes quote them, and the header line is skipped;
            // use closes the reader even when a row throws.
            val reader = CSVReader(FileReader(csvFile), ',', '"', 1)
            reader.use {

            var row: Array<String>? = reader.readNext()
            while (row != null) {
                asset = Asset(row)

                // Unlike asset models, every row is stored whatever its status; model_id and
                // customer_id are written as null when the asset has no model or customer.
                val contentValueAsset = ContentValues()
                contentValueAsset.put("_id", asset.id)
                contentValueAsset.put("description", asset.description)
                contentValueAsset.put("model_id", asset.model?.id)
                contentValueAsset.put("bar_code", asset.barCode)
                contentValueAsset.put("serial_number", asset.serialNumber)
                contentValueAsset.put("status", asset.status)
                contentValueAsset.put("customer_id", asset.customer?.id)
                contentValueAsset.put("picture_urls", asset.pictureUrls)
                contentValueAsset.put("monthlySales", asset.monthlySales)

                createOrUpdate(contentValueAsset, asset.id)
                // Pictures are written after their asset row, so each asset_media row is stored
                // once its asset row has been written.
                saveAssetPictures(asset)
                row = reader.readNext()
            }
            }

        } catch (e: IOException) {
            e.printStackTrace()
            // Rethrown so updateRemotelyCsv can report the failure and keep the old update time.
            throw e
        }
    }

    /**
     * Same query-then-write upsert as for asset models, keyed by the _id column of the asset
     * table.
     */
    private fun createOrUpdate(contentValuesModel: ContentValues, assetId: Long) {
        val db : SQLiteDatabase = DbManager.getInstance().writableDb

        val columns: Array<String> = Asset.ALL_COLUMNS
        val whereString = "_id = ?"
        val whereArgs = arrayOf<String>(assetId.toString())

        val cursor : Cursor? = SQLiteInstrumentation.query(db, "asset", columns, whereString, whereArgs, null, null, null)
        val exist = cursor?.count!! > 0
        cursor.close()

        if (exist) {
            SQLiteInstrumentation.update(db, "asset", contentValuesModel, "_id = ?", whereArgs)
        } else {
            SQLiteInstrumentation.insert(db, "asset", null, contentValuesModel)
        }
    }

    private fun saveAssetPictures(asset: Asset) {
        // Drops the first and last characters, assumed to be surrounding brackets. For "[a,b]"
        // this gives "a,b", then "a" and "b". A string shorter than two characters holds no
        // pictures.
        if (asset.pictureUrls.length < 2) return
        val stringPicUrls = asset.pictureUrls.substring(1,asset.pictureUrls.length - 1)
        // Entries are split on commas only, with no trimming, so "[a, b]" yields "a" and " b" with
        // its leading space.
        val assetPictures = stringPicUrls.split(",")

        for (singleUrl in assetPictures) {
            if (singleUrl.isEmpty() || singleUrl == "[]")
                continue

            // The row is keyed by assetMedia.id, so saving the same picture again updates its row
            // instead of adding one.
            val assetMedia = AssetMedia(singleUrl, asset.id)
            val contentValues = assetMedia.contentValues

            createOrUpdateContentMedia(contentValues, assetMedia.id);
        }
    }

    /**
     * Upserts one asset_media row with the same query-then-write pattern, keyed by the id column.
     */
    private fun createOrUpdateContentMedia(contentValues: ContentValues, assetMediaId: Long) {
        val db : SQLiteDatabase = DbManager.getInstance().writableDb

        val columns: Array<String> = AssetMedia.ALL_COLUMNS
        val whereString = "id = ?"
        val whereArgs = arrayOf<String>(assetMediaId.toString())

        val cursor : Cursor? = SQLiteInstrumentation.query(db, "asset_media", columns, whereString, whereArgs, null, null, null)
        val exist = cursor?.count!! > 0
        cursor.close()

        if (exist) {
            SQLiteInstrumentation.update(db, "asset_media", contentValues, "id = ?", whereArgs)
        } else {
            SQLiteInstrumentation.insert(db, "asset_media", null, contentValues)
        }
    }

    /**
     * One update covers every asset row of the customer, whatever its current value; verifyAsset
     * later moves single assets to 1.
     */
    fun updateAssetForVerify(customerId: Long) {
        val values = ContentValues()
        // 2 marks the asset as pending verification
        values.put("is_verified", 2)

        val db : SQLiteDatabase = DbManager.getInstance().writableDb
        val whereClause = "customer_id = ?"
        val whereArgs = arrayOf<String>(customerId.toString())

        SQLiteInstrumentation.update(db, "asset", values, whereClause, whereArgs)
    }

    /**
     * Returns true when no asset of the customer is still above 1, lost ones excepted; e.g. assets
     * at 1, and at 2 with status "lost", give true, one at 2 with status "assigned" gives false,
     * and a customer with no assets gives true.
     */
    fun isAllAssetVerified(customerId: Long): Boolean {
        val assets = Asset.findAllByCustomer(customerId)
        for (asset in assets) {
            // Lost assets never block the verification
            if (asset.isVerified > 1 && asset.status != "lost") {
                return false
            }
        }

        return true
    }

    fun verifyAsset(assetComment: AssetComment) {
        val values = ContentValues()
        // 1 marks the asset as verified
        values.put("is_verified", 1)
        // Records when the check was made, as text formatted by DateUtil.
        values.put("last_time_check", DateUtil.formatDateToString(Date()))

        // The comment's status is mapped to a stored one: "Descompuesto" to broken, "Perdido" to
        // lost, and any other value, null included, to assigned.
        if (assetComment.status == "Descompuesto") {
            values.put("status", "broken")
        } else if (assetComment.status == "Perdido") {
            values.put("status", "lost")
        } else {
            values.put("status", "assigned")
        }

        val db : SQLiteDatabase = DbManager.getInstance().writableDb
        val whereClause = "_id = ?"
        val whereArgs = arrayOf<String>(assetComment.asset?.id.toString())

        SQLiteInstrumentation.update(db, "asset", values, whereClause, whereArgs)
    }

    /**
     * Returns the largest monthlySales among the customer's assets, not their sum: values 120.0
     * and 80.0 give 120.0, and no assets give 0.0.
     */
    fun getCustomerTotalSales(customerId: Long) : Double {
        val assets = Asset.findAllByCustomer(customerId)

        return assets.maxByOrNull { it.monthlySales }?.monthlySales ?: 0.0
    }

}
