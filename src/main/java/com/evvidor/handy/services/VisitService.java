/*
 * Keeps field visits in the local SQLite database in step with the server and manages the one
 * visit that is still open. updateRemotely first pulls visit results changed since the stored
 * last-update date, then pushes each unsent visit in its own request, and only then stores a new
 * last-update date; downloadVisitResults does the pull alone. Each send response marks that
 * visit's form response as sent and writes sent flags and server ids, while a counter owned by the
 * sendVisits call fires the completion listener once every pending visit has been answered, has
 * failed or has been skipped. checkOut closes the open visit, cancels its notification and
 * geofences, and can start a background send; isInVisit and addVisitComment read and edit the same
 * visits table.
 */
package com.evvidor.handy.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.evvidor.handy.ConfigurationsManager;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.api.HandyApiClient;
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.Configurations;
import com.evvidor.handy.domain.Visit;
import com.evvidor.handy.domain.VisitResult;
import com.evvidor.handy.domain.form.FormResponse;
import com.evvidor.handy.domain.util.AuthenticatedJSONObject;
import com.evvidor.handy.domain.util.OperationResult;
import com.evvidor.handy.location.HandyRadar;
import com.evvidor.handy.util.FirebaseLogEventHelper;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "WeakerAccess"})
public class VisitService {
    private static final String TAG = "VisitService";

    // Called when a sendVisits call has finished with every pending visit, whether each one
    // succeeded or not; also called at once when nothing is pending or the request body can't be
    // built.
    public interface SendVisitsListener {
        void onAllVisitsSent();
    }

    // Receives an OperationResult whose error flag stays false on success and carries the failure
    // message otherwise.
    public interface UpdateRemotelyListener {
        void onUpdatedRemotely(OperationResult operationResult);
    }

    // Each path through updateVisitResults ends in one of these two calls, which is what lets the
    // public methods chain their next step on it.
    private interface SendDataListener {
        void onDataSent();

        void onErrorSendingData(String message);
    }

    // The push runs only after the pull reports success, and the date is saved only after the push
    // completes, so a failed pull skips both the push and the new date. The configurations are
    // loaded again before saving, which picks up anything saved after the first load.
    public static void updateRemotely(UpdateRemotelyListener updateRemotelyListener) {
        // Starts as success with an empty message, and only the pull's error path changes it;
        // failures of single visits inside sendVisits never touch it, so the listener still sees
        // success then.
        OperationResult operationResult = new OperationResult(false, "");
        Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

        updateVisitResults(configurations.getLastVisitUpdate(), new SendDataListener() {
            @Override
            public void onDataSent() {
                sendVisits(() -> {
                    Configurations latest = ConfigurationsManager.INSTANCE.loadConfigurations();
                    latest.setLastVisitUpdate(new Date());
                    ConfigurationsManager.INSTANCE.saveConfigurations(latest);
                    returnUpdateRemotelyResult(operationResult, updateRemotelyListener);
                });
            }

            @Override
            public void onErrorSendingData(String message) {
                operationResult.setError(true).setMessage(message);
                returnUpdateRemotelyResult(operationResult, updateRemotelyListener);
            }
        });
    }

    // Same pull as updateRemotely without the push; the last-update date moves forward as soon as
    // the pull reports success.
    public static void downloadVisitResults(UpdateRemotelyListener updateRemotelyListener) {
        OperationResult operationResult = new OperationResult(false, "");
        Configurations configurations = ConfigurationsManager.INSTANCE.loadConfigurations();

        updateVisitResults(configurations.getLastVisitUpdate(), new SendDataListener() {
            @Override
            public void onDataSent() {
                Configurations latest = ConfigurationsManager.INSTANCE.loadConfigurations();
                latest.setLastVisitUpdate(new Date());
                ConfigurationsManager.INSTANCE.saveConfigurations(latest);
                returnUpdateRemotelyResult(operationResult, updateRemotelyListener);
            }

            @Override
            public void onErrorSendingData(String message) {
                operationResult.setError(true).setMessage(message);
                returnUpdateRemotelyResult(operationResult, updateRemotelyListener);
            }
        });
    }

