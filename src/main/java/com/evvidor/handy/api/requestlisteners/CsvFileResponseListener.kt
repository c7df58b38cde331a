package com.evvidor.handy.api.requestlisteners

import java.io.File

/**
 * Outcome of a CSV download: the downloaded file, or a message when the request failed or no file
 * could be written.
 */
interface CsvFileResponseListener {
    fun onResponse(csvFile: File)

    fun onErrorResponse(errorMessage: String)
}
