/*
 * Keeps the local asset_comment table in step with the server in both directions. A download
 * fetches a CSV of comments changed since the stored sync mark and upserts each row through
 * createOrUpdate. Only after that does it move the mark and tell the listener. Sending posts one
 * comment as JSON. When the reply carries the stored comment, it is upserted the same way, and an
 * optional picture is linked to its id and queued for upload. Callers learn outcomes only through
 * listener callbacks, never through return values.
 */
package com.evvidor.handy.services.assetModule

import android.content.ContentValues

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetComment
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.UploaderService
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

object AssetCommentServiceCsv {

    /**
     * Returns null, not an empty list, when the asset has no customer; otherwise the lookup passes
     * the customer id first and the asset id second.
     */
    fun getListComment(asset: Asset): List<AssetComment>? {
        var comments: List<AssetComment>? = null

        asset.customer?.let {
            val customerId = it.id
            comments = DbTaskManager.findAllByAssetAndCustomer(customerId, asset.id)
        }

        return comments
    }

    /**
     * Without a listener the download still stores rows and advances the mark, and outcomes show
     * only in the log and printed stack traces.
     */
    fun updateRemotely() {
        updateRemotelyCsv(false, null)
    }

    fun updateRemotely(onAssetCommentDownloadedListener: OnAssetCommentDownloadedListener) {
        updateRemotelyCsv(false, onAssetCommentDownloadedListener)
    }

    fun updateRemotely(isRemoteSync: Boolean, onAssetCommentDownloadedListener: OnAssetCommentDownloadedListener) {
        updateRemotelyCsv(isRemoteSync, onAssetCommentDownloadedListener)
    }

