package com.evvidor.handy.activities.util

import androidx.appcompat.app.AppCompatActivity

/**
 * Authenticated web page. CustomerDetailUtil opens it with a Customer in the "customer" extra
 * (payments) or a page address in the "url" extra (customer information).
 */
class WebViewActivity : AppCompatActivity()
