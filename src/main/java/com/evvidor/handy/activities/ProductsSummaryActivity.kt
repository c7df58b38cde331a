package com.evvidor.handy.activities

import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

/**
 * Authenticated products summary page, loaded through ProductsSummaryWebViewClient.
 */
class ProductsSummaryActivity : AppCompatActivity() {

    /**
     * Shown while a page loads and hidden when it finishes or fails (ProductsSummaryWebViewClient).
     * Set when the screen builds its views, before the web view loads anything.
     */
    lateinit var loadingWheel: ProgressBar
}
