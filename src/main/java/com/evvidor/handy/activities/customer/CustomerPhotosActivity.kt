package com.evvidor.handy.activities.customer

import androidx.appcompat.app.AppCompatActivity

/**
 * A customer's photos: browse, set favourite, delete, share.
 */
class CustomerPhotosActivity : AppCompatActivity() {

    companion object {
        const val TAG = "CustomerPhotosActivity"
    }

    /**
     * Receives the path SavePhotoToShareListener saved the photo to. Sharing it belongs to the
     * full screen; until then nothing is shared.
     */
    fun shareImage(imagePath: String) {
    }
}
