package com.evvidor.handy.activities

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.api.getAuthWebViewHeaders
import com.evvidor.handy.databinding.ActivityDefaultWebViewBinding

/**
 * Authenticated products summary page, loaded through ProductsSummaryWebViewClient. The timeline
 * opens it with the page address in the "url" extra.
 */
class ProductsSummaryActivity : AppCompatActivity() {

    /**
     * Shown while a page loads and hidden when it finishes or fails (ProductsSummaryWebViewClient).
     * Set when the screen builds its views, before the web view loads anything.
     */
    lateinit var loadingWheel: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDefaultWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.products_summary_title)
        loadingWheel = binding.activityDefaultWebViewLoadingWheel
        binding.activityDefaultWebViewNoInternetConnectionLayout.visibility = View.GONE
        binding.activityDefaultWebViewRetryButton.visibility = View.GONE

        val webView = binding.activityDefaultWebViewWebView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ProductsSummaryWebViewClient(ConfigurationsManager.loadConfigurations(), this, webView)
        webView.loadUrl(intent.getStringExtra("url") ?: "", getAuthWebViewHeaders())
    }
}
