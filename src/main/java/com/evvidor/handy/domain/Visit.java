/*
 * Represents a customer visit and maps it to and from the SQLite table visits, using DbManager's
 * writable database. Static finders query ALL_COLUMNS and turn each row into a Visit with
 * buildFromCursor, which reads columns by position. The instance methods save,
 * saveDownloadedVisit, update and delete write rows built by getContentValues. A visit is open
 * while its end column is null: save inserts such a row, but first returns any open visit that
 * currentVisit finds, and within this class end and result are written only by
 * saveDownloadedVisit. Times are kept as epoch milliseconds and handed out as new Date objects,
 * and buildJsonRepresentation turns a visit and its linked form response into a JSON object.
 */
package com.evvidor.handy.domain;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.core.util.Pair;

import com.evvidor.handy.R;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.domain.form.FormResponse;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.services.CustomerService;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.NotificationService;
import com.evvidor.handy.services.VisitService;
import com.evvidor.handy.util.DateUtil;
import com.evvidor.handy.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a Card, a visit reports its start time through getEventDate.
 */
public class Visit extends Card {

    public static final String TABLE_NAME = "visits";

    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_RESULT_ID = "result_id";
    public static final String TABLE_COLUMN_START = "start";
    public static final String TABLE_COLUMN_END = "end";
    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";
    public static final String TABLE_COLUMN_SENT_TO_SERVER = "sent";
    public static final String TABLE_COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String TABLE_COLUMN_LATITUDE = "latitude";
    public static final String TABLE_COLUMN_LONGITUDE = "longitude";
    public static final String TABLE_COLUMN_ACCURACY = "accuracy";
    public static final String TABLE_COLUMN_COMMENT = "comment";
    public static final String TABLE_COLUMN_GEOFENCE_EXIT = "geofence_exit";
    public static final String TABLE_COLUMN_SERVER_ID = "server_side_id";
    public static final String TABLE_COLUMN_ANSWER_FORM = "answer_form";

    /**
     * Start, customer, sent flag and the three location values are declared not null, so every
     * insert must supply them; end and result_id may stay null, which is how an open visit is
     * stored.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " ("+
                    TABLE_COLUMN_ID + " integer primary key not null, "+
                    TABLE_COLUMN_RESULT_ID + " integer null, "+
                    TABLE_COLUMN_START + " integer not null, "+
                    TABLE_COLUMN_END + " integer null, "+
                    TABLE_COLUMN_CUSTOMER_ID + " integer not null, "+
                    TABLE_COLUMN_SENT_TO_SERVER + " integer not null, "+
                    TABLE_COLUMN_NOTIFICATION_ID + " integer null, "+
                    TABLE_COLUMN_LATITUDE + " real not null, " +
                    TABLE_COLUMN_LONGITUDE + " real not null, " +
                    TABLE_COLUMN_ACCURACY + " real not null, " +
                    TABLE_COLUMN_COMMENT + " text null, " +
                    TABLE_COLUMN_GEOFENCE_EXIT + " integer null, " +
                    TABLE_COLUMN_SERVER_ID + " integer null, " +
                    TABLE_COLUMN_ANSWER_FORM + " integer null " + ");";

    /**
     * The order here must match the positional reads in buildFromCursor: index 0 is id, 1 is
     * result_id, and so on up to 13 for answer_form. Reordering or inserting a column without
     * changing both breaks every finder.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            TABLE_COLUMN_ID,
            TABLE_COLUMN_RESULT_ID,
            TABLE_COLUMN_START,
            TABLE_COLUMN_END,
            TABLE_COLUMN_CUSTOMER_ID,
            TABLE_COLUMN_SENT_TO_SERVER,
            TABLE_COLUMN_NOTIFICATION_ID,
            TABLE_COLUMN_LATITUDE,
            TABLE_COLUMN_LONGITUDE,
            TABLE_COLUMN_ACCURACY,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_GEOFENCE_EXIT,
            TABLE_COLUMN_SERVER_ID,
            TABLE_COLUMN_ANSWER_FORM
    };

    /**
     * The cursor must already sit on a row of a query that selected ALL_COLUMNS, because values
     * are read by index, not by name. Callers close the cursor; this method only reads the current
     * row.
     */
    public static Visit buildFromCursor(Cursor cursor) {
        Visit visit = new Visit();
        visit.setId(cursor.getLong(0));
        visit.setResult(VisitResult.Companion.getById(cursor.getLong(1)));
        visit.setStart(new Date(cursor.getLong(2)));
        visit.setEnd(new Date(cursor.getLong(3)));
        visit.setCustomer(Customer.Companion.get(cursor.getLong(4)));
        visit.setSent(cursor.getInt(5) == 1);
        visit.setNotificationId(cursor.getInt(6));
        visit.setLatitude(cursor.getFloat(7));
        visit.setLongitude(cursor.getFloat(8));
        visit.setAccuracy(cursor.getFloat(9));
        visit.setComment(cursor.getString(10));
        visit.setGeofenceExit(new Date(cursor.getLong(11)));
        visit.setServerSideId(cursor.getLong(12));
        visit.setAnswerForm(cursor.getLong(13));
        return visit;
    }

