/*
 * Uploads local files to S3 through one shared client, either reporting back to a waiting caller
 * or marking a stored picture as sent. getInstance builds the single service, whose init fills the
 * companion's client. Both upload methods then use that client on a doAsync background thread and
 * return at once. The client targets the s3_endpoint resource when it is set, and Amazon S3
 * through a Cognito identity pool otherwise.
 */
package com.evvidor.handy.api

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.PutObjectResult
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AmazonS3Service {

    private fun getS3Client() : AmazonS3Client {
        // A configured endpoint wins, and the Cognito provider below is only built when
        // localS3Client returns null.
        localS3Client()?.let { return it }
        val credentialsProvider = CognitoCachingCredentialsProvider(
                HandyApplication.getAppContext(),
                "COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.US_EAST_1 // Region
        )

        return AmazonS3Client(credentialsProvider, Region.getRegion(Regions.US_EAST_1))
    }

    init {
        // Each construction replaces the shared client in the companion, so going through
        // getInstance avoids rebuilding it.
        amazonS3Client = getS3Client()
    }

    /**
     * Callbacks run on the UI thread: the success listener gets the uploaded object's URL, and the
     * error listener gets a localized message on any exception.
     */
    fun uploadFileAsync(bucketName:String, fileName: String, filePath:String, uploadSuccessListener: (fileUrl : String) -> Unit, uploadErrorListener: (String) -> Unit){
        doAsync {
            try {
                val file = File(filePath)

                // Make sure file exists before attempting to put in S3
                if (!file.exists() || !file.isFile) {
                    // A missing path or a directory goes to the success listener with an empty URL
                    // rather than to the error listener.
                    uiThread {
                        uploadSuccessListener("")
                    }
                    return@doAsync
                }

                val putObjectRequest = PutObjectRequest(bucketName, fileName, file)
                amazonS3Client.putObject(putObjectRequest)
                val resourceUrl = amazonS3Client.getResourceUrl(bucketName, fileName)
                uiThread {
                    uploadSuccessListener(resourceUrl)
                    LogInstrumentation.d(TAG,"Image Sent to S3 success!")
                }
            } catch (e: Exception){
                // Any exception, whether from reading the file or from the upload, is logged to
                // both LogService and LogInstrumentation before the error listener runs.
                LogService.log("Error sending file async to AWS S3", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
                LogInstrumentation.d(TAG,"Error sending file async to AWS S3",e)
                uiThread {
                    val errorMessage = HandyApplication.getAppContext().getString(R.string.amazon_client_exception_error_message)
                    uploadErrorListener(errorMessage)
                }
            }
        }
    }

    /**
     * The work runs on a background thread and this call returns before the upload. The only
     * recorded outcome is marking objectInstance, when given, as sent.
     */
    fun uploadFileSync(file: File, bucketName: String, fileName:String, objectInstance: Any?) {
        doAsync {
            // Possible causes for not needing S3 call for picture
            // 1. Files does not exists
            // 2. File exists but is 0 length
            if (!file.exists() || file.length() <= 0 || !file.isFile) {
                // Missing, empty or non-regular files are marked as sent without any upload.
                if (objectInstance != null){
                    DbTaskManager.setPictureAsSentToAmazon(objectInstance)
                }
                return@doAsync
            }

            try {
                val putObjectRequest = PutObjectRequest(bucketName, fileName, file)
                val putObjectResult: PutObjectResult = amazonS3Client.putObject(putObjectRequest)
                // Only a result with an ETag marks the picture; a thrown upload leaves it unmarked
                // and is only logged.
                if (putObjectResult.eTag != null && objectInstance != null){
                    DbTaskManager.setPictureAsSentToAmazon(objectInstance)
                }
            } catch (e: Exception){
                LogInstrumentation.d(TAG,"Error sending file sync to AWS S3", e)
                LogService.log("Error sending file sync to AWS S3", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
            }
        }
    }

    companion object {
        private const val TAG = "AmazonS3Service"

        /**
         * Filled by init when the service is constructed; reading it before any instance exists
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var amazonS3Client : AmazonS3Client

        private var amazonS3ServiceInstance : AmazonS3Service? = null

        @Synchronized
        fun getInstance(): AmazonS3Service {
            // This null check runs under the companion's lock, so only one instance is ever
            // built.
            if (amazonS3ServiceInstance == null){
                amazonS3ServiceInstance = AmazonS3Service()
            }

            return amazonS3ServiceInstance!!
        }

        /**
         * The client for the S3 endpoint set in R.string.s3_endpoint (this machine by default), with
         * static credentials and path-style access, or null when the setting is empty (Amazon S3).
         */
        internal fun localS3Client(): AmazonS3Client? {
            val endpoint = HandyApplication.appContext.getString(R.string.s3_endpoint)
            if (endpoint.isEmpty()) {
                return null
            }
            val client = AmazonS3Client(BasicAWSCredentials("handy-local", "handy-local"), Region.getRegion(Regions.US_EAST_1))
            client.setEndpoint(endpoint)
            // Path-style access puts the bucket in the URL path instead of the host name.
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            return client
        }
    }
}
