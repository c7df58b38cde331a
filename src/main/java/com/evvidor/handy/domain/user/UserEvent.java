/*
 * Records device state changes (GPS or internet turned on or off) as rows of the events table with
 * a sent flag, and reads them back for sending. save inserts a row with the flag taken from the
 * object, and getNotSentUserEvents loads the rows still at 0. buildJsonRepresentation gives the
 * start time and type of each event, and markAsSent sets the flag to 1 in the database.
 * findLastUserEventTypeGPS returns the newest GPS on or off event. The query methods and
 * markAsSent log errors through LogService instead of throwing, while save does not catch.
 */
package com.evvidor.handy.domain.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.services.LogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserEvent {
    private static final String TAG = "UserEvent";
    /**
     * Type values written to the type column; findLastUserEventTypeGPS matches the two GPS ones.
     */
    public static String gpsTurnedOn = "gpsTurnedOn";
    public static String gpsTurnedOff = "gpsTurnedOff";
    public static String internetTurnedOn = "internetTurnedOn";
    public static String internetTurnedOff = "internetTurnedOff";

    public static final String TABLE_NAME = "events";
    private static final String TABLE_COLUMN_ID = "_id";
    private static final String TABLE_COLUMN_START = "date";
    private static final String TABLE_COLUMN_TYPE = "type";
    private static final String TABLE_COLUMN_DESCRIPTION = "description";
    private static final String TABLE_COLUMN_SENT = "sent";

    private static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_START,
            TABLE_COLUMN_TYPE,
            TABLE_COLUMN_DESCRIPTION,
            TABLE_COLUMN_SENT
    };

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " (" +
                    TABLE_COLUMN_ID + " integer primary key not null, " +
                    TABLE_COLUMN_START + " text not null, " +
                    TABLE_COLUMN_TYPE + " integer not null, " +
                    TABLE_COLUMN_DESCRIPTION + " integer null, " +
                    TABLE_COLUMN_SENT + " integer null " +
                    ");";

    long id;
    Date start;
    String type;
    boolean sent;

    /**
     * The id that SQLite assigns is not stored back in the object, so markAsSent finds this
     * event's row by id only after the event has been read back through a query.
     */
    public void save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        ContentValues values = this.getContentValues();
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * A null start throws inside the try before either key is added, so the error is logged and an
     * empty object is returned.
     */
    public JSONObject buildJsonRepresentation() {
        JSONObject point = new JSONObject();
        try {
            point.put("start", this.start.getTime());
            point.put("type", this.getType());
        } catch (Exception ex) {
            LogService.INSTANCE.log("Error building json user event " + ex, TAG, "buildJsonRepresentation()", LogService.LogLevel.ERROR, TAG);
        }
        return point;
    }

    /**
     * Only the database row changes; the in-memory sent field keeps its old value. Failures are
     * logged and not rethrown.
     */
    public void markAsSent() {

        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_SENT, 1);
        try {

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            db.beginTransaction();
            String[] selectionArgs = {String.valueOf(this.id)};
            db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", selectionArgs);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ex) {
            LogService.INSTANCE.log("Error marking as sent user event " + ex, TAG, "markAsSent()", LogService.LogLevel.ERROR, TAG);
        }
    }


    /**
     * _id is left out so that SQLite assigns the next row id for the integer primary key. Start is
     * written as epoch milliseconds and sent as 1 or 0; for example, a new event with sent false
     * is stored as 0 and is then found by getNotSentUserEvents.
     */
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_START, this.getStart() != null ? this.getStart().getTime() : null);
        values.put(TABLE_COLUMN_TYPE, this.getType());
        values.put(TABLE_COLUMN_DESCRIPTION, "");
        values.put(TABLE_COLUMN_SENT, this.isSent() ? 1 : 0);
        return values;
    }

    /**
     * Column positions follow ALL_COLUMNS. The description at index 3 is not read, and sent is
     * true only for the value 1.
     */
    private static UserEvent buildFromCursor(Cursor cursor) {
        UserEvent userEvent = new UserEvent();
        userEvent.setId(cursor.getLong(0));
        userEvent.setStart(new Date(cursor.getLong(1)));
        userEvent.setType(cursor.getString(2));
        userEvent.setSent(cursor.getInt(4) == 1);
        return userEvent;
    }

    public static UserEvent findLastUserEventTypeGPS() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            String[] selectionArgs = new String[]{
                    gpsTurnedOff,
                    gpsTurnedOn
            };
            // The selection keeps only the two GPS types, and ordering by the date column
            // descending puts the newest first. Only that first row is used.
            Cursor cursor = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_TYPE + " = ? or " + TABLE_COLUMN_TYPE + " = ?",
                    selectionArgs,
                    null,
                    null,
                    TABLE_COLUMN_START + " desc"
            );
            cursor.moveToFirst();
            // When there is no GPS event yet the result is null, the same result a query error
            // gives.
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            UserEvent userEvent = UserEvent.buildFromCursor(cursor);
            cursor.close();
            return userEvent;
        } catch (Exception ex) {
            LogService.INSTANCE.log("Error finding last user event type gps " + ex, TAG, "findLastUserEventTypeGPS()", LogService.LogLevel.ERROR, TAG);
        }
        return null;
    }

    /**
     * Matches rows whose sent value is exactly 0; save always writes 0 or 1 there. If reading
     * fails partway, the events collected so far are still returned.
     */
    public static List<UserEvent> getNotSentUserEvents() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        List<UserEvent> userEvents = new ArrayList<>();
        try {
            Cursor cursor = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_SENT + " = 0",
                    null,
                    null,
                    null,
                    null
            );

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserEvent userEvent = UserEvent.buildFromCursor(cursor);
                userEvents.add(userEvent);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            LogService.INSTANCE.log("Error finding unsent user events " + ex, TAG, "getNotSentUserEvents()", LogService.LogLevel.ERROR, TAG);
        }
        return userEvents;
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

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
