package com.evvidor.handy.util

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link span that keeps its color and click but draws no underline.
 */
class URLSpanNoUnderline(url: String) : URLSpan(url) {

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
    }
}
