package com.evvidor.handy.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityQrScanBinding
import com.evvidor.handy.services.NotificationService

/**
 * A screen that reads codes with the device's barcode scanner app (ProductScanActivity,
 * AssetScanActivity, DeliveryScanActivity): the scan starts when the screen opens and again on a
 * tap on the instructions, and each code read goes to onCodeScanned.
 */
abstract class BarcodeScanActivity(@StringRes private val titleId: Int,
                                   @StringRes private val instructionsId: Int) : AppCompatActivity() {

    companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT_EXTRA = "SCAN_RESULT"
        const val SCAN_REQUEST_CODE = 1
    }

    protected lateinit var binding: ActivityQrScanBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityQrScanToolbar.setTitle(titleId)
        binding.activityScanInstructions.setText(instructionsId)
        binding.activityScanInstructions.setOnClickListener { startScan() }
        if (savedInstanceState == null) startScan()
    }

    protected fun startScan() {
        try {
            @Suppress("DEPRECATION")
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
        onCodeScanned(data?.getStringExtra(SCAN_RESULT_EXTRA) ?: return)
    }

    protected abstract fun onCodeScanned(code: String)

    /**
     * Shown in place of the instructions and as a toast.
     */
    protected fun showMessage(message: String) {
        binding.activityScanInstructions.text = message
        NotificationService.Toast(message)
    }
}
