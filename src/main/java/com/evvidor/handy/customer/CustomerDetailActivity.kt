package com.evvidor.handy.customer

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.activities.customer.CustomerPhotosActivity
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.databinding.ActivityCustomerDetailBinding
import com.evvidor.handy.databinding.CustomerDetailBinding
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.main.CustomerMultipleFormsDialogAdapter
import com.evvidor.handy.product.ImageSwipeAdapter
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.customerDetails.VisitCommentsAdapter

/**
 * Customer profile; hosts CustomerDetailUtil's action panel. Opened with the "customerId" extra.
 * The header pages through the customer's photos; tapping it opens the photos screen, its button
 * takes a new photo and the share item shares the photo on screen.
 */
class CustomerDetailActivity : AppCompatActivity(), CustomerDetailContract.View,
    CustomerDetailUtil.CustomerDetailListener {

    companion object {
        const val TAG = "CustomerDetailActivity"
        private const val CUSTOMER_PICTURE_REQUEST_CODE = 1
        private const val EDIT_CUSTOMER_REQUEST_CODE = 5000
    }

    private lateinit var binding: ActivityCustomerDetailBinding
    private lateinit var detailBinding: CustomerDetailBinding
    private lateinit var presenter: CustomerDetailPresenter
    private val customerDetailUtil = CustomerDetailUtil()
    private var customer: Customer? = null
    private val photos = ArrayList<Photo>()
    private lateinit var photoAdapter: ImageSwipeAdapter

    /**
     * Set by CustomerDetailUtil once it has stored a new location for the customer.
     */
    private var isLocationUpdated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomerDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        detailBinding = CustomerDetailBinding.inflate(layoutInflater, binding.customerDetailContainer, true)
        presenter = CustomerDetailPresenter(this, CustomerDetailApi())

        binding.lyBack.setOnClickListener { finish() }
        binding.backArrow.setOnClickListener { finish() }
        binding.activityCustomerDetailImageClick.setOnClickListener { openCustomerPhotos() }
        binding.activityCustomerDetailImagePlaceholder.setOnClickListener { openCustomerPhotos() }
        binding.activityCustomerDetailImageButton.text = getString(R.string.label_capture_picture)
        binding.activityCustomerDetailImageButton.setOnClickListener { onTakePhotoButtonClicked() }
        photoAdapter = ImageSwipeAdapter(supportFragmentManager, "customer", photos)
        binding.activityCustomerDetailPager.adapter = photoAdapter
        binding.activityCustomerDetailTabLayout.setupWithViewPager(binding.activityCustomerDetailPager)
        val shareItem = binding.activityCustomerDetailToolbar.menu.add(R.string.share)
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        shareItem.setOnMenuItemClickListener {
            shareCurrentPhoto()
            true
        }

        presenter.getCustomerById(intent.getLongExtra("customerId", 0L))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An edit or a new photo changes what the screen shows.
        if (resultCode == RESULT_OK && customer != null &&
            (requestCode == EDIT_CUSTOMER_REQUEST_CODE || requestCode == CUSTOMER_PICTURE_REQUEST_CODE)) {
            presenter.getCustomerById(customer!!.id)
        }
    }

    override fun finish() {
        // Tells the screen that opened this one that the customer's location changed.
        if (isLocationUpdated) setResult(RESULT_OK)
        super.finish()
    }

    fun setLocationUpdated(locationUpdated: Boolean) {
        isLocationUpdated = locationUpdated
    }

    /**
     * Receives the path CustomerDetailShareImageListener saved the photo to.
     */
    fun shareImage(imagePath: String) {
        startActivity(CustomerPictureActivity.shareImageIntent(this, imagePath))
    }

    /**
     * Asked by CustomerDetailUtil to show the customer's visit comments.
     */
    fun downloadVisitsForCustomerCode(customerCode: String) {
        presenter.downloadVisitsForCustomerCode(customerCode)
    }

    private fun openCustomerPhotos() {
        val currentCustomer = customer ?: return
        val intent = Intent(this, CustomerPhotosActivity::class.java)
        intent.putExtra("customerId", currentCustomer.id)
        startActivity(intent)
    }

    /**
     * A local photo is shared from its file; a remote one is downloaded and saved first.
     */
    private fun shareCurrentPhoto() {
        val photo = photos.getOrNull(binding.activityCustomerDetailPager.currentItem) ?: return
        if (photo.isLocal) {
            shareImage(photo.urlPath)
        } else {
            Glide.with(this).asBitmap().load(photo.urlPath)
                .listener(CustomerDetailShareImageListener(photo.urlPath, this)).submit()
        }
    }

    override fun onFormsButtonClicked() {
        customer?.let { presenter.getCategoryForms(it) }
    }

    override fun onTakePhotoButtonClicked() {
        val currentCustomer = customer ?: return
        val intent = Intent(this, CustomerPictureActivity::class.java)
        intent.putExtra("customerId", currentCustomer.id)
        startActivityForResult(intent, CUSTOMER_PICTURE_REQUEST_CODE)
    }

    override fun displayFormListDialog(formList: ArrayList<Form>) {
        if (!Util.isActivityAlive(this)) return
        val isSalesUser = ConfigurationsManager.loadConfigurations().userType == "SALES"
        AlertDialog.Builder(this)
            .setTitle(customer?.description)
            .setAdapter(CustomerMultipleFormsDialogAdapter(this, R.layout.customer_form_options_list_item, formList, isSalesUser)) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun displayNotUnansweredFormsFound() {
        NotificationService.toast(getString(R.string.there_are_no_forms))
    }

    override fun displayVisitComments(visitList: ArrayList<Visit>) {
        if (!Util.isActivityAlive(this)) return
        val builder = AlertDialog.Builder(this).setTitle(R.string.customer_visit_comments)
        if (visitList.isEmpty()) {
            builder.setMessage(R.string.visit_comments__no_comments_for_visit)
        } else {
            builder.setAdapter(VisitCommentsAdapter(this, R.layout.list_view_row_item, visitList), null)
        }
        builder.setPositiveButton(R.string.action_ok, null).show()
    }

    override fun onErrorSendingRequest(errorMessage: String?) {
        NotificationService.toast(errorMessage ?: getString(R.string.volley_error_downloading_visit_comments))
    }

    override fun displayCustomerData(customer: Customer) {
        if (!Util.isActivityAlive(this)) return
        this.customer = customer
        binding.activityCustomerDetailToolbar.title = customer.description
        customerDetailUtil.setup(this, detailBinding.root, customer, this)
        presenter.getAllCustomerPicturesForCustomer(customer)
    }

    override fun displayErrorGettingCustomer() {
        NotificationService.toast(getString(R.string.label_generic_error))
        finish()
    }

    override fun displayCustomerPictures(customer: Customer, photoList: ArrayList<Photo>) {
        if (!Util.isActivityAlive(this)) return
        // Pages show local photos from their files (customer pictures are kept by file name).
        photoAdapter.refill(ArrayList(photoList.map {
            if (it.isLocal) it.copy(urlPath = CustomerPictureActivity.localPictureFile(it.urlPath).absolutePath) else it
        }))
        binding.activityCustomerDetailImagePlaceholder.visibility = if (photoList.isEmpty()) View.VISIBLE else View.GONE
    }
}
