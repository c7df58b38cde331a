/*
 * Downloads the payment form catalog as a CSV file and keeps the local fac_payment_form table in
 * step with it, inserting new ids and updating known ones. The updateRemotely overloads all call
 * updateRemotelyCsv, which sends the stored lastPaymentFormUpdate time through HandyApiClient. The
 * response handler passes the file to savePaymentForm, which reads it line by line and sends each
 * record to createOrUpdate. The last-update time in ConfigurationsManager is read before the
 * request and reset to the current time only after the full file is stored. The optional listener
 * receives either the success or the error callback.
 */
package com.evvidor.handy.services.facturama

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object PaymentFormServiceCsv {

    /**
     * The success method runs after the rows and the new time are saved. The error method gets an
     * OperationResult with isError true and the message from the exception or the error response.
     */
    interface OnPaymentFormDownloadedListener {
        fun onPaymentFormDownloaded()
        fun onErrorDownloadingPaymentForm(operationResult: OperationResult)
    }

    /**
     * A null listener is passed, so the download completes silently; the table and the timestamp
     * are still updated on success.
     */
    fun updateRemotely(){
        updateRemotelyCsv(false,null)
    }

    fun updateRemotely(onPaymentFormDownloadedListener: OnPaymentFormDownloadedListener){
        updateRemotelyCsv(false,onPaymentFormDownloadedListener)
    }

    fun updateRemotely(isRemoteSync:Boolean,onPaymentFormDownloadedListener: OnPaymentFormDownloadedListener){
        updateRemotelyCsv(isRemoteSync,onPaymentFormDownloadedListener)
    }


    private fun updateRemotelyCsv(isRemoteSync:Boolean,onPaymentFormDownloadedListener: OnPaymentFormDownloadedListener?){
        val configurations = ConfigurationsManager.loadConfigurations()
        // Sent as epoch milliseconds in decimal, so a Date half a second after the epoch is sent
        // as "500".
        val lastPaymentFormUpdate:String = configurations.lastPaymentFormUpdate.time.toString()
        HandyApiClient.downloadPaymentFormCsvFile(lastPaymentFormUpdate,object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                try {
                    // Success and failure are both handled by this listener, which uses ?. to call
                    // the caller's listener because it may be null.
                    savePaymentForm(csvFile)
                } catch (ex: IOException) {
                    // Returning here skips the timestamp update, so the next download repeats the
                    // same time. Rows written before the failure remain.
                    val oResult = OperationResult()
                    oResult.isError = true
                    oResult.message = ex.message
                    onPaymentFormDownloadedListener?.onErrorDownloadingPaymentForm(oResult)
                    return
                }
                // The timestamp is saved only after all rows were read and saved.
                val configurations = ConfigurationsManager.loadConfigurations()
                // Configurations are loaded again so that only this field changes relative to the
                // current stored state, not to the copy read before the request.
                configurations.lastPaymentFormUpdate = Date()
                ConfigurationsManager.saveConfigurations(configurations)
                onPaymentFormDownloadedListener?.onPaymentFormDownloaded()
            }
            // A request error is logged under the PaymentForm category and reported to the
            // listener, with no changes to the table or the timestamp.
            override fun onErrorResponse(errorMessage: String) {
                LogService.log("La respuesta de solicitud de actualización de formas de pago regresó un error: "+errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.PaymentForm)
                val oResult = OperationResult()
                oResult.isError = true
                oResult.message = errorMessage
                onPaymentFormDownloadedListener?.onErrorDownloadingPaymentForm(oResult)
            }
        })
    }

    /**
     * Parses the file with OpenCSV using commas and double quotes, and skips the first line as a
     * header. Each remaining line becomes a PaymentForm stored through createOrUpdate. With no
     * data lines nothing is written, yet the caller still records success. The reader is closed by
     * use whether or not reading fails.
     */
    internal fun savePaymentForm(csvFile:File){
        try {
            CSVReader(FileReader(csvFile), ',', '"', 1).use { csvReader ->
            var nextRecord: Array<String>? = csvReader.readNext()
            while (nextRecord != null){

                var paymentForm: PaymentForm =
                    PaymentForm(nextRecord)

                createOrUpdate(paymentForm.contentValues,paymentForm.id)

                nextRecord = csvReader.readNext()
            }
            }
        }catch (ex: IOException){
            // The exception is printed and then rethrown for onResponse to turn into an error
            // result. Exceptions of other types are not caught here.
            ex.printStackTrace()
            throw ex
        }
    }

    /**
     * Looks up the id first, then either updates the matching row or inserts a new one. If an id
     * repeats within a file, the last occurrence wins.
     */
    private fun createOrUpdate(values: ContentValues ,id: Long){
        val db = DbManager.getInstance().writableDb

        val columns: Array<String> = PaymentForm.ALL_COLUMNS
        val selection = "id = ?"
        val selectionArgs = arrayOf(id.toString())

        // If writableDb is an SQLiteDatabase, the query goes through New Relic's
        // SQLiteInstrumentation; otherwise the database is called directly. The write below
        // branches the same way.
        val query : Cursor = if (db !is SQLiteDatabase) {
            db.query(
                "fac_payment_form",   // The table to query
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
                "fac_payment_form",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                selection,           // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
            )
        }

        val rowExists = query.count > 0
        // The cursor is closed as soon as its count is read, before the table is modified.
        query.close()

        if(rowExists){
            val where = "id = ?"
            val whereargs = arrayOf(id.toString())
            if (db !is SQLiteDatabase) {
                db.update(
                    "fac_payment_form",
                    values,
                    where,
                    whereargs
                )
            }else{
                SQLiteInstrumentation.update(
                    db,
                    "fac_payment_form",
                    values,
                    where,
                    whereargs
                )
            }
        }else {
            if (db !is SQLiteDatabase) {
                db.insert(
                    "fac_payment_form",
                    null,
                    values
                )
            }else{
                SQLiteInstrumentation.insert(
                    db,
                    "fac_payment_form",
                    null,
                    values
                )
            }
        }
    }
}
