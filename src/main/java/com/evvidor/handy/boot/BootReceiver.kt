package com.evvidor.handy.boot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Started by the system once the device has booted: BootJobService checks the stored session
 * again and closes it when the server no longer accepts the user.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            BootJobService.enqueueWork(context, intent)
        }
    }
}
