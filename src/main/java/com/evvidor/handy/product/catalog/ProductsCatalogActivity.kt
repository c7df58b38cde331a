package com.evvidor.handy.product.catalog

import androidx.appcompat.app.AppCompatActivity

/**
 * Products catalog. CustomerDetailUtil opens it with an assigned load's delivery id in the "id"
 * extra (or without it); NotificationService opens it without extras.
 */
class ProductsCatalogActivity : AppCompatActivity()
