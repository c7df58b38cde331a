/*
 * Stores form signature image records in the form_signature SQLite table and exposes them as Card
 * and Media items. save writes an instance by updating the row that matches its id or inserting a
 * new one. Every query that selects ALL_COLUMNS reads rows back through buildFromCursor. The sent
 * and sentToPictureUploader flags, plus a path value of "deleted", split rows into the queues
 * returned by pendingUpload and pending. deleteOldAndSent later removes the files of sent rows
 * older than 48 hours, and dates are kept as epoch milliseconds so the date-range and age queries
 * can compare them.
 */
package com.evvidor.handy.domain.form;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.interfaces.Media;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.util.Util;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormSignature extends Card implements Media {

    public static final String TABLE_NAME = "form_signature";
    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_PATH = "path";
    public static final String TABLE_COLUMN_NAME = "comment";
    public static final String TABLE_COLUMN_DATE = "date";
    public static final String TABLE_COLUMN_SENT = "sent";
    public static final String TABLE_COLUMN_FORM_ID = "form_id";
    public static final String TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = "sent_to_picture_uploader";

    /**
     * The id column is an integer primary key, so SQLite assigns it when save inserts a row
     * without one; only form_id and sent_to_picture_uploader accept null.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " ("
                    + TABLE_COLUMN_ID + " integer primary key not null, "
                    + TABLE_COLUMN_PATH + " text not null, "
                    + TABLE_COLUMN_NAME + " text not null, "
                    + TABLE_COLUMN_DATE + " integer not null, "
                    + TABLE_COLUMN_SENT + " integer not null, "
                    + TABLE_COLUMN_FORM_ID + " integer null, "
                    + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " integer null "
                    + ");";

    /**
     * Order matters: buildFromCursor reads columns by index 0 to 6 in exactly this sequence, so
     * any cursor it reads must come from a query using this array.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_PATH,
            TABLE_COLUMN_NAME,
            TABLE_COLUMN_DATE,
            TABLE_COLUMN_SENT,
            TABLE_COLUMN_FORM_ID,
            TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER
    };

    long id;
    String name;
    Date dateCreated;
    String filePath;
    /**
     * New instances start unsent, not yet handed to the picture uploader, and with formId 0.
     */
    boolean sent = false;
    boolean sentToPictureUploader;
    Customer customer;
    long formId = 0;

    /**
     * Only the creation date is set here; filePath and name stay null, yet getContentValues puts
     * them into not-null columns, so both must be set before save.
     */
    public FormSignature() {
        this.dateCreated = new Date();
    }

    public FormSignature(String filePath, String name, Date dateCreated, long formId) {
        this.filePath = filePath;
        this.name = name;
        this.dateCreated = dateCreated;
        this.formId = formId;
    }

    /**
     * The id is left out so an insert lets SQLite assign it and an update never changes it;
     * booleans become 1 or 0 and the date becomes epoch milliseconds.
     */
    private ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_NAME, getName());
        values.put(TABLE_COLUMN_DATE, getDateCreated().getTime());
        values.put(TABLE_COLUMN_PATH, getFilePath());
        values.put(TABLE_COLUMN_SENT, isSent() ? 1: 0);
        values.put(TABLE_COLUMN_FORM_ID, getFormId());
        values.put(TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER, isSentToPictureUploader() ? 1: 0);
        return values;
    }

    /**
     * Upsert keyed by the current id: a fresh object has id 0, the lookup for _id = 0 normally
     * finds nothing, so it inserts and copies the generated row id into this object. Returns the
     * id the row has afterwards.
     */
    public Long save() {
        Long newId = null;
        String idArg = String.valueOf(this.getId());

        SQLiteDatabase database = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(database, TABLE_NAME, new String[]{TABLE_COLUMN_ID},
                TABLE_COLUMN_ID+" = ?", new String[] {idArg}, null, null, null);
        // A matching row means this object was loaded or saved before, so its current fields
        // overwrite that row.
        if(cursor.getCount() > 0){
            ContentValues values = this.getContentValues();
            SQLiteInstrumentation.update(database, TABLE_NAME, values,
                    TABLE_COLUMN_ID+" = ?", new String[] {idArg});
            newId = this.getId();
        }
        else{
            ContentValues values = this.getContentValues();
            long insertId = SQLiteInstrumentation.insert(database, TABLE_NAME, null, values);
            this.setId(insertId);
            newId = insertId;
        }
        cursor.close();
        return newId;
    }

    /**
     * Builds the object from the first cursor row; the cursor is closed in finally even if
     * building throws.
     */
    public static FormSignature get(long id){
        FormSignature formSignature;
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor query = SQLiteInstrumentation.query(db, TABLE_NAME, FormSignature.ALL_COLUMNS,
                TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            query.moveToFirst();
            formSignature = FormSignature.buildFromCursor(query);
        } finally {
            query.close();
        }
        return formSignature;
    }

    /**
     * Rebuilds the full path the way getAbsolutePath does (external pictures dir, then
     * /form/signatures/, then the file name) and matches it exactly against the stored path. For
     * sig.png only a row whose path equals that whole string is found; with no match it returns
     * null.
     */
    public static FormSignature getByName(String fileName){
        FormSignature formSignature;
        String SIGN_FOLDER = "/form/signatures/";
        String path = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)+SIGN_FOLDER+fileName;
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor query = SQLiteInstrumentation.query(db, TABLE_NAME, FormSignature.ALL_COLUMNS,
                TABLE_COLUMN_PATH + " = ?", new String[]{path},
                null, null, null);
        query.moveToFirst();
        if(!query.isAfterLast()){
            formSignature = FormSignature.buildFromCursor(query);
        } else {
            formSignature = null;
        }
        query.close();
        return formSignature;
    }

    /**
     * Rows already handed to the picture uploader (flag 1) but not yet marked sent; rows not yet
     * handed over are listed by pendingUpload instead.
     */
    public static List<FormSignature> pending() {
        List<FormSignature> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(db, FormSignature.TABLE_NAME, FormSignature.ALL_COLUMNS,
                TABLE_COLUMN_SENT + " = 0 AND " + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FormSignature formSignature = buildFromCursor(cursor);
            list.add(formSignature);
            cursor.moveToNext();
        }
        cursor.close();

        return list;

    }

    /**
     * Rows not yet handed to the picture uploader, skipping those whose files were removed and
     * whose path became deleted. Any exception is logged and whatever was collected so far,
     * possibly nothing, is returned.
     */
    public static List<FormSignature> pendingUpload() {
        List<FormSignature> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor = SQLiteInstrumentation.query(db, FormSignature.TABLE_NAME, FormSignature.ALL_COLUMNS,
                    TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 0 AND " + FormSignature.TABLE_COLUMN_PATH + " <> 'deleted'", null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FormSignature formSignature = FormSignature.buildFromCursor(cursor);
                list.add(formSignature);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al obtener FormSignature pending list",e);
        }
        return list;
    }

    /**
     * Returns every row whose date falls on the calendar day of the given Calendar, highest id
     * first. The Calendar passed in is changed in place and holds 23:59:59.999 of that day after
     * the call.
     */
    public static List<FormSignature> findAllByDate(Calendar date){
        String selection;
        String dayStart;
        String dayEnd;
        try {
            Calendar cal = date;
            // Milliseconds are set as well, so the range runs from 00:00:00.000 to 23:59:59.999.
            cal.set(Calendar.HOUR_OF_DAY,  0 );
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // For a Calendar at 14:30 this yields 00:00:00.000 of the same day in the Calendar's
            // time zone; the same object then moves to the day's last millisecond.
            dayStart = String.valueOf(cal.getTimeInMillis());

            cal.set(Calendar.HOUR_OF_DAY,  23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            dayEnd = String.valueOf(cal.getTimeInMillis());

            // BETWEEN includes both ends, so items stamped exactly at midnight or at the final
            // millisecond are returned.
            selection = TABLE_COLUMN_DATE + " BETWEEN ? AND ?";
            String[] selectionArgs = {dayStart, dayEnd};
            List<FormSignature> allItems = new ArrayList<>();
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor = SQLiteInstrumentation.query(db, FormSignature.TABLE_NAME, FormSignature.ALL_COLUMNS,
                    selection, selectionArgs, null, null, TABLE_COLUMN_ID+" desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FormSignature picture = buildFromCursor(cursor);
                allItems.add(picture);
                cursor.moveToNext();
            }
            cursor.close();
            return allItems;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al cargar fotos de clientes para hoy", e);
            return new ArrayList<FormSignature>();
        }
    }

    /**
     * Counts rows with sent = 0 whatever the uploader flag, so it also covers rows that pending
     * would not return.
     */
    public static boolean hasPending() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(db, FormSignature.TABLE_NAME, FormSignature.ALL_COLUMNS,
                FormSignature.TABLE_COLUMN_SENT + " = 0", null, null, null, null);
        boolean toRet = cursor.getCount() > 0;
        cursor.close();
        return toRet;
    }

    /**
     * The comment column is the one that backs name, so this changes what getName returns on the
     * next load. An id with no row updates nothing; exceptions are only logged.
     */
    public static void updateComment(long id, String comment) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            try {
                String[] whereClause = {String.valueOf(id)};
                ContentValues values = new ContentValues();
                values.put(FormSignature.TABLE_COLUMN_NAME, comment);
                SQLiteInstrumentation.update(db, FormSignature.TABLE_NAME, values, FormSignature.TABLE_COLUMN_ID + " = ?", whereClause);
            } catch (Exception e) {
                LogService.INSTANCE.error("Error al actualizar comentario de foto",e);
            }
    }

    /**
     * Loads the row to learn the file path, removes the file, then removes the row. If the lookup
     * or the file removal throws, the catch skips the row delete and only logs.
     */
    public static void delete(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            try {
                FormSignature picture = FormSignature.get(id);
                Util.INSTANCE.deleteRecursive(new File(picture.getFilePath()), "");
                String[] selectionArgs = new String[]{String.valueOf(id)};
                SQLiteInstrumentation.delete(db, TABLE_NAME, "_id=?", selectionArgs);
            } catch (Exception e) {
                LogService.INSTANCE.error("Error al eliminar Picture",e);
            }
    }

    /**
     * Reads by position and assumes the ALL_COLUMNS order; sent and the uploader flag are true
     * only for the exact value 1.
     */
    private static FormSignature buildFromCursor(Cursor cursor) {
        FormSignature formSignature = new FormSignature();
        formSignature.setId(cursor.getLong(0));
        formSignature.setFilePath(cursor.getString(1));
        formSignature.setName(cursor.getString(2));
        formSignature.setDateCreated(new Date(cursor.getLong(3)));
        formSignature.setSent(cursor.getInt(4) == 1);
        formSignature.setFormId(cursor.getLong(5));
        formSignature.setSentToPictureUploader(cursor.getInt(6) == 1);
        return formSignature;
    }

    public boolean isSentToPictureUploader() {
        return sentToPictureUploader;
    }

    public void setSentToPictureUploader(boolean sentToPictureUploader) {
        this.sentToPictureUploader = sentToPictureUploader;
    }

    public long getFormId() { return formId; }

    public void setFormId(long formId) { this.formId = formId; }

    @Override
    public String getUrl() {
        return this.getUri().toString();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Stored paths are already absolute, so the URI is built from the stored path directly.
     */
    public Uri getUri() {
        return Uri.fromFile(new File(this.getFilePath()));
    }

    public String getName() {
        return name;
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
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public String toString() {
        return this.getFilePath();
    }

    /**
     * Equality is by id only, so two unsaved instances, both with id 0, compare equal.
     */
    @Override
    public boolean equals(Object rhs) {
        return rhs != null && rhs instanceof FormSignature && ((FormSignature)rhs).getId() == this.id;
    }

    @Override
    public Date getEventDate() {
        return this.dateCreated;
    }

    /**
     * Asks the content resolver about the URI. With no cursor it falls back to the URI's own path;
     * otherwise it returns the MediaStore DATA column of the first row.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = HandyApplication.Companion.getAppContext().getContentResolver().query( contentUri,
                null, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            String realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            cursor.close();
            return realPath;
        }
    }

    /**
     * Keeps only the last segment of the stored path and re-roots it under the app's external
     * pictures directory in /form/signatures/. A stored path ending in /form/signatures/sig.png
     * gives <pictures dir>/form/signatures/sig.png, the same string getByName looks for.
     */
    public  String getAbsolutePath(){
        File imagesDir = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String[] parts = this.getFilePath().split("/");
        String FinalPath = parts[parts.length-1];
        String SignPath = "/form/signatures/";

        return imagesDir.getAbsoluteFile() + SignPath + FinalPath;
    }

    public File getFile(){
        return new File(this.getAbsolutePath());
    }

    /**
     * Returns the text after the last slash; a path with no slash comes back whole.
     */
    public String getFileName() {
        String[] parts = this.getFilePath().split("/");
        return parts[parts.length-1];
    }

    /**
     * Frees storage for signatures already sent. Rows with sent = 1, a date older than 48 hours
     * and a path not yet deleted have their file removed and their path overwritten with deleted.
     * That value keeps them out of this query and of pendingUpload next time, and the row itself
     * stays.
     */
    public static void deleteOldAndSent(){
        Date actualDate = new Date();
        // 48 * 60 * 60000 = 172,800,000 ms, which is 48 hours before now.
        long limit = 48 * 60 * 60000l;
        long limitDate = actualDate.getTime()-limit;

        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(db, FormSignature.TABLE_NAME, FormSignature.ALL_COLUMNS,
                FormSignature.TABLE_COLUMN_SENT + " = 1 AND " + FormSignature.TABLE_COLUMN_DATE + " < " + limitDate + " AND " + FormSignature.TABLE_COLUMN_PATH + " <> 'deleted' ", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FormSignature formSignature = FormSignature.buildFromCursor(cursor);
            Util.INSTANCE.deleteRecursive(formSignature.getFile(),"HANDY_FORM_");
            formSignature.setFilePath("deleted");
            // The row already exists, so save takes the update branch and persists the new path.
            formSignature.save();
            cursor.moveToNext();
        }
        cursor.close();
    }
}
