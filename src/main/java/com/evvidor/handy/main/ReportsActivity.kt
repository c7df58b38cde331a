package com.evvidor.handy.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.getAuthWebViewHeaders
import com.evvidor.handy.databinding.FragmentDashboardBinding
import com.evvidor.handy.util.DateUtil
import java.util.Calendar

/**
 * Reports web page of one day: the user's quantities summary for the report type the main menu's
 * top tab asks for ("type" extra), with day navigation. ReportsWebViewClient hides its
 * R.id.fragment_reports_image_loading overlay once the page has loaded.
 */
class ReportsActivity : AppCompatActivity() {

    companion object {
        private const val TYPE_KEY = "type"
        private const val REPORT_PATH = "/report/quantitiesSummary?start=%1\$s&end=%1\$s&type=%2\$s"
        private const val REPORT_DATE_FORMAT = "yyyy-MM-dd"
        private const val DISPLAYED_DATE_FORMAT = "dd/MM/yyyy"

        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, ReportsActivity::class.java).putExtra(TYPE_KEY, type))
        }
    }

    private lateinit var binding: FragmentDashboardBinding
    private val displayedDay: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.fragmentDashboardWebView.settings.javaScriptEnabled = true
        binding.fragmentDashboardWebView.webViewClient = ReportsWebViewClient(this)
        binding.fragmentDashboardPreviousDayButton.setOnClickListener { moveDay(-1) }
        binding.fragmentDashboardNextDayButton.setOnClickListener { moveDay(1) }
        loadReport()
    }

    private fun moveDay(days: Int) {
        displayedDay.add(Calendar.DAY_OF_MONTH, days)
        loadReport()
    }

    private fun loadReport() {
        val time = displayedDay.timeInMillis
        binding.fragmentDashboardDisplayedDateTextView.text = DateUtil.convertTimestampToDateWithFormat(time, DISPLAYED_DATE_FORMAT)
        binding.fragmentReportsImageLoading.visibility = View.VISIBLE
        binding.fragmentDashboardLoadingWheel.visibility = View.GONE
        val day = DateUtil.convertTimestampToDateWithFormat(time, REPORT_DATE_FORMAT)
        val url = HandyApiClient.buildUrl(String.format(REPORT_PATH, day, intent.getStringExtra(TYPE_KEY) ?: ""))
        binding.fragmentDashboardWebView.loadUrl(url, getAuthWebViewHeaders())
    }
}
