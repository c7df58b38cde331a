package com.evvidor.handy.activities.delivery

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Scans delivery QR codes. DeliveryScanBackPressedCallback ends it with an OK result.
 */
class DeliveryScanActivity : AppCompatActivity() {

    fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }
}
