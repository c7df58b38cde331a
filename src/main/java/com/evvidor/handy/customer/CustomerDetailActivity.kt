package com.evvidor.handy.customer

import androidx.appcompat.app.AppCompatActivity

/**
 * Customer profile; hosts CustomerDetailUtil's action panel.
 */
class CustomerDetailActivity : AppCompatActivity() {

    companion object {
        const val TAG = "CustomerDetailActivity"
    }

    /**
     * Set by CustomerDetailUtil once it has stored a new location for the customer.
     */
    private var isLocationUpdated = false

    fun setLocationUpdated(locationUpdated: Boolean) {
        isLocationUpdated = locationUpdated
    }

    /**
     * Receives the path CustomerDetailShareImageListener saved the photo to. Sharing it belongs to
     * the full screen; until then nothing is shared.
     */
    fun shareImage(imagePath: String) {
    }

    /**
     * Asked by CustomerDetailUtil to show the customer's visit comments. Downloading and showing
     * them belongs to the full screen (CustomerDetailPresenter); until then nothing is shown.
     */
    fun downloadVisitsForCustomerCode(customerCode: String) {
    }
}
