/*
 * Downloads visit schedules as a CSV file, stores them through DbTaskManager and, when agenda
 * saving is enabled, rebuilds calendar events; it also uploads unsent scheduled visits and writes
 * the server's answers back to the database. Every step starts the next one from its own callback,
 * and the caller's listener is called at the end of each path. It implements the schedule dialog's
 * Api so the dialog can upload a visit it just saved and learn whether the server rejected it.
 */
package com.evvidor.handy.services;

import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener;
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener;
import com.evvidor.handy.db.DbTaskManager;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.ScheduledVisit;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitScheduleService implements ScheduleVisitDialogContract.Api {

    private static final String TAG = "VisitScheduleService";

    /**
     * Runs the download with a listener that ignores both outcomes.
     */
    public static void updateRemotely() {
        updateRemotely(new OnVisitSchedulesDownloadedListener() {
            @Override
            public void onVisitSchedulesDownloaded() { }

            @Override
            public void onErrorDownloadingVisitSchedules(String message) { }
        });
    }

    /**
     * A downloaded file goes on to be stored; a failed download goes straight to the listener's
     * error method with the server message.
     */
    public static void updateRemotely(OnVisitSchedulesDownloadedListener listener) {
        HandyApiClient.INSTANCE.downloadScheduleVisitCsvFile(new CsvFileResponseListener() {
            @Override
            public void onResponse(File file) {
                saveVisitSchedules(file, listener);
            }

            @Override
            public void onErrorResponse(String message) {
                listener.onErrorDownloadingVisitSchedules(message);
            }
        });
    }

    /**
     * The last-update date is stamped only when the CSV was stored. With agenda saving enabled,
     * disabled calendar events are deleted and all scheduled visits added before the listener is
     * called, whatever isDeleted or isAdded report. A failed store reports an error and leaves the
     * date unchanged.
     */
    private static void saveVisitSchedules(File file, OnVisitSchedulesDownloadedListener listener) {
        DbTaskManager.Companion.saveVisitSchedulesCsv(file, (success) -> {
            if(success){
                Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();
                configurations.setLastVisitScheduleUpdate(new Date());
                ConfigurationsManager.INSTANCE.saveConfigurations(configurations);
                if (configurations.isCanSaveAgenda()) {
                    DbTaskManager.Companion.deleteDisabledCalendarEvents((isDeleted) -> DbTaskManager.Companion.addAllScheduledVisitToCalendar((isAdded) -> listener.onVisitSchedulesDownloaded()));
                }else{
                    listener.onVisitSchedulesDownloaded();
                }
            }else{
                listener.onErrorDownloadingVisitSchedules("Hubo un error al guardar visitas programadas");
            }
        });
    }

    @Override
    public void uploadScheduledVisit(ScheduledVisit sv, OnScheduledVisitsSentListener listener) {
        uploadUnsentScheduledEvents(sv, listener);
    }

    /**
     * sv is the visit the caller just created and may be null; it changes only how errors are
     * reported. With no unsent visits, onSent is called and no request is made.
     */
    public static void uploadUnsentScheduledEvents(ScheduledVisit sv, OnScheduledVisitsSentListener listener) {
        DbTaskManager.Companion.getUnsentScheduledVisitsFromDb((scheduledVisits) -> {
            if (!scheduledVisits.isEmpty()) {
                sendAndUpdateScheduledEvents(sv, scheduledVisits, listener);
            }else{
                listener.onSent();
            }
        });
    }

    private static void sendAndUpdateScheduledEvents(ScheduledVisit sv, ArrayList<ScheduledVisit> scheduledVisits, OnScheduledVisitsSentListener listener) {
        HandyApiClient.INSTANCE.sendScheduledVisits(scheduledVisits, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Trial accounts are reported as sent and the local rows are left as they are.
                    if (response.has("is_trial") && response.getBoolean("is_trial")) {
                        listener.onSent();
                        return;
                    }
                    JSONArray responseEvents = response.getJSONArray("events");

                    // A failed local update is only logged; the calendar step and the error check
                    // still run.
                    DbTaskManager.Companion.updateScheduledVisits(responseEvents, scheduledVisits, (success) ->{
                        if(!success){
                            LogService.INSTANCE.log("Error saving updated scheduled events", TAG , "updateScheduledVisits()", LogService.LogLevel.ERROR, "scheduledVisits" );
                        }
                        if(ConfigurationsManager.INSTANCE.loadConfigurations().isCanSaveAgenda()){
                            DbTaskManager.Companion.addAllScheduledVisitToCalendar((isAdded)-> checkIfCurrentScheduledVisitHasError(sv, response, listener));
                        }else{
                            checkIfCurrentScheduledVisitHasError(sv, response, listener);
                        }
                    });
                } catch (Exception e) {
                    LogService.INSTANCE.log("Error updating sent scheduled events " + e.getMessage(), TAG, "sendAndUpdateScheduledEvents()", LogService.LogLevel.ERROR, "scheduledVisits");
                    listener.onError(e.getLocalizedMessage());
                }
            }

            @Override
            public void onErrorResponse(String message) {
                LogService.INSTANCE.log("Error sending scheduled events " + message, TAG, "sendAndUpdateScheduledEvents()",LogService.LogLevel.ERROR, "scheduledVisits");
                // When a visit was given, the message adds that it was saved and will be sent
                // later.
                if(sv != null) {
                    message += ".\n\n" + HandyApplication.Companion.getAppContext().getString(R.string.scheduled_visit_saved_will_be_send_later);
                }
                listener.onError(message);
            }
        });
    }

    /**
     * With no visit, success is reported. Otherwise "event_errors" is scanned for an entry whose
     * event.mobileId equals sv's id; a match deletes the local visit and reports the server's
     * message. Example: sv id 12 and an error entry with mobileId 12 delete the visit and call
     * onError; no match calls onSent.
     */
    private static void checkIfCurrentScheduledVisitHasError(ScheduledVisit sv, JSONObject response, OnScheduledVisitsSentListener listener){
        if(sv == null){
            listener.onSent();
            return;
        }
        try {
            JSONArray eventErrors = response.getJSONArray("event_errors");
            for (int i = 0; i < eventErrors.length(); i++) {
                JSONObject event = eventErrors.getJSONObject(i);
                long mobileId = event.getJSONObject("event").getLong("mobileId");
                if (sv.getId() == mobileId) {
                    sv.delete();
                    listener.onError(event.getString("message"));
                    return;
                }
            }
            listener.onSent();
        } catch (Exception e) {
            // A missing "event_errors" key or a malformed entry ends up here and is reported as an
            // error, even if the visit was accepted.
            LogService.INSTANCE.log("Error updating scheduled event " + e.getMessage(), TAG, "sendAndUpdateScheduledEvents()", LogService.LogLevel.ERROR, "scheduledVisits");
            listener.onError(e.getLocalizedMessage());
        }
    }

    public interface OnScheduledVisitsSentListener {
        void onError(String message);
        void onSent();
    }

    public interface OnVisitSchedulesDownloadedListener {
        void onVisitSchedulesDownloaded();
        void onErrorDownloadingVisitSchedules(String message);
    }

    public interface GetUnsentScheduledVisitsListener {
        void onFinished(ArrayList<ScheduledVisit> unsentVisits);
    }
}
