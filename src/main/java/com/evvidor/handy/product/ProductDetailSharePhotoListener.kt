/*
 * Glide listener that, once a remote bitmap has loaded, saves it to external storage under
 * /remote/pictures/ with the URL's last path segment as file name and hands the saved path to the
 * activity to share. Load failures are only logged, and returning false from both callbacks leaves
 * Glide to go on with its own handling of the target.
 */
package com.evvidor.handy.product

import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.ImageUtil
import com.evvidor.handy.util.Util

class ProductDetailSharePhotoListener(private val imageUrl: String, private val activity: ProductDetailActivity) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        LogService.log(ProductDetailActivity.TAG, "Error sharing remote image $imageUrl", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (Util.isActivityAlive(activity)) {
            try {
                // For "a/b/c.jpg" the name is "c.jpg"; with no slash, lastIndexOf gives -1 and the
                // whole URL is kept.
                val fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1)
                val shareUri: Uri = Uri.parse(ImageUtil.savePictureOnExternalStorage(resource, "/remote/pictures/", fileName))
                val path = shareUri.toString()
                activity.shareImage(path)
            } catch (e: IllegalStateException) {
                LogService.log(ProductDetailActivity.TAG, "Error sharing remote image", LogService.LogLevel.ERROR, LogService.LogCategory.Misc, e)
            }
        }
        return false
    }
}
