package com.evvidor.handy.salesorder

import androidx.appcompat.app.AppCompatActivity

/**
 * Sales order. CustomerDetailUtil and the visit notification open it with "customerId" and
 * "is_presale_type" or "is_route_type" (true). ProductsExpandableListAdapter uses it as the host
 * that receives SalesOrderPhotosActivity's result (request code 2000).
 */
class SalesOrderActivity : AppCompatActivity()
