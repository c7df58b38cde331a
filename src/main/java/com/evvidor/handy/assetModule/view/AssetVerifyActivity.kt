package com.evvidor.handy.assetModule.view

import androidx.appcompat.app.AppCompatActivity

/**
 * Verifies one asset. AssetExpandableListAdapter starts it for a result with the "asset id"
 * extra.
 */
class AssetVerifyActivity : AppCompatActivity()
