package com.evvidor.handy.activities.productscan

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.evvidor.handy.R
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.util.BarcodeScanActivity

/**
 * Scans a product's code or barcode with the device's barcode scanner app and finds the product,
 * priced for the customer in "customerId" (if any). The product found comes back in
 * SCANNED_PRODUCT_EXTRA; an unknown or disabled code is reported and another scan can follow.
 */
class ProductScanActivity : BarcodeScanActivity(R.string.product_scan_title, R.string.product_scan_instructions),
        ProductScanContract.View {

    companion object {
        const val SCAN_ACTION = BarcodeScanActivity.SCAN_ACTION
        const val SCANNED_PRODUCT_EXTRA = "scanned_product"
    }

    private val presenter = ProductScanPresenter(this, DbTaskManager())
    private var customer: Customer? = null
    private var scannedCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customer = Customer.get(intent.getLongExtra("customerId", 0))
    }

    override fun onCodeScanned(code: String) {
        scannedCode = code.trim()
        val scanCustomer = customer
        presenter.getItemByCodeOrBarcode(scannedCode, scanCustomer?.id ?: 0L, scanCustomer?.customerFather ?: 0L,
                scanCustomer?.priceList ?: 0L, true)
    }

    override fun invalidItem() {
        showMessage(getString(R.string.product_scan_not_found, scannedCode))
    }

    override fun itemDisabledFound() {
        showMessage(getString(R.string.product_scan_disabled, scannedCode))
    }

    override fun itemFound(item: ProductItemList) {
        setResult(Activity.RESULT_OK, Intent().putExtra(SCANNED_PRODUCT_EXTRA, item))
        finish()
    }
}
