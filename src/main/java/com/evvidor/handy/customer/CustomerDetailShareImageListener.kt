/*
 * Glide listener that saves a loaded customer picture to external storage under the customer
 * pictures folder and hands the saved path to the activity to share. Load failures, and any
 * IllegalStateException while saving, are logged.
 */
package com.evvidor.handy.customer

import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.ImageUtil
import com.evvidor.handy.util.Util

class CustomerDetailShareImageListener(private val imageUrl: String,
                                       private val activity: CustomerDetailActivity) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Nothing is saved or shared once the activity is no longer alive.
        if (Util.isActivityAlive(activity)) {
            try {
                // The saved file takes the URL's last path segment as its name, so
                // ".../pics/42.png" is saved as "42.png".
                activity.shareImage(Uri.parse(ImageUtil.savePictureOnExternalStorage(resource, "/customer/pictures/", imageUrl.substring(imageUrl.lastIndexOf('/') + 1))).toString())
            } catch (e: IllegalStateException) {
                LogService.log(CustomerDetailActivity.TAG, "Error sharing remote image", LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e)
            }
        }
        // Returning false leaves Glide's normal delivery to the target unchanged.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        LogService.log(CustomerDetailActivity.TAG, "Error sharing remote image $imageUrl", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
        // Returning false lets the target still run its own failure handling after this log.
        return false
    }
}
