package com.evvidor.handy.activities.customer

import androidx.appcompat.app.AppCompatActivity

/**
 * Edits a customer. CustomerDetailUtil starts it for a result (request code 5000) with the
 * "customerId" extra.
 */
class EditCustomerActivity : AppCompatActivity()
