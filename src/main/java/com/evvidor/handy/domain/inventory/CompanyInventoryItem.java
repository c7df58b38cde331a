/*
 * Maps one product quantity of a company inventory to a row of company_inventory_item, linked to
 * its inventory by inventory_id. Items are built from server JSON or from a cursor, and in both
 * cases the product is looked up by id through Product.Companion.get. save upserts a single row by
 * id without opening a transaction of its own. findAllByInventory returns every row of one
 * inventory as objects.
 */
package com.evvidor.handy.domain.inventory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.product.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInventoryItem {

    public static final String TABLE_NAME = "company_inventory_item";
    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_PRODUCT_ID = "product_id";
    public static final String TABLE_COLUMN_INVENTORY_ID = "inventory_id";
    public static final String TABLE_COLUMN_QUANTITY = "quantity";
    public static final String[] ALL_COLUMNS = new String[]{
            TABLE_COLUMN_ID,
            TABLE_COLUMN_INVENTORY_ID,
            TABLE_COLUMN_PRODUCT_ID,
            TABLE_COLUMN_QUANTITY
    };

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + " (" +
                    TABLE_COLUMN_ID + " integer primary key not null, " +
                    TABLE_COLUMN_INVENTORY_ID + " integer not null, " +
                    TABLE_COLUMN_PRODUCT_ID + " integer not null, " +
                    TABLE_COLUMN_QUANTITY + " real not null " +
                    ");";

    /**
     * Row key; it stays 0 for items made with the product constructor until setId is called.
     */
    long id;
    long inventoryId;
    Product product;
    double quantity;

    /**
     * The parent id comes from the caller, not from the JSON, so the same item JSON can be
     * attached to any inventory.
     */
    public CompanyInventoryItem(JSONObject json, long inventoryId) throws JSONException {
        this.id = json.getLong("id");
        this.inventoryId = inventoryId;
        this.product = Product.Companion.get(json.getLong("product_id"));
        this.quantity = json.getDouble("quantity");
    }

    /**
     * Leaves id at 0; buildFromCursor sets it afterwards.
     */
    public CompanyInventoryItem(Product product, double quantity, long inventoryId) {
        this.product = product;
        this.quantity = quantity;
        this.inventoryId = inventoryId;
    }

    /**
     * Column indexes follow ALL_COLUMNS: 0 is id, 2 is product_id, 3 is quantity. The row id is
     * copied into the item.
     */
    private static CompanyInventoryItem buildFromCursor(Cursor cursor, long inventoryId) {
        Product product = Product.Companion.get(cursor.getLong(2));
        CompanyInventoryItem item = new CompanyInventoryItem(product, cursor.getDouble(3), inventoryId);
        item.setId(cursor.getLong(0));
        return item;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInventoryId(long inventoryId) {
        this.inventoryId = inventoryId;
    }

    public Product getProduct() {
        return this.product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public double getQuantity() {
        return this.quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns whether the write took effect. On update, ans is the number of rows changed, so 1
     * gives true and 0 gives false. On insert, ans is the new row id or -1 on error, so -1 gives
     * false. Unlike CompanyInventory.save, database exceptions are not caught here and reach the
     * caller.
     */
    public boolean save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] selectionArgs = {String.valueOf(this.getId())};
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", selectionArgs, null, null, null);

        boolean exist = cursor.getCount() > 0;
        cursor.close();
        long ans;
        if (exist) {
            ContentValues values = this.getContentValues();
            String[] whereArgs = {String.valueOf(this.getId())};
            ans = db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", whereArgs);
        } else {
            ContentValues values = this.getContentValues();
            ans = db.insert(CompanyInventoryItem.TABLE_NAME, null, values);
        }
        return exist ? ans > 0 : ans != -1;
    }

    public static List<CompanyInventoryItem> findAllByInventory(long inventoryId) {
        List<CompanyInventoryItem> items = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] selectionArgs = {String.valueOf(inventoryId)};
        // Rows are ordered by id descending, so ids 3, 5 and 9 come back as 9, 5, 3.
        Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_INVENTORY_ID + " = ?", selectionArgs, null, null, CompanyInventoryItem.TABLE_COLUMN_ID + " desc");
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CompanyInventoryItem item = CompanyInventoryItem.buildFromCursor(cursor, inventoryId);
            items.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    private ContentValues getContentValues() {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_ID, this.getId());
        values.put(TABLE_COLUMN_INVENTORY_ID, this.inventoryId);
        // Requires a non-null product; only its id is stored, not the product data.
        values.put(TABLE_COLUMN_PRODUCT_ID, this.getProduct().getId());
        values.put(TABLE_COLUMN_QUANTITY, this.getQuantity());
        return values;
    }

}
