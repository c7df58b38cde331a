/*
 * Stores photos attached to forms in the SQLite table form_picture and maps each row to a
 * FormPicture, writing through getContentValues and reading through buildFromCursor. Two flags
 * track progress: sent_to_picture_uploader is set once a picture is handed to the uploader, and
 * sent is set afterwards. pendingUpload lists rows not yet handed over, pending lists handed-over
 * rows not yet sent, and deleteOldAndSent removes files for rows with both flags set that are
 * older than two days, leaving the row with path 'deleted'. Image files live in the app's external
 * Pictures directory under a form subfolder, named by the stored relative path.
 */
package com.evvidor.handy.domain.form;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.R;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.interfaces.Media;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.services.NotificationService;
import com.evvidor.handy.util.Util;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds one picture row in memory; id stays 0 until save inserts the row and copies back the
 * generated row id.
 */
public class FormPicture extends Card implements Media
{
    public static final String TABLE_COLUMN_COMMENT = "comment";

    public static final String TABLE_NAME = "form_picture";

    public static final String TABLE_COLUMN_DATE = "date";

    public static final String TABLE_COLUMN_ID = "_id";

    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";

    public static final String TABLE_COLUMN_PATH = "path";

    public static final String TABLE_COLUMN_SENT = "sent";

    public static final String TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER = "sent_to_picture_uploader";

    public static final String TABLE_COLUMN_FORM_ID = "form_id";

    /**
     * buildFromCursor reads columns by position 0 to 7 in exactly this order, so adding or moving
     * a column here needs the same change there.
     */
    public static final String[] ALL_COLUMNS = {TABLE_COLUMN_ID, TABLE_COLUMN_PATH, TABLE_COLUMN_COMMENT, TABLE_COLUMN_CUSTOMER_ID, TABLE_COLUMN_DATE, TABLE_COLUMN_SENT, TABLE_COLUMN_FORM_ID, TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER};

