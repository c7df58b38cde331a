package com.evvidor.handy.activities.customer

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.evvidor.handy.R
import com.evvidor.handy.activities.WholeImageActivity
import com.evvidor.handy.databinding.ActivityCustomerPhotosBinding
import com.evvidor.handy.databinding.CustomerPictureInfoDialogBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.Util

/**
 * A customer's photos: browse, set favourite, delete, share. Opened with the "customerId" extra.
 * A photo opens full screen; its info button offers favourite and delete.
 */
class CustomerPhotosActivity : AppCompatActivity(), CustomerPhotosContract.View {

    companion object {
        const val TAG = "CustomerPhotosActivity"
        private const val GRID_COLUMNS = 2
    }

    private lateinit var binding: ActivityCustomerPhotosBinding
    private lateinit var presenter: CustomerPhotosPresenter
    private var customer: Customer? = null
    private var customerId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomerPhotosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityCustomerPhotosRecycler.layoutManager = GridLayoutManager(this, GRID_COLUMNS)
        binding.activityCustomerPhotosEmptyView.text = getString(R.string.customer_has_no_photos)
        binding.activityCustomerPhotosEmptyView.visibility = View.GONE
        presenter = CustomerPhotosPresenter(this, CustomerPhotosApi())
        customerId = intent.getLongExtra("customerId", 0L)
        refreshCustomerData()
    }

    /**
     * Receives the path SavePhotoToShareListener saved the photo to.
     */
    fun shareImage(imagePath: String) {
        startActivity(CustomerPictureActivity.shareImageIntent(this, imagePath))
    }

    override fun refreshCustomerData() {
        binding.fragmentTimeLineLoadingWheel.visibility = View.VISIBLE
        presenter.getCustomerById(customerId)
    }

    override fun displayCustomerData(customer: Customer) {
        this.customer = customer
        binding.activityCustomerPhotosToolbar.subtitle = customer.description
        presenter.getAllCustomerPicturesForCustomer(customer)
    }

    override fun displayErrorDialog(message: String) {
        binding.fragmentTimeLineLoadingWheel.visibility = View.GONE
        if (Util.isActivityAlive(this)) NotificationService.alert("", message, this)
    }

    override fun displayCustomerPictures(customer: Customer, photoList: ArrayList<Photo>) {
        if (!Util.isActivityAlive(this)) return
        binding.fragmentTimeLineLoadingWheel.visibility = View.GONE
        binding.activityCustomerPhotosToolbar.title = String.format(getString(R.string.taken_photos_format), photoList.size)
        binding.activityCustomerPhotosEmptyView.visibility = if (photoList.isEmpty()) View.VISIBLE else View.GONE
        binding.activityCustomerPhotosRecycler.adapter =
            CustomerPhotosAdapter(photoList, ::openWholeImage, ::sharePhoto, ::displayPhotoInfoDialog)
    }

    private fun openWholeImage(imageView: ImageView, photo: Photo) {
        val intent = Intent(this, WholeImageActivity::class.java)
        intent.putExtra("image url",
            if (photo.isLocal) CustomerPictureActivity.localPictureFile(photo.urlPath).absolutePath else photo.urlPath)
        intent.putExtra("is local images", photo.isLocal)
        startActivity(intent)
    }

    /**
     * A local photo is shared from its file; a remote one is downloaded and saved first.
     */
    private fun sharePhoto(imageView: ImageView, photo: Photo) {
        if (photo.isLocal) {
            shareImage(CustomerPictureActivity.localPictureFile(photo.urlPath).absolutePath)
        } else {
            Glide.with(this).asBitmap().load(photo.urlPath).listener(SavePhotoToShareListener(photo.urlPath, this)).submit()
        }
    }

    /**
     * Ticking "delete" removes the photo; otherwise ticking "favourite" makes it the customer's
     * favourite photo.
     */
    private fun displayPhotoInfoDialog(imageView: ImageView, photo: Photo) {
        val currentCustomer = customer ?: return
        val dialogBinding = CustomerPictureInfoDialogBinding.inflate(layoutInflater)
        val isFavorite = currentCustomer.favoritePictureUrl == photo.urlPath
        dialogBinding.customerInfoFavorite.isChecked = isFavorite
        AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.action_ok) { _, _ ->
                if (dialogBinding.customerInfoDisable.isChecked) {
                    presenter.deleteCustomerPicture(currentCustomer, photo)
                } else if (dialogBinding.customerInfoFavorite.isChecked && !isFavorite) {
                    presenter.updateCustomerFavoritePicture(currentCustomer, photo)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
