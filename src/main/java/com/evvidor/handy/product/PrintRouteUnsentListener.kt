/*
 * Handles the unsent-objects check before a route resume: with nothing unsent the resume is built,
 * otherwise the user gets a long toast.
 */
package com.evvidor.handy.product

import android.widget.Toast

import com.evvidor.handy.R
import com.evvidor.handy.db.listeners.OnCheckUnsentObjectsListener
import com.evvidor.handy.services.PrinterService

class PrintRouteUnsentListener(private val fragment: ProductsCatalogFragment) : OnCheckUnsentObjectsListener {

    override fun onUnsentObjectsChecked(objectsNotSentString: String?) {
        // A null string and an empty one both mean nothing is unsent.
        if(objectsNotSentString.isNullOrEmpty()) {
            PrinterService.buildRouteResume()
        } else {
            Toast.makeText(fragment.activity, R.string.route_resume_unsent_activity, Toast.LENGTH_LONG).show()
        }
    }
}
