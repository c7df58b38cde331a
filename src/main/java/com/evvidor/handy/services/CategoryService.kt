/*
 * Downloads the user categories CSV through HandyApiClient and then saves it with DbTaskManager.
 * The listener hears of success only after the save reports true. A download error is passed on
 * unchanged, and a failed save becomes an OperationResult built with true and a fixed message.
 */
package com.evvidor.handy.services

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.domain.util.OperationResult

import java.io.File

object CategoryService {

  interface OnCategoriesDownloadedListener {
    fun onCategoriesDownloaded()
    fun onErrorDownloadingCategories(operationResult: OperationResult)
  }

  /**
   * Overload whose listener ignores both outcomes, for callers that need no result.
   */
  fun updateRemotely() {
    updateRemotely(object : OnCategoriesDownloadedListener {
      override fun onCategoriesDownloaded() {
      }

      override fun onErrorDownloadingCategories(operationResult: OperationResult) {
      }

    })
  }

  fun updateRemotely(listener: OnCategoriesDownloadedListener) {
      HandyApiClient.downloadCategoriesCsvFile(
          { csvFile -> saveCategories(listener, csvFile) },
          { error -> listener.onErrorDownloadingCategories(error) }
      )
  }

  /**
   * Runs only after the download succeeds. The listener's success callback waits for the database
   * save.
   */
  private fun saveCategories(listener: OnCategoriesDownloadedListener, csvFile: File) {
    DbTaskManager.saveUserCategoriesCsv(csvFile, object : ObjectSavedListener {
      override fun onObjectSaved(success: Boolean) {
        if (success) {
          listener.onCategoriesDownloaded()
        } else {
          val result = OperationResult(true, "Hubo un error al guardar categorias de usuario")
          listener.onErrorDownloadingCategories(result)
        }
      }
    })
  }
}
