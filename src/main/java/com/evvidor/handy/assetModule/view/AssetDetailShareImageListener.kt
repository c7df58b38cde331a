/*
 * Glide listener that saves a remote bitmap, once it loads, to external storage under the remote
 * pictures folder and asks the activity to share the saved file. Load failures and
 * IllegalStateException while saving are logged instead of being thrown.
 */
package com.evvidor.handy.assetModule.view

import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.ImageUtil
import com.evvidor.handy.util.Util

class AssetDetailShareImageListener(private val imageUrl: String,
                                    private val activity: AssetDetailActivity) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Saving and sharing are skipped entirely when the activity is no longer alive.
        if (Util.isActivityAlive(activity)) {
            try {
                // The file name is the text after the last '/', so ".../a/b.jpg" gives "b.jpg".
                // With no '/', lastIndexOf returns -1 and the whole URL is used.
                activity.shareImage(Uri.parse(ImageUtil.savePictureOnExternalStorage(resource, "/remote/pictures/", imageUrl.substring(imageUrl.lastIndexOf('/') + 1))).toString())
            } catch (e: IllegalStateException) {
                LogService.log(AssetDetailActivity.TAG, "Error sharing remote image", LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e)
            }
        }
        // Returning false lets Glide continue delivering the bitmap to its target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        LogService.log(AssetDetailActivity.TAG, "Error sharing remote image $imageUrl", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
        // Returning false leaves the target's own failure handling in place.
        return false
    }
}