    /**
     * lastUpdate is the stored mark as epoch milliseconds in decimal text; a mark one second after
     * the epoch is sent as "1000".
     */
    private fun updateRemotelyCsv(isRemoteSync: Boolean, listener: OnAssetCommentDownloadedListener?) {
        val configurations = ConfigurationsManager.loadConfigurations()

        val lastUpdate = configurations.lastAssetCommentUpdate.time.toString() + ""
        val requestTime = Date()

        HandyApiClient.downloadAssetCommentCsvFile(lastUpdate, object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                // Rows are stored before the sync mark advances; a file that fails to read is
                // reported as an error and leaves the mark where it was.
                try {
                    saveAssetComment(csvFile)
                } catch (e: IOException) {
                    val operationResult = OperationResult()
                    operationResult.isError = true
                    operationResult.message = e.toString()
                    listener?.onErrorDownloadingAssetComments(operationResult)
                    return
                }

                // The sync mark is the device clock when the request was made, so rows changed on
                // the server between request and response are asked for again next time.
                val configurations = ConfigurationsManager.loadConfigurations()
                // Configurations are loaded again rather than reusing the copy read before the
                // request, so settings saved elsewhere while the download ran are not written back
                // with older values.
                configurations.lastAssetCommentUpdate = requestTime
                ConfigurationsManager.saveConfigurations(configurations)

                // Reached only after every row is stored and the mark is saved; a header-only file
                // stores nothing yet still advances the mark.
                listener?.onAssetsCommentDownloaded()
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de comentarios de activos regresó un error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.AssetComment)

                val operationResult = OperationResult()
                operationResult.isError = true
                operationResult.message = errorMessage

                listener?.onErrorDownloadingAssetComments(operationResult)
            }
        })
    }

    interface OnAssetCommentDownloadedListener {
        fun onAssetsCommentDownloaded()

        fun onErrorDownloadingAssetComments(operationResult: OperationResult)
    }

    /**
     * The body holds the text and status, plus customerId and assetId only when those references
     * are set. pictureId, if given, is tied to the comment id that the server returns.
     */
    fun sendRemotelyComment(assetComment: AssetComment, pictureId: Long?, listener: OnAssetCommentListener?) {

        val jsonObject = AuthenticatedJSONObject()
        jsonObject.put("detailsComment", assetComment.detailsComment)
        jsonObject.put("status", assetComment.status)
        assetComment.customer?.let {
            jsonObject.put("customerId", it.id)
        }
        assetComment.asset?.let {
            jsonObject.put("assetId", it.id)
        }

        HandyApiClient.sendAssetComment(jsonObject, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject){
                // A reply without asset_comment, or with it null, stores nothing locally.
                if(jsonResult.has("asset_comment") && !jsonResult.isNull("asset_comment") ){
                    AssetServiceCsv.verifyAsset(assetComment)
                    val assetCommentJson = jsonResult.getJSONObject("asset_comment")
                    saveAssetCommentJSON(assetCommentJson, pictureId)
                }

                // Called whether or not a row was stored, because failures inside
                // saveAssetCommentJSON are caught there and never reach this callback.
                listener?.onAssetCommentSend()
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de comentarios de activos regresó un error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.AssetComment)

                val operationResult = OperationResult()
                operationResult.isError = true
                operationResult.message = errorMessage

                listener?.onErrorSendingAssetComment(operationResult)
            }
        })
    }

    interface OnAssetCommentListener {
        fun onAssetCommentSend()

        fun onErrorSendingAssetComment(operationResult: OperationResult)
    }

    /**
     * The reader skips one header line and splits on commas with double-quote quoting. Rows whose
     * id is null are skipped. An IOException is printed and rethrown, so updateRemotelyCsv reports
     * it and leaves the mark unchanged. Rows stored before the failing one stay in the table, and
     * the reader is closed in every case.
     */
    private fun saveAssetComment(csvFile: File) {
        var reader: CSVReader? = null
        try {
            reader = CSVReader(FileReader(csvFile), ',', '"', 1)

            //Read one line at a time
            var rowData: Array<String>? = reader.readNext()

            while (rowData != null)
            {
                val assetComment = AssetComment(rowData)

                val newRow = ContentValues()
                newRow.put("_id", assetComment.id)
                newRow.put("details_comment", assetComment.detailsComment)
                newRow.put("status", assetComment.status)
                newRow.put("is_enabled", assetComment.isEnabled)
                newRow.put("date_created", assetComment.datedCreated)
                newRow.put("asset_id", assetComment.asset?.id)
                newRow.put("customer_id", assetComment.customer?.id)
                newRow.put("writer", assetComment.writer)

                assetComment.id?.let {id ->
                    createOrUpdate(newRow, id)
                }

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
     * Maps server keys to columns: enabled goes to is_enabled, and asset and customer go to the
     * foreign-key ids.
     */
    private fun saveAssetCommentJSON(jsonResult: JSONObject, pictureId: Long?) {
        try {
                // getLong, getString and getBoolean throw JSONException if a key is missing or
                // null; that error is caught here and the row is not stored.
                val newRow = ContentValues()
                newRow.put("_id", jsonResult.getLong("id"))
                newRow.put("details_comment", jsonResult.getString("detailsComment"))
                newRow.put("status", jsonResult.getString("status"))
                newRow.put("is_enabled", jsonResult.getBoolean("enabled"))
                newRow.put("date_created", jsonResult.getLong("dateCreated"))
                newRow.put("asset_id", jsonResult.getLong("asset"))
                newRow.put("customer_id", jsonResult.getLong("customer"))
                newRow.put("writer", jsonResult.getString("writer"))

                createOrUpdate(newRow, jsonResult.getLong("id"))
                // The picture is linked only after the row is written, so a failed read of any
                // field above leaves it unlinked and nothing is uploaded.
                if(pictureId != null){
                    //Link the picture to the saved comment
                    AssetCommentPicture.updateCommentId(pictureId, jsonResult.getLong("id"))
                    //Upload the pending comment pictures
                    UploaderService.uploadCommentPicturesToAws()
                }

        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Upserts by primary key. A query counts rows with this _id and closes the cursor before
     * writing; any match means update, and none means insert. The id is bound as text, so 42
     * becomes "42". An update changes only the columns present in newRow.
     */
    private fun createOrUpdate(newRow: ContentValues, id: Long) {
        val db = DbManager.getInstance().writableDb
        val cursor = db.query(
                "asset_comment",
                AssetComment.ALL_COLUMNS,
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
                    "asset_comment",
                    newRow,
                    "_id = ?",
                    arrayOf(id.toString() + "")
            )
        } else {
            db.insert("asset_comment", null, newRow)
        }
    }
}
