/*
 * Keeps one company inventory (an id, a date and its item rows) in SQLite and rebuilds it from a
 * server JSON object. update turns the JSON into an object with one CompanyInventoryItem per array
 * entry, and save writes the header row and then every item between beginTransaction and
 * endTransaction. get reads the header back without items, and getItems loads them on first call
 * through CompanyInventoryItem.findAllByInventory. delete removes an id's item rows and then its
 * header row in one transaction.
 */
package com.evvidor.handy.domain.inventory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.services.LogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInventory {

    long id;
    Date date;
    List<CompanyInventoryItem> items;

    public static final String TABLE_NAME = "company_inventory";
    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_DATE = "date";
    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_DATE
    };

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " (" +
                    TABLE_COLUMN_ID + " integer primary key not null, " +
                    TABLE_COLUMN_DATE + " integer not null " +
                    ");";

    public CompanyInventory() {
    }

    /**
     * The date comes from the lastUpdated field in epoch milliseconds, and every item gets this
     * inventory's id as its parent. A missing key or a wrong type throws JSONException before the
     * object is complete.
     */
    public CompanyInventory(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.date = new Date(json.getLong("lastUpdated"));
        this.items = new ArrayList<>();

        JSONArray itemsJSON = json.getJSONArray("items");
        for (int i = 0; i < itemsJSON.length(); i++) {
            this.items.add(new CompanyInventoryItem(itemsJSON.getJSONObject(i), this.id));
        }
    }

    /**
     * Returns nothing, so a failed save shows up only in the log that save writes.
     */
    public static void update(JSONObject json) throws JSONException {
        CompanyInventory ci = new CompanyInventory(json);
        ci.save();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Loads lazily: for an inventory from get() with id 7 and no items, the first call queries the
     * items with inventory_id 7 and caches the list. With id 0 it returns null.
     */
    public List<CompanyInventoryItem> getItems() {
        if (this.id != 0 && this.items == null) {
            this.items = CompanyInventoryItem.findAllByInventory(this.id);
        }
        return this.items;
    }

    /**
     * Upsert keyed by id: an existing row is updated, otherwise a row is inserted with the same
     * explicit id. Returns false after any exception, which is logged.
     */
    public boolean save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.beginTransaction();

        boolean success = true;
        try {
            String[] selectionArgs = {String.valueOf(this.getId())};
            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", selectionArgs, null, null, null);

            boolean exist = cursor.getCount() > 0;
            cursor.close();

            if (exist) {
                ContentValues values = this.getContentValues();
                String[] whereArgs = {String.valueOf(this.getId())};
                db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", whereArgs);
            } else {
                ContentValues values = this.getContentValues();
                db.insert(TABLE_NAME, null, values);
            }
            // Item saves run before setTransactionSuccessful, so an exception from any item leaves
            // the transaction unmarked, and endTransaction then discards the header write as well.
            for (CompanyInventoryItem item : this.items) {
                item.save();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogService.INSTANCE.error("Error al guardar inventario de compañía", ex);
            success = false;
        }
        db.endTransaction();
        return success;
    }

    /**
     * Returns the first row only, assuming a single inventory is stored. On an empty table it
     * returns null.
     */
    public static CompanyInventory get() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, null, null, null, null, null);
        CompanyInventory companyInventory = null;
        if (cursor.moveToFirst()) {
            companyInventory = CompanyInventory.buildFromCursor(cursor);
        }

        cursor.close();

        return companyInventory;
    }

    public static void delete(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.beginTransaction();

        String[] args = {String.valueOf(id)};

        // Child rows go first so that no item is left pointing at a deleted inventory id. Both
        // deletes commit together.
        db.delete(CompanyInventoryItem.TABLE_NAME, CompanyInventoryItem.TABLE_COLUMN_INVENTORY_ID + " =  ?", args);
        db.delete(CompanyInventory.TABLE_NAME, CompanyInventory.TABLE_COLUMN_ID + " = ?", args);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads columns by their ALL_COLUMNS position, 0 for id and 1 for the date in epoch
     * milliseconds. Items stay null so that getItems loads them later.
     */
    private static CompanyInventory buildFromCursor(Cursor cursor) {
        CompanyInventory companyInventory = new CompanyInventory();

        companyInventory.setId(cursor.getLong(0));
        companyInventory.setDate(new Date(cursor.getLong(1)));

        return companyInventory;
    }

    private ContentValues getContentValues() {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(CompanyInventory.TABLE_COLUMN_ID, this.getId());
        // Needs a non-null date, which is stored as epoch milliseconds in the integer column.
        values.put(CompanyInventory.TABLE_COLUMN_DATE, this.getDate().getTime());
        return values;
    }

    /**
     * Equality is by id alone, so two objects with id 7 compare equal even when their dates or
     * items differ.
     */
    @Override
    public boolean equals(Object object) {
        if(object == null) {
            return false;
        }
        if(!(object instanceof CompanyInventory)) {
            return false;
        }
        return ((CompanyInventory) object).getId() == this.id;
    }
}
