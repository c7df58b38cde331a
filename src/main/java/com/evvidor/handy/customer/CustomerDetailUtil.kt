package com.evvidor.handy.customer

/**
 * Day, abbreviated month and four-digit year, for example 05/Mar/2024.
 */
private const val DELIVERY_DIALOG_DATE_FORMAT = "dd/MMM/yyyy"
