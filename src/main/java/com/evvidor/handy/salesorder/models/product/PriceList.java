/*
 * Represents a price list stored in the price_list table, optionally carrying its PriceListItem
 * products. Rows are built two ways: buildFromCursor also loads every item for the list's id,
 * while buildFromCursorForShow fills only the four columns and leaves products null. list uses the
 * full build, while listForShow and get use the light one, so only lists returned by list carry
 * products. save upserts by id using the private getContentValues.
 */
package com.evvidor.handy.salesorder.models.product;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class PriceList {

    private static final String TAG = "PriceList";

    long id;
    String code;
    String name;
    boolean enabled;
    /**
     * Null unless set by buildFromCursor or setProducts. save does not write it.
     */
    List<PriceListItem> products;

    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_CODE = "code";
    public static final String TABLE_COLUMN_NAME = "name";
    public static final String TABLE_COLUMN_ENABLED = "enabled";

    /**
     * The order here fixes the cursor indexes 0 to 3 that both build methods read.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_CODE,
            TABLE_COLUMN_NAME,
            TABLE_COLUMN_ENABLED};

    public static final String TABLE_NAME = "price_list";

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " ("
                    + TABLE_COLUMN_ID + " integer primary key not null, "
                    + TABLE_COLUMN_CODE + " text not null, "
                    + TABLE_COLUMN_NAME + " text null, "
                    + TABLE_COLUMN_ENABLED + " integer not null "
                    + ");";

    public PriceList() {

    }

    /**
     * Expects at least four positional strings: id, code, name, enabled. A non-numeric id throws
     * NumberFormatException. Enabled is true only for the exact lowercase string "true", so "TRUE"
     * or "1" give false.
     */
    public PriceList(String[] data) {
        id = Long.parseLong(data[0]);
        code = data[1];
        name = data[2];
        enabled = "true".equals(data[3]);
    }

    public static PriceList buildFromCursor(Cursor cursor) {
        PriceList priceList = new PriceList();
        priceList.setId(cursor.getLong(0));
        priceList.setCode(cursor.getString(1));
        priceList.setName(cursor.getString(2));
        priceList.setEnabled(cursor.getInt(3) == 1);

        // Calls findAllByPriceListId once for each row built this way, so list makes one such call
        // per enabled price list.
        List<PriceListItem> items = PriceListItem.findAllByPriceListId(priceList.getId());
        // The items are copied into a new ArrayList owned by this price list.
        priceList.setProducts(new ArrayList<PriceListItem>());
        priceList.products.addAll(items);

        return priceList;
    }

    public static PriceList buildFromCursorForShow(Cursor cursor) {
        PriceList priceList = new PriceList();
        priceList.setId(cursor.getLong(0));
        priceList.setCode(cursor.getString(1));
        priceList.setName(cursor.getString(2));
        priceList.setEnabled(cursor.getInt(3) == 1);

        return priceList;
    }

    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(TABLE_COLUMN_ID, this.getId());
        values.put(TABLE_COLUMN_CODE, this.getCode());
        values.put(TABLE_COLUMN_NAME, this.getName());
        values.put(TABLE_COLUMN_ENABLED, this.isEnabled() ? 1 : 0);

        return values;
    }

    /**
     * Returns true when the update touched at least one row or the insert returned a row id above
     * zero; a failed insert returns -1 and so gives false.
     */
    public boolean save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(this.id)}, null, null, null);

        boolean exists = cursor.getCount() > 0;

        cursor.close();

        long rows;

        if (exists) {
            rows = db.update(TABLE_NAME, this.getContentValues(), TABLE_COLUMN_ID + " = ?",
                    new String[]{String.valueOf(this.id)});
        } else {
            rows = db.insert(TABLE_NAME, null, this.getContentValues());
        }

        return rows > 0;
    }

    public static List<PriceList> list() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        List<PriceList> allPriceLists = new ArrayList<PriceList>();

        // Returns enabled rows only, highest id first; each row also loads its items through
        // buildFromCursor.
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ENABLED + " = ?",
                new String[]{"1"}, null, null, TABLE_COLUMN_ID + " desc");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PriceList priceList = PriceList.buildFromCursor(cursor);
            allPriceLists.add(priceList);
            cursor.moveToNext();
        }

        cursor.close();

        return allPriceLists;
    }

    public static List<PriceList> listForShow() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        List<PriceList> allPriceLists = new ArrayList<PriceList>();

        // Uses the same filter as list, but without ordering or loading items.
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ENABLED + " = ?",
                new String[]{"1"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PriceList priceList = PriceList.buildFromCursorForShow(cursor);
            allPriceLists.add(priceList);
            cursor.moveToNext();
        }

        cursor.close();

        return allPriceLists;
    }

    /**
     * Returns null when no row has this id. A found row is built without products, so getProducts
     * returns null. Disabled lists are returned too.
     */
    public static PriceList get(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();

        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            PriceList priceList = buildFromCursorForShow(cursor);
            cursor.close();
            return priceList;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<PriceListItem> getProducts() {
        return products;
    }

    public void setProducts(List<PriceListItem> products) {
        this.products = products;
    }
}
