package com.evvidor.handy.activities.delivery

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityQrScanBinding
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.delivery.QrToDeliveryService

/**
 * Scans delivery QR codes. DeliveryScanBackPressedCallback ends it with an OK result.
 *
 * MainMenuActivity starts it for a result. Each code read by the device's barcode scanner app
 * that QrToDeliveryService turns into a delivery is kept (a code scanned twice once) and the next
 * scan starts; leaving hands the deliveries back in MainMenuActivity.SCANNED_DELIVERIES_KEY.
 */
class DeliveryScanActivity : AppCompatActivity() {

    companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT_EXTRA = "SCAN_RESULT"
        const val SCAN_REQUEST_CODE = 1
    }

    private lateinit var binding: ActivityQrScanBinding
    private val deliveries = ArrayList<Delivery>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityQrScanToolbar.title = getString(R.string.main_menu_fab_scan_deliveries)
        binding.activityScanInstructions.setText(R.string.delivery_scan_instructions)
        binding.activityScanInstructions.setOnClickListener { startScan() }
        onBackPressedDispatcher.addCallback(this, DeliveryScanBackPressedCallback(this))
        if (savedInstanceState == null) startScan()
    }

    private fun startScan() {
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
        val code = data?.getStringExtra(SCAN_RESULT_EXTRA) ?: return
        val delivery = QrToDeliveryService.parse(code)
        if (delivery == null) {
            binding.activityScanInstructions.setText(R.string.delivery_scan_invalid_code)
            NotificationService.Toast(getString(R.string.delivery_scan_invalid_code))
            return
        }
        if (deliveries.none { it.code == delivery.code }) deliveries.add(delivery)
        binding.activityScanInstructions.text = getString(R.string.delivery_scan_count_format, deliveries.size)
        startScan()
    }

    fun setResultOk() {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(MainMenuActivity.SCANNED_DELIVERIES_KEY, deliveries))
    }
}
