/*
 * Stores customer photos in a local SQLite table and works out where each photo file lives on the
 * device. save writes a row through getContentValues and lets SQLite assign the id on first
 * insert. Every finder queries ALL_COLUMNS and turns rows into objects with buildFromCursor, whose
 * fixed positions depend on that column order. The two flags, sent and sentToAmazon, track upload
 * state and drive pending, pendingToSendToAmazon and hasPending. The stored path is appended to
 * the app's external pictures folder by getUri, and delete uses that location to remove the file
 * before the row.
 */
package com.evvidor.handy.domain.customer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvidor.handy.HandyApplication;
import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.interfaces.Media;
import com.evvidor.handy.services.LogService;
import com.evvidor.handy.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * {@link CustomerPicture} Modela una foto de cliente.
 * <p/>
 */


public class CustomerPicture extends Card implements Media{

    public static final String TABLE_NAME = "customer_picture";
    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_PATH = "path";
    public static final String TABLE_COLUMN_COMMENT = "comment";
    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";
    public static final String TABLE_COLUMN_DATE = "date";
    public static final String TABLE_COLUMN_SENT = "sent";
    public static final String TABLE_COLUMN_DELIVERY_ID = "delivery_id";
    /**
     * Column backing isSentToPictureUploader and setSentToPictureUploader.
     */
    public static final String TABLE_COLUMN_SENT_TO_AMAZON = "sentToAmazon";

    public static final String TABLE_CREATE =  "create table " + TABLE_NAME + " (" +
            TABLE_COLUMN_ID + " integer primary key not null, " +
            TABLE_COLUMN_PATH + " text not null, " +
            TABLE_COLUMN_COMMENT + " text not null, " +
            TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
            TABLE_COLUMN_DATE + " integer not null, " +
            TABLE_COLUMN_SENT + " integer not null, " +
            TABLE_COLUMN_DELIVERY_ID + " integer null, " +
            TABLE_COLUMN_SENT_TO_AMAZON + " integer null " + ");";


    /**
     * Order must match the positions read in buildFromCursor; adding or moving a column here
     * without changing that method shifts every field.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            TABLE_COLUMN_ID,
            TABLE_COLUMN_PATH,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_CUSTOMER_ID,
            TABLE_COLUMN_DATE,
            TABLE_COLUMN_SENT,
            TABLE_COLUMN_DELIVERY_ID,
            TABLE_COLUMN_SENT_TO_AMAZON
    };

    /**
     * Identificador de base de datos.
     */
    long id;

    /**
     * Ruta del archivo donde se aloja la foto.
     */
    String filePath;

    /**
     * Identificador del cliente al cual corresponde la foto.
     */
    long customerId;

    /**
     * Fecha de captura.
     */
    Date dateCreated = new Date();

    /**
     * Indica si ya fue enviado al WS.
     */
    boolean sent = false;

    /**
     * Indica si ya fue enviado al Amazon
     */
    boolean sentToAmazon;

    /**
     * Identificador de la entrega a la cual pertenece la foto
     */
    long deliveryId;

    /**
     * Comentario o descripcion de la foto.
     */
    String comment;

    /**
     * Filled by getCustomer on the first lookup that returns a customer; it is not a table column.
     */
    Customer customer;

    /**
     * Collects the stored file paths in list order; these are relative to the pictures folder, and
     * getUri builds the full location. A null list throws NullPointerException.
     */
    public static ArrayList<String> getStringPathList(ArrayList<CustomerPicture> tPictures) {
        ArrayList<String> pathList = new ArrayList<>();
        for (CustomerPicture customerPicture : tPictures) {
            pathList.add(customerPicture.filePath);
        }

        return pathList;
    }

