package com.evvidor.handy.api.volley

import com.android.volley.VolleyError
import com.evvidor.handy.HandyApplication
import java.io.File

/**
 * Authenticated download of a PDF (a stand's assembly instructions). Its path is stored with the
 * stand, so the file goes to the app's files directory rather than the cache.
 */
class PdfFileVolleyRequest(
    method: Int,
    url: String,
    listener: (File?) -> Unit,
    errorListener: (VolleyError) -> Unit
) : CSVFileVolleyRequest(method, url, listener, errorListener) {

    override fun newFile(): File = File.createTempFile("stand_assemble", ".pdf", HandyApplication.appContext.filesDir)
}
