package com.evvidor.handy.main

import androidx.appcompat.app.AppCompatActivity

/**
 * Reports web page; ReportsWebViewClient hides its R.id.fragment_reports_image_loading overlay once
 * the page has loaded.
 */
class ReportsActivity : AppCompatActivity()
