/*
 * Downloads the product-family CSV through HandyApiClient, upserts each row into the
 * product_family table, then records the update time in the saved configurations. updateRemotely
 * drives the flow. Its download callback calls saveProductFamilies, which parses each row into a
 * ProductFamily and passes its columns to createOrUpdate. createOrUpdate checks for an existing id
 * before it chooses between update and insert. Callers learn the outcome only through
 * OnProductFamiliesDownloadedListener, and only after the database and configuration writes are
 * done.
 */
package com.evvidor.handy.services

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.product.model.ProductFamily
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object ProductFamilyServiceCsv {

    /**
     * Called from the download callbacks. The success call carries no data, since the rows are
     * already in the table by then.
     */
    interface OnProductFamiliesDownloadedListener {
        fun onProductFamiliesDownloaded()
        fun onErrorDownloadingProductFamilies(operationResult: OperationResult)
    }

    /**
     * The update time is stored only after every row is written, and the listener then gets
     * success. An IOException while saving the file is reported to the listener as an error.
     */
    fun updateRemotely(listener: OnProductFamiliesDownloadedListener) {

        HandyApiClient.downloadProductFamilyCsvFile(object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                // store them in the database
                try {
                    saveProductFamilies(csvFile)
                } catch (e: IOException) {
                    val operationResult = OperationResult()
                    operationResult.isError = true
                    // Falls back to toString when the exception has no message, so the listener
                    // never receives a null message.
                    operationResult.message = e.message ?: e.toString()
                    listener.onErrorDownloadingProductFamilies(operationResult)
                    return
                }

                // update configurations
                val configurations = ConfigurationsManager.loadConfigurations()
                // The time is taken after saving, so it marks when the local table finished
                // updating, not when the request began.
                configurations.lastProductFamilyUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)

                listener.onProductFamiliesDownloaded()
            }

            override fun onErrorResponse(errorMessage: String) {
                // A server error skips the database and the configurations entirely; only the
                // error text is passed on.
                LogService.log("La respuesta de solicitud de actualización de familias de productos regresó un error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.ProductFamily)
                val operationResult = OperationResult()
                operationResult.isError = true
                operationResult.message = errorMessage
                listener.onErrorDownloadingProductFamilies(operationResult)
            }
        })
    }

    /**
     * Rows are written one at a time with no surrounding transaction, so rows stored before a
     * failure stay in the table.
     */
    private fun saveProductFamilies(csvFile: File) {
        var reader: CSVReader? = null
        try {
            // skip the header line
            reader = CSVReader(FileReader(csvFile), ',', '"', 1)
            // readNext returns null at the end of the file, which ends the loop; a file with only
            // a header writes nothing.
            var csvRow: Array<String>? = reader.readNext()
            while (csvRow != null) {
                // Parsing the row's fields is left to the ProductFamily constructor; its id then
                // keys the upsert.
                val productFamily = ProductFamily(csvRow)
                val productFamilyValues = ContentValues()
                productFamilyValues.put("id", productFamily.id)
                productFamilyValues.put("description", productFamily.description)
                productFamilyValues.put("enabled", productFamily.isEnabled)
                createOrUpdate(productFamilyValues, productFamily.id)

                csvRow = reader.readNext()
            }

        } catch (e: IOException) {
            // Rethrown after printing so updateRemotely can report it to the listener; the finally
            // block still closes the reader.
            e.printStackTrace()
            throw e
        } finally {
            reader?.close()
        }
    }

    /**
     * Looks up product_family by id and updates the row if it is found, otherwise inserts the
     * values. For id 42, both the query and the update use "id = ?" with ["42"].
     */
    fun createOrUpdate(values: ContentValues, id: Long) {
        val db = DbManager.getInstance().writableDb

        val selection = "id = ?"
        val selectionArgs = arrayOf(id.toString())
        var cursor: Cursor
        // When the handle is a SQLiteDatabase, the call goes through New Relic's
        // SQLiteInstrumentation wrapper; every database call below follows the same split.
        if (db !is SQLiteDatabase) {
            cursor = db.query("product_family", ProductFamily.ALL_COLUMNS, selection, selectionArgs, null, null, null)
        } else {
            cursor = SQLiteInstrumentation.query(db, "product_family", ProductFamily.ALL_COLUMNS, selection, selectionArgs, null, null, null)
        }
        // Only the row count matters, so the cursor is closed before any write.
        val exists = cursor.count > 0
        cursor.close()

        if (exists) {
            selectionArgs[0] = id.toString()
            if (db !is SQLiteDatabase) {
                db.update("product_family", values, selection, selectionArgs)
            } else {
                SQLiteInstrumentation.update(db, "product_family", values, selection, selectionArgs)
            }
        } else {
            if (db !is SQLiteDatabase) {
                // The insert relies on values already holding the id column, which
                // saveProductFamilies puts there.
                db.insert("product_family", null, values)
            } else {
                SQLiteInstrumentation.insert(db, "product_family", null, values)
            }
        }
    }
}
