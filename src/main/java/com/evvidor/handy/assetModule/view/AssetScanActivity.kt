package com.evvidor.handy.assetModule.view

import android.content.Intent

import com.evvidor.handy.R
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.assetModule.presenter.AssetScanPresenter
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.util.BarcodeScanActivity

/**
 * Scans an asset's serial number or barcode with the device's barcode scanner app. AssetListActivity
 * opens it with the "customerId" extra. The asset found is shown in AssetDetailActivity; an
 * unknown code is reported and another scan can follow.
 */
class AssetScanActivity : BarcodeScanActivity(R.string.asset_scan_title, R.string.asset_scan_instructions),
        AssetScanContract.View {

    companion object {
        const val SCAN_ACTION = BarcodeScanActivity.SCAN_ACTION
    }

    private val presenter = AssetScanPresenter(this, DbTaskManager())
    private var scannedCode = ""

    override fun onCodeScanned(code: String) {
        scannedCode = code.trim()
        presenter.getItemBySerialOrBarcode(scannedCode, intent.getLongExtra("customerId", 0L))
    }

    override fun invalidItem() {
        showMessage(getString(R.string.asset_scan_not_found, scannedCode))
    }

    override fun itemFound(item: Asset) {
        startActivity(Intent(this, AssetDetailActivity::class.java).putExtra("asset id", item.id))
        finish()
    }
}
