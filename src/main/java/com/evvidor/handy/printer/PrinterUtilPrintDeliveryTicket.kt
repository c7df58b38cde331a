/*
 * Waits five seconds after a delivery ticket prints, closes the Bluetooth printer connection, then
 * records the delivery tracking value.
 */
package com.evvidor.handy.printer

import android.content.Context

import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.util.SauronListener

import kotlinx.coroutines.delay

internal suspend fun printDeliveryTicketLog(context: Context) {
    delay(5000) //Wait for 5 sec, then disconnect from bluetooth printer
    BluetoothHandler.closeConnection(context)
    SauronListener.logTracking(PrinterUtil.sauronDelivery.toString())
}
