package com.evvidor.handy.activities.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.delivery.QrToDeliveryService
import com.evvidor.handy.util.BarcodeScanActivity

/**
 * Scans delivery QR codes. DeliveryScanBackPressedCallback ends it with an OK result.
 *
 * MainMenuActivity starts it for a result. Each code read by the device's barcode scanner app
 * that QrToDeliveryService turns into a delivery is kept (a code scanned twice once) and the next
 * scan starts; leaving hands the deliveries back in MainMenuActivity.SCANNED_DELIVERIES_KEY.
 */
class DeliveryScanActivity : BarcodeScanActivity(R.string.main_menu_fab_scan_deliveries, R.string.delivery_scan_instructions) {

    private val deliveries = ArrayList<Delivery>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, DeliveryScanBackPressedCallback(this))
    }

    override fun onCodeScanned(code: String) {
        val delivery = QrToDeliveryService.parse(code)
        if (delivery == null) {
            showMessage(getString(R.string.delivery_scan_invalid_code))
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
