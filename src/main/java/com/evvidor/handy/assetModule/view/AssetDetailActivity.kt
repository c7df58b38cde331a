package com.evvidor.handy.assetModule.view

import androidx.appcompat.app.AppCompatActivity

/**
 * One asset with its images and comments.
 */
class AssetDetailActivity : AppCompatActivity() {

    companion object {
        const val TAG = "AssetDetailActivity"
    }

    /**
     * Receives the path AssetDetailShareImageListener saved the image to. Sharing it belongs to
     * the full screen; until then nothing is shared.
     */
    fun getBitmapPathToShare(imagePath: String) {
    }
}
