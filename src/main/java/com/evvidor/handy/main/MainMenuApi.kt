package com.evvidor.handy.main

import android.graphics.Bitmap
import android.widget.ImageView
import com.android.volley.toolbox.ImageRequest
import com.evvidor.handy.api.AmazonS3Service
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.volley.VolleyHelper
import org.json.JSONObject

/**
 * Main menu's network side over the app's services: pictures go to S3 through AmazonS3Service, the
 * picture URL and the Firebase token through HandyApiClient.
 */
class MainMenuApi : MainMenuContract.Api {

    override fun uploadPictureToS3(bucketName: String, pictureName: String, picturePath: String,
                                   uploadFileListener: (pictureRemoteUrl: String) -> Unit,
                                   uploadErrorListener: (errorMessage: String) -> Unit) {
        AmazonS3Service.getInstance().uploadFileAsync(bucketName, pictureName, picturePath,
            uploadFileListener, uploadErrorListener)
    }

    /**
     * A failed download is only logged; the listener is called with the picture alone.
     */
    override fun downloadProfilePicture(profilePictureUrl: String, listener: (bitmap: Bitmap) -> Unit) {
        val request = ImageRequest(profilePictureUrl, { bitmap -> listener(bitmap) }, 0, 0,
            ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888) { error ->
            VolleyHelper.logVolleyError(error)
        }
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * The URL is not retried when the server refuses it; the listener is called on success only.
     */
    override fun uploadProfilePictureUrl(profilePictureUrl: String, listener: () -> Unit) {
        HandyApiClient.updateUserProfilePictureUrl(profilePictureUrl, listener) { }
    }

    override fun performFirebaseAuthentication(listener: (data: JSONObject) -> Unit,
                                               errorListener: (message: String) -> Unit) {
        HandyApiClient.performFirebaseAuth(listener, errorListener)
    }
}
