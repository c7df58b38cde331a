/*
 * Keeps a foreground service running with a location notification only while the app holds every
 * location permission checked in hasNeededLocationPermissions. onStartCommand checks those
 * permissions first; on success it promotes the service to the foreground with
 * NotificationService's notification, otherwise it logs and stops itself. onDestroy cancels that
 * same notification, so it lasts only as long as the service.
 */
package com.evvidor.handy.services

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat

public class GeoSparkForegroundService : Service() {

    public override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val context: Context = this

        if (hasNeededLocationPermissions(context)) {
            // From Q onward the three-argument call also passes a location foreground-service
            // type; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(
                    NotificationService.GEO_SPARK_NOTIFICATION, NotificationService.showGeoSparkNotification(context),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION and ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            ) else startForeground(NotificationService.GEO_SPARK_NOTIFICATION, NotificationService.showGeoSparkNotification(context))

            // Sticky lets the system recreate the service if it is killed while permitted.
            return Service.START_STICKY
        }

        // Lo esperado es que este service no sea iniciado sin el permiso de ubicación;
        // se deja el log para detectar si eso ocurre.
        LogService.log(
                TAG, "Geospark service se intentó iniciar sin permiso de ubicación, es posible que el usuario haya apagado el permiso de ubicación.",
                LogService.LogLevel.INFO, LogService.LogCategory.Location
        )

        // Without permission the service never enters the foreground, so it ends here and returns
        // not-sticky to avoid being recreated.
        stopSelf()

        return Service.START_NOT_STICKY
    }

    public override fun onDestroy() {
        super.onDestroy()
        NotificationService.cancelGeoSparkNotification(this)
    }

    public override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        private val TAG = GeoSparkForegroundService::class.java.simpleName

        public fun hasNeededLocationPermissions(context: Context): Boolean {
            // Background location is required only from Q, and the foreground-service location
            // permission only from UPSIDE_DOWN_CAKE; on older versions the version test
            // short-circuits to true.
            return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                        context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                        context.checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        }
    }
}
