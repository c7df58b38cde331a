/*
 * Keeps a SQLite table of fingerprint files, one row per file, and maps each row to a
 * FormFingerprint by column position through build. save inserts or updates by id, and the static
 * queries select rows by id, stored path, send flags or calendar day. Two flags track progress:
 * sentToPictureUploader marks a row handed to the uploader, and sent marks it as fully sent.
 * deleteOldAndSent removes the files of old sent rows and keeps the rows, with their path replaced
 * by "deleted", which also drops them from pendingUpload. File locations are rebuilt by putting
 * the last segment of the stored path into the app's external fingerprints directory.
 */
package com.evvidor.handy.domain.form;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evvidor.handy.Constants;
import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.interfaces.Media;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormFingerprint extends Card implements Media {

    public static final String TABLE_NAME = "form_fingerprint";

    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_NAME = "comment";
    public static final String TABLE_COLUMN_PATH = "path";
    public static final String TABLE_COLUMN_DATE = "date";
    public static final String TABLE_COLUMN_SENT = "sent";
    public static final String TABLE_COLUMN_FORM_ID = "form_id";
    public static final String TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = "sent_to_picture_uploader";


    public static final String TABLE_CREATE = "create table " + TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null, " +
            TABLE_COLUMN_PATH + " text not null, " + TABLE_COLUMN_NAME + " text not null, " +
            TABLE_COLUMN_DATE + " integer not null, " + TABLE_COLUMN_SENT + " integer not null, " +
            TABLE_COLUMN_FORM_ID + " integer null, " + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " integer null );";
    /**
     * build reads columns by index 0 to 6, so this order is what it relies on; reordering this
     * array or the query columns would shift every field it sets.
     */
    public static final String[] ALL_COLUMNS = {TABLE_COLUMN_ID, TABLE_COLUMN_PATH, TABLE_COLUMN_NAME,
            TABLE_COLUMN_DATE, TABLE_COLUMN_SENT, TABLE_COLUMN_FORM_ID, TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER};

    /**
     * Stays 0 until save inserts the row and stores the id the database assigned.
     */
    long id;
    String filePath;
    String name;
    Date dateCreated;
    boolean sent;
    long formId;
    boolean sentToPictureUploader;
    Customer customer;

    public FormFingerprint() {
        this.dateCreated = new Date();
        this.sent = false;
        this.formId = 0;
    }


    /**
     * The id is left out, so an insert lets the database assign it and an update never changes it;
     * both booleans are stored as 1 or 0, which build turns back into booleans.
     */
    private ContentValues getContentValues() {

        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_NAME, getName());
        values.put(TABLE_COLUMN_DATE, getDateCreated().getTime());
        values.put(TABLE_COLUMN_PATH, getFilePath());
        values.put(TABLE_COLUMN_SENT, (isSent() ? 1 : 0));
        values.put(TABLE_COLUMN_FORM_ID, getFormId());
        values.put(TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER, isSentToPictureUploader() ? 1 : 0);
        return values;
    }

    /**
     * Works as an upsert keyed on the id: a new object has id 0, so unless a row with that id
     * exists it is inserted and the returned row id is kept, making a second save update the same
     * row. If the insert fails, SQLiteDatabase.insert returns -1 and that becomes the id.
     */
    public void save() {

        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();

        String[] selectionArgs = {String.valueOf(this.getId())};
        Cursor c = sqlDb.query(TABLE_NAME, new String[]{TABLE_COLUMN_ID}, TABLE_COLUMN_ID + " = ?", selectionArgs, null, null, null);
        boolean exists = (c.getCount() > 0);
        c.close();

        if (exists) {
            ContentValues values = getContentValues();
            String[] args = {String.valueOf(getId())};

            sqlDb.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", args);
        } else {
            ContentValues values = getContentValues();

            long vid = sqlDb.insert(TABLE_NAME, null, values);
            setId(vid);
        }
    }

    /**
     * The caller must pass an existing id: with no matching row, build reads from an empty cursor
     * and the read throws.
     */
    public static FormFingerprint get(long id) {
        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();
        String[] columns = ALL_COLUMNS;
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_ID + " = ?", selectionArgs, null, null, null);
        cursor.moveToFirst();

        FormFingerprint dbFingerprint = build(cursor);

        cursor.close();

        return dbFingerprint;
    }

    public static FormFingerprint getByName(String name) {
        // The full path is rebuilt from the name, e.g. "a.wsq" becomes "<fingerprints dir>/a.wsq",
        // so only rows whose stored path is exactly that string match; null is returned when none
        // does.
        String path = HandyApplication.Companion.getAppContext().getExternalFilesDir(Constants.INSTANCE.getFINGERPRINTS_WSQ_FILE_PATH()) + "/" + name;

        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();
        String[] columns = ALL_COLUMNS;
        String[] selectionArgs = {path};

        Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_PATH + " = ?", selectionArgs, null, null, null);
        cursor.moveToFirst();

        FormFingerprint dbFingerprint;
        if (!cursor.isAfterLast()) {
            dbFingerprint = build(cursor);
        } else {
            dbFingerprint = null;
        }

        cursor.close();

        return dbFingerprint;
    }

    public static List<FormFingerprint> pending() {
        List<FormFingerprint> list = new ArrayList<>();

        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();
        String[] columns = ALL_COLUMNS;
        // Selects rows already handed to the picture uploader but not yet marked as sent.
        Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_SENT + " = 0 AND " + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(build(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    public static List<FormFingerprint> pendingUpload() {
        List<FormFingerprint> list = new ArrayList<>();

        try {
            SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();
            String[] columns = ALL_COLUMNS;
            // Selects rows not yet handed to the uploader, skipping rows whose file was removed by
            // deleteOldAndSent; on an error the failure is logged and the rows collected so far
            // are returned.
            Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 0 AND " + TABLE_COLUMN_PATH + " <> 'deleted'", null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(build(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al obtener formSignature pending list", ex);
        }
        return list;
    }

    /**
     * The passed Calendar is modified in place and left set to 23:59:59.999 of that day.
     */
    public static List<FormFingerprint> findAllByDate(Calendar date) {
        try {
            // Start and end are taken in the Calendar's own time zone: for a day set to 15:30,
            // dayStart is that day's midnight and dayEnd is 23:59:59.999, and BETWEEN includes
            // both ends.
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            // Milliseconds are set too, so the range covers the whole day.
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            String dayStart = String.valueOf(date.getTimeInMillis());

            date.set(Calendar.HOUR_OF_DAY, 23);
            date.set(Calendar.MINUTE, 59);
            date.set(Calendar.SECOND, 59);
            date.set(Calendar.MILLISECOND, 999);

            String dayEnd = String.valueOf(date.getTimeInMillis());

            List<FormFingerprint> pictures = new ArrayList<>();
            SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();
            String[] columns = ALL_COLUMNS;

            // Newest rows come first because ids are ordered descending; any failure is logged and
            // an empty list returned.
            Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_DATE +
                    " BETWEEN ? AND ?", new String[]{dayStart, dayEnd}, null, null, TABLE_COLUMN_ID + " desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FormFingerprint picture = build(cursor);
                pictures.add(picture);
                cursor.moveToNext();
            }
            cursor.close();
            return pictures;

        } catch (Exception exe) {
            LogService.INSTANCE.error("Error al cargar fotos de clientes para hoy", exe);
            return new ArrayList<>();
        }
    }

    public static boolean hasPending() {
        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();
        String[] columns = ALL_COLUMNS;
        // Counts every unsent row whether or not it was handed to the uploader, so it can be true
        // while pending() returns an empty list.
        Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_SENT + " = 0", null, null, null, null);
        boolean hasPending = cursor.getCount() > 0;
        cursor.close();
        return hasPending;
    }

    /**
     * The comment is written to the "comment" column, which is the column that holds the name
     * field.
     */
    public static void updateComment(long id, String comment) {

        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();

        try {
            String[] selectionArgs = {String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put(TABLE_COLUMN_NAME, comment);

            sqlDb.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", selectionArgs);

        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al actualizar comentario de foto", ex);
        }
    }

    public static void delete(long id) {
        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();

        try {
            // A missing id makes get throw; the catch logs it and neither the file nor the row is
            // removed.
            FormFingerprint picture = get(id);
            // The file is taken from the stored file path; the row is
            // deleted only if the file removal does not throw.
            String path = picture.getFilePath();
            File dir = new File(path);
            Util.INSTANCE.deleteRecursive(dir, "");

            String[] selectionArgs = {String.valueOf(id)};
            sqlDb.delete(TABLE_NAME, TABLE_COLUMN_ID + "=?", selectionArgs);

        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al eliminar Picture", ex);
        }
    }

    /**
     * Flags are true only when the stored value is exactly 1.
     */
    private static FormFingerprint build(Cursor cursor) {
        FormFingerprint picture = new FormFingerprint();

        picture.setId(cursor.getLong(0));
        picture.setFilePath(cursor.getString(1));
        picture.setName(cursor.getString(2));
        picture.setDateCreated(new Date(cursor.getLong(3)));
        picture.setSent((cursor.getInt(4) == 1));
        picture.setFormId(cursor.getLong(5));
        picture.setSentToPictureUploader((cursor.getInt(6) == 1));

        return picture;
    }

    /**
     * Name is set to empty because the comment column is declared not null; sent and
     * sentToPictureUploader keep their default false.
     */
    public FormFingerprint(String filePath, Date dateCreated, long formId) {
        this.filePath = filePath;
        this.name = "";
        this.dateCreated = dateCreated;
        this.formId = formId;
    }

    public FormFingerprint(String filePath, String name, Date dateCreated, long formId) {
        this.filePath = filePath;
        this.name = name;
        this.dateCreated = dateCreated;
        this.formId = formId;
    }

    public boolean isSentToPictureUploader() {
        return this.sentToPictureUploader;
    }

    public void setSentToPictureUploader(boolean sentToBackend) {
        this.sentToPictureUploader = sentToBackend;
    }

    public long getFormId() {
        return this.formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * Returns the file URI string of the file that getUri resolves in the fingerprints directory.
     */
    public String getUrl() {
        return getUri().toString();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getUri() {
        // The URI uses the fingerprints directory, the same one getAbsolutePath and getFile
        // point to.
        File dir = HandyApplication.Companion.getAppContext().getExternalFilesDir(Constants.INSTANCE.getFINGERPRINTS_WSQ_FILE_PATH());
        return Uri.fromFile(new File(dir.getAbsoluteFile() + "/" + (getFileName())));
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public Date getDateCreated() {
        return this.dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String toString() {
        return this.getFilePath();
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, so two unsaved objects, both with id 0, compare equal.
        return o != null && o instanceof FormFingerprint && ((FormFingerprint) o).getId() == this.id;

    }

    /**
     * The event date is the creation date.
     */
    public Date getEventDate() {
        return this.dateCreated;
    }

    public static String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = HandyApplication.Companion.getAppContext().getContentResolver().query(contentUri, null, null, null, null);
        // When the resolver returns no cursor, as can happen for a plain file URI, the URI's own
        // path is returned.
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            String realPath;
            try {
                cursor.moveToFirst();
                // The file path is read from the media data column.
                int idx = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
                realPath = cursor.getString(idx);
            } finally {
                cursor.close();
            }
            return realPath;
        }
    }

    /**
     * Only the last path segment of the stored path is kept and placed in the fingerprints
     * directory, e.g. "/x/y/f.wsq" becomes "<fingerprints dir>/f.wsq".
     */
    public String getAbsolutePath() {
        File absPath = HandyApplication.Companion.getAppContext().getExternalFilesDir(Constants.INSTANCE.getFINGERPRINTS_WSQ_FILE_PATH());
        String filePath = this.getFilePath();
        String[] filePathSplit = filePath.split("/");
        String fileName = filePathSplit[filePathSplit.length - 1];

        return absPath.getAbsoluteFile() + "/" + fileName;
    }

    public File getFile() {
        return new File(this.getAbsolutePath());
    }

    /**
     * String.split drops trailing empty strings, so "/a/b/" yields "b"; a path of "deleted" yields
     * "deleted".
     */
    public String getFileName() {
        String filePath = this.getFilePath();
        String[] filePathSplit = filePath.split("/");

        return filePathSplit[filePathSplit.length - 1];
    }

    /**
     * Removes the files of sent fingerprints older than two days and marks their rows as "deleted".
     */
    public static void deleteOldAndSent() {
        // Two days is 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, which still fits in int arithmetic
        // before it is subtracted from the current time.
        Long dateOld = new Date().getTime() - (1000 * 60 * 60 * 24 * 2);

        SQLiteDatabase sqlDb = DbManager.getInstance().getWritableDb();

        String[] columns = ALL_COLUMNS;
        // The cutoff is concatenated into the SQL as a number and compared with the stored
        // creation time in milliseconds.
        Cursor cursor = sqlDb.query(TABLE_NAME, columns, TABLE_COLUMN_SENT + " = 1 AND " + TABLE_COLUMN_DATE + " < " + dateOld + " AND " + TABLE_COLUMN_PATH + " <> 'deleted' ", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FormFingerprint formFingerprint = FormFingerprint.build(cursor);
            // The file removed is the one getFile resolves in the fingerprints directory, not
            // necessarily the directory of the stored path.
            Util.INSTANCE.deleteRecursive(formFingerprint.getFile(), "HANDY_FORM_");
            // The row already exists, so save updates it; once the path is "deleted", this query
            // and pendingUpload both skip the row on later runs.
            formFingerprint.setFilePath("deleted");
            formFingerprint.save();
            cursor.moveToNext();
        }
        cursor.close();

    }

}
