/*
 * Fetches the fiscal regime catalog as a CSV file and stores each record in the local
 * fac_fiscal_regimen table, updating rows that already exist. Every updateRemotely overload
 * delegates to updateRemotelyCsv, which sends the stored lastFiscalRegimenUpdate time to
 * HandyApiClient. On response, saveFiscalRegimen parses the file and passes each record to
 * createOrUpdate. The configuration held by ConfigurationsManager is shared by these steps: its
 * timestamp is read before the request and overwritten with the current time only after a complete
 * save. Callers learn the outcome through an optional OnFiscalRegimenDownloadedListener.
 */
package com.evvidor.handy.services.facturama

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object FiscalRegimenServiceCsv {

    /**
     * Exactly one of these runs for a handled response: the download method after saving and
     * storing the time, or the error method with an OperationResult that has isError set and a
     * message.
     */
    interface OnFiscalRegimenDownloadedListener {
        fun onFiscalRegimenDownloaded()
        fun onErrorDownloadingFiscalRegimen(operationResult: OperationResult)
    }

    /**
     * With no listener the download still updates the table and the timestamp, but the outcome is
     * not reported.
     */
    fun updateRemotely(){
        updateRemotelyCsv(false,null)
    }

    fun updateRemotely(onFiscalRegimenDownloadedListener: OnFiscalRegimenDownloadedListener){
        updateRemotelyCsv(false,onFiscalRegimenDownloadedListener)
    }

    fun updateRemotely(isRemoteSync:Boolean,onFiscalRegimenDownloadedListener: OnFiscalRegimenDownloadedListener){
        updateRemotelyCsv(isRemoteSync,onFiscalRegimenDownloadedListener)
    }


    private fun updateRemotelyCsv(isRemoteSync:Boolean,onFiscalRegimenDownloadedListener: OnFiscalRegimenDownloadedListener?){
        val configurations = ConfigurationsManager.loadConfigurations()
        // The time is sent as epoch milliseconds in decimal, so a Date two seconds after the epoch
        // becomes "2000".
        val lastFiscalRegimenUpdate:String = configurations.lastFiscalRegimenUpdate.time.toString()
        // The listener object below handles both the file and the error response. It captures the
        // caller's listener, which may be null, and so calls it with ?.
        HandyApiClient.downloadFiscalRegimenCsvFile(lastFiscalRegimenUpdate,object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                try {
                    saveFiscalRegimen(csvFile)
                } catch (ex: IOException) {
                    // A read failure returns here without touching the timestamp, so the next
                    // request asks with the previous time. Rows already written before the failure
                    // are not removed.
                    val oResult = OperationResult()
                    oResult.isError = true
                    oResult.message = ex.message
                    onFiscalRegimenDownloadedListener?.onErrorDownloadingFiscalRegimen(oResult)
                    return
                }
                // The new timestamp is stored only after all rows were read and saved.
                val configurations = ConfigurationsManager.loadConfigurations()
                // Loading a fresh copy means this save keeps any other settings stored since the
                // request started and changes only this field.
                configurations.lastFiscalRegimenUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)
                onFiscalRegimenDownloadedListener?.onFiscalRegimenDownloaded()
            }
            // Errors from the request are logged under the FiscalRegimen category and passed on.
            // No rows are written and the timestamp does not change.
            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de regimenes fiscales regresó un error: "+errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.FiscalRegimen)
                val oResult = OperationResult()
                oResult.isError = true
                oResult.message = errorMessage
                onFiscalRegimenDownloadedListener?.onErrorDownloadingFiscalRegimen(oResult)
            }
        })
    }

    /**
     * OpenCSV reads the file with commas as separators and double quotes for quoting, skipping one
     * header line. Each following line is built into a FiscalRegimen and written by id. A
     * header-only file leaves the table unchanged but still ends in success.
     */
    internal fun saveFiscalRegimen(csvFile:File){
        try {
            CSVReader(FileReader(csvFile), ',', '"', 1).use { csvReader ->
            var nextRecord: Array<String>? = csvReader.readNext()
            while (nextRecord != null){

                var fiscalRegimen: FiscalRegimen =
                    FiscalRegimen(nextRecord)

                createOrUpdate(fiscalRegimen.contentValues,fiscalRegimen.id)

                nextRecord = csvReader.readNext()
            }
            }
        }catch (ex: IOException){
            // The exception is printed and then rethrown so the response handler can report it.
            // Other exception types pass through uncaught.
            ex.printStackTrace()
            throw ex
        }
    }

    /**
     * Checks whether a row with this id exists, then updates that row or inserts a new one. If a
     * file repeats an id, the later line overwrites the earlier one.
     */
    private fun createOrUpdate(values: ContentValues ,id: Long){
        val db = DbManager.getInstance().writableDb

        val columns: Array<String> = FiscalRegimen.ALL_COLUMNS
        val selection = "id = ?"
        val selectionArgs = arrayOf(id.toString())

        // An SQLiteDatabase is routed through New Relic's SQLiteInstrumentation, and other
        // database types are called directly. The same check is repeated before the update and the
        // insert.
        val query : Cursor = if (db !is SQLiteDatabase) {
            db.query(
                "fac_fiscal_regimen",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,           // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
            )
        }else{
            SQLiteInstrumentation.query(
                db,
                "fac_fiscal_regimen",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,           // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
            )
        }

        val rowExists = query.count > 0
        // Only the row count matters, so the cursor is closed before writing.
        query.close()

        if(rowExists){
            val where = "id = ?"
            val whereargs = arrayOf(id.toString())
            if (db !is SQLiteDatabase) {
                db.update(
                    "fac_fiscal_regimen",
                    values,
                    where,
                    whereargs
                )
            }else{
                SQLiteInstrumentation.update(
                    db,
                    "fac_fiscal_regimen",
                    values,
                    where,
                    whereargs
                )
            }
        }else {
            if (db !is SQLiteDatabase) {
                db.insert(
                    "fac_fiscal_regimen",
                    null,
                    values
                )
            }else{
                SQLiteInstrumentation.insert(
                    db,
                    "fac_fiscal_regimen",
                    null,
                    values
                )
            }
        }
    }
}
