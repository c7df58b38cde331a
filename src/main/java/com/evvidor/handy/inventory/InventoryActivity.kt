package com.evvidor.handy.inventory

import androidx.appcompat.app.AppCompatActivity

/**
 * A customer's inventory entry. CustomerDetailUtil opens it with the "customerId" extra; the
 * visit notification opens it without extras.
 */
class InventoryActivity : AppCompatActivity()
