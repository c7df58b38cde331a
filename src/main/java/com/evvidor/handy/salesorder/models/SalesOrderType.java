/*
 * Models a sales order type both as a row of the sales_order_type table and as a Parcelable. get
 * and list read rows through fromCursor, which maps columns by position in ALL_COLUMNS order.
 * createOrUpdate writes getContentValues back after checking whether the id already exists. The
 * enabled flag is stored as integer 1 or 0, and list returns only rows whose flag is 1.
 */
package com.evvidor.handy.salesorder.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvidor.handy.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderType implements Parcelable {

    private long id;
    private boolean enabled;
    private String description;

    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_DESCRIPTION = "description";
    public static final String TABLE_COLUMN_ENABLED = "enabled";

    public static final String TABLE_NAME = "sales_order_type";

    /**
     * The positions here must match fromCursor's indexes 0, 1 and 2; the queries pass this array
     * so that the cursor's columns line up with them.
     */
    public static final String[] ALL_COLUMNS = new String[]{TABLE_COLUMN_ID, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_ENABLED};

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " ("
                    + TABLE_COLUMN_ID + " integer primary key not null, "
                    + TABLE_COLUMN_DESCRIPTION + " text not null, "
                    + TABLE_COLUMN_ENABLED + " integer not null "
                    + ");";

    /**
     * Private, so outside code gets instances only from fromCursor or the Parcel constructor.
     */
    private SalesOrderType() {
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Looks up one row by primary key, and unlike list it also returns disabled rows.
     */
    public static SalesOrderType get(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        // Moves to the single matching row before fromCursor reads it.
        cursor.moveToFirst();

        SalesOrderType so = fromCursor(cursor);

        cursor.close();

        return so;
    }

    public static List<SalesOrderType> list() {
        List<SalesOrderType> allSalesOrderType = new ArrayList<SalesOrderType>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        // Uses a literal filter, so a row stored with enabled 0 is skipped. No order by is given,
        // so rows come back in the database's default order.
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ENABLED + " = 1", null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SalesOrderType so = fromCursor(cursor);
            allSalesOrderType.add(so);
            cursor.moveToNext();
        }

        cursor.close();

        return allSalesOrderType;
    }

    /**
     * Reads the cursor's current row without moving the cursor, so callers must position it first.
     * Any value other than 1 in the third column gives enabled false.
     */
    public static SalesOrderType fromCursor(Cursor cursor) {
        SalesOrderType so = new SalesOrderType();
        so.id = cursor.getLong(0);
        so.description = cursor.getString(1);
        so.enabled = (cursor.getInt(2) == 1);

        return so;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(TABLE_COLUMN_ID, this.getId());
        values.put(TABLE_COLUMN_DESCRIPTION, this.getDescription());
        values.put(TABLE_COLUMN_ENABLED, this.isEnabled() ? 1 : 0);

        return values;
    }

    /**
     * Upsert keyed on id: queries for the id, then updates that row if it exists or inserts a new
     * one otherwise. It uses the caller's database handle rather than fetching one from DbManager.
     */
    public void createOrUpdate(SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(this.id)}, null, null, null);

        boolean exists = cursor.getCount() > 0;

        cursor.close();

        if (exists) {
            db.update(TABLE_NAME, this.getContentValues(), TABLE_COLUMN_ID + " = ?",
                    new String[]{String.valueOf(this.id)});
        } else {
            db.insert(TABLE_NAME, null, this.getContentValues());
        }
    }

    @Override
    public String toString() {
        return this.description;
    }

    /*****************************************************************************
     * Parcelable methods
     *****************************************************************************/
    protected SalesOrderType(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them (long, byte, string).
        // Changing one side without the other misaligns every field after it.
        id = in.readLong();
        enabled = in.readByte() != 0;
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // The boolean is packed as a byte, 1 for true, and read back as true for any nonzero
        // value.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SalesOrderType> CREATOR = new Parcelable.Creator<SalesOrderType>() {
        @Override
        public SalesOrderType createFromParcel(Parcel in) {
            return new SalesOrderType(in);
        }

        @Override
        public SalesOrderType[] newArray(int size) {
            return new SalesOrderType[size];
        }
    };
}
