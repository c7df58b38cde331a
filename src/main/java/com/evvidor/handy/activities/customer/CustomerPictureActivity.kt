package com.evvidor.handy.activities.customer

import androidx.appcompat.app.AppCompatActivity

/**
 * Takes a customer's photo. FlowActivity starts it for a result with "customerId" (Long) and
 * "draw_photo_from_file_after_taking" (Boolean) and reads result code 0 as cancelled; the visit
 * notification opens it without extras (the customer of the current visit).
 */
class CustomerPictureActivity : AppCompatActivity()
