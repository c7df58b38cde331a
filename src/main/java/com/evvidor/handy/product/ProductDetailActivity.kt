package com.evvidor.handy.product

import androidx.appcompat.app.AppCompatActivity

/**
 * Product data and images. InventoryProductAdapter and PriceCheckProductAdapter open it with the
 * "product id" extra.
 */
class ProductDetailActivity : AppCompatActivity() {

    companion object {
        const val TAG = "ProductDetailActivity"
    }

    /**
     * Receives the path ProductDetailSharePhotoListener saved the image to. Sharing it belongs to
     * the full screen; until then nothing is shared.
     */
    fun getBitmapPathToShare(imagePath: String) {
    }
}
