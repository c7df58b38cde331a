package com.evvidor.handy.activities.delivery

import androidx.appcompat.app.AppCompatActivity

/**
 * Details of one delivery. CustomerDetailUtil opens it with the delivery id in the "id" extra.
 */
class DeliveryDetailsActivity : AppCompatActivity()
