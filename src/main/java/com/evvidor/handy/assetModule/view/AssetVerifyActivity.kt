package com.evvidor.handy.assetModule.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetCommentPicture
import com.evvidor.handy.assetModule.presenter.AssetVerifyApi
import com.evvidor.handy.assetModule.presenter.AssetVerifyContract
import com.evvidor.handy.assetModule.presenter.AssetVerifyDb
import com.evvidor.handy.assetModule.presenter.AssetVerifyPresenter
import com.evvidor.handy.databinding.ActivityAssetVerifyBinding
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.CameraPermissionHandler

import java.io.File
import java.util.Date

/**
 * Verifies one asset. AssetExpandableListAdapter and AssetDetailActivity start it for a result
 * with the "asset id" extra.
 *
 * The user picks the asset's status (the radio buttons' labels are the statuses sent), writes a
 * comment, may take a photo with the device's camera app, and sends it all with the toolbar's send
 * item. The photo is stored as an AssetCommentPicture; once the server has saved the comment it is
 * linked to it and uploaded (AssetCommentServiceCsv). Result OK when the comment was sent.
 */
class AssetVerifyActivity : AppCompatActivity(), AssetVerifyContract.View {

    companion object {
        private const val SEND_MENU_ID = 1
        private const val IMAGE_CAPTURE_REQUEST_CODE = 1
    }

    private lateinit var binding: ActivityAssetVerifyBinding
    private val presenter = AssetVerifyPresenter(this, AssetVerifyDb(), AssetVerifyApi())
    private var asset: Asset? = null
    private var pendingPhotoFile: File? = null
    private var photoFile: File? = null
    private var pictureId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssetVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.assetVerifyToolbar.setTitle(R.string.asset_verify_title)
        val sendItem = binding.assetVerifyToolbar.menu.add(0, SEND_MENU_ID, 0, R.string.action_send)
        sendItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        binding.assetVerifyToolbar.setOnMenuItemClickListener {
            sendVerification()
            true
        }
        binding.tvTakePicture.setOnClickListener { openCamera() }
        binding.iVPicture.setOnClickListener { openCamera() }

        pendingPhotoFile = savedInstanceState?.getString("pending photo file")?.let { File(it) }
        presenter.getAssetFromId(intent.getLongExtra("asset id", 0L))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingPhotoFile?.let { outState.putString("pending photo file", it.absolutePath) }
    }

    override fun displayAsset(asset: Asset) {
        this.asset = asset
        binding.tvAssetDescription.text = asset.description
        binding.assetVerifyToolbar.subtitle = asset.serialNumber
    }

    private fun openCamera() {
        val currentAsset = asset ?: return
        if (!CameraPermissionHandler.canOpenCamera(this)) return
        val file = CustomerPictureActivity.localPictureFile("asset_${currentAsset.id}_${System.currentTimeMillis()}.jpg")
        pendingPhotoFile = file
        CustomerPictureActivity.takePhotoInto(this, file, IMAGE_CAPTURE_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CameraPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE &&
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    /**
     * A new photo replaces the one taken before; a cancelled camera keeps it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != IMAGE_CAPTURE_REQUEST_CODE) return
        val file = pendingPhotoFile
        if (resultCode != Activity.RESULT_OK || file == null || file.length() == 0L) return
        photoFile = file
        pictureId = null
        CustomerPictureActivity.showUpright(this, file, binding.iVPicture)
    }

    /**
     * The photo is stored once; sending again after an error reuses it.
     */
    private fun sendVerification() {
        val currentAsset = asset ?: return
        val comment = binding.etDetail.text.toString().trim()
        val status = findViewById<RadioButton>(binding.rgStatus.checkedRadioButtonId)?.text?.toString() ?: ""
        val file = photoFile
        if (file != null && pictureId == null) {
            pictureId = AssetCommentPicture(file.name, comment, Date(), currentAsset.id).save()
        }
        presenter.saveAssetComment(currentAsset.id, currentAsset.customer?.id ?: 0L, comment, status, pictureId)
    }

    override fun finishedSendComment() {
        NotificationService.Toast(getString(R.string.asset_verify_sent))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun errorSendComment(message: String) {
        NotificationService.Toast(message)
    }
}
