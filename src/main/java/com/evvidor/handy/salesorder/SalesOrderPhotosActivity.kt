package com.evvidor.handy.salesorder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityDeliveryPhotosBinding
import com.evvidor.handy.salesorder.adapters.ItemPhotosAdapter
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.ImageUtil

/**
 * Photos of one order item. ProductsExpandableListAdapter starts it for a result (request code
 * 2000) with "item_id", "item_customer_id" and "product_item_id" (the product description).
 * Photos come from the camera app (ACTION_IMAGE_CAPTURE) and are stored under pictures/item/.
 */
class SalesOrderPhotosActivity : AppCompatActivity(), SalesOrderPhotosContract.View {

    companion object {
        const val CAMERA_REQUEST_CODE = 1
        private const val TAKE_PHOTO_MENU_ID = 1
        private const val DELETE_MENU_ID = 2
    }

    private lateinit var binding: ActivityDeliveryPhotosBinding
    private val presenter = SalesOrderPhotosPresenter(this, SalesOrderPhotosDb())
    private var adapter: ItemPhotosAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeliveryPhotosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter.itemId = intent.getStringExtra("item_id")
        presenter.itemCustomerId = intent.getLongExtra("item_customer_id", 0)

        binding.activityDeliveryPhotosToolbar.title = intent.getStringExtra("product_item_id") ?: getString(R.string.photo)
        binding.activityDeliveryPhotosToolbar.menu.add(0, TAKE_PHOTO_MENU_ID, 0, R.string.label_capture_picture)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val deleteItem = binding.activityDeliveryPhotosToolbar.menu.add(0, DELETE_MENU_ID, 1, R.string.order_photos_delete)
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        deleteItem.isVisible = false
        binding.activityDeliveryPhotosToolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                TAKE_PHOTO_MENU_ID -> takePhoto()
                DELETE_MENU_ID -> adapter?.let { presenter.deleteItemPicturesWithIds(it.getCheckedPictureListIds()) }
            }
            true
        }
        binding.activityDeliveryPhotosRecycler.layoutManager = GridLayoutManager(this, 3)
        binding.activityDeliveryPhotosEmptyView.setText(R.string.sales_order_photos_empty)
        // The order screen counts the item's photos again whatever happens here.
        setResult(Activity.RESULT_OK)
        presenter.getItemPictures()
    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, CAMERA_REQUEST_CODE)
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
        if (bitmap == null) {
            onErrorSavingPhoto()
            return
        }
        val fileName = "${presenter.itemId}_${System.currentTimeMillis()}.jpg"
        try {
            ImageUtil.savePictureOnExternalStorage(bitmap, "/item/", fileName)
            presenter.saveItemPicture(fileName, "")
        } catch (e: IllegalStateException) {
            onErrorSavingPhoto()
        }
    }

    override fun onPhotoSaved() {
        NotificationService.Toast(getString(R.string.label_picture_saved))
        presenter.getItemPictures()
    }

    override fun showItemPictures(salesOrderItemPictureList: List<SalesOrderItemPicture>) {
        val photosAdapter = ItemPhotosAdapter(salesOrderItemPictureList, { _, _ -> }, { setEditMode(true) })
        adapter = photosAdapter
        binding.activityDeliveryPhotosRecycler.adapter = photosAdapter
        binding.activityDeliveryPhotosEmptyView.visibility = if (salesOrderItemPictureList.isEmpty()) View.VISIBLE else View.GONE
        setEditMode(false)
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
        presenter.getItemPictures()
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
