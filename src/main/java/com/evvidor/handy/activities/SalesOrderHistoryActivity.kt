package com.evvidor.handy.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * A customer's sales order history page. CustomerDetailUtil opens it with the page address in the
 * "url" extra.
 */
class SalesOrderHistoryActivity : AppCompatActivity()
