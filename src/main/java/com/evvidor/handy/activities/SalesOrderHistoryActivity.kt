package com.evvidor.handy.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.evvidor.handy.R
import com.evvidor.handy.api.getAuthWebViewHeaders
import com.evvidor.handy.databinding.ActivityDefaultWebViewBinding

/**
 * A customer's sales order history page. CustomerDetailUtil opens it with the page address in the
 * "url" extra; the page is asked for with the user's credentials.
 */
class SalesOrderHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDefaultWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDefaultWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.sales_order_history_title)

        binding.activityDefaultWebViewNoInternetConnectionText.setText(R.string.web_page_not_loaded)
        binding.activityDefaultWebViewWebView.settings.javaScriptEnabled = true
        binding.activityDefaultWebViewWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                binding.activityDefaultWebViewLoadingWheel.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only the page itself counts; a missing image or script leaves the page shown.
                if (request.isForMainFrame) showPageNotLoaded(true)
            }
        }
        binding.activityDefaultWebViewRetryButton.setOnClickListener { loadPage() }
        loadPage()
    }

    private fun loadPage() {
        showPageNotLoaded(false)
        binding.activityDefaultWebViewLoadingWheel.visibility = View.VISIBLE
        binding.activityDefaultWebViewWebView.loadUrl(intent.getStringExtra("url") ?: "", getAuthWebViewHeaders())
    }

    private fun showPageNotLoaded(notLoaded: Boolean) {
        binding.activityDefaultWebViewLoadingWheel.visibility = View.GONE
        binding.activityDefaultWebViewNoInternetConnectionLayout.visibility = if (notLoaded) View.VISIBLE else View.GONE
        binding.activityDefaultWebViewRetryButton.visibility = if (notLoaded) View.VISIBLE else View.GONE
        binding.activityDefaultWebViewWebView.visibility = if (notLoaded) View.GONE else View.VISIBLE
    }
}
