/*
 * Pushes locally stored pictures to remote storage in one pass. Customer and asset-comment
 * pictures pending for Amazon S3 are uploaded one at a time from the app's external pictures
 * directory, then those flagged isSentToPictureUploader are posted to the web API, and form,
 * delivery and sales-order pictures are handed to their own services. Each stage sits in its own
 * try block, so a failure in one is logged and the next still runs. The shared counter
 * totalPicturesToSend is set from the pending lists and decremented as customer pictures are
 * confirmed; at zero or below, Util.deleteRecursive runs on the pictures directory with the
 * "HANDY_JPEG_" prefix.
 */
package com.evvidor.handy.services

import android.os.Environment
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.AmazonS3Service
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.services.delivery.DeliveryService
import com.evvidor.handy.util.Util
import org.json.JSONObject
import java.io.File

object UploaderService {
    val TAG = UploaderService::class.java.simpleName

    /**
     * Resolved once, when the object is first used. getExternalFilesDir can return null when
     * external storage is unavailable; each !! on it then throws, and inside the per-picture try
     * blocks that only skips the picture.
     */
    private var storageDir = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

    /**
     * Shared by both web-upload paths. Each pending-list callback overwrites it, and only
     * confirmed customer pictures decrement it. Example: 3 pending customer pictures set it to 3,
     * and the third confirmation brings it to 0 and triggers cleanup.
     */
    var totalPicturesToSend: Int = 0

