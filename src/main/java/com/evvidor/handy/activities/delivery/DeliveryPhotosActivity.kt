package com.evvidor.handy.activities.delivery

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.EditText

import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.BasePhotosActivity

/**
 * Photos of one delivery. DeliveryDetailsActivity starts it for a result with DELIVERY_ID_KEY and
 * DELIVERY_CUSTOMER_ID_KEY and gets the number of photos back in PHOTOS_TAKEN_KEY. Photos come
 * from the camera app (ACTION_IMAGE_CAPTURE) with a comment and are stored under
 * pictures/delivery/ as HANDY_DELIVERY_ files; a long press selects photos for deletion.
 */
class DeliveryPhotosActivity : BasePhotosActivity(), DeliveryPhotosContract.View {

    companion object {
        const val DELIVERY_ID_KEY = "delivery_id"
        const val DELIVERY_CUSTOMER_ID_KEY = "delivery_customer_id"
        const val PHOTOS_TAKEN_KEY = "photos_taken"
        const val TAKE_PHOTO_MENU_ID = BasePhotosActivity.TAKE_PHOTO_MENU_ID
        const val DELETE_MENU_ID = BasePhotosActivity.DELETE_MENU_ID
    }

    private val presenter = DeliveryPhotosPresenter(this, DeliveryPhotosDb())
    private var adapter: DeliveryPhotosAdapter? = null

    override var adapterEditMode: Boolean
        get() = adapter?.isEditMode == true
        set(value) { adapter?.isEditMode = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.deliveryId = intent.getLongExtra(DELIVERY_ID_KEY, 0)
        presenter.deliveryCustomerId = intent.getLongExtra(DELIVERY_CUSTOMER_ID_KEY, 0)
        binding.activityDeliveryPhotosToolbar.title = getString(R.string.photo)
        presenter.getDeliveryPictures()
    }

    override fun deleteCheckedPictures() {
        adapter?.let { presenter.deleteDeliveryPicturesWithIds(it.getCheckedPictureListIds()) }
    }

    /**
     * The user writes the comment of the photo once it is stored.
     */
    override fun onPhotoTaken(bitmap: Bitmap) {
        val fileName = "HANDY_DELIVERY_${presenter.deliveryId}_${System.currentTimeMillis()}.jpg"
        if (!savePhoto(bitmap, "/delivery/", fileName)) return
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
        showPictures(photosAdapter, deliveryPictureList.isEmpty())
        setResult(Activity.RESULT_OK, Intent().putExtra(PHOTOS_TAKEN_KEY, presenter.photosTaken))
    }

    override fun onPhotosDeleted() {
        presenter.getDeliveryPictures()
    }
}
