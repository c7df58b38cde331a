/*
 * Base for the app's intent services: each instance runs as a foreground service from creation to
 * destruction, and all of them share one notification id.
 */
package com.evvidor.handy.androidservices;

import android.app.IntentService;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.evvidor.handy.services.NotificationService;

/**
 * Common functionality of our services
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String s) {
        super(s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 10 on, the foreground service type is given explicitly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29 and later also receive the data-sync service type alongside the notification
            // built by NotificationService.
            startForeground(NotificationService.GEO_SPARK_NOTIFICATION, NotificationService.showGeoSparkNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NotificationService.GEO_SPARK_NOTIFICATION, NotificationService.showGeoSparkNotification(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared notification after super.onDestroy, so it disappears once the service
        // stops.
        NotificationService.cancelGeoSparkNotification(this);
    }
}