    /**
     * Only form_id and sent_to_picture_uploader accept null; a null comment or path breaks the
     * not-null constraint when save writes the row.
     */
    public static final String TABLE_CREATE = "create table " + TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null, " + TABLE_COLUMN_PATH + " text not null, " + TABLE_COLUMN_COMMENT + " text not null, " + TABLE_COLUMN_CUSTOMER_ID + " integer not null, " + TABLE_COLUMN_DATE + " integer not null, " + TABLE_COLUMN_SENT + " integer not null, " + TABLE_COLUMN_FORM_ID + " integer null, " + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " integer null );";

    long id;
    String filePath;
    String comment;
    Date dateCreated;
    long customerId;
    /**
     * Filled lazily by getCustomer from customerId; setCustomerId does not clear it.
     */
    Customer customer;
    boolean sent;
    boolean sentToPictureUploader;
    long formId;

    /**
     * Used by buildFromCursor, which then overwrites every field; a new picture starts unsent, not
     * handed to the uploader, with formId 0 and the current time.
     */
    public FormPicture()
    {
        dateCreated = new Date();
        this.sent = false;
        this.formId = 0;
    }

    public boolean isSentToPictureUploader() {
        return sentToPictureUploader;
    }

    public void setSentToPictureUploader(boolean sentToPictureUploader) {
        this.sentToPictureUploader = sentToPictureUploader;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * Leaves id at 0 and both flags false, so save treats the object as new unless a row with _id
     * 0 exists.
     */
    public FormPicture(String filePath, String comment, Date dateCreated, long formId, long customerId)
    {
        this.customerId = customerId;
        this.filePath = filePath;
        this.comment = comment;
        this.dateCreated = dateCreated;
        this.formId = formId;
    }

    /**
     * Booleans go in as 1 or 0 and the date as epoch milliseconds; id is left out, so insert lets
     * SQLite assign it and update never changes it.
     */
    private ContentValues getContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_COMMENT, getComment());
        values.put(TABLE_COLUMN_CUSTOMER_ID, getCustomerId());
        values.put(TABLE_COLUMN_DATE, getDateCreated().getTime());
        values.put(TABLE_COLUMN_PATH, getFilePath());
        values.put(TABLE_COLUMN_SENT, (isSent() ? 1 : 0));
        values.put(TABLE_COLUMN_FORM_ID, getFormId());
        values.put(TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER, (isSentToPictureUploader() ? 1 : 0));
        return values;
    }

    /**
     * Upserts by id: if a row with this _id exists it is updated and the same id returned;
     * otherwise the values are inserted, the new row id is stored on this object, and a 'picture
     * saved' toast is shown, so the toast appears only on insert.
     */
    public Long save()
    {
        Long rowId = getId();

        SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
        Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, new String[]{TABLE_COLUMN_ID}, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(rowId)}, null, null, null);

        if (c.getCount() > 0)
        {
            ContentValues values = getContentValues();
            SQLiteInstrumentation.update(mDb, TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(rowId)});
            c.close();
            return rowId;
        }

        ContentValues values = getContentValues();
        rowId = SQLiteInstrumentation.insert(mDb, TABLE_NAME, null, values);
        setId(rowId);
        c.close();

        NotificationService.Toast(HandyApplication.Companion.getAppContext().getString(R.string.label_picture_saved));

        return rowId;
    }

    /**
     * Expects a matching row: the result of moveToFirst is not checked, so for a missing id
     * buildFromCursor reads from an empty cursor and throws, while finally still closes the
     * cursor.
     */
    public static FormPicture get(long id)
    {
        SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
        Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        try
        {
            c.moveToFirst();
            return buildFromCursor(c);
        }
        finally
        {
            c.close();
        }
    }

    /**
     * Matches the stored relative path exactly; returns null when nothing matches, and only the
     * first row when several share the path.
     */
    public static FormPicture getByName(String path)
    {
        SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
        Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_PATH + " = ?", new String[]{path}, null, null, null);

        FormPicture result = null;

        c.moveToFirst();

        if (!c.isAfterLast())
            result = buildFromCursor(c);

        c.close();
        return result;
    }

    /**
     * Rows already handed to the uploader (flag 1) but still marked unsent (0), in no set order.
     */
    public static List<FormPicture> pending()
    {
        List<FormPicture> result = new ArrayList<FormPicture>();

        SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
        Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_SENT + " = 0 AND "+TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER+" = 1", null, null, null, null);
        c.moveToFirst();

        while (!c.isAfterLast())
        {
            result.add(buildFromCursor(c));
            c.moveToNext();
        }

        c.close();

        return result;
    }

    /**
     * Rows not yet handed to the uploader, skipping those whose path was replaced by 'deleted';
     * any exception is logged and the rows gathered so far, possibly none, are returned.
     */
    public static List<FormPicture> pendingUpload()
    {
        List<FormPicture> result = new ArrayList<FormPicture>();

        try
        {
            SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
            Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 0 AND " + TABLE_COLUMN_PATH + " <> 'deleted'", null, null, null, null);

            c.moveToFirst();

            while (!c.isAfterLast())
            {
                result.add(buildFromCursor(c));
                c.moveToNext();
            }

            c.close();

        }
        catch (Exception e)
        {
            LogService.INSTANCE.error("Error al obtener FormPicture pending list", e);
        }

        return result;
    }

    /**
     * Returns pictures dated within the calendar's day in its own time zone, highest id first; on
     * any error it logs and returns an empty list.
     */
    public static List<FormPicture> findAllByDate(Calendar calendar) {
        try {
            // The calendar passed in is modified, so the caller's instance ends at 23:59:59.
            // Milliseconds are set to 0 for the start bound and 999 for the end bound.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // For a calendar set to 14:30 on some day, dayStart is that day's 00:00:00.000 and
            // dayEnd its 23:59:59.999, both in epoch milliseconds; BETWEEN includes both ends.
            String dayStart = String.valueOf(calendar.getTimeInMillis());

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            String dayEnd = String.valueOf(calendar.getTimeInMillis());

            String[] args = {dayStart, dayEnd};

            List<FormPicture> result = new ArrayList<FormPicture>();

            SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
            Cursor c = SQLiteInstrumentation.query(
                    mDb,
                    TABLE_NAME, ALL_COLUMNS,
                    TABLE_COLUMN_DATE + " BETWEEN ? AND ?",
                    args,
                    null,
                    null,
                    TABLE_COLUMN_ID+" desc"
            );

            c.moveToFirst();

            while (!c.isAfterLast()) {
                result.add(buildFromCursor(c));
                c.moveToNext();
            }

            c.close();

            return result;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al cargar fotos de clientes para hoy", e);
        }
        return (new ArrayList<FormPicture>());
    }

    /**
     * Lowest id first; the customer must not be null, since its id is read before the query.
     */
    public static List<FormPicture> findAllByCustomer(Customer customer) {

        List<FormPicture> result = new ArrayList<FormPicture>();

        SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
        String args[] = {(customer.getId() + "")};
        Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_CUSTOMER_ID + " = ?", args, null, null, TABLE_COLUMN_ID+" asc");

        c.moveToFirst();

        while (!c.isAfterLast()) {
            result.add(buildFromCursor(c));
            c.moveToNext();
        }

        c.close();

        return result;
    }

    /**
     * True when any row has sent 0, whatever its uploader flag, so it can be true while pending()
     * returns an empty list.
     */
    public static boolean hasPending()
    {
        SQLiteDatabase mDb = DbManager.getInstance().getWritableDb();
        Cursor c = SQLiteInstrumentation.query(mDb, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_SENT + " = 0", null, null, null, null);
        boolean ret = false;
        if(c.getCount() > 0)
        {
            ret = true;
        }
        c.close();
        return ret;
    }

    /**
     * Joins the external Pictures directory, /form/ and the stored relative path; a stored path
     * a.jpg gives a path ending in Pictures/form/a.jpg.
     */
    public String getAbsolutePath()
    {
        return HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsoluteFile()+"/form/" + getFilePath();
    }

    public File getFile()
    {
        return new File(getAbsolutePath());
    }

    /**
     * For each row with both flags set, a date before the two-day limit and a path other than
     * 'deleted', deletes the file through Util.deleteRecursive with the HANDY_FORM_ argument and
     * saves the row with path 'deleted', keeping the row but excluding it from later passes and
     * from pendingUpload.
     */
    public static void deleteOldAndSent() {

        long now = new Date().getTime();
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, which fits in int before it is subtracted
        // from the long.
        long timeLimit = now - (2 * 24 * 60 * 60 * 1000); // 2 dias

        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_SENT + " = 1 AND " + TABLE_COLUMN_SENT_TO_PICTURE_UPLOADER + " = 1 AND " + TABLE_COLUMN_DATE + " < " + timeLimit + " AND " + TABLE_COLUMN_PATH + " <> 'deleted'", null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            FormPicture picture = buildFromCursor(cursor);
            Util.INSTANCE.deleteRecursive(picture.getFile(), "HANDY_FORM_");

            picture.setFilePath("deleted");
            // The row already exists, so save takes its update branch and shows no toast.
            picture.save();

            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Changes only the comment column of the row with this id, without loading the row; a missing
     * id updates nothing, and errors are logged rather than thrown.
     */
    public static void updateComment(long id, String comment){
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        try {
            String[] args = {String.valueOf(id)};

            ContentValues values = new ContentValues();
            values.put(TABLE_COLUMN_COMMENT, comment);
            SQLiteInstrumentation.update(db, TABLE_NAME, values, TABLE_COLUMN_ID+" = ?", args);
        } catch (Exception e) {
                LogService.INSTANCE.error("Error al actualizar comentario de foto", e);
        }
    }

    /**
     * Loads the row first to find its file, deletes that file through Util.deleteRecursive with an
     * empty second argument, then removes the row; if get throws for a missing id, the exception
     * is logged and nothing is deleted.
     */
    public static void delete(long id)
    {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        try
        {
            FormPicture oldPicture = FormPicture.get(id);
            File oldFile = HandyApplication.Companion.getAppContext().getExternalFilesDir("" + Environment.DIRECTORY_PICTURES + "/form/" + oldPicture.getFilePath());
            Util.INSTANCE.deleteRecursive(oldFile, "");

            String[] args = {String.valueOf(id)};
            SQLiteInstrumentation.delete(db, TABLE_NAME, TABLE_COLUMN_ID+"=?", args);
        }
        catch (Exception e)
        {
            LogService.INSTANCE.error("Error al eliminar Picture", e);
        }
    }

    /**
     * Reads by position, so the cursor must come from a query over ALL_COLUMNS; a null form_id
     * reads as 0 and a null uploader flag as false.
     */
    private static FormPicture buildFromCursor(Cursor c)
    {
        FormPicture result = new FormPicture();
        result.setId(c.getLong(0));
        result.setFilePath(c.getString(1));
        result.setComment(c.getString(2));
        result.setCustomerId(c.getLong(3));
        result.setDateCreated(new Date(c.getLong(4)));
        result.setSent(c.getInt(5) == 1);
        result.setFormId(c.getLong(6));
        result.setSentToPictureUploader(c.getInt(7) == 1);

        return result;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * Points to the same location as getAbsolutePath, as a file Uri; getUrl returns it as a
     * string.
     */
    public Uri getUri()
    {
        File file = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/form/");
        return Uri.fromFile(new File(file.getAbsoluteFile() + "/" + getFilePath()));
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public long getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(long customerId)
    {
        this.customerId = customerId;
    }

    public boolean isSent()
    {
        return sent;
    }

    public void setSent(boolean sent)
    {
        this.sent = sent;
    }

    public Date getDateCreated()
    {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    /**
     * Loads the customer on first call and caches it; later calls return the cached object even if
     * customerId has since changed.
     */
    public Customer getCustomer()
    {
        if (customer == null)
            customer = Customer.Companion.get(this.customerId);
        return customer;
    }

    @Override
    public String toString()
    {
        return getFilePath();
    }

    /**
     * Compares ids only, so two unsaved pictures, both with id 0, are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        return o != null && o instanceof FormPicture && ((FormPicture) o).getId() == this.id;
    }

    @Override
    public Date getEventDate()
    {
        return dateCreated;
    }

    @Override
    public String getUrl()
    {
        return getUri().toString();
    }

    // Obtiene la ruta real de una imagen
    public static String getRealPathFromURI(Uri contentUri) {
        String path = null;
        // Without a cursor from the content resolver, falls back to the Uri's own path; otherwise
        // reads the media data column of the first row, which can be null.
        Cursor cursor = HandyApplication.Companion.getAppContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            // The file path is read from the media data column.
            int columnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }
}
