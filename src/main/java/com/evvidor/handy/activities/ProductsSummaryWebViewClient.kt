/*
 * Controls the products summary WebView's loading wheel over the page lifecycle and answers HTTP
 * auth challenges with stored credentials. The web view stays hidden from page start until the
 * page finishes, with the wheel shown in between.
 */
package com.evvidor.handy.activities

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evvidor.handy.Constants
import com.evvidor.handy.domain.Configurations

class ProductsSummaryWebViewClient(
    private val configurations: Configurations,
    private val activity: ProductsSummaryActivity,
    private val webView: WebView
) : WebViewClient() {

    /**
     * Answers an HTTP auth challenge with the stored credentials only when it comes from the
     * backend's host (Constants.urlPrefix), the one they belong to; any other host's is cancelled.
     */
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        if (host == Uri.parse(Constants.urlPrefix).host) {
            handler.proceed(configurations.username, configurations.password)
        } else {
            handler.cancel()
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Passing true clears the disk cache as well as the in-memory one, so the next load is
        // fetched anew rather than served from cache.
        view.clearCache(true)
        activity.loadingWheel.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        activity.loadingWheel.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // The web view stays hidden here; only onPageFinished makes it visible again.
        activity.loadingWheel.visibility = View.GONE
    }
}
