package com.evvidor.handy.activities.productscan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityQrScanBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.services.NotificationService

/**
 * Scans a product's code or barcode with the device's barcode scanner app and finds the product,
 * priced for the customer in "customerId" (if any). The product found comes back in
 * SCANNED_PRODUCT_EXTRA; an unknown or disabled code is reported and another scan can follow.
 */
class ProductScanActivity : AppCompatActivity(), ProductScanContract.View {

    companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT_EXTRA = "SCAN_RESULT"
        const val SCANNED_PRODUCT_EXTRA = "scanned_product"
        const val SCAN_REQUEST_CODE = 1
    }

    private lateinit var binding: ActivityQrScanBinding
    private val presenter = ProductScanPresenter(this, DbTaskManager())
    private var customer: Customer? = null
    private var scannedCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        customer = Customer.get(intent.getLongExtra("customerId", 0))
        binding.activityQrScanToolbar.title = getString(R.string.product_scan_title)
        binding.activityScanInstructions.setText(R.string.product_scan_instructions)
        binding.activityScanInstructions.setOnClickListener { startScan() }
        if (savedInstanceState == null) startScan()
    }

    private fun startScan() {
        try {
            startActivityForResult(Intent(SCAN_ACTION), SCAN_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            NotificationService.Toast(getString(R.string.product_scan_no_scanner))
        }
    }

    /**
     * The scanner app returns the code in its "SCAN_RESULT" extra.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != SCAN_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        val code = data?.getStringExtra(SCAN_RESULT_EXTRA)?.trim() ?: return
        scannedCode = code
        val scanCustomer = customer
        presenter.getItemByCodeOrBarcode(code, scanCustomer?.id ?: 0L, scanCustomer?.customerFather ?: 0L,
                scanCustomer?.priceList ?: 0L, true)
    }

    override fun invalidItem() {
        showMessage(getString(R.string.product_scan_not_found, scannedCode))
    }

    override fun itemDisabledFound() {
        showMessage(getString(R.string.product_scan_disabled, scannedCode))
    }

    private fun showMessage(message: String) {
        binding.activityScanInstructions.text = message
        NotificationService.Toast(message)
    }

    override fun itemFound(item: ProductItemList) {
        setResult(Activity.RESULT_OK, Intent().putExtra(SCANNED_PRODUCT_EXTRA, item))
        finish()
    }
}
