package com.evvidor.handy.activities.delivery

/**
 * Delivery status codes. Value 1 has no constant in this file.
 */
private const val DELIVERY_STATUS_COMPLETE = 0
private const val DELIVERY_STATUS_NOT_DELIVERED = 2
private const val DELIVERY_STATUS_UNDEFINED = 3
