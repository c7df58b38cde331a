package com.evvidor.handy.salesorder

import androidx.appcompat.app.AppCompatActivity

/**
 * Photos of one order item. ProductsExpandableListAdapter starts it for a result (request code
 * 2000) with "item_id", "item_customer_id" and "product_item_id" (the product description).
 */
class SalesOrderPhotosActivity : AppCompatActivity()
