/*
 * Stores quantity discount tiers in the general_quantity_discounts table, built from JSON objects
 * or cursor rows. save upserts a tier by id. discountForQuantity picks the tier that applies to a
 * given quantity: the enabled row with the largest threshold that does not exceed it. Enabled is
 * kept as integer 1 or 0 in the table and as a boolean in memory.
 */
package com.evvidor.handy.salesorder.models.discount;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralQuantityDiscount {

    long id;
    double quantity;
    double discount;
    boolean enabled;

    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_QUANTITY = "quantity";
    public static final String TABLE_COLUMN_DISCOUNT = "discount";
    public static final String TABLE_COLUMN_ENABLED = "enabled";

    public static final String TABLE_NAME = "general_quantity_discounts";

    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_QUANTITY,
            TABLE_COLUMN_DISCOUNT,
            TABLE_COLUMN_ENABLED
    };

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " ("
                    + TABLE_COLUMN_ID + " integer primary key not null, "
                    + TABLE_COLUMN_QUANTITY + " real not null, "
                    + TABLE_COLUMN_DISCOUNT + " real not null, "
                    + TABLE_COLUMN_ENABLED + " integer not null "
                    + ");";

    public GeneralQuantityDiscount() {
    }

    /**
     * All four keys must be present; getLong, getDouble or getBoolean throws JSONException when a
     * key is missing or its value cannot be converted.
     */
    public GeneralQuantityDiscount(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.discount = jsonObject.getDouble("discount");
        this.quantity = jsonObject.getDouble("quantity");
        this.enabled = jsonObject.getBoolean("enabled");
    }

    /**
     * Column indexes follow ALL_COLUMNS order (id, quantity, discount, enabled), and the cursor
     * must already be on a row.
     */
    public static GeneralQuantityDiscount fromCursor(Cursor cursor) {
        GeneralQuantityDiscount gqd = new GeneralQuantityDiscount();
        gqd.setId(cursor.getLong(0));
        gqd.setQuantity(cursor.getDouble(1));
        gqd.setDiscount(cursor.getDouble(2));
        gqd.setEnabled(cursor.getInt(3) == 1);

        return gqd;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(TABLE_COLUMN_ID, this.getId());
        values.put(TABLE_COLUMN_DISCOUNT, this.getDiscount());
        values.put(TABLE_COLUMN_QUANTITY, this.getQuantity());
        values.put(TABLE_COLUMN_ENABLED, this.isEnabled() ? 1 : 0);

        return values;
    }

    /**
     * Upsert keyed on id. The returned number means different things per branch: when the id
     * existed it is the count of updated rows; otherwise it is the new row id from insert, or -1
     * if the insert failed.
     */
    public long save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(this.id)}, null, null, null);

        boolean exists = cursor.getCount() > 0;

        cursor.close();

        long affectedRows;

        if (exists) {

            affectedRows = db.update(TABLE_NAME, this.getContentValues(), TABLE_COLUMN_ID + " = ?",
                    new String[]{String.valueOf(this.id)});
        } else {
            affectedRows = db.insert(TABLE_NAME, null, this.getContentValues());
        }

        return affectedRows;
    }

    /**
     * Example: with enabled thresholds 10, 50 and 100 and a quantity of 60, only 10 and 50 match.
     * Sorting by quantity descending puts 50 first, so the 50 tier is returned. A quantity of 5
     * matches no row and the method returns null. A null quantity fails at toString before any
     * query runs.
     */
    public static GeneralQuantityDiscount discountForQuantity(Double quantity) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String filter = "?";
        // Highest enabled threshold not above the given quantity
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                TABLE_COLUMN_ENABLED + " = 1 and "
                        + filter + " >= " + TABLE_COLUMN_QUANTITY,
                new String[]{quantity.toString()}, null, null, TABLE_COLUMN_QUANTITY + " desc");

        // Only the first row is read; the rows after it are lower thresholds.
        if (cursor.moveToFirst()) {
            GeneralQuantityDiscount gqd = GeneralQuantityDiscount.fromCursor(cursor);
            cursor.close();
            return gqd;
        }

        cursor.close();
        return null;
    }

    //region Getters and Setters
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    //endregion
}
