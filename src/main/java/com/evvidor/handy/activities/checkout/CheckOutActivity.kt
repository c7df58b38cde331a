package com.evvidor.handy.activities.checkout

import androidx.appcompat.app.AppCompatActivity

/**
 * Ends the current visit. Opened without extras by CustomerDetailUtil, the visit notification
 * (NotificationService) and the geofence exit (GeofenceTransitionIntentService,
 * GeofenceBroadcastReceiver).
 */
class CheckOutActivity : AppCompatActivity()