    /**
     * Stages run in a fixed order: customer pictures, then form, delivery and sales-order
     * pictures, then comment pictures, then the optional installed-apps update. Each catch only
     * sees what a call throws synchronously. The listener is invoked once, at the end.
     */
    fun uploadSecondaryData(uploadSecondaryDataListener: UploadSecondaryDataListener?) {
        try {
            uploadPicturesToAws()
        } catch (e: Exception) {
            LogService.log("Error uploading pictures " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
        }
        try {
            FormBuilderService.asyncUploadPicturesRemotely()
        } catch (e: Exception) {
            LogService.log("Error uploading form pictures " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
        }

        try {
            DeliveryService.asyncUploadPicturesRemotely()
        } catch (e: Exception) {
            LogService.log("Error uploading delivery pictures " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
        }

        try {
            SalesOrderService.asyncUploadPicturesRemotely()
        } catch (e: Exception) {
            LogService.log("Error uploading items pictures " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.ReturnOrder)
        }

        try {
            uploadCommentPicturesToAws()
        } catch (e: Exception) {
            LogService.log("Error uploading pictures " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
        }

        // When app info is enabled, the listener waits for the InstalledAppsService callback;
        // otherwise it is notified immediately.
        if (ConfigurationsManager.loadConfigurations().isSendAppsInfo) {
            InstalledAppsService.updateAppList {
                uploadSecondaryDataListener?.onDataUploaded()
            }
        } else {
            uploadSecondaryDataListener?.onDataUploaded()
        }
    }

    fun uploadPicturesToAws() {
        // Each pending picture is uploaded synchronously under the "handy-classic-customer-images"
        // path, keyed by its file name. The try is per picture, so one failed file does not stop
        // the loop.
        DbTaskManager.getPendingToSendToAmazonCustomerPictures { pictureListForAmazon ->
            for (picture in  pictureListForAmazon) {
                try {
                    val imageFile = File("${storageDir!!.absoluteFile}/${picture.filePath}")
                    AmazonS3Service.getInstance().uploadFileSync(imageFile,
                        "handy-classic-customer-images",
                        imageFile.name,
                        picture)
                } catch (e: Exception) {
                    LogService.log("Error uploading pictures to server " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
                }
            }
        }
        // The counter takes the full list size, but only flagged pictures are posted. Example: 5
        // pending with 2 flagged set it to 5, and two confirmations leave it at 3, so no cleanup
        // runs in this pass.
        DbTaskManager.getPendingCustomerPictures { pendingCustomerPictureList ->
            totalPicturesToSend = pendingCustomerPictureList.size
            for (picture in  pendingCustomerPictureList) {
                if (picture.isSentToPictureUploader) {
                    uploadPictureToWeb(picture)
                }
            }
        }
    }

    /**
     * Mirrors uploadPicturesToAws for asset comment pictures, using the
     * "handy-classic-customer-images/activos" path.
     */
    fun uploadCommentPicturesToAws() {
        DbTaskManager.getPendingToSendToAmazonAssetCommentPictures { pictureListForAmazon ->
            for (picture in  pictureListForAmazon) {
                try {
                    val imageFile = File("${storageDir!!.absoluteFile}/${picture.filePath}")
                    AmazonS3Service.getInstance().uploadFileSync(imageFile,
                        "handy-classic-customer-images/activos",
                        imageFile.name,
                        picture)
                } catch (e: Exception) {
                    LogService.log("Error uploading pictures to server " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
                }
            }
        }
        // Overwrites the counter left by the customer path. Nothing in the comment path decrements
        // it.
        DbTaskManager.getPendingAssetCommentPictures { pendingCommentPictureList ->
            totalPicturesToSend = pendingCommentPictureList.size
            for (picture in  pendingCommentPictureList) {
                if (picture.isSentToPictureUploader) {
                    uploadPictureToWeb(picture)
                }
            }
        }
    }

    /**
     * The file path is the storage directory plus the picture's relative filePath. A trial
     * response is ignored and a response without an id is logged. Otherwise the picture is marked
     * as sent using the id the server returns.
     */
    private fun uploadPictureToWeb(customerPicture: CustomerPicture) {
        val imageFile = File("${storageDir!!.absoluteFile}/${customerPicture.filePath}")
        val appContext = HandyApplication.appContext

        HandyApiClient.uploadCustomerPictureToWeb(customerPicture, imageFile, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                // On trial accounts, nothing is marked as sent and the counter is left unchanged.
                if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                    return
                }
                if (!jsonResult.has("android_picture_id")) {
                    LogService.log("Error parsing result to schedule upload: server response has no" +
                            "\"android_picture_id\" key", LogService.LogLevel.ERROR, LogService.LogCategory.ScheduledVisit)
                    return
                }

                // The id comes from the server response, not from the local customerPicture.
                val pictureId = jsonResult.getLong("android_picture_id")
                DbTaskManager.setCustomerPictureAsSent(pictureId, storageDir!!) {
                    // Each sent customer picture decrements the counter; cleanup of "HANDY_JPEG_"
                    // files runs once it reaches zero.
                    totalPicturesToSend--
                    if (totalPicturesToSend <= 0) {
                        val root = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                        Util.deleteRecursive(root, "HANDY_JPEG_")
                    }
                    // Runs after every confirmation, whether or not cleanup ran.
                    CustomerService.asyncUpdateRemotely()
                }
            }

            // Errors are ignored and the counter is not decremented, so cleanup does not trigger
            // for this picture.
            override fun onErrorResponse(errorMessage: String) {

            }
        })
    }

    /**
     * Unlike the customer overload, no image file is passed to the API call.
     */
    private fun uploadPictureToWeb(commentPicture: AssetCommentPicture) {
        val appContext = HandyApplication.appContext

        HandyApiClient.uploadCommentPictureToWeb(commentPicture, object : JsonObjectResponseListener {
            override fun onResponse(jsonResult: JSONObject) {
                if (jsonResult.has("is_trial") && jsonResult.getBoolean("is_trial")) {
                    return
                }
                if (!jsonResult.has("android_picture_id")) {
                    LogService.log("Error parsing result to schedule upload: server response has no" +
                            "\"android_picture_id\" key", LogService.LogLevel.ERROR, LogService.LogCategory.ScheduledVisit)
                    return
                }

                val pictureId = jsonResult.getLong("android_picture_id")
                DbTaskManager.setCommentPictureAsSent(pictureId, storageDir!!) {
                    // Reads the shared counter without decrementing it, so cleanup from this path
                    // depends on the value the other paths have left.
                    if (totalPicturesToSend <= 0) {
                        val root = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                        Util.deleteRecursive(root, "HANDY_JPEG_")
                    }
                }
            }

            override fun onErrorResponse(errorMessage: String) {

            }
        })
    }

    /**
     * Called once, when uploadSecondaryData reaches its final step.
     */
    interface UploadSecondaryDataListener {
        fun onDataUploaded()
    }
}
