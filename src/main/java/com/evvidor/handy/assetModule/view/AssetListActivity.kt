package com.evvidor.handy.assetModule.view

import androidx.appcompat.app.AppCompatActivity

/**
 * A customer's assets. CustomerDetailUtil opens it with the "customerId" extra.
 */
class AssetListActivity : AppCompatActivity()
