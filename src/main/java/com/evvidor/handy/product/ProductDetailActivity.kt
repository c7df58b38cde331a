package com.evvidor.handy.product

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.evvidor.handy.R
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.databinding.ActivityProductDetailBinding
import com.evvidor.handy.databinding.ProductDetailBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.ProductMedia
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.Util

import java.text.DateFormat
import java.util.Date

/**
 * Product data and images. InventoryProductAdapter and PriceCheckProductAdapter open it with the
 * "product id" extra. The company's current stock of the product is asked to the server.
 */
class ProductDetailActivity : AppCompatActivity(), ProductDetailContract.View {

    companion object {
        const val TAG = "ProductDetailActivity"
        private const val SHARE_MENU_ID = 1
        private const val IMAGE_TYPE = "product"
    }

    private lateinit var binding: ActivityProductDetailBinding
    private lateinit var detailBinding: ProductDetailBinding
    private val presenter = ProductDetailPresenter(this, DbTaskManager(), ProductDetailApi())
    private val photos = ArrayList<Photo>()
    private lateinit var imageSwipeAdapter: ImageSwipeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        detailBinding = ProductDetailBinding.inflate(layoutInflater, binding.activityProductDetailContainer, true)

        imageSwipeAdapter = ImageSwipeAdapter(supportFragmentManager, IMAGE_TYPE, photos)
        binding.activityProductDetailPager.adapter = imageSwipeAdapter
        binding.activityProductDetailTabLayout.setupWithViewPager(binding.activityProductDetailPager)
        val shareItem = binding.activityProductDetailToolbar.menu.add(0, SHARE_MENU_ID, 0, R.string.product_share)
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        binding.activityProductDetailToolbar.setOnMenuItemClickListener {
            shareCurrentPhoto()
            true
        }

        binding.activityProductDetailProgressBar.visibility = View.VISIBLE
        presenter.getProductFromId(intent.getLongExtra("product id", 0))
    }

    override fun displayProduct(product: Product) {
        binding.activityProductDetailToolbar.title = product.description
        binding.productDetailCodeTextView.text = product.code
        binding.productDetailDescriptionTextView.text = product.description
        binding.productDetailProductFamilyTextView.text = product.family?.description ?: ""
        detailBinding.productDetailPriceTextView.text = Util.formatMoney(product.price, false, true)
        detailBinding.productDetailBarcodeText.text = product.barcode
        detailBinding.productDetailDetails.text = product.details
        val taxes = listOfNotNull(product.tax, product.taxOptional)
        detailBinding.lyTax.visibility = if (taxes.isEmpty()) View.GONE else View.VISIBLE
        detailBinding.productDetailTaxTextView.text = taxes.joinToString { "${it.name} (${Util.formatNumber(it.amount)}%)" }
        detailBinding.productDetailUserInventory.text = getString(R.string.inventory_two_decimals_format,
                product.userInventoryCount, product.productUnit?.code ?: "")
        detailBinding.productDetailUserInventoryAsad.text = getString(R.string.inventory_two_decimals_format,
                product.deliveryInventoryCount, product.productUnit?.code ?: "")
        detailBinding.priceList.visibility = View.GONE
        displayCompanyInventory(product.companyInventory)

        val productPhotos = product.media.filter { it.type == ProductMedia.TYPE_PICTURE }
                .map { Photo(it.url, !URLUtil.isValidUrl(it.url)) }
        imageSwipeAdapter.refill(ArrayList(productPhotos))
        binding.activityProductDetailPager.visibility = if (productPhotos.isEmpty()) View.GONE else View.VISIBLE
        binding.activityProductDetailTabLayout.visibility = binding.activityProductDetailPager.visibility

        presenter.getCompanyInventoryRemotely(product)
    }

    private fun displayCompanyInventory(inventory: Double) {
        detailBinding.productDetailInventory.text = getString(R.string.inventory_two_decimals_format, inventory, "")
    }

    /**
     * The server's count replaces the stored one; null leaves the stored count on screen.
     */
    override fun displayRemoteCompanyInventory(inventory: Double?) {
        binding.activityProductDetailProgressBar.visibility = View.GONE
        if (inventory != null) {
            displayCompanyInventory(inventory)
            detailBinding.productDetailLastUpdated.text = DateFormat.getDateTimeInstance().format(Date())
        }
    }

    override fun displayErrorGettingRemoteCompanyInventory() {
        binding.activityProductDetailProgressBar.visibility = View.GONE
        NotificationService.Toast(getString(R.string.volley_error_updating_remote_prices))
    }

    /**
     * A local picture is shared from its file; a remote one is saved first
     * (ProductDetailSharePhotoListener), which then calls shareImage.
     */
    private fun shareCurrentPhoto() {
        if (photos.isEmpty()) return
        val (photo, path) = imageSwipeAdapter.getCurrentBitmapPath(binding.activityProductDetailPager.currentItem)
        if (photo.isLocal) {
            shareImage(path)
        } else {
            Glide.with(this).asBitmap().load(path).listener(ProductDetailSharePhotoListener(path, this)).submit()
        }
    }

    /**
     * Receives the path ProductDetailSharePhotoListener saved the image to and offers it to other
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