    /**
     * Result and customer must be set, since their ids are read without a null check. Start, end
     * and geofence exit are sent as epoch milliseconds.
     */
    public JSONObject buildJsonRepresentation() throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("client_side_id", this.getId());
        jsonObject.put("result_id", this.getResult().getId());
        jsonObject.put("start", this.getStart().getTime());
        jsonObject.put("end", this.getEnd().getTime());
        jsonObject.put("customer_id", this.getCustomer().getId());
        jsonObject.put("latitude", this.getLatitude());
        jsonObject.put("longitude", this.getLongitude());
        jsonObject.put("accuracy", this.getAccuracy());
        jsonObject.put("comment", this.getComment());
        jsonObject.put("geofence_exit", this.getGeofenceExit().getTime());
        // Any non-positive link is sent as 0, so an answer form of -1 goes out as 0 and 42 goes
        // out as 42.
        jsonObject.put("answer_form", (this.getAnswerForm() > 0) ? this.getAnswerForm() : 0);

        // Only a positive link adds formResponses: an array holding the one FormResponse loaded by
        // that id.
        if (this.getAnswerForm() > 0) {
            FormResponse formResponse = FormResponse.get(this.getAnswerForm());
            JSONArray formResponses = new JSONArray();
            formResponses.put(formResponse.createJsonObject());
            jsonObject.put("formResponses", formResponses);
        }

