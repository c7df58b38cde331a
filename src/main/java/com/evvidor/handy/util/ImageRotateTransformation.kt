package com.evvidor.handy.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rotates a decoded bitmap upright using the EXIF orientation of the file at photoFilePath. The
 * EXIF data is read again on every transform.
 */
class ImageRotateTransformation(private val photoFilePath: String) : BitmapTransformation() {

    private var rotateRotationAngle = 0f

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Read EXIF Data
        val exif = ExifInterface(photoFilePath)
        val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
        )
        // Only the three pure rotations are handled. Flipped, transposed, undefined and missing
        // orientations give 0, so no rotation is applied.
        rotateRotationAngle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            ExifInterface.ORIENTATION_NORMAL -> 0f
            else -> 0f
        }

        // Rotate Bitmap
        val matrix = Matrix()
        matrix.postRotate(rotateRotationAngle)
        // A rotation of 90 or 270 swaps width and height. For example, 400x300 becomes 300x400,
        // whatever outWidth and outHeight are. Filtering smooths the rotated pixels.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key includes the angle from the most recent transform. Before any transform runs,
        // the key is "rotate0.0".
        messageDigest.update(("rotate$rotateRotationAngle").toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageRotateTransformation && other.photoFilePath == photoFilePath
    }

    override fun hashCode(): Int {
        return photoFilePath.hashCode()
    }

}
