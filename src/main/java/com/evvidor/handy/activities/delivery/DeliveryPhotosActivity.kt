package com.evvidor.handy.activities.delivery

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityDeliveryPhotosBinding
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.ImageUtil

/**
 * Photos of one delivery. DeliveryDetailsActivity starts it for a result with DELIVERY_ID_KEY and
 * DELIVERY_CUSTOMER_ID_KEY and gets the number of photos back in PHOTOS_TAKEN_KEY. Photos come
 * from the camera app (ACTION_IMAGE_CAPTURE) with a comment and are stored under
 * pictures/delivery/ as HANDY_DELIVERY_ files; a long press selects photos for deletion.
 */
class DeliveryPhotosActivity : AppCompatActivity(), DeliveryPhotosContract.View {

    companion object {
        const val DELIVERY_ID_KEY = "delivery_id"
        const val DELIVERY_CUSTOMER_ID_KEY = "delivery_customer_id"
        const val PHOTOS_TAKEN_KEY = "photos_taken"
        const val CAMERA_REQUEST_CODE = 1
        const val TAKE_PHOTO_MENU_ID = 1
        const val DELETE_MENU_ID = 2
    }

    private lateinit var binding: ActivityDeliveryPhotosBinding
    private val presenter = DeliveryPhotosPresenter(this, DeliveryPhotosDb())
    private var adapter: DeliveryPhotosAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeliveryPhotosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter.deliveryId = intent.getLongExtra(DELIVERY_ID_KEY, 0)
        presenter.deliveryCustomerId = intent.getLongExtra(DELIVERY_CUSTOMER_ID_KEY, 0)

        binding.activityDeliveryPhotosToolbar.title = getString(R.string.photo)
        binding.activityDeliveryPhotosToolbar.menu.add(0, TAKE_PHOTO_MENU_ID, 0, R.string.label_capture_picture)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val deleteItem = binding.activityDeliveryPhotosToolbar.menu.add(0, DELETE_MENU_ID, 1, R.string.order_photos_delete)
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        deleteItem.isVisible = false
        binding.activityDeliveryPhotosToolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                TAKE_PHOTO_MENU_ID -> takePhoto()
                DELETE_MENU_ID -> adapter?.let { presenter.deleteDeliveryPicturesWithIds(it.getCheckedPictureListIds()) }
            }
            true
        }
        binding.activityDeliveryPhotosRecycler.layoutManager = GridLayoutManager(this, 3)
        binding.activityDeliveryPhotosEmptyView.setText(R.string.sales_order_photos_empty)
        presenter.getDeliveryPictures()
    }

    private fun takePhoto() {
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE)
    }

    /**
     * The camera returns the picture in its "data" extra; the user then writes its comment.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CAMERA_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        @Suppress("DEPRECATION")
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (bitmap == null) {
            onErrorSavingPhoto()
            return
        }
        val fileName = "HANDY_DELIVERY_${presenter.deliveryId}_${System.currentTimeMillis()}.jpg"
        try {
            ImageUtil.savePictureOnExternalStorage(bitmap, "/delivery/", fileName)
        } catch (e: IllegalStateException) {
            onErrorSavingPhoto()
            return
        }
        val comment = EditText(this)
        comment.setHint(R.string.delivery_photo_comment_hint)
        AlertDialog.Builder(this)
                .setView(comment)
                .setCancelable(false)
                .setPositiveButton(R.string.label_ok) { _, _ ->
                    presenter.saveDeliveryPicture(fileName, comment.text.toString().trim())
                }
                .show()
    }

    override fun onPhotoSaved() {
        NotificationService.Toast(getString(R.string.label_picture_saved))
        presenter.getDeliveryPictures()
    }

    override fun showDeliveryPictures(deliveryPictureList: List<DeliveryPicture>) {
        val photosAdapter = DeliveryPhotosAdapter(deliveryPictureList, { _, _ -> }, { setEditMode(true) })
        adapter = photosAdapter
        binding.activityDeliveryPhotosRecycler.adapter = photosAdapter
        binding.activityDeliveryPhotosEmptyView.visibility = if (deliveryPictureList.isEmpty()) View.VISIBLE else View.GONE
        setEditMode(false)
        setResult(Activity.RESULT_OK, Intent().putExtra(PHOTOS_TAKEN_KEY, presenter.photosTaken))
    }

    /**
     * In edit mode the checked photos can be deleted.
     */
    private fun setEditMode(editMode: Boolean) {
        adapter?.isEditMode = editMode
        adapter?.notifyDataSetChanged()
        binding.activityDeliveryPhotosToolbar.menu.findItem(DELETE_MENU_ID)?.isVisible = editMode
    }

    override fun onErrorSavingPhoto() {
        NotificationService.Toast(getString(R.string.error_taking_customer_picture))
    }

    override fun onPhotosDeleted() {
        presenter.getDeliveryPictures()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (adapter?.isEditMode == true) {
            setEditMode(false)
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
