/*
 * Maps comments between a local SQLite table, JSON payloads and DeliveryComment objects. The
 * static finders query DbManager's writable database with a null projection, so fromCursor reads
 * every column by position in TABLE_CREATE order. save looks for a row with the same creation time
 * and belongsTo value, then either updates or inserts, and getContentValues supplies the row in
 * both cases. The sent and received flags are stored as 1 or 0 integers and read back as true only
 * when the stored value is 1.
 */
package com.evvidor.handy.domain.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.delivery.DeliveryComment;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.services.LogService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends Card {

    public static final String TABLE_NAME = "comment";

    public static final String TABLE_COLUMN_ID = "_id";

    public static final String TABLE_COLUMN_DATE_CREATED = "date_created";

    public static final String TABLE_COLUMN_TYPE = "type";

    public static final String TABLE_COLUMN_BELONGS_TO = "belongsTo";

    public static final String TABLE_COLUMN_DESCRIPTION = "description";

    public static final String TABLE_COLUMN_CREATED_BY = "created_by";

    public static final String TABLE_COLUMN_SENT = "sent";

    public static final String TABLE_COLUMN_RECEIVED = "received";

    /**
     * The column order here fixes the cursor indices 0 to 7 that fromCursor reads, because every
     * query in this class selects all columns.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null, " + TABLE_COLUMN_DATE_CREATED + " integer not null, " + TABLE_COLUMN_TYPE + " text not null, " + TABLE_COLUMN_BELONGS_TO + " text not null, " + TABLE_COLUMN_DESCRIPTION + " text not null, " + TABLE_COLUMN_CREATED_BY + " text not null, " + TABLE_COLUMN_SENT + " integer null, " + TABLE_COLUMN_RECEIVED + " integer null " + ");";

    private static final String TAG = Comment.class.getSimpleName();

    /**
     * Stays 0 until a value is set from a stored row, and getContentValues leaves the id out while
     * it is 0 so SQLite assigns one on insert.
     */
    long id;

    /**
     * Stored as epoch milliseconds, and together with belongsTo it is the key that save uses to
     * decide between update and insert.
     */
    Date dateCreated;

    String type;

    String belongsTo;

    String description;

    String created_by;

    boolean sent;

    boolean received;

    public Comment() {
        super();
    }

    /**
     * Every key is required, so a missing key makes getString or getLong throw a JSONException.
     * The key names mix camelCase ("dateCreated", "createdBy") with snake_case ("belongs_to"). A
     * comment built from JSON is flagged as received and not sent, and its id stays 0.
     */
    public Comment(JSONObject json) throws JSONException {

        setDateCreated(new Date(json.getLong("dateCreated")));
        setType(json.getString("type"));
        setCreated_by(json.getString("createdBy"));
        setBelongsTo(json.getString("belongs_to"));
        setDescription(json.getString("description"));
        setSent(false);
        setReceived(true);
    }

    /**
     * Reads the row the cursor is currently on, so the caller must position the cursor first.
     * Indices 0 to 7 follow TABLE_CREATE, and a flag is true only for a stored 1, so 0 or any
     * other value reads as false.
     */
    public static Comment fromCursor(Cursor cursor) {
        Comment comment = new Comment();
        comment.setId(cursor.getLong(0));
        comment.setDateCreated(new Date(cursor.getLong(1)));
        comment.setType(cursor.getString(2));
        comment.setBelongsTo(cursor.getString(3));
        comment.setDescription(cursor.getString(4));
        comment.setCreated_by(cursor.getString(5));
        comment.setSent(cursor.getInt(6) == 1);
        comment.setReceived(cursor.getInt(7) == 1);
        return comment;
    }

    /**
     * Returns null when no row has this id. The id is the primary key, so a count other than 1 can
     * only mean 0.
     */
    public static Comment get(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        Comment comment = null;
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            comment = fromCursor(cursor);
        }
        cursor.close();

        return comment;
    }

    /**
     * Matches type "delivery" and a belongsTo equal to the delivery id written as decimal text,
     * with the newest creation date first. Any exception is logged and an empty list is returned,
     * so a caller cannot tell a failure from a delivery with no comments.
     */
    public static List<Comment> getDeliveryComments(long deliveryId) {
        try {
            List<Comment> comments = new ArrayList<>();
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    Comment.TABLE_COLUMN_TYPE + " = ? and " + Comment.TABLE_COLUMN_BELONGS_TO + " = ?",
                    new String[]{"delivery", String.valueOf(deliveryId)},
                    null,
                    null,
                    Comment.TABLE_COLUMN_DATE_CREATED + " desc");

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // below never runs and the list comes back empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Comment comment = Comment.fromCursor(cursor);

                comments.add(comment);

                cursor.moveToNext();
            }

            cursor.close();
            return comments;
        } catch (Exception e) {
            LogService.INSTANCE.log(TAG, "Error getting delivery comments", LogService.LogLevel.ERROR, LogService.LogCategory.Delivery, e);
            return new ArrayList<>();
        }
    }

    /**
     * Mutates the caller's Calendar: on return it is set to 23:59:59.999 of the same day, and the
     * range runs from 00:00:00.000 to 23:59:59.999.
     */
    public static List<Comment> findAllByDateCreated(Calendar c) {
        // For a Calendar at 14:30 on some day, the bounds become that day's 00:00:00.000 and
        // 23:59:59.999 in the Calendar's own time zone. SQL BETWEEN includes both ends, and the
        // rows are ordered by id rather than by date.
        try {
            List<Comment> comments = new ArrayList<>();

            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            String initialDate = String.valueOf(c.getTimeInMillis());

            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);

            String finalDate = String.valueOf(c.getTimeInMillis());

            SQLiteDatabase db = DbManager.getInstance().getWritableDb();

            Cursor cursor = db.query(
                    TABLE_NAME,
                    null,
                    TABLE_COLUMN_DATE_CREATED + " between ? and ?",
                    new String[]{initialDate, finalDate},
                    null,
                    null,
                    TABLE_COLUMN_ID + " desc ");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                comments.add(Comment.fromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
            return comments;
        } catch (Exception e) {
            // Failures are logged and turned into an empty list, the same as a day with no
            // comments.
            LogService.INSTANCE.error("Error al leer comentarios para fecha", e);
            return new ArrayList<>();
        }
    }

    /**
     * Builds the row for both insert and update, and dateCreated must be non-null because its
     * getTime() is called unconditionally.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        if (getId() != 0)
            values.put(TABLE_COLUMN_ID, getId());

        values.put(TABLE_COLUMN_DATE_CREATED, getDateCreated().getTime());
        values.put(TABLE_COLUMN_TYPE, getType());
        values.put(TABLE_COLUMN_BELONGS_TO, getBelongsTo());
        values.put(TABLE_COLUMN_CREATED_BY, getCreated_by());
        values.put(TABLE_COLUMN_DESCRIPTION, getDescription());
        values.put(TABLE_COLUMN_SENT, isSent() ? 1 : 0);
        values.put(TABLE_COLUMN_RECEIVED, isReceived() ? 1 : 0);

        return values;
    }

    /**
     * Returns true when the update changed at least one row, or when the insert returned a row id
     * above 0. SQLiteDatabase.insert returns -1 on failure.
     */
    public boolean save() {


        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        // A comment with the same creation date and owner counts as already stored
        Cursor cursor = db.query(
                TABLE_NAME,
                null,
                TABLE_COLUMN_DATE_CREATED + " = ? and " + TABLE_COLUMN_BELONGS_TO + " = ?",
                new String[]{String.valueOf(this.dateCreated.getTime()), this.belongsTo},
                null,
                null,
                null);

        boolean exists = cursor.getCount() > 0;

        cursor.close();

        long result;

        // When a match exists the row is rewritten where the _id equals this object's id, and
        // otherwise a new row is inserted.
        if (exists)
            result = db.update(TABLE_NAME, this.getContentValues(), TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        else
            result = db.insert(TABLE_NAME, null, this.getContentValues());

        return result > 0;
    }

    /**
     * Gives Card the creation date as this comment's event date.
     */
    @Override
    public Date getEventDate() {
        return this.getDateCreated();
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getBelongsTo() {
        return belongsTo;
    }

    public void setBelongsTo(String belongsTo) {
        this.belongsTo = belongsTo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Arguments follow DeliveryComment's constructor order, which puts created_by before
     * description, unlike TABLE_CREATE. The last argument is always the constant false.
     */
    public DeliveryComment mapToDeliveryComment() {
        return new DeliveryComment(
                this.id,
                this.dateCreated,
                this.type,
                this.belongsTo,
                this.created_by,
                this.description,
                this.sent,
                this.received,
                false);
    }
}
