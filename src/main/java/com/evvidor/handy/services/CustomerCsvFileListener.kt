/*
 * Connects a customer CSV download to CustomerService.RequestListener. A received file is saved
 * through DbTaskManager, and onRequestSent fires only once the save reports true. A download error
 * and a failed save each reach onErrorSendingRequest as an OperationResult built with true.
 */
package com.evvidor.handy.services

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.util.OperationResult

import java.io.File

class CustomerCsvFileListener(private val requestListener: CustomerService.RequestListener) :
  CsvFileResponseListener {

  override fun onResponse(csvFile: File) {
    saveCustomersOnDatabase(csvFile)
  }

  /**
   * The server's error message is passed on unchanged.
   */
  override fun onErrorResponse(errorMessage: String) {
    requestListener.onErrorSendingRequest(OperationResult(true, errorMessage))
  }

  private fun saveCustomersOnDatabase(csvFile: File) {
    DbTaskManager.saveCustomerCsv(csvFile) { saved ->
      if (saved) {
        requestListener.onRequestSent()
      } else {
        requestListener.onErrorSendingRequest(
          OperationResult(
            true,
            HandyApplication.appContext.getString(R.string.error_saving_customers_on_database)
          )
        )
      }
    }
  }
}
