package com.evvidor.handy.assetModule.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.assetModule.presenter.AssetScanPresenter
import com.evvidor.handy.databinding.ActivityQrScanBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.services.NotificationService

/**
 * Scans an asset's serial number or barcode with the device's barcode scanner app. AssetListActivity
 * opens it with the "customerId" extra. The asset found is shown in AssetDetailActivity; an
 * unknown code is reported and another scan can follow.
 */
class AssetScanActivity : AppCompatActivity(), AssetScanContract.View {

    companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT_EXTRA = "SCAN_RESULT"
        const val SCAN_REQUEST_CODE = 1
    }

    private lateinit var binding: ActivityQrScanBinding
    private val presenter = AssetScanPresenter(this, DbTaskManager())
    private var scannedCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityQrScanToolbar.setTitle(R.string.asset_scan_title)
        binding.activityScanInstructions.setText(R.string.asset_scan_instructions)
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
        presenter.getItemBySerialOrBarcode(code, intent.getLongExtra("customerId", 0L))
    }

    override fun invalidItem() {
        val message = getString(R.string.asset_scan_not_found, scannedCode)
        binding.activityScanInstructions.text = message
        NotificationService.Toast(message)
    }

    override fun itemFound(item: Asset) {
        startActivity(Intent(this, AssetDetailActivity::class.java).putExtra("asset id", item.id))
        finish()
    }
}
