/*
 * Answers HTTP authentication challenges for the reports WebView and hides the owning activity's
 * loading overlay once a page finishes.
 */
package com.evvidor.handy.main

import android.net.Uri
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.R

class ReportsWebViewClient(private val activity: ReportsActivity): WebViewClient() {

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        // Only the backend's host (Constants.urlPrefix) gets the stored credentials, which belong to it.
        if (host == Uri.parse(Constants.urlPrefix).host) {
            // The credentials are read from the configurations on every challenge and are not held
            // by the client.
            val configurations = ConfigurationsManager.loadConfigurations()
            handler.proceed(configurations.username, configurations.password)
        } else {
            // A challenge from any other host is cancelled, so no credentials are sent there.
            handler.cancel()
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        val fragmentReportsImageLoadingOverlay = activity.findViewById<View>(R.id.fragment_reports_image_loading)
        // The overlay is hidden after every finished page, not only the first one.
        fragmentReportsImageLoadingOverlay.visibility = View.GONE
    }
}
