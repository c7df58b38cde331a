package com.evvidor.handy.assetModule.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.evvidor.handy.R
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.assetModule.adapters.CommentAdapter
import com.evvidor.handy.assetModule.adapters.ImageAssetSwipeAdapter
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.presenter.AssetDetailContract
import com.evvidor.handy.assetModule.presenter.AssetDetailDb
import com.evvidor.handy.assetModule.presenter.AssetDetailPresenter
import com.evvidor.handy.databinding.ActivityAssetDetailBinding
import com.evvidor.handy.databinding.AssetDetailBinding
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.Util

/**
 * One asset with its images and comments. AssetListActivity and AssetScanActivity open it with the
 * "asset id" extra; its verify button opens AssetVerifyActivity, after which the asset is read
 * again.
 */
class AssetDetailActivity : AppCompatActivity(), AssetDetailContract.View {

    companion object {
        const val TAG = "AssetDetailActivity"
        private const val SHARE_MENU_ID = 1
        private const val VERIFY_ACTIVITY_REQUEST_CODE = 2
        private const val IMAGE_TYPE = "asset"
    }

    private lateinit var binding: ActivityAssetDetailBinding
    private lateinit var detailBinding: AssetDetailBinding
    private val presenter = AssetDetailPresenter(this, AssetDetailDb())
    private val photos = ArrayList<Photo>()
    private lateinit var imageSwipeAdapter: ImageAssetSwipeAdapter
    private lateinit var commentAdapter: CommentAdapter
    private var assetId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssetDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        detailBinding = AssetDetailBinding.inflate(layoutInflater, binding.activityAssetDetailContainer, true)

        imageSwipeAdapter = ImageAssetSwipeAdapter(supportFragmentManager, IMAGE_TYPE, photos)
        binding.activityAssetDetailPager.adapter = imageSwipeAdapter
        binding.activityAssetDetailTabLayout.setupWithViewPager(binding.activityAssetDetailPager)
        val shareItem = binding.activityAssetDetailToolbar.menu.add(0, SHARE_MENU_ID, 0, R.string.share)
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        binding.activityAssetDetailToolbar.setOnMenuItemClickListener {
            shareCurrentPhoto()
            true
        }

        commentAdapter = CommentAdapter(this)
        detailBinding.rvListComments.layoutManager = LinearLayoutManager(this)
        detailBinding.rvListComments.adapter = commentAdapter
        detailBinding.tvCommentTitle.setText(R.string.asset_detail_comments)
        detailBinding.tvEmptyComment.setText(R.string.asset_detail_no_comments)
        detailBinding.btnVerified.setOnClickListener {
            val intent = Intent(this, AssetVerifyActivity::class.java)
            intent.putExtra("asset id", assetId)
            startActivityForResult(intent, VERIFY_ACTIVITY_REQUEST_CODE)
        }

        assetId = intent.getLongExtra("asset id", 0L)
        binding.activityAssetDetailProgressBar.visibility = View.VISIBLE
        presenter.getAssetFromId(assetId)
    }

    override fun displayAsset(asset: Asset) {
        if (!Util.isActivityAlive(this)) return
        binding.activityAssetDetailProgressBar.visibility = View.GONE
        binding.activityAssetDetailToolbar.title = asset.description
        binding.collapsingToolbarLayout.title = asset.description
        detailBinding.tvAssetModel.text = asset.model?.description ?: ""
        detailBinding.tvAssetSerial.text = asset.serialNumber
        detailBinding.tvAssetBarcode.text = asset.barCode
        detailBinding.tvAssetInstallDate.text = getString(R.string.asset_install_date,
                if (asset.getInstallDate() != "") DateUtil.formatDate(asset.getInstallDate()) else "")
        detailBinding.tvAssetLastTimeCheck.text = getString(R.string.asset_verified_date,
                if (asset.lastTimeCheck != "") DateUtil.formatDate(asset.lastTimeCheck) else "")
        detailBinding.tvAssetGoalProductivity.text = getString(R.string.asset_productivity,
                asset.model?.let { Util.formatMoney(it.productivity, includeCurrency = false, includeCurrencySign = true) } ?: "")
        if (asset.model != null) {
            val productive = asset.isProductived
            detailBinding.tvAssetIsProductived.setText(if (productive) R.string.asset_isProductived else R.string.asset_isNotProductived)
            detailBinding.tvAssetIsProductived.setTextColor(resources.getColor(if (productive) R.color.green_handy else R.color.red_handy))
        }
        displayState(asset)

        val comments = AssetCommentServiceCsv.getListComment(asset).orEmpty()
        commentAdapter.refillItems(ArrayList(comments))
        detailBinding.tvEmptyComment.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE

        val assetPhotos = asset.getMedia().filter { it.isPicture }.map { Photo(it.url, !URLUtil.isValidUrl(it.url)) }
        imageSwipeAdapter.refill(ArrayList(assetPhotos))
        binding.activityAssetDetailPager.visibility = if (assetPhotos.isEmpty()) View.GONE else View.VISIBLE
        binding.activityAssetDetailTabLayout.visibility = binding.activityAssetDetailPager.visibility
    }

    /**
     * The same states as the asset list's rows: lost, assigned (0), verified (1) or pending
     * verification, which offers the verify button.
     */
    private fun displayState(asset: Asset) {
        val state = when {
            asset.status == "lost" -> detailBinding.tvMissing
            asset.isVerified == 0 -> detailBinding.tvAssigned
            asset.isVerified == 1 -> detailBinding.tvVerified
            else -> detailBinding.btnVerified
        }
        for (view in listOf(detailBinding.tvMissing, detailBinding.tvAssigned, detailBinding.tvVerified, detailBinding.btnVerified)) {
            view.visibility = if (view == state) View.VISIBLE else View.GONE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VERIFY_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            presenter.getAssetFromId(assetId)
        }
    }

    /**
     * A local picture is shared from its file; a remote one is saved first
     * (AssetDetailShareImageListener), which then calls shareImage.
     */
    private fun shareCurrentPhoto() {
        if (photos.isEmpty()) return
        val (photo, path) = imageSwipeAdapter.getCurrentBitmapPath(binding.activityAssetDetailPager.currentItem)
        if (path == null) return
        if (photo.isLocal) {
            shareImage(path)
        } else {
            Glide.with(this).asBitmap().load(path).listener(AssetDetailShareImageListener(path, this)).submit()
        }
    }

    /**
     * Receives the path AssetDetailShareImageListener saved the image to and offers it to other
     * apps.
     */
    fun shareImage(imagePath: String) {
        try {
            startActivity(CustomerPictureActivity.shareImageIntent(this, imagePath))
        } catch (e: IllegalArgumentException) {
            LogService.log(TAG, "Error sharing image $imagePath", LogService.LogLevel.ERROR, LogService.LogCategory.Picture, e)
        }
    }
}
