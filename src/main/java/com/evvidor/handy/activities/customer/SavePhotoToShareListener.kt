/*
 * Glide callback for loading a remote customer photo as a Bitmap to share it: on failure it only
 * logs, and on success it writes the bitmap to external storage and passes the saved path to
 * CustomerPhotosActivity.shareImage. Both callbacks return false, so Glide still goes on to notify
 * the target as usual.
 */
package com.evvidor.handy.activities.customer

import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.ImageUtil
import com.evvidor.handy.util.Util

class SavePhotoToShareListener(
    private val imageUrl: String,
    private val activity: CustomerPhotosActivity
) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        LogService.log(
            CustomerPhotosActivity.TAG,
            "Error sharing remote image $imageUrl",
            LogService.LogLevel.ERROR,
            LogService.LogCategory.Picture,
            e
        )
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Nothing is saved or shared if the activity is no longer alive when the bitmap arrives.
        if (Util.isActivityAlive(activity)) {
            try {
                // The file name is whatever follows the URL's last '/': "a/b/photo.jpg" gives
                // "photo.jpg", and a URL with no slash is used whole, since lastIndexOf returns
                // -1.
                val savedImagePath = ImageUtil.savePictureOnExternalStorage(
                    resource,
                    "/customer/pictures/",
                    imageUrl.substring(imageUrl.lastIndexOf('/') + 1)
                )
                activity.shareImage(Uri.parse(savedImagePath).toString())
            } catch (e: IllegalStateException) {
                LogService.log(CustomerPhotosActivity.TAG, "Error sharing remote image", LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e)
            }
        }
        return false
    }
}
