/*
 * Downloads payment method changes as a CSV file and upserts each row into the local
 * fac_payment_method table. Every public updateRemotely overload goes through updateRemotelyCsv,
 * which sends the stored last-update time to HandyApiClient. The CSV response goes to
 * savePaymentMethod, which hands each parsed row to createOrUpdate. The stored timestamp moves
 * forward only when the whole file was read, and the optional listener hears of either success or
 * an OperationResult flagged as an error.
 */
package com.evvidor.handy.services.facturama

import android.content.ContentValues

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import com.opencsv.CSVReader

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Date

object PaymentMethodServiceCsv {

    /**
     * Reports how one download ended; the listener passed in is optional, so when it is null
     * neither method is called.
     */
    interface OnPaymentMethodDownloadedListener {
        fun onPaymentMethodDownloaded()
        fun onErrorDownloadingPaymentMethod(operationResult: OperationResult?)
    }

    fun updateRemotely() = updateRemotelyCsv(false, null)

    fun updateRemotely(onPaymentMethodDownloadedListener: OnPaymentMethodDownloadedListener) =
        updateRemotelyCsv(false, onPaymentMethodDownloadedListener)

    fun updateRemotely(
        isRemoteSync: Boolean,
        onPaymentMethodDownloadedListener: OnPaymentMethodDownloadedListener
    ) = updateRemotelyCsv(isRemoteSync, onPaymentMethodDownloadedListener)

    private fun updateRemotelyCsv(isRemoteSync: Boolean, listener: OnPaymentMethodDownloadedListener?) {
        val configuration = ConfigurationsManager.loadConfigurations()
        // The last successful update is sent as epoch milliseconds in text form.
        val updateDate = configuration.lastPaymentMethodUpdate.time.toString()

        HandyApiClient.downloadPaymentMethodCsvFile(updateDate, object : CsvFileResponseListener {
            override fun onResponse(csvFile: File) {
                try {
                    savePaymentMethod(csvFile)
                } catch (e: IOException) {
                    // A read failure leaves lastPaymentMethodUpdate unchanged, so the next call
                    // sends the same timestamp again; rows written before the failure stay in the
                    // table.
                    val result = OperationResult()
                    result.setError(true)
                    result.setMessage(e.toString())
                    listener?.onErrorDownloadingPaymentMethod(result)
                    return
                }

                // The timestamp advances only after savePaymentMethod has read the whole file.
                val configuration = ConfigurationsManager.loadConfigurations()
                // The configurations were loaded again just above instead of reusing the copy read
                // before the request, so values saved while the download was pending are not
                // written back over with older ones.
                configuration.lastPaymentMethodUpdate = Date()
                ConfigurationsManager.saveConfigurations(configuration)

                listener?.onPaymentMethodDownloaded()
            }

            // On a server or network error nothing is saved and the timestamp stays as it was.
            override fun onErrorResponse(errorMessage: String) {
                LogService.log(
                    "La respuesta de solicitud de actualización de metodos de pago regresó un error: $errorMessage",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.PaymentMethod
                )

                val result = OperationResult()
                result.setError(true)
                result.setMessage(errorMessage)
                listener?.onErrorDownloadingPaymentMethod(result)
            }
        })
    }

    private fun savePaymentMethod(csvFile: File) {
        try {
            // Uses a comma separator and double-quote quoting, and skips the first line as a
            // header.
            val csvReader = CSVReader(FileReader(csvFile), ',', '"', 1)

            csvReader.use {
                var nextLine = csvReader.readNext()
                while (nextLine != null) {
                    val paymentMethod = PaymentMethod(nextLine)
                    // Each row is stored under its id, one write per row, and this method opens no
                    // transaction; a repeated id is simply updated again, so the last row wins.
                    createOrUpdate(paymentMethod.getContentValues(), paymentMethod.id)

                    nextLine = csvReader.readNext()
                }
            }
        } catch (e: IOException) {
            // The exception is rethrown so updateRemotelyCsv can report it to the listener;
            // exception types other than IOException are not caught here.
            e.printStackTrace()
            throw e
        }
    }

    private fun createOrUpdate(paymentMethodContentValues: ContentValues, paymentMethodId: Long) {
        val db = DbManager.getInstance().writableDb
        val cursor = SQLiteInstrumentation.query(
            db,
            "fac_payment_method",
            PaymentMethod.ALL_COLUMNS,
            "id = ?",
            arrayOf(paymentMethodId.toString()),
            null,
            null,
            null
        )
        // The id query only decides the branch: a matching row is overwritten with the new values,
        // otherwise a new row is inserted, and the cursor is closed before either write.
        val paymentMethodExists = cursor.count > 0
        cursor.close()

        if (paymentMethodExists)
            SQLiteInstrumentation.update(
                db,
                "fac_payment_method",
                paymentMethodContentValues,
                "id = ?",
                arrayOf(paymentMethodId.toString())
            )
        else
            SQLiteInstrumentation.insert(db, "fac_payment_method", null, paymentMethodContentValues)
    }
}
