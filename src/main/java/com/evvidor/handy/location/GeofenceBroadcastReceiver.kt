/*
 * Handles geofence broadcasts. It stops early when the context, intent or event data is missing or
 * the event reports an error; otherwise it removes the visit geofences once it has handled the
 * event. If no username is configured it only removes them. On an exit transition while a visit is
 * current, it also records the exit time and shows a notification that opens CheckOutActivity.
 */
package com.evvidor.handy.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.NotificationService
import java.util.Date

class GeofenceBroadcastReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "GeofenceBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogService.log(TAG, "onReceive() called", LogService.LogLevel.DEBUG, LogService.LogCategory.Geofence)
        if (context == null) {
            LogService.log(TAG, "Received null context", LogService.LogLevel.ERROR, LogService.LogCategory.Geofence)
            return
        }
        if (intent == null) {
            LogService.log(TAG, "Received null intent", LogService.LogLevel.ERROR, LogService.LogCategory.Geofence)
            return
        }

        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent == null) {
            LogService.log(TAG, "Geofencing event is null", LogService.LogLevel.ERROR, LogService.LogCategory.Geofence)
            return
        }
        // Error events return here, before any removal, so their geofences stay registered.
        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            LogService.log(TAG, "Geofence has an error: $errorMessage", LogService.LogLevel.ERROR, LogService.LogCategory.Geofence)
            return
        }

        // A null or empty username goes straight to removal, with no visit handling.
        val username = ConfigurationsManager.loadConfigurations().username
        if (username.isNullOrEmpty()) {
            removeGeofences()
            return
        }

        //on geofence exit
        if (Visit.currentVisit() != null && geofencingEvent.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Reached only for an exit while Visit.currentVisit() is non-null. The exit is stamped
            // with the time the broadcast is handled.
            Visit.setGeofenceExitForCurrentVisit(Date())
            val returnIntent = Intent(context, CheckOutActivity::class.java)
            NotificationService.showNotification(
                context.getString(R.string.visit_geofence_transition_notification_title),
                context.getString(R.string.visit_geofence_transition_notification_message),
                returnIntent,
                context.getString(R.string.geofence_notification_channel_name)
            )
        }
        // Runs for every valid event, whether it is an exit or not, so the visit geofences are
        // cleared after the first event handled here.
        removeGeofences()
    }

    /**
     * The removal result is ignored, because the callback passed is empty.
     */
    private fun removeGeofences() {
        HandyRadar.removeVisitGeofences {}
    }

}
