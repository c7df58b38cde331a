package com.evvidor.handy.printer

import android.content.Context

import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.util.FirebaseLogEventHelper
import com.evvidor.handy.util.SauronListener

import kotlinx.coroutines.delay

internal suspend fun printPaymentLog(context: Context) {
    // Payment logs wait ten seconds before disconnecting, twice the delivery ticket's wait, so
    // longer output can finish.
    delay(10000) //Wait for 10 sec, then disconnect from bluetooth printer
    BluetoothHandler.closeConnection(context)

    //Analytics for the printed payment log
    FirebaseLogEventHelper.logFeatureTracking(FirebaseLogEventHelper.LogEventCategory.Print, "payment")
    SauronListener.logTracking(PrinterUtil.sauronPayment.toString())
}