        return jsonObject;
    }

    public static Visit lastCompletedVisit(){
        Visit visit = null;
        // Sorting by id DESC picks the finished visit inserted last, which is not always the one
        // that ended last; only the first row is read.
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_END+" is not null", null, null, null, TABLE_COLUMN_ID+" DESC");
        if (cursor.moveToFirst()) {
            visit = buildFromCursor(cursor);
        }

        cursor.close();
        return visit;
    }

    public static Visit findByFormResponse(long formResponseId) {
        Visit visit = null;
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ANSWER_FORM+" = ?",
                new String[]{String.valueOf(formResponseId)}, null, null, null, null);

        // No matching row gives null. If several visits share the form response, the first row
        // SQLite returns is used.
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        visit = Visit.buildFromCursor(cursor);
        cursor.close();

        return visit;
    }

    /**
     * Among this customer's finished visits, the one with the latest end time is returned, with
     * the limit set to one row. A null customerId throws when toString is called.
     */
    public static Visit lastVisitForCustomer(Long customerId){
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_END+" is not null AND "+TABLE_COLUMN_CUSTOMER_ID + " = ?",
                new String[]{customerId.toString()}, null, null,
                TABLE_COLUMN_END+" DESC", "1");

        if (cursor.moveToFirst()) {
            Visit visit = Visit.buildFromCursor(cursor);
            cursor.close();
            return visit;
        } else {
            cursor.close();
            return null;
        }
    }

    public static Visit lastVisitForCustomerToday(Long customerId){
        // Clearing the time fields gives midnight of the current day in the default time zone, the
        // lower bound for the start column.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The comparison is strict, so a visit that started exactly at 00:00:00.000 today is not
        // matched.
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_END+" is not null AND "+TABLE_COLUMN_CUSTOMER_ID + " = ? AND "
                        +TABLE_COLUMN_START +" > ?",
                new String[]{customerId.toString(), String.valueOf(cal.getTimeInMillis())},
                null, null, TABLE_COLUMN_END+" DESC", "1");
        if (cursor.moveToFirst()) {
            Visit visit = Visit.buildFromCursor(cursor);
            cursor.close();
            return visit;
        } else {
            cursor.close();
            return null;
        }
    }

    public static ArrayList<Visit> getAllForResults(ArrayList<VisitResult> results){
        // Builds the SQL IN list by hand: ids 1 and 4 give "(1,4," and then, after the trailing
        // comma is dropped, "(1,4)".
        StringBuilder resultIds = new StringBuilder("(");
        for (VisitResult result : results)
        {
            resultIds.append(String.valueOf(result.getId())).append(",");
        }
        // With an empty list the last character is "(" rather than a comma, so nothing is removed
        // and the list becomes "()".
        int lastComma = resultIds.length() - 1;
        if (resultIds.charAt(lastComma) == ','){
            resultIds.deleteCharAt(lastComma);
        }
        resultIds.append(")");
        Calendar calendar = Calendar.getInstance();

        // The pair gives the bounds of the current day, and both are inclusive on the end column,
        // so only visits finished today with one of the given results are returned.
        Pair<Long, Long> daysRangeValues = DateUtil.INSTANCE.getDayInitialAndFinalTime(calendar);
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_END + " is not null AND " + TABLE_COLUMN_END + " >= ? AND "
                        + TABLE_COLUMN_END + " <= ? AND "
                        + TABLE_COLUMN_RESULT_ID + " IN " + resultIds.toString(),
                new String[]{
                        daysRangeValues.first.toString(),
                        daysRangeValues.second.toString()
                },
                null, null, null);
        ArrayList<Visit> visits = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            visits.add(Visit.buildFromCursor(cursor));
        }

        cursor.close();
        return visits;
    }

    /**
     * Matches a visit that is still open and started before the instant
     * Util.INSTANCE.startOfToday() returns. No sort order is given, so if several match, the row
     * read is the first one SQLite returns.
     */
    public static Visit openVisitFromYesterday() {
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_END+" is null and "+TABLE_COLUMN_START+" < ?",
                new String[] {String.valueOf(Util.INSTANCE.startOfToday().getTime())},
                null, null, null);
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Visit visit = Visit.buildFromCursor(cursor);
        cursor.close();
        return visit;
    }

    /**
     * Any row with a null end counts as the open visit. save depends on this so that it never
     * inserts a second one.
     */
    public static Visit currentVisit() {
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_END+" is null", null,
                null, null, null);
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Visit visit = Visit.buildFromCursor(cursor);
        cursor.close();
        return visit;
    }

    /**
     * The where clause goes into the query as it stands, with no bound arguments, so callers pass
     * complete SQL conditions.
     */
    private static List<Visit> findAllWhere(String whereClause) {
        List<Visit> visits = new ArrayList<>();
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, whereClause, null, null, null, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            visits.add(Visit.buildFromCursor(cursor));
        }
        cursor.close();
        return visits;
    }

    /**
     * A null result_id fails the "> 0" test, because comparing NULL gives no match, so only visits
     * that have a result and are not yet marked sent are returned.
     */
    public static List<Visit> findAllUnsentVisits() {
        return findAllWhere(TABLE_COLUMN_RESULT_ID + " > 0 and "
                + TABLE_COLUMN_SENT_TO_SERVER + " = 0 ");
    }

    /**
     * Changes the passed Calendar: it leaves the call set to 23:59:59.999 of the same day. BETWEEN
     * includes both ends.
     */
    public static List<Visit> findAllVisitsByDate(Calendar day) {
        try {
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // For a day such as the 5th, startTime is the 5th at 00:00:00.000 and endTime the 5th
            // at 23:59:59.999, which covers the whole local day.
            String startTime = String.valueOf(day.getTimeInMillis());
            day.set(Calendar.HOUR_OF_DAY, 23);
            day.set(Calendar.MINUTE, 59);
            day.set(Calendar.SECOND, 59);
            day.set(Calendar.MILLISECOND, 999);
            String endTime = String.valueOf(day.getTimeInMillis());

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            List<Visit> visits = new ArrayList<>();

            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_START + " BETWEEN ? AND ?",
                    new String[]{ startTime, endTime }, null, null, null);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                visits.add(Visit.buildFromCursor(cursor));
            }

            cursor.close();

            return visits;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al leer visitas para hoy", e);
            return new ArrayList<>();
        }

    }

    /**
     * Both bounds are used exactly as given and are inclusive, with no normalisation, and neither
     * Calendar is changed. Any failure is logged and gives an empty list.
     */
    public static List<Visit> findAllVisitsByDate(Calendar initialTime, Calendar finalTime) {
        try {
            String startTime = String.valueOf(initialTime.getTimeInMillis());
            String endTime = String.valueOf(finalTime.getTimeInMillis());

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            List<Visit> visits = new ArrayList<>();

            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_START + " BETWEEN ? AND ?",
                    new String[]{ startTime, endTime }, null, null, null);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                visits.add(Visit.buildFromCursor(cursor));
            }

            cursor.close();

            return visits;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al leer visitas para hoy", e);
            return new ArrayList<>();
        }

    }

    /**
     * Looks up by the local primary key and returns null when no row has that id.
     */
    public static Visit get(long id) {
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                new String[] { String.valueOf(id) }, null, null, null);

        Visit result = null;

        if (cursor.moveToFirst()) {
            result = Visit.buildFromCursor(cursor);
        }
        cursor.close();

        return result;
    }

    /**
     * Looks up by the id assigned on the server, not the local id; a value of 0 can match every
     * visit whose server id was stored as 0.
     */
    public static Visit getServerId(long id) {
        Cursor cursor = DbManager.getInstance().getWritableDb().query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_SERVER_ID + " = ?",
                new String[] { String.valueOf(id) }, null, null, null);

        Visit result = null;

        if (cursor.moveToFirst()) {
            result = Visit.buildFromCursor(cursor);
        }
        cursor.close();

        return result;
    }

    /**
     * Deletes by local id only; the object keeps its fields, so calling save again inserts a new
     * row.
     */
    public void delete() {
        DbManager.getInstance().getWritableDb().delete(TABLE_NAME, TABLE_COLUMN_ID + " = ?",
                new String[] { String.valueOf(getId()) });
    }

    /**
     * Inserts this visit as the open visit unless one already exists, in which case the stored
     * open visit is returned and this object is not written.
     */
    public Visit save() {

        Visit dbVisit = Visit.currentVisit();
        if (dbVisit != null) {
            return dbVisit;
        } else {

            // A notification is posted for the visit's customer and its id is stored with the row.
            this.setNotificationId(NotificationService.visitNotification(customer.getDescription()));

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            db.beginTransaction();

            // A customer latitude of 0.0 counts as no known location, so the visit's coordinates
            // are copied to the customer, and the customer update is sent in the background. This
            // happens only when the visit itself has a non-zero latitude.
            if ( (customer.getLatitude() == 0.0) && (latitude != 0.0)) {
                Customer.Companion.updateCustomerLocation(customer, latitude, longitude, accuracy);
                CustomerService.INSTANCE.asyncUpdateRemotely();
            }

            ContentValues row = getContentValues();

            // getContentValues carries no id, end or result, so SQLite assigns the id and the row
            // stays open. If the insert fails, SQLiteDatabase.insert returns -1, and that becomes
            // this visit's id.
            long id = db.insert(TABLE_NAME, null, row);

            this.setId(id);
            db.setTransactionSuccessful();
            db.endTransaction();

            return this;
        }
    }

    /**
     * Stores a visit received already finished, so end and result must be set. Any exception is
     * logged and gives null, and the finally block ends the transaction, which rolls back any
     * write that was not marked successful.
     */
    public Visit saveDownloadedVisit() throws Exception {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.beginTransaction();

        try {
            ContentValues row = getContentValues();
            // End and result are added here because the shared row builder leaves them out.
            row.put(TABLE_COLUMN_END, this.getEnd().getTime());
            row.put(TABLE_COLUMN_RESULT_ID, this.getResult().getId());
            row.put(TABLE_COLUMN_COMMENT, this.getComment());

            long id = db.insert(TABLE_NAME, null, row);
            this.setId(id);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogService.INSTANCE.log("Ocurrió un error al guardar la visita desde Timeline", LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
            return null;
        } finally {
            db.endTransaction();
        }

        return this;
    }

    /**
     * The row never includes id, end or result_id, so an insert leaves those to SQLite or to null,
     * and an update leaves them unchanged.
     */
    private ContentValues getContentValues() {
        ContentValues row = new ContentValues();
        row.put(TABLE_COLUMN_CUSTOMER_ID, this.getCustomer().getId());
        row.put(TABLE_COLUMN_SENT_TO_SERVER, this.isSent() ? 1 : 0);
        row.put(TABLE_COLUMN_START, this.getStart().getTime());

        row.put(TABLE_COLUMN_NOTIFICATION_ID, this.getNotificationId());
        row.put(TABLE_COLUMN_LATITUDE, this.getLatitude());
        row.put(TABLE_COLUMN_LONGITUDE, this.getLongitude());
        row.put(TABLE_COLUMN_ACCURACY, this.getAccuracy());

        if (getGeofenceExit() != null)
            row.put(TABLE_COLUMN_GEOFENCE_EXIT, this.getGeofenceExit().getTime());

        // A visit without a server id is stored with 0 here.
        row.put(TABLE_COLUMN_SERVER_ID, this.getServerSideId());
        row.put(TABLE_COLUMN_COMMENT, this.getComment());
        row.put(TABLE_COLUMN_ANSWER_FORM, this.getAnswerForm());
        return row;
    }

    /**
     * Overwrites the stored columns that getContentValues builds, matching on the local id, while
     * end and result stay as they are. Errors are logged and not passed to the caller.
     */
    public void update() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            ContentValues row = getContentValues();

            db.update(TABLE_NAME, row, TABLE_COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
        } catch (Exception e) {
            LogService.INSTANCE.log("Error al actualizar visita", LogService.LogLevel.ERROR, LogService.LogCategory.Visit, e);
        }
    }

    /**
     * Held only in memory: it is neither saved nor read from the table, so a visit loaded from the
     * database always starts as false.
     */
    private boolean isScheduled = false;

    public boolean isScheduled() { return this.isScheduled; }

    public void setScheduled(boolean isScheduled) {
        this.isScheduled = isScheduled;
    }

    /**
     * All times are epoch milliseconds, and 0 means the time was never set.
     */
    long id;
    long serverSideId;
    VisitResult result;
    long start;
    long geofenceExit;
    long end;
    long answerForm;

    Customer customer;
    String comment;

    float accuracy;

    double latitude;
    double longitude;

    int notificationId;

    boolean sent;

    public long getAnswerForm() {
        return this.answerForm;
    }

    public void setAnswerForm(long value) {
        this.answerForm = value;
    }

    public long getServerSideId() {
        return serverSideId;
    }

    public void setServerSideId(long serverSideId) {
        this.serverSideId = serverSideId;
    }

    /**
     * Each call returns a new Date, so changing the returned object does not change the visit. An
     * unset exit gives the epoch.
     */
    public Date getGeofenceExit() {
        return new Date(geofenceExit);
    }

    public void setGeofenceExit(Date geofenceExit) {
        this.geofenceExit = geofenceExit.getTime();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public float getAccuracy() { return accuracy; }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public VisitResult getResult() {
        return result;
    }

    public void setResult(VisitResult result) {
        this.result = result;
    }

    public Date getStart() {
        return new Date(start);
    }

    public void setStart(Date start) {
        this.start = start.getTime();
    }

    public Date getEnd() {
        return new Date(end);
    }

    public void setEnd(Date end) {
        this.end = end.getTime();
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * A visit counts as finished once it has a result, whatever its end time.
     */
    public boolean isVisitConcluded() { return getResult() != null; }

    /**
     * Stores the exit time on the open visit. It does nothing when no visit is open, and failures
     * are only logged.
     */
    public static void setGeofenceExitForCurrentVisit(Date exitTime) {
        try {
            Visit currentVisit = Visit.currentVisit();
            if (currentVisit == null) {
                return;
            }
            currentVisit.setGeofenceExit(exitTime);
            currentVisit.update();
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al guardar fecha de salida de geocerca", ex);
        }
    }

    /**
     * Asks the user for a comment on this visit and passes it to VisitService under the local id.
     * Without a network connection it only shows a toast.
     */
    private void showAddCommentDialog(View view) {
        final Context ctx = view.getContext();

        if (!Util.INSTANCE.isNetworkAvailable()) {
            NotificationService.Toast(ctx.getString(R.string.visit_comments__no_internet_connection));
            return;
        }

        final EditText commentEditText = new EditText(ctx);
        commentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        commentEditText.setHint(ctx.getString(R.string.visit_comments__comment_to_add));

        // A null or empty comment shows the message for no comments; otherwise the current comment
        // is shown above the input box.
        boolean visitHasNoComments = getComment() == null || getComment().equals("");
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.visit_comments__comment_to_add))
                .setCancelable(false)
                .setMessage(visitHasNoComments
                        ? ctx.getString(R.string.visit_comments__no_comments_for_visit)
                        : ctx.getString(R.string.visit_comments__current_comment) + ":\n" + getComment())
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String comment = commentEditText.getText().toString();
                        // Empty input is rejected with a toast, but the dialog still closes after
                        // it.
                        if (comment.equals("")) {
                            NotificationService.Toast(ctx.getString(R.string.visit_comments__no_comment_entered));

                        } else {
                            VisitService.addVisitComment(Visit.this.getId(), comment);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });
        builder.setView(commentEditText);
        builder.show();
        // Focus is requested after show so that the text box is active once the dialog opens.
        commentEditText.requestFocus();
    }

    /**
     * The "!= ''" condition also excludes null comments, because comparing NULL gives no match.
     * Results are sorted by start time, newest first, and any error is logged and gives an empty
     * list.
     */
    public static List<Visit> getCustomerVisitComments(long customerId) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            List<Visit> visits = new ArrayList<>();

            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_CUSTOMER_ID + " = ? AND "+TABLE_COLUMN_COMMENT +" != ?",
                    new String[]{String.valueOf(customerId), ""}, null, null, TABLE_COLUMN_START+" DESC");

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                visits.add(Visit.buildFromCursor(cursor));
            }

            cursor.close();

            return visits;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener pedidos para hoy", e);
            return new ArrayList<>();
        }
    }

    @Override
    public Date getEventDate() {
        return getStart();
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a Visit, including null, is never equal to a visit.
        if (!(obj instanceof Visit)) return false;
        Visit other = (Visit) obj;
        // A synced visit and its downloaded copy share the server id; unsynced visits compare by
        // local id.
        return (serverSideId != 0 || other.serverSideId != 0) ? other.serverSideId == serverSideId : other.id == id;
    }
}
