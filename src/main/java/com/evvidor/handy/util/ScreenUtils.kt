/*
 * Sets up the status bar for a window. On API 35 and later, a decor-view insets listener paints
 * the chosen color and pads content by the system bar insets, optionally giving light status-bar
 * icons. On older versions, it only sets the status bar color.
 */
package com.evvidor.handy.util

import android.content.res.Resources
import android.os.Build
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.evvidor.handy.R

object ScreenUtils {
    fun enableEdgeToEdge(
        window: Window,
        theme: Resources.Theme,
        statusBarColorId: Int = R.color.colorPrimary,
        lightStatusBar: Boolean = false,
        useBottomPadding: Boolean = true
    ) {
        // The color is resolved once and captured by the insets listener below.
        val color = window.context.resources.getColor(statusBarColorId, theme)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // When false, the icon appearance is left as it is rather than set back to dark.
            if (lightStatusBar) {
                val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
                windowInsetsController?.isAppearanceLightStatusBars = true
            }

            // Setting this listener replaces any listener already set on the decor view.
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setBackgroundColor(color)
                view.updatePadding(
                    left = systemBars.left,
                    top = systemBars.top,
                    right = systemBars.right,
                    bottom = if (useBottomPadding) systemBars.bottom else 0,
                )
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        } else {
            window.statusBarColor = color
        }
    }
}
