package com.evvidor.handy.activities.util

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.getAuthWebViewHeaders
import com.evvidor.handy.databinding.ActivityWebViewBinding
import com.evvidor.handy.domain.customer.Customer

/**
 * Authenticated web page. CustomerDetailUtil opens it with a Customer in the "customer" extra
 * (payments) or a page address in the "url" extra (customer information).
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * The customer's orders with their totals, the backend page behind the customer's balance.
         */
        private const val CUSTOMER_PAGE_PATH = "/salesOrdersHistory/salesOrdersHistory?customerId=%s"
    }

    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.datePicker.visibility = View.GONE
        binding.activityWebViewPlaceholderImage.visibility = View.GONE

        val customer: Customer? = intent.getParcelableExtra("customer")
        customer?.let { title = it.description }
        val url = if (customer != null) HandyApiClient.buildUrl(String.format(CUSTOMER_PAGE_PATH, customer.id))
        else intent.getStringExtra("url") ?: ""

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                binding.fragmentDashboardLoadingWheel.visibility = View.GONE
                binding.activityWebViewSwipeContainer.isRefreshing = false
            }
        }
        // The page is asked for again with the credentials, which a plain reload would not send.
        binding.activityWebViewSwipeContainer.setOnRefreshListener { binding.webView.loadUrl(url, getAuthWebViewHeaders()) }
        binding.webView.loadUrl(url, getAuthWebViewHeaders())
    }
}
