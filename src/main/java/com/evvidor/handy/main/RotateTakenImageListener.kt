/*
 * Wraps a plain callback as the bitmap-rotation listener and invokes it whether or not rotation
 * succeeded.
 */
package com.evvidor.handy.main

import com.evvidor.handy.util.ImageUtil

class RotateTakenImageListener(private val imageRotatedCallback: () -> Unit) : ImageUtil.RotateBitmapAsyncTask.Companion.RotateBitmapListener {
    override fun onImageRotated(rotationSuccess: Boolean) {
        imageRotatedCallback()
    }
}
