/*
 * Downloads the CFDI use catalog as a CSV file and inserts or updates each of its rows in the
 * local fac_cfdi_use table. The public updateRemotely overloads all lead to updateRemotelyCsv,
 * which passes the stored lastCfdiUseUpdate time to HandyApiClient. The response handler passes
 * the file to saveCfdiUse, which reads it line by line and calls createOrUpdate for each record.
 * State shared with ConfigurationsManager ties the steps together: the last-update time is read
 * before the request and replaced with the current time only after the whole file has been saved.
 * Results reach the optional listener through its success or error callback.
 */
package com.evvidor.handy.services.facturama

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object CfdiUseServiceCsv {

    /**
     * Reports how a download ended: the success method runs after the file is saved and the
     * timestamp is stored, and the error method gets an OperationResult with isError set and the
     * cause in message.
     */
    interface OnCfdiUseDownloadedListener {
        fun onCfdiUseDownloaded()
        fun onErrorDownloadingCfdiUse(operationResult: OperationResult)
    }

    /**
     * Passes a null listener, so nobody is told the outcome, but the table and the timestamp are
     * still updated on success.
     */
    fun updateRemotely(){
        updateRemotelyCsv(false,null)
    }

    fun updateRemotely(onCfdiUseDownloadedListener: OnCfdiUseDownloadedListener){
        updateRemotelyCsv(false,onCfdiUseDownloadedListener)
    }

    fun updateRemotely(isRemoteSync:Boolean,onCfdiUseDownloadedListener: OnCfdiUseDownloadedListener){
        updateRemotelyCsv(isRemoteSync,onCfdiUseDownloadedListener)
    }

    private fun updateRemotelyCsv(isRemoteSync:Boolean,onCfdiUseDownloadedListener: OnCfdiUseDownloadedListener?){
        val configurations = ConfigurationsManager.loadConfigurations()
        // Date.time counts milliseconds since the epoch, so a Date one second after the epoch is
        // sent as "1000".
        val lastCfdiUseUpdate:String = configurations.lastCfdiUseUpdate.time.toString()
        HandyApiClient.downloadCfdiUseCsvFile(lastCfdiUseUpdate,object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                try {
                    saveCfdiUse(csvFile)
                } catch (ex: IOException) {
                    // An IOException ends the handler here, before the timestamp is replaced, so
                    // the next request sends the old time again. Rows written before the failure
                    // stay in the table.
                    val oResult = OperationResult()
                    oResult.isError = true
                    oResult.message = ex.message
                    onCfdiUseDownloadedListener?.onErrorDownloadingCfdiUse(oResult)
                    return
                }
                // The timestamp is saved only after all rows were read and saved.
                val configurations = ConfigurationsManager.loadConfigurations()
                // Configurations are loaded again instead of reusing the copy read before the
                // request, so the save changes only this field on top of what was stored in
                // between.
                configurations.lastCfdiUseUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)
                onCfdiUseDownloadedListener?.onCfdiUseDownloaded()
            }
            // Request errors are logged and forwarded, and the table and the stored timestamp are
            // left as they were.
            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de usos de CFDI regresó un error: "+errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.CfdiUse)
                val oResult = OperationResult()
                oResult.isError = true
                oResult.message = errorMessage
                onCfdiUseDownloadedListener?.onErrorDownloadingCfdiUse(oResult)
            }
        })
    }

    /**
     * Reads the file with OpenCSV using comma separators and double-quote quoting, and skips the
     * first line as a header. Each remaining line is built into a CfdiUse and written through
     * createOrUpdate. A file with only a header writes nothing and is still reported as success.
     * The use block closes the reader even when an exception escapes.
     */
    internal fun saveCfdiUse(csvFile: File){
        try {
            CSVReader(FileReader(csvFile), ',', '"', 1).use { csvReader ->
            var nextRecord: Array<String>? = csvReader.readNext()
            while (nextRecord != null){

                var cfdiUse: CfdiUse =
                    CfdiUse(nextRecord)

                createOrUpdate(cfdiUse.getContentValues(),cfdiUse.id)

                nextRecord = csvReader.readNext()
            }
            }
        }catch (ex: IOException){
            // The exception is printed and then rethrown so that onResponse can turn it into an
            // error result. Exceptions other than IOException are not caught here.
            ex.printStackTrace()
            throw ex
        }
    }

    /**
     * Inserts or updates by id: it looks for a row with the id, updates it when found and inserts
     * otherwise. If a file repeats an id, the values from the last of those rows are kept.
     */
    private fun createOrUpdate(values: ContentValues ,id: Long){
        val db = DbManager.getInstance().writableDb

        val columns: Array<String> = CfdiUse.ALL_COLUMNS
        val selection = "id = ?"
        val selectionArgs = arrayOf(id.toString())

        // When writableDb is an SQLiteDatabase the call goes through New Relic's
        // SQLiteInstrumentation, and any other type is queried directly. The update and insert
        // below split the same way.
        val query : Cursor = if (db !is SQLiteDatabase) {
            db.query(
                "fac_cfdi_use",   // The table to query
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
                "fac_cfdi_use",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,           // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
            )
        }

        val rowExists = query.count > 0
        // The cursor is needed only for its count and is closed before any write.
        query.close()

        if(rowExists){
            val where = "id = ?"
            val whereargs = arrayOf(id.toString())
            if (db !is SQLiteDatabase) {
                db.update(
                    "fac_cfdi_use",
                    values,
                    where,
                    whereargs
                )
            }else{
                SQLiteInstrumentation.update(
                    db,
                    "fac_cfdi_use",
                    values,
                    where,
                    whereargs
                )
            }
        }else {
            if (db !is SQLiteDatabase) {
                db.insert(
                    "fac_cfdi_use",
                    null,
                    values
                )
            }else{
                SQLiteInstrumentation.insert(
                    db,
                    "fac_cfdi_use",
                    null,
                    values
                )
            }
        }
    }
}
