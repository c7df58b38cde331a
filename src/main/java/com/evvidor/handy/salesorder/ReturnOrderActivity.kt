package com.evvidor.handy.salesorder

import androidx.appcompat.app.AppCompatActivity

/**
 * Return order. CustomerDetailUtil opens it with "customerId" and, for assigned return requests,
 * "from_return_request_list" or "return_request" (true). ProductsExpandableListAdapter uses it as
 * the host that receives SalesOrderPhotosActivity's result (request code 2000).
 */
class ReturnOrderActivity : AppCompatActivity()
