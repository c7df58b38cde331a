/*
 * Back-press handler, enabled from creation, that sets the scan activity's result to OK and then
 * closes it.
 */
package com.evvidor.handy.activities.delivery

import androidx.activity.OnBackPressedCallback

class DeliveryScanBackPressedCallback(private val activity: DeliveryScanActivity) :
        OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.setResultOk()
        activity.finish()
    }
}
