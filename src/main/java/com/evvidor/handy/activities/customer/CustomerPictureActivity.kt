package com.evvidor.handy.activities.customer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityCameraCaptureBinding
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.CameraPermissionHandler
import com.evvidor.handy.util.ImageUtil
import com.evvidor.handy.util.Util
import java.io.File

/**
 * Takes a customer's photo. FlowActivity starts it for a result with "customerId" (Long) and
 * "draw_photo_from_file_after_taking" (Boolean) and reads result code 0 as cancelled; the visit
 * notification opens it without extras (the customer of the current visit).
 *
 * The photo is taken by the device's camera app, which writes it to the file handed over in
 * EXTRA_OUTPUT; the user can add a comment and saves it with the toolbar's save item.
 */
class CustomerPictureActivity : AppCompatActivity(), CustomerPictureContract.View {

    companion object {
        private const val IMAGE_CAPTURE_REQUEST_CODE = 1
        private const val FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider"

        /**
         * Customer pictures are stored by file name in the app's external pictures directory.
         */
        fun localPictureFile(fileName: String): File =
            File(HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)

        /**
         * A content uri other apps may be granted access to, for a file under the pictures
         * directory.
         */
        fun fileUri(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_AUTHORITY_SUFFIX, file)

        /**
         * Chooser to send the picture at imagePath to another app.
         */
        fun shareImageIntent(context: Context, imagePath: String): Intent {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpeg"
            intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, File(imagePath)))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return Intent.createChooser(intent, null)
        }

        /**
         * Has the device's camera app write a photo to file; no camera app is told to the user.
         */
        fun takePhotoInto(activity: Activity, file: File, requestCode: Int) {
            file.parentFile?.mkdirs()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                activity.startActivityForResult(intent, requestCode)
            } catch (e: ActivityNotFoundException) {
                NotificationService.toast(activity.getString(R.string.error_taking_customer_picture))
            }
        }

        /**
         * Camera apps often write the picture sideways with an EXIF rotation; it is turned upright
         * before it is shown in imageView and kept.
         */
        fun showUpright(activity: Activity, file: File, imageView: ImageView) {
            ImageUtil.RotateBitmapAsyncTask(file.absolutePath, object : ImageUtil.RotateBitmapAsyncTask.Companion.RotateBitmapListener {
                override fun onImageRotated(rotationSuccess: Boolean) {
                    if (Util.isActivityAlive(activity)) {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
                    }
                }
            }).execute()
        }
    }

    private lateinit var binding: ActivityCameraCaptureBinding
    private lateinit var presenter: CustomerPicturePresenter
    private var customer: Customer? = null
    private var pendingPhotoFile: File? = null
    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityCameraCaptureToolbar.title = getString(R.string.label_capture_picture)
        val saveItem = binding.activityCameraCaptureToolbar.menu.add(R.string.save)
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        saveItem.setOnMenuItemClickListener {
            savePicture()
            true
        }
        binding.pictureThumbnail.setOnClickListener { openCamera() }
        presenter = CustomerPicturePresenter(this, CustomerPictureApi())

        pendingPhotoFile = savedInstanceState?.getString("pending photo file")?.let { File(it) }
        photoFile = savedInstanceState?.getString("photo file")?.let { File(it) }
        photoFile?.let { showUpright(this, it, binding.pictureThumbnail) }
        val customerId = intent.getLongExtra("customerId", 0L)
        if (customerId != 0L) presenter.getCustomer(customerId) else presenter.getCurrentVisit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingPhotoFile?.let { outState.putString("pending photo file", it.absolutePath) }
        photoFile?.let { outState.putString("photo file", it.absolutePath) }
    }

    private fun openCamera() {
        val currentCustomer = customer ?: return
        if (!CameraPermissionHandler.canOpenCamera(this)) return
        val file = localPictureFile("customer_${currentCustomer.id}_${System.currentTimeMillis()}.jpg")
        pendingPhotoFile = file
        takePhotoInto(this, file, IMAGE_CAPTURE_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CameraPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE &&
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != IMAGE_CAPTURE_REQUEST_CODE) return
        val file = pendingPhotoFile
        if (resultCode != RESULT_OK || file == null || file.length() == 0L) {
            // Nothing was taken: the caller reads result code 0 as cancelled. A photo taken
            // before stays.
            if (photoFile == null) {
                setResult(RESULT_CANCELED)
                finish()
            }
            return
        }
        photoFile = file
        showUpright(this, file, binding.pictureThumbnail)
    }

    private fun savePicture() {
        val currentCustomer = customer ?: return
        val file = photoFile ?: return openCamera()
        val customerPicture = CustomerPicture()
        customerPicture.customerId = currentCustomer.id
        customerPicture.filePath = file.name
        customerPicture.comment = binding.activityCameraCaptureComment.text.toString().trim()
        presenter.saveCustomerPicture(customerPicture)
    }

    override fun onCustomerNotFoundError() {
        NotificationService.toast(getString(R.string.error_taking_customer_picture))
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCustomerFetched(customer: Customer) {
        if (!Util.isActivityAlive(this)) return
        this.customer = customer
        binding.activityCameraCaptureToolbar.subtitle = customer.description
        openCamera()
    }

    override fun onCustomerPictureSaved() {
        NotificationService.toast(getString(R.string.customer_picture_uploaded_successfully))
        val result = Intent()
        result.putExtra("picture path", photoFile?.absolutePath)
        setResult(RESULT_OK, result)
        finish()
    }

    override fun handleCurrentVisit(visit: Visit) {
        onCustomerFetched(visit.customer)
    }

    override fun openCustomerListActivity() {
        startActivity(Intent(this, CustomerListActivity::class.java))
        finish()
    }
}
