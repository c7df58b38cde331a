package com.evvidor.handy.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.AsyncTask
import android.os.Environment
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.services.LogService
import java.io.File
import java.io.FileOutputStream

/**
 * Picture files kept under the app's external pictures directory.
 */
object ImageUtil {

    private const val JPEG_QUALITY = 90

    /**
     * Writes the bitmap as a JPEG to the pictures directory plus dir (for example
     * "/customer/pictures/") and returns the file's absolute path. Throws IllegalStateException when
     * external storage is not available.
     */
    fun savePictureOnExternalStorage(bitmap: Bitmap, dir: String, fileName: String): String {
        val directory = File(picturesDirectory(), dir)
        if (!directory.exists() && !directory.mkdirs()) {
            throw IllegalStateException("Could not create directory " + directory.absolutePath)
        }
        val file = File(directory, fileName)
        FileOutputStream(file).use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream)
        }
        return file.absolutePath
    }

    /**
     * Deletes every file under the pictures directory plus dir; "" clears the whole directory.
     * The directories themselves are kept.
     */
    fun removeAllFilesForDirectory(dir: String) {
        try {
            File(picturesDirectory(), dir).walkBottomUp().filter { it.isFile }.forEach { it.delete() }
        } catch (e: IllegalStateException) {
            LogService.log("Could not remove pictures: " + e.message, LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
        }
    }

    private fun picturesDirectory(): File {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IllegalStateException("External storage is not available")
        }
        return HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: throw IllegalStateException("External storage is not available")
    }

    /**
     * Turns a photo file upright according to its EXIF orientation, overwriting it, off the main
     * thread. The listener gets true when the file is upright (also when it already was).
     */
    class RotateBitmapAsyncTask(private val photoFilePath: String,
                                private val rotateBitmapListener: RotateBitmapListener) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            return try {
                val exif = ExifInterface(photoFilePath)
                val rotationAngle = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> return true
                }
                val bitmap = BitmapFactory.decodeFile(photoFilePath) ?: return false
                val matrix = Matrix()
                matrix.postRotate(rotationAngle)
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The new file carries no EXIF data, so nothing asks for the rotation again.
                FileOutputStream(photoFilePath).use { outputStream ->
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream)
                }
                true
            } catch (e: Exception) {
                LogService.log("Error rotating picture", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
                false
            }
        }

        override fun onPostExecute(rotationSuccess: Boolean) {
            rotateBitmapListener.onImageRotated(rotationSuccess)
        }

        companion object {
            interface RotateBitmapListener {
                fun onImageRotated(rotationSuccess: Boolean)
            }
        }
    }
}
