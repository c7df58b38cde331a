/*
 * Refreshes the price list by downloading a CSV file from the server and handing it to
 * DbTaskManager for storage, reporting through a PriceListUpdateListener. The save step runs only
 * from the download's success callback, so the listener hears either the download error or the
 * save outcome, never both for one download.
 */
package com.evvidor.handy.services

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.domain.util.OperationResult
import java.io.File

object PriceListService {

    fun updatePriceLists(priceListUpdateListener: PriceListUpdateListener) {
        HandyApiClient.downloadPriceListCsvFile(
        { result: File ->
            savePriceListFile(result, priceListUpdateListener)
        }) { errorResult: OperationResult ->
            priceListUpdateListener.onErrorUpdatingPriceList(errorResult)
        }
    }

    /**
     * A successful save reports onPriceListUpdated. A failed save becomes an OperationResult built
     * with true and the localized save-error message, so callers handle download and save failures
     * through one callback type.
     */
    private fun savePriceListFile(
        result: File,
        priceListUpdateListener: PriceListUpdateListener
    ) {
        DbTaskManager.savePriceListCsv(
            result,
            object : ObjectSavedListener {
                override fun onObjectSaved(success: Boolean) {
                    if (success) {
                        priceListUpdateListener.onPriceListUpdated()
                    } else {
                        val errorMessage =
                            HandyApplication.appContext.getString(R.string.error_saving_price_list)
                        val errorResult = OperationResult(true, errorMessage)
                        priceListUpdateListener.onErrorUpdatingPriceList(errorResult)
                    }
                }
            })
    }

    interface PriceListUpdateListener {
        fun onPriceListUpdated()
        fun onErrorUpdatingPriceList(operationResult: OperationResult)
    }
}
