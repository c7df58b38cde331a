package com.evvidor.handy.printer

import android.content.Context

import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.util.FirebaseLogEventHelper
import com.evvidor.handy.util.SauronListener

import kotlinx.coroutines.delay

internal suspend fun printSalesOrderTicket(context: Context) {
    // Waits ten seconds so the printer can finish the sales order before the connection is
    // stopped.
    delay(10000)   //Wait for 10 sec, then disconnect from bluetooth printer

    BluetoothHandler.closeConnection(context)

    //Analytics for the printed sales order
    FirebaseLogEventHelper.logFeatureTracking(FirebaseLogEventHelper.LogEventCategory.Print, "sales_order")
    SauronListener.logTracking(PrinterUtil.sauronSO.toString())
}
