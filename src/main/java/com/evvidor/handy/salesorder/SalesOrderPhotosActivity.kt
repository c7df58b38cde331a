package com.evvidor.handy.salesorder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import com.evvidor.handy.R
import com.evvidor.handy.activities.WholeImageActivity
import com.evvidor.handy.salesorder.adapters.ItemPhotosAdapter
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.BasePhotosActivity

/**
 * Photos of one order item. ProductsExpandableListAdapter starts it for a result (request code
 * 2000) with "item_id", "item_customer_id" and "product_item_id" (the product description).
 * Photos come from the camera app (ACTION_IMAGE_CAPTURE) and are stored under pictures/item/.
 */
class SalesOrderPhotosActivity : BasePhotosActivity(), SalesOrderPhotosContract.View {

    private val presenter = SalesOrderPhotosPresenter(this, SalesOrderPhotosDb())
    private var adapter: ItemPhotosAdapter? = null

    override var adapterEditMode: Boolean
        get() = adapter?.isEditMode == true
        set(value) { adapter?.isEditMode = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.itemId = intent.getStringExtra("item_id")
        presenter.itemCustomerId = intent.getLongExtra("item_customer_id", 0)
        binding.activityDeliveryPhotosToolbar.title = intent.getStringExtra("product_item_id") ?: getString(R.string.photo)
        // The order screen counts the item's photos again whatever happens here.
        setResult(Activity.RESULT_OK)
        presenter.getItemPictures()
    }

    override fun deleteCheckedPictures() {
        adapter?.let { presenter.deleteItemPicturesWithIds(it.getCheckedPictureListIds()) }
    }

    override fun onPhotoTaken(bitmap: Bitmap) {
        val fileName = "${presenter.itemId}_${System.currentTimeMillis()}.jpg"
        if (savePhoto(bitmap, "/item/", fileName)) presenter.saveItemPicture(fileName, "")
    }

    override fun onPhotoSaved() {
        NotificationService.Toast(getString(R.string.label_picture_saved))
        presenter.getItemPictures()
    }

    override fun showItemPictures(salesOrderItemPictureList: List<SalesOrderItemPicture>) {
        val photosAdapter = ItemPhotosAdapter(salesOrderItemPictureList, { _, picture ->
            startActivity(Intent(this, WholeImageActivity::class.java)
                .putExtra("image url", picture.absolutePath).putExtra("is local images", true))
        }, { setEditMode(true) })
        adapter = photosAdapter
        showPictures(photosAdapter, salesOrderItemPictureList.isEmpty())
    }

    override fun onPhotosDeleted() {
        presenter.getItemPictures()
    }
}
