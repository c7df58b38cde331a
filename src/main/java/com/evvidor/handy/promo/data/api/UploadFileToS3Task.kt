package com.evvidor.handy.promo.data.api

import android.os.AsyncTask
import com.amazonaws.services.s3.model.PutObjectRequest
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.services.LogService
import java.io.File

/**
 * Uploads the file at filePath to bucketName/fileName with the service's S3 client, off the main
 * thread. The object's URL goes to uploadSuccessListener, or a message to uploadErrorListener, on the
 * main thread.
 */
class UploadFileToS3Task(
    private val amazonS3Service: AmazonS3Service,
    private val filePath: String,
    private val bucketName: String,
    private val fileName: String,
    private val uploadErrorListener: (String) -> Unit,
    private val uploadSuccessListener: (String) -> Unit
) : AsyncTask<Unit, Unit, String?>() {

    /**
     * Returns the object's URL, or null when the upload failed (a missing file fails too).
     */
    override fun doInBackground(vararg params: Unit): String? {
        return try {
            val amazonS3Client = amazonS3Service.getS3Client()
            amazonS3Client.putObject(PutObjectRequest(bucketName, fileName, File(filePath)))
            amazonS3Client.getResourceUrl(bucketName, fileName)
        } catch (e: Exception) {
            LogService.log(AmazonS3Service.TAG, "Error uploading $filePath to AWS S3", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
            null
        }
    }

    override fun onPostExecute(fileUrl: String?) {
        if (fileUrl == null) {
            uploadErrorListener(HandyApplication.appContext.getString(R.string.amazon_client_exception_error_message))
        } else {
            uploadSuccessListener(fileUrl)
        }
    }
}
