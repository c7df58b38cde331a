/*
 * Records when device location is switched off or on, as user events, each time this receiver gets
 * a broadcast. onReceive does nothing while the stored configuration has no password; otherwise it
 * loads the latest GPS-type user event and hands it to newApiGPSConfigurations. That method reads
 * the system location mode and saves a new event only when the state differs from the last saved
 * one, so repeated broadcasts in the same state add nothing. Any exception in either method is
 * logged rather than thrown.
 */
package com.evvidor.handy.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.domain.user.UserEvent;
import com.evvidor.handy.services.LogService;

import java.util.Date;

public class GpsLocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Without a stored password, no event is written for this broadcast.
            if (ConfigurationsManager.INSTANCE.loadConfigurations().getPassword() == null) {
                return;
            }

            // Null when no GPS event has been saved yet; the checks in newApiGPSConfigurations
            // then let the first event through.
            UserEvent userLocationEvent = UserEvent.findLastUserEventTypeGPS();

            newApiGPSConfigurations(userLocationEvent);
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al guardar evento de GPS", ex);
        }
    }


    public void newApiGPSConfigurations(UserEvent lastEvent) {
        UserEvent gpsUserEvent = new UserEvent();
        try {

            ContentResolver contentResolver = HandyApplication.Companion.getAppContext().getContentResolver();

            // A missing setting falls back to LOCATION_MODE_OFF, so it counts as location turned
            // off.
            int locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                // Two off broadcasts in a row save one off event: the second one finds that the
                // last event is already off and returns.
                if (lastEvent != null && lastEvent.getType().equals(UserEvent.gpsTurnedOff)) {
                    return;
                }

                gpsUserEvent.setType(UserEvent.gpsTurnedOff);
                gpsUserEvent.setStart(new Date());
                gpsUserEvent.save();

            } else {
                LocationManager locationManager = (LocationManager) HandyApplication.Companion.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                // This check runs before any provider is read, so while an on event is the latest,
                // a later on state writes nothing, whichever providers are active.
                if (lastEvent != null && lastEvent.getType().equals(UserEvent.gpsTurnedOn)) {
                    return;
                }
                // All three branches save the same turned-on event, so it is recorded when at
                // least one of GPS or network is enabled; with both disabled while the mode is not
                // off, nothing is saved.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {     // Device's Both ( Wifi and GPS ) mode is ON.
                    gpsUserEvent.setType(UserEvent.gpsTurnedOn);
                    gpsUserEvent.setStart(new Date());
                    gpsUserEvent.save();
                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { //Device's GPS is ON.
                    gpsUserEvent.setType(UserEvent.gpsTurnedOn);
                    gpsUserEvent.setStart(new Date());
                    gpsUserEvent.save();
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    gpsUserEvent.setType(UserEvent.gpsTurnedOn);
                    gpsUserEvent.setStart(new Date());
                    gpsUserEvent.save();
                }
            }
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al verificar estado del GPS en API nueva: ", ex);
        }
    }
}
