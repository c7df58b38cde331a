package com.evvidor.handy.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityDeliveryPhotosBinding
import com.evvidor.handy.services.NotificationService

/**
 * A grid of photos taken with the camera app (ACTION_IMAGE_CAPTURE), for DeliveryPhotosActivity
 * and SalesOrderPhotosActivity: the toolbar takes a photo; a long press on a photo turns on edit
 * mode, where the checked photos can be deleted and back turns it off.
 */
abstract class BasePhotosActivity : AppCompatActivity() {

    companion object {
        const val CAMERA_REQUEST_CODE = 1
        const val TAKE_PHOTO_MENU_ID = 1
        const val DELETE_MENU_ID = 2
    }

    protected lateinit var binding: ActivityDeliveryPhotosBinding

    /** The shown adapter's edit mode, in which its photos can be checked. */
    protected abstract var adapterEditMode: Boolean

    protected abstract fun deleteCheckedPictures()

    /** A photo the camera app returned. */
    protected abstract fun onPhotoTaken(bitmap: Bitmap)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeliveryPhotosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityDeliveryPhotosToolbar.menu.add(0, TAKE_PHOTO_MENU_ID, 0, R.string.label_capture_picture)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val deleteItem = binding.activityDeliveryPhotosToolbar.menu.add(0, DELETE_MENU_ID, 1, R.string.order_photos_delete)
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        deleteItem.isVisible = false
        binding.activityDeliveryPhotosToolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                TAKE_PHOTO_MENU_ID -> takePhoto()
                DELETE_MENU_ID -> deleteCheckedPictures()
            }
            true
        }
        binding.activityDeliveryPhotosRecycler.layoutManager = GridLayoutManager(this, 3)
        binding.activityDeliveryPhotosEmptyView.setText(R.string.sales_order_photos_empty)
    }

    private fun takePhoto() {
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE)
    }

    /**
     * The camera returns the picture in its "data" extra.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CAMERA_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        @Suppress("DEPRECATION")
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (bitmap == null) onErrorSavingPhoto() else onPhotoTaken(bitmap)
    }

    /**
     * Stores the photo under the pictures directory plus dir; false, with the error shown, when
     * external storage is not available.
     */
    protected fun savePhoto(bitmap: Bitmap, dir: String, fileName: String): Boolean {
        return try {
            ImageUtil.savePictureOnExternalStorage(bitmap, dir, fileName)
            true
        } catch (e: IllegalStateException) {
            onErrorSavingPhoto()
            false
        }
    }

    protected fun showPictures(adapter: RecyclerView.Adapter<*>, isEmpty: Boolean) {
        binding.activityDeliveryPhotosRecycler.adapter = adapter
        binding.activityDeliveryPhotosEmptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        setEditMode(false)
    }

    /**
     * In edit mode the checked photos can be deleted.
     */
    protected fun setEditMode(editMode: Boolean) {
        adapterEditMode = editMode
        binding.activityDeliveryPhotosRecycler.adapter?.notifyDataSetChanged()
        binding.activityDeliveryPhotosToolbar.menu.findItem(DELETE_MENU_ID)?.isVisible = editMode
    }

    fun onErrorSavingPhoto() {
        NotificationService.Toast(getString(R.string.error_taking_customer_picture))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (adapterEditMode) {
            setEditMode(false)
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