    private static void returnUpdateRemotelyResult(OperationResult operationResult, UpdateRemotelyListener updateRemotelyListener) {
        if (updateRemotelyListener != null) {
            updateRemotelyListener.onUpdatedRemotely(operationResult);
        }
    }

    // Runs sendVisits off the main thread through AsyncTask with an empty listener, so the caller
    // learns nothing of the outcome.
    public static void asyncSendVisits() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                sendVisits(() -> {});
                return null;
            }
        }.execute();
    }

    /**
     * Send pending visits to server.
     */
    public static void sendVisits(final SendVisitsListener sendVisitsListener) {
        // With no unsent visits the listener fires at once and no request is made.
        final List<Visit> pendingVisits = Visit.findAllUnsentVisits();
        if (pendingVisits.size() == 0) {
            sendVisitsListener.onAllVisitsSent();
            return;
        }

        final JSONObject params;
        try {
            // If the authenticated body can't be created, nothing is sent, but the listener still
            // fires so any step chained after it goes on.
            params = new AuthenticatedJSONObject();
        } catch (JSONException e) {
            LogService.INSTANCE.log(TAG, "Error creating AuthenticatedJSONObject to send visits ",
                    LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
            sendVisitsListener.onAllVisitsSent();
            return;
        }
        // The counters belong to this call, so a second sendVisits call started before the first
        // finishes keeps its own; answers may come on another thread than the loop below.
        final int totalVisitsToSend = pendingVisits.size();
        final AtomicInteger sentVisitCount = new AtomicInteger();
        for (Visit visit : pendingVisits) {
            final JSONArray visits = new JSONArray();
            try {
                // A visit whose result has form group version 0 is always added; otherwise it is
                // added only when its answer form id is not 0.
                if(visit.getResult().getFormGroupVersion() == 0) {
                    visits.put(visit.buildJsonRepresentation());
                } else {
                    if (visit.getAnswerForm() != 0) {
                        visits.put(visit.buildJsonRepresentation());
                    }
                }

                try {
                    // The same params object serves every visit; put replaces the previous
                    // "visits" array, so each request carries only the array built in this round.
                    params.put("visits", visits);
                    HandyApiClient.INSTANCE.sendVisits(params, new JsonObjectResponseListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only this visit is passed, so a response marks only its own form
                            // response as sent.
                            handleSendVisitsResponse(response, sendVisitsListener, Collections.singletonList(visit), sentVisitCount, totalVisitsToSend);
                        }

                        @Override
                        public void onErrorResponse(final String errorMessage) {
                            // An error response counts this visit as finished and leaves its local
                            // sent flag as it was.
                            checkAllVisitsSent(sendVisitsListener, sentVisitCount.incrementAndGet(), totalVisitsToSend);
                        }
                    });
                } catch (JSONException e) {
                    LogService.INSTANCE.log(TAG, "Error inserting visits parameter to send visits ",
                            LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
                    checkAllVisitsSent(sendVisitsListener, sentVisitCount.incrementAndGet(), totalVisitsToSend);
                }
            } catch (Exception e) {
                LogService.INSTANCE.log(TAG, "Error building JSON object to send visit ",
                        LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
                checkAllVisitsSent(sendVisitsListener, sentVisitCount.incrementAndGet(), totalVisitsToSend);
            }
        }
    }

    // With 3 pending visits the calls receive 1, 2 and 3 from incrementAndGet, and only the call
    // with 3 fires the listener; each value is handed out once, so the listener fires once.
    private static void checkAllVisitsSent(SendVisitsListener sendVisitsListener, int sentVisitCount, int totalVisitsToSend) {
        if (sentVisitCount >= totalVisitsToSend) {
            sendVisitsListener.onAllVisitsSent();
        }
    }

    // Trial accounts change nothing locally. Otherwise both clientSideUpdatedIds and serverSideIds
    // must be present, or the whole response is dropped. Form responses of the given visits are
    // marked sent before the ids are processed, so this happens even when no id can be mapped.
    private static void handleSendVisitsResponse(JSONObject response, SendVisitsListener sendVisitsListener, List<Visit> visits,
                                                 AtomicInteger sentVisitCount, int totalVisitsToSend) {
        JSONArray updateIds;
        JSONObject serverSideIds;
        try {
            // Checking has first keeps getBoolean from throwing when the key is absent; a false
            // is_trial falls through to normal processing.
            if (response.has("is_trial")) {
                // it is a trial account, don't bother updating anything
                if (response.getBoolean("is_trial")) {
                    checkAllVisitsSent(sendVisitsListener, sentVisitCount.incrementAndGet(), totalVisitsToSend);
                    return;
                }
            }
            updateIds = response.getJSONArray("clientSideUpdatedIds");
            serverSideIds = response.getJSONObject("serverSideIds");
        } catch (JSONException e) {
            LogService.INSTANCE.log("Error parsing response from /visit/receive exception message is " + e.getMessage(),
                    TAG, "sendVisits", LogService.LogLevel.ERROR, "Visit");
            checkAllVisitsSent(sendVisitsListener, sentVisitCount.incrementAndGet(), totalVisitsToSend);
            return;
        }

        for (Visit visit : visits) {
            // Only positive form ids are looked up; 0 means the visit has no answer form.
            if (visit.getAnswerForm() > 0L) {
                FormResponse formResponse = FormResponse.get(visit.getAnswerForm());
                FormResponse.setSentOnDB(formResponse);
            }
        }

        long updateId;
        // Each id the server confirmed gets sent = 1 and its server id; an id that fails to parse
        // or has no server id is skipped and its row stays unchanged.
        for (int i = 0; i < updateIds.length(); i++) {
            try {
                updateId = updateIds.getLong(i);
            } catch (JSONException e) {
                LogService.INSTANCE.log(TAG, "Error parsing updateIds when sending visit ",
                        LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
                continue;
            }
            // For updateIds [7, 8] and serverSideIds {"7": 500}, the row with id 7 gets sent = 1
            // and server_side_id = 500, and id 8 is skipped.
            ContentValues values = new ContentValues();
            values.put("sent", 1);
            try {
                values.put("server_side_id", getServerSideIdForVisit(updateId, serverSideIds));
            } catch (Exception e) {
                LogService.INSTANCE.log(TAG, "Error getting server side id for visits ",
                        LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
                continue;
            }
            createOrUpdateVisits(values, updateId);
        }
        // Counted once per response, however many ids succeeded.
        checkAllVisitsSent(sendVisitsListener, sentVisitCount.incrementAndGet(), totalVisitsToSend);
    }

    // The server returns a map keyed by client id as a string, for example {"42": 9001}. A missing
    // key logs and throws, so the visit is skipped and stays unsent.
    private static long getServerSideIdForVisit(long visitId, JSONObject serverIds) throws Exception {
        String clientId = String.valueOf(visitId);
        if (serverIds.has(clientId)) {
            return serverIds.getLong(clientId);
        }
        LogService.INSTANCE.error("Error al obtener ids del lado del servidor");
        throw new Exception("No server side id for visit " + clientId);
    }

    // lastUpdate must not be null: getTime would throw a NullPointerException, which the
    // JSONException handler does not catch, so it reaches the caller.
    private static void updateVisitResults(Date lastUpdate, final SendDataListener sendDataListener) {
        Context context = HandyApplication.Companion.getAppContext();
        // Resolved up front so local failures report the same localized text; server errors pass
        // on the client's own message instead.
        final String errorMessage = context.getString(R.string.volley_error_sending_visit_results);

        final JSONObject params;
        try {
            params = new AuthenticatedJSONObject();
            params.put("lastUpdate", lastUpdate.getTime());
        } catch (JSONException e) {
            LogService.INSTANCE.log("Error creating AuthenticatedJSONObject to send visit results " + e.getMessage(),
                    TAG, "updateVisitResults", LogService.LogLevel.ERROR, "Visit");
            sendDataListener.onErrorSendingData(errorMessage);
            return;
        }

        HandyApiClient.INSTANCE.updateVisitResults(params, new JsonObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonVisitResults = null;
                try {
                    if (response.has("is_trial")) {
                        if (response.getBoolean("is_trial")) {
                            // it is a trial account, don't bother updating anything
                            sendDataListener.onDataSent();
                            return;
                        }
                    }

                    jsonVisitResults = response.getJSONArray("visitResults");
                } catch (JSONException e) {
                    LogService.INSTANCE.log("Error parsing jsonVisitResults from sending visit results " + e.getMessage(),
                            TAG, "updateVisitResults", LogService.LogLevel.ERROR, "Visit");
                    sendDataListener.onErrorSendingData(errorMessage);
                    return;
                }

                // An empty list reports success without touching the table, so stored results keep
                // their current state.
                if (jsonVisitResults.length() == 0) {
                    sendDataListener.onDataSent();
                    return;
                }

                // All stored results are disabled before the received ones are upserted, so
                // results missing from this response stay disabled; both steps run after
                // beginTransaction on the writable database.
                SQLiteDatabase db = DbManager.getInstance().getWritableDb();
                db.beginTransaction();
                VisitResult.Companion.setAllDisabled();

                for (int i = 0; i < jsonVisitResults.length(); i++) {
                    VisitResult visitResult = null;
                    try {
                        JSONObject jsonVisitResult = jsonVisitResults.getJSONObject(i);
                        visitResult = new VisitResult(jsonVisitResult);
                    } catch (JSONException e) {
                        LogService.INSTANCE.log("Error converting jsonVisitResult to VisitResult" + e.getMessage(),
                                TAG, "updateVisitResults", LogService.LogLevel.ERROR, "Visit");
                        e.printStackTrace();
                        continue;
                    }
                    ContentValues values = visitResult.getValues();
                    createOrUpdateVisitResult(values, visitResult.getId());
                }
                // Marking success before endTransaction in the finally block is what commits the
                // work; without it, endTransaction rolls everything back.
                try {
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                sendDataListener.onDataSent();
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                sendDataListener.onErrorSendingData(errorMessage);
            }
        });
    }

    // Called only after the visit row has been updated and the notification, geofence and send
    // steps have run.
    public interface CheckOutListener {
        void onCheckedOut();
    }

    // Closes the single open visit (end is null). If there is none, buildFromCursor reads an empty
    // cursor, and the exception is only logged: the listener is not called, and the transaction is
    // rolled back.
    public static void checkOut(VisitResult visitResult, String comment, boolean tryToSend, final CheckOutListener checkOutListener) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            db.beginTransaction();
            Visit visit;
            try {
                // The query sets no order, so with more than one open visit the row read is
                // whichever SQLite returns first.
                Cursor visitsCursor = db.query("visits", Visit.ALL_COLUMNS, ("end is null"), null, null, null, null);
                try {
                    visitsCursor.moveToFirst();

                    visit = Visit.buildFromCursor(visitsCursor);
                } finally {
                    visitsCursor.close();
                }

                // The result must be non-null: getResult().getId() below would throw, the outer
                // catch would log it, and the transaction would roll back.
                visit.setEnd(new Date());
                visit.setResult(visitResult);
                visit.setComment(comment);

                String strFilter = "id = ?";
                ContentValues values = new ContentValues();
                // The end is stored as epoch milliseconds; only end, result_id and comment are
                // written back.
                values.put("end", visit.getEnd().getTime());
                values.put("result_id", visit.getResult().getId());
                values.put("comment", visit.getComment());
                String[] args = new String[]{String.valueOf(visit.getId())};
                db.update("visits", values, strFilter, args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // These steps come after the transaction ends, so an exception inside it skips them.
            Context context = HandyApplication.Companion.getAppContext();
            NotificationService.cancelNotification(visit.getNotificationId());
            NotificationService.Toast(context.getString(R.string.check_out_activity_visit_ended));
            // The status passed to the callback is ignored.
            HandyRadar.INSTANCE.removeVisitGeofences(status -> {});
            if (tryToSend) {
                asyncSendVisits();
            }
            FirebaseLogEventHelper.INSTANCE.logFeatureTracking(FirebaseLogEventHelper.LogEventCategory.Visit, "check_out");

            if (checkOutListener != null) {
                checkOutListener.onCheckedOut();
            }
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al hacer checkout de visita", e);
        }
    }

    // Counts open visits; more than one is logged as an error but still counts as being in a
    // visit.
    public static boolean isInVisit() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor visitsCursor = db.query("visits", Visit.ALL_COLUMNS, ("end is null"), null, null, null, null);
        // The cursor is closed before branching; only its count is needed.
        int count = visitsCursor.getCount();
        visitsCursor.close();

        if (count == 0) {
            return false;
        }
        if (count == 1) {
            return true;
        } else {
            LogService.INSTANCE.log("There is more than one visit without an end date", LogService.LogLevel.ERROR, LogService.LogCategory.Visit);
            return true;
        }
    }

    // If the visit was already sent, the comment is also posted to the server; the local append
    // happens either way and doesn't wait for the reply.
    public static void addVisitComment(final long visitId, final String comment) {
        final Context context = HandyApplication.Companion.getAppContext();
        NotificationService.Toast(context.getString(R.string.visit_comments__adding_comment));
        Visit visit = Visit.get(visitId);
        if (visit.isSent()) {
            HandyApiClient.INSTANCE.sendVisitComments(visit, comment, new JsonObjectResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    NotificationService.Toast(context.getString(R.string.visit_comments__comment_added));
                }

                @Override
                public void onErrorResponse(String errorMessage) {
                    NotificationService.Toast(errorMessage);
                }
            });
        }
        // A null or empty comment is replaced; otherwise the new text goes on a new line, so "Gate
        // locked" plus "Came back later" becomes "Gate locked\nCame back later".
        if (visit.getComment() == null || visit.getComment().equals("")) {
            visit.setComment(comment);
        } else {
            visit.setComment(visit.getComment() + "\n" + comment);
        }
        visit.update();
    }

    // Upserts by id with a query followed by an update or an insert; the two statements are
    // grouped only by the caller's transaction, as in updateVisitResults.
    private static void createOrUpdateVisitResult(ContentValues values, long visitResultId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = db.query("visit_results", VisitResult.Companion.getALL_COLUMNS(), "id = ?", new String[]{String.valueOf(visitResultId)}, null, null, null);
        boolean recordExists = cursor.getCount() > 0;
        cursor.close();

        if (recordExists) {
            String whereClause = "id = ?";
            db.update("visit_results", values, whereClause, new String[]{String.valueOf(visitResultId)});
        } else {
            db.insert("visit_results", null, values);
        }
    }

    // Same upsert for visits; handleSendVisitsResponse calls it with no transaction around it,
    // once for each confirmed id.
    private static void createOrUpdateVisits(ContentValues values, long visitId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = db.query("visits", Visit.ALL_COLUMNS, "id = ?", new String[]{String.valueOf(visitId)}, null, null, null);
        boolean recordExists = cursor.getCount() > 0;
        cursor.close();

        if (recordExists) {
            String whereClause = "id = ?";
            db.update("visits", values, whereClause, new String[]{String.valueOf(visitId)});
        } else {
            db.insert("visits", null, values);
        }
    }
}