    /**
     * Leaves out the id so an insert gets a new SQLite row id; the date is stored as epoch
     * milliseconds and both flags as 1 or 0.
     */
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_COMMENT, getComment());
        values.put(TABLE_COLUMN_CUSTOMER_ID, getCustomerId());
        values.put(TABLE_COLUMN_DATE, getDateCreated().getTime());
        values.put(TABLE_COLUMN_PATH, getFilePath());
        values.put(TABLE_COLUMN_SENT, isSent() ? 1 : 0);
        values.put(TABLE_COLUMN_DELIVERY_ID, getDeliveryId());
        values.put(TABLE_COLUMN_SENT_TO_AMAZON, isSentToPictureUploader() ? 1 : 0);
        return values;
    }

    /**
     * Upsert keyed by getId: an existing row has every column overwritten, otherwise the row is
     * inserted and the returned id, or -1 on failure, is copied into this object.
     */
    public void save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor c = db.query(TABLE_NAME,
                new String[]{TABLE_COLUMN_ID},
                TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(getId())},
                null, null, null);

        boolean itemExist = c.getCount() > 0;
        c.close();

        if (itemExist) {
            db.update(TABLE_NAME, getContentValues(), TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(getId())});
        } else {
            long id = db.insert(TABLE_NAME, null, getContentValues());
            setId(id);
        }
    }

    /**
     * The row must exist: with no match, moveToFirst leaves the cursor before any row and
     * buildFromCursor throws, which delete catches and logs.
     */
    public static CustomerPicture get(long pictureId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(pictureId)},
                null, null, null);

        c.moveToFirst();

        CustomerPicture customerPicture = buildFromCursor(c);
        c.close();
        return customerPicture;
    }

    /**
     * Pictures not yet sent, in no defined order since no sort is given.
     */
    public static List<CustomerPicture> pending() {
        List<CustomerPicture> pendingCustomerPictures = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();


        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_SENT + " = 0",
                null,
                null, null, null);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            pendingCustomerPictures.add(buildFromCursor(c));
        }

        c.close();
        return pendingCustomerPictures;
    }

    /**
     * Matches only rows whose flag is exactly 0; save always writes 0 or 1, but a NULL in this
     * nullable column is not picked up.
     */
    public static List<CustomerPicture> pendingToSendToAmazon() {
        List<CustomerPicture> pendingCustomerPictures = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_SENT_TO_AMAZON + " = 0",
                null,
                null, null, null);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            pendingCustomerPictures.add(buildFromCursor(c));
        }

        c.close();
        return pendingCustomerPictures;
    }


    /**
     * Changes the passed Calendar in place, leaving it at 23:59:59.999 of that day. The window
     * runs from 00:00:00.000 up to 23:59:59.999. Newest id first; any error is logged and gives an
     * empty list.
     */
    public static List<CustomerPicture> findAllByDate(Calendar current) {
        try {
            current.set(Calendar.HOUR_OF_DAY, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);
            current.set(Calendar.MILLISECOND, 0);
            // First millisecond of the given day in the Calendar's own time zone.
            String dateStart = String.valueOf(current.getTimeInMillis());

            current.set(Calendar.HOUR_OF_DAY, 23);
            current.set(Calendar.MINUTE, 59);
            current.set(Calendar.SECOND, 59);
            current.set(Calendar.MILLISECOND, 999);
            String dateEnd = String.valueOf(current.getTimeInMillis());

            // BETWEEN includes both ends, so on a day without a clock change the window spans
            // dateStart to dateStart + 86399999.
            String[] whereArgs = {dateStart, dateEnd};

            List<CustomerPicture> allPictures = new ArrayList<>();
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();


            Cursor c = db.query(TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_DATE + " BETWEEN ? AND ?",
                    whereArgs,
                    null, null, TABLE_COLUMN_ID + " desc");

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                allPictures.add(buildFromCursor(c));
            }

            c.close();
            return allPictures;
        } catch (Exception e) {
            LogService.INSTANCE.error("Error al cargar fotos de clientes para hoy", e);
            return new ArrayList<>();
        }
    }


    /**
     * Every picture, lowest id first.
     */
    public static List<CustomerPicture> findAll() {
        List<CustomerPicture> allPictures = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                null,
                null,
                null, null, TABLE_COLUMN_ID + " asc");

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            allPictures.add(buildFromCursor(c));
        }

        c.close();
        return allPictures;
    }

    /**
     * All pictures of one customer, lowest id first; an unknown customer id gives an empty list.
     */
    public static List<CustomerPicture> findAllByCustomer(long idCustomer) {
        List<CustomerPicture> allPictures = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_CUSTOMER_ID + " = ?",
                new String[]{String.valueOf(idCustomer)},
                null, null, TABLE_COLUMN_ID + " asc");

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            allPictures.add(buildFromCursor(c));
        }

        c.close();
        return allPictures;
    }

    /**
     * Same as findAllByCustomer but limited to rows with sent = 0, with the column named directly
     * in the where text.
     */
    public static List<CustomerPicture> findAllByCustomerAndNotSend(long idCustomer) {
        List<CustomerPicture> allPictures = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_CUSTOMER_ID + " = ? and sent = 0",
                new String[]{String.valueOf(idCustomer)},
                null, null, TABLE_COLUMN_ID + " asc");

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            allPictures.add(buildFromCursor(c));
        }

        c.close();
        return allPictures;
    }

    /**
     * Counts rows with the same filter pending uses, without building objects.
     */
    public static boolean hasPending() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_SENT + " = 0",
                null,
                null, null, null);

        boolean hasPending = c.getCount() > 0;
        c.close();
        return hasPending;
    }

    /**
     * An unknown id updates no row and raises no error; any exception is logged and not rethrown.
     */
    public static void updateComment(long cardId, String comment) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        try {
            ContentValues params = new ContentValues();
            params.put(TABLE_COLUMN_COMMENT, comment);
            db.update(TABLE_NAME,
                    params,
                    TABLE_COLUMN_ID + " = ?",
                    new String[]{String.valueOf(cardId)});
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al actualizar comentario de foto", ex);
        }
    }

    /**
     * Removes the picture's file at the location given by getUri, then the row; if the
     * picture lookup fails, the row is not deleted and the error is only logged.
     */
    public static void delete(long cardId) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        try{
            CustomerPicture customerPicture = CustomerPicture.get(cardId);
            // The file removed is the one getUri computes from the stored path, in the pictures
            // folder or its form subfolder.
            File dir = new File(customerPicture.getUri().getPath());
            String pathname = "";
            Util.INSTANCE.deleteRecursive(dir,pathname);
            db.delete(TABLE_NAME,
                    TABLE_COLUMN_ID + "=?",
                    new String[]{String.valueOf(cardId)});
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al eliminar Picture", ex);
        }
    }

    /**
     * Positions 0 to 7 follow ALL_COLUMNS, so only cursors queried with that projection fit here;
     * each flag is true only for the value 1.
     */
    private static CustomerPicture buildFromCursor(Cursor cursor) {
        CustomerPicture picture = new CustomerPicture();
        picture.setId(cursor.getLong(0));
        picture.setFilePath(cursor.getString(1));
        picture.setComment(cursor.getString(2));
        picture.setCustomerId(cursor.getLong(3));
        picture.setDateCreated(new Date(cursor.getLong(4)));
        picture.setSent(cursor.getInt(5) == 1);
        picture.setDeliveryId(cursor.getLong(6));
        picture.setSentToPictureUploader(cursor.getInt(7) == 1);
        return picture;
    }

    /**
     * The file-scheme string form of the location getUri builds.
     */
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

    public boolean isSentToPictureUploader() {
        return sentToAmazon;
    }

    public void setSentToPictureUploader(boolean sentToAmazon) {
        this.sentToAmazon = sentToAmazon;
    }


    /**
     * A path containing "FORM" (case-sensitive) resolves under Pictures/form in the app's external
     * files directory, and any other path under Pictures; e.g. "IMG_1.jpg" becomes <external
     * files>/Pictures/IMG_1.jpg and "FORM_3.jpg" becomes <external
     * files>/Pictures/form/FORM_3.jpg.
     */
    public Uri getUri() {
        File dir = null;
        if(this.getFilePath().toString().contains("FORM")){
            dir = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/form/");
        }
        else {
            dir = HandyApplication.Companion.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir.getAbsoluteFile() + "/" + this.getFilePath());
        return Uri.fromFile(file);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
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

    /**
     * Loads the customer once and keeps it; if the lookup yields null, the next call queries
     * again.
     */
    public Customer getCustomer() {
        if (customer == null) {
            customer = Customer.Companion.get(customerId);
        }

        return customer;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    @Override
    public String toString() {
        return this.getFilePath();
    }


    /**
     * Equality uses only the id, so two unsaved pictures that both still have the default id 0
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof CustomerPicture && ((CustomerPicture) o).getId() == id;
    }

    /**
     * The capture date also serves as the event date.
     */
    @Override
    public Date getEventDate() {
        return dateCreated;
    }

    /**
     * Return path from uri
     */
    public static String getRealPathFromURI(Uri contentUri) {
        // Without a cursor the URI's own path is returned; otherwise the first row is read from the
        // media data column.
        Cursor cursor = HandyApplication.Companion.getAppContext().getContentResolver().query(contentUri, null, null, null, null);
        String result = "";
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = 0;
            if(contentUri.toString().contains("FORM")){
                idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                  result = cursor.getString(idx);
            }else{
                idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                result = cursor.getString(idx);
            }
            cursor.close();
        }
        return result;
    }
}
