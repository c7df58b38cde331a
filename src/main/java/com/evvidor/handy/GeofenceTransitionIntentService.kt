/*
 * Handles delivered geofence events. An event with an error is ignored. Otherwise, if a username
 * is saved, leaving the fence during an open visit records the exit time and posts a notification
 * that opens checkout. Every path without an error then removes the visit geofences.
 */
package com.evvidor.handy

import android.app.IntentService
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.services.NotificationService
import java.util.Date

class GeofenceTransitionIntentService(
    name: String = "GeofenceTransitionIntentService"
) : IntentService(name) {
    override fun onHandleIntent(intent: Intent?) {
        // A null intent makes the !! throw instead of returning.
        val geofencingEvent = intent?.let { GeofencingEvent.fromIntent(it) }!!
        if (geofencingEvent.hasError()) {
            return
        }

        val username = ConfigurationsManager.loadConfigurations().username
        // A missing or empty username removes the fences without looking at the transition.
        if (username.isNullOrEmpty()) {
            removeGeofences()
            return
        }

        // Any other transition, or an exit with no open visit, goes straight to removal.
        if (Visit.currentVisit() != null && geofencingEvent.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            Visit.setGeofenceExitForCurrentVisit(Date())
            val intentFormCheckOutActivity = Intent(this, CheckOutActivity::class.java)
                NotificationService.showNotification(
                    getString(R.string.visit_geofence_transition_notification_title),
                    getString(R.string.visit_geofence_transition_notification_message),
                    intentFormCheckOutActivity, getString(R.string.geofence_notification_channel_name))
        }

        removeGeofences()
    }

    private fun removeGeofences() {
        // The empty callback means this code never sees the outcome of the removal.
        HandyRadar.removeVisitGeofences {  }
    }
}
