/*
 * Downloads tax changes as a CSV file and applies them to the local tax table. updateRemotelyCsv
 * sends the stored last-update time, and saveTax reads each row into a Tax. Enabled taxes are
 * upserted through createOrUpdate, while for disabled ones only an existing row is switched off.
 * lastTaxesUpdate moves forward only after the whole file was read, and the optional listener
 * learns the outcome.
 */
package com.evvidor.handy.services.product

import android.content.ContentValues

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.product.model.Tax
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object TaxServiceCsv {

    interface OnTaxDownloadedListener {
        fun onTaxDownloaded()
        fun onErrorDownloadingTax(operationResult: OperationResult?)
    }

    fun updateRemotely() = updateRemotelyCsv(false, null);

    fun updateRemotely(onTaxDownloadedListener: OnTaxDownloadedListener) = updateRemotelyCsv(false, onTaxDownloadedListener);

    fun updateRemotely(isRemoteSync: Boolean, onTaxDownloadedListener: OnTaxDownloadedListener) = updateRemotelyCsv(isRemoteSync, onTaxDownloadedListener)

    private fun updateRemotelyCsv(isRemoteSync: Boolean, listener: OnTaxDownloadedListener?) {
        val configuration = ConfigurationsManager.loadConfigurations()
        // Epoch milliseconds of the last successful update, sent as text.
        val updateDate = configuration.lastTaxesUpdate.time.toString()

        HandyApiClient.downloadTaxCsvFile(updateDate, object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                try {
                    saveTax(csvFile)
                } catch (e: IOException) {
                    // A read failure reports the error and keeps lastTaxesUpdate as it was; taxes
                    // already written stay in the table.
                    val result = OperationResult()
                    result.setError(true)
                    result.setMessage(e.toString())
                    listener?.onErrorDownloadingTax(result)
                    return
                }

                // The timestamp advances only after saveTax has read the whole file.
                val configuration = ConfigurationsManager.loadConfigurations()
                configuration.lastTaxesUpdate = Date()
                ConfigurationsManager.saveConfigurations(configuration)

                listener?.onTaxDownloaded()
            }

            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de impuestos regresó un error: $errorMessage",
                        LogService.LogLevel.ERROR, LogService.LogCategory.Tax)
                val result = OperationResult()
                result.setError(true)
                result.setMessage(errorMessage)
                listener?.onErrorDownloadingTax(result)
            }
        })
    }

    private fun saveTax(csvFile: File) {
        try {
            // Uses a comma separator and double-quote quoting, and skips the first line.
            CSVReader(FileReader(csvFile), ',', '"', 1).use { csvReader ->

            var nextLine = csvReader.readNext()
            while (nextLine != null) {
                val tax = Tax(nextLine)

                // Disabled taxes are not inserted; an existing local row is marked disabled.
                if (tax.isEnabled) {
                    // For an enabled tax only these four columns are written, and enabled is
                    // always true on this branch.
                    val taxContentValues = ContentValues().also {
                        it.put("id", tax.id)
                        it.put("name", tax.name)
                        it.put("amount", tax.amount)
                        it.put("enabled", tax.isEnabled)
                    }

                    createOrUpdate(taxContentValues, tax.id)
                } else {
                    // This update matches on id only; if the tax has no local row, zero rows
                    // change and no row is created.
                    SQLiteInstrumentation.update(DbManager.getInstance().writableDb, "tax",
                        ContentValues().also { it.put("enabled", false) }, "id = ?", arrayOf(tax.id.toString()))
                }

                nextLine = csvReader.readNext()
            }
            }
        } catch (e: IOException) {
            // Rethrown so updateRemotelyCsv can tell the listener; exception types other than
            // IOException are not caught here.
            e.printStackTrace()
            throw e
        }
    }

    private fun createOrUpdate(taxContentValues: ContentValues, taxId: Long) {
        val db = DbManager.getInstance().writableDb
        // The query is used only for its row count, which decides between update and insert, and
        // the cursor is closed before writing.
        val cursor = SQLiteInstrumentation.query(db, "tax", Tax.ALL_COLUMNS,
            "id = ?", arrayOf(taxId.toString()), null, null, null)
        val taxExists = cursor.count > 0
        cursor.close()

        if (taxExists) SQLiteInstrumentation.update(db, "tax", taxContentValues, "id = ?", arrayOf(taxId.toString()))
        else SQLiteInstrumentation.insert(db, "tax", null, taxContentValues)
    }
}
