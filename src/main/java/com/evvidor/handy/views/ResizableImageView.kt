/*
 * An image view that takes the width from its measure spec and sets its height to keep the
 * drawable's aspect ratio, rounding up. With no drawable it measures normally.
 */
package com.evvidor.handy.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.ceil

class ResizableImageView : AppCompatImageView {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        if (d != null) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // With a width of 301 and a 200 by 100 drawable, the height is ceil(301 * 100 / 200) =
            // ceil(150.5) = 151.
            val height = ceil((width * d.intrinsicHeight.toFloat() / d.intrinsicWidth)).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
