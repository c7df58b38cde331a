/*
 * Persists a customer's inventory header in a local SQLite table, while its line items are handled
 * by InventoryItem. The class also builds the JSON payload for sending and tracks the sent flag.
 * save inserts the header and then every attached item inside one transaction. The finders rebuild
 * headers through buildFromCursor without items, and getItems loads the items lazily on first use.
 * markAsSent and delete act directly on stored rows by id.
 */
package com.evvidor.handy.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvidor.handy.db.DbManager;
import com.evvidor.handy.domain.customer.Customer;
import com.evvidor.handy.interfaces.Card;
import com.evvidor.handy.services.LogService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inventory extends Card {
    public static final String TABLE_NAME = "inventory";
    public static final String TABLE_COLUMN_ID = "id";
    public static final String TABLE_COLUMN_DATE = "date";
    public static final String TABLE_COLUMN_CUSTOMER_ID = "customer_id";
    public static final String TABLE_COLUMN_SENT = "sent";
    public static final String TABLE_IS_INVENTORY_ADJUSTMENT = "adjustment";

    /**
     * buildFromCursor reads columns by position, so this order defines its indices 0 to 4.
     */
    public static final String[] ALL_COLUMNS = new String[]{TABLE_COLUMN_ID, TABLE_COLUMN_DATE, TABLE_COLUMN_CUSTOMER_ID, TABLE_COLUMN_SENT, TABLE_IS_INVENTORY_ADJUSTMENT};
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME +
                    " (" +
                    TABLE_COLUMN_ID + " integer primary key not null, " +
                    TABLE_COLUMN_DATE + " integer not null, " +
                    TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
                    TABLE_COLUMN_SENT + " integer not null, " +
                    TABLE_IS_INVENTORY_ADJUSTMENT + " integer null " +
                    ");";
    /**
     * Stays 0 until save or buildFromCursor sets it, and getItems only queries stored items when
     * it is nonzero.
     */
    long id;

    Customer customer;

    Date date;

    boolean inventoryAdjustment;

    boolean sent;

    /**
     * Stays null until addItem creates the list or getItems loads it for a stored inventory.
     */
    List<InventoryItem> items;

    /**
     * The date defaults to the moment of construction, while id, sent and the adjustment flag
     * start at 0 or false.
     */
    public Inventory(Customer customer) {
        this.customer = customer;
        this.date = new Date();
    }

    /**
     * The date is sent as epoch milliseconds and each item contributes only its product id and
     * quantity. Items come from getItems, so calling this on a stored inventory can trigger the
     * database load.
     */
    public JSONObject buildJsonRepresentation() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("date_created", this.date.getTime());
        object.put("customer_id", this.getCustomer().getId());
        object.put("inventory_adjustment", this.isInventoryAdjustment());
        JSONArray items = new JSONArray();
        for (InventoryItem item : this.getItems()) {
            JSONObject inventoryItem = new JSONObject();
            inventoryItem.put("product_id", item.getProductId());
            inventoryItem.put("quantity", item.getQuantity());
            items.put(inventoryItem);
        }

        object.put("items", items);

        return object;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isInventoryAdjustment() {
        return inventoryAdjustment;
    }

    public void setInventoryAdjustment(boolean inventoryAdjustment) {
        this.inventoryAdjustment = inventoryAdjustment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * For an inventory read with id 5 and items still null, the first call loads the items with
     * findAllByInventory(5) and caches them. Later calls return the cached list without querying
     * again.
     */
    private List<InventoryItem> getItems() {
        if (id != 0 && items == null)
            items = InventoryItem.Companion.findAllByInventory(this.id);

        return items;
    }

    /**
     * Counts every item for an adjustment, but only items with a positive quantity otherwise. For
     * quantities 3, 0 and 2, the result is 3 for an adjustment and 2 for a normal count.
     */
    public int getItemCount() {
        int itemCount = 0;
        for (InventoryItem item : getItems())
            if(inventoryAdjustment || item.getQuantity() > 0)
                itemCount++;

        return itemCount;
    }

    /**
     * On a stored inventory whose items are still null, this creates a fresh list, so getItems
     * will no longer load the stored items.
     */
    public void addItem(InventoryItem item) {
        if (this.items == null) this.items = new ArrayList<>();
        this.items.add(item);
    }

    /**
     * The deadline is exclusive epoch milliseconds compared against the date column, and the
     * highest ids come first. Database exceptions are not caught here and reach the caller.
     */
    public static List<Inventory> findAllBySentAndDateCreatedLessThan(boolean sent, long deadlineDate) {
        List<Inventory> inventories = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_SENT + " = ? and " + TABLE_COLUMN_DATE + " < ?",
                new String[]{sent ? "1" : "0", String.valueOf(deadlineDate)},
                null,
                null,
                TABLE_COLUMN_ID + " desc");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            inventories.add(Inventory.buildFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return inventories;
    }

    /**
     * When filterSent is true, only rows with sent = 0 are returned, and when it is false every
     * row is returned. Both cases are ordered by descending id.
     */
    public static List<Inventory> list(boolean filterSent) {
        List<Inventory> inventories = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor;

        if(filterSent) {
            cursor = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_SENT + " = ?",
                    new String[]{"0"},
                    null,
                    null,
                    TABLE_COLUMN_ID + " desc");
        } else {
            cursor = db.query(TABLE_NAME,
                    ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    TABLE_COLUMN_ID + " desc");
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            inventories.add(Inventory.buildFromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return inventories;
    }

    /**
     * Always inserts a new header row, replaces this object's id with the new row id and stamps
     * that id on each item before the item's save. Any exception is logged and makes the method
     * return false.
     */
    public boolean save() {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.beginTransaction();
        boolean commit = true;
        try {
            long savedId = db.insertOrThrow(TABLE_NAME, null, this.getContentValues());
            // insertOrThrow throws on failure, so a failed header insert rolls back the transaction.
            this.id = savedId;
            // Only items attached through addItem or already loaded by getItems are saved, and a
            // null list skips this step.
            if (items != null)
                for (InventoryItem item : items) {
                    item.setInventoryId(this.id);
                    item.save();
                }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            commit = false;
            LogService.INSTANCE.log("Error saving inventory", LogService.LogLevel.ERROR, LogService.LogCategory.Inventory, e);
        }
        // endTransaction commits only when setTransactionSuccessful was reached, so an exception
        // rolls back the header insert.
        db.endTransaction();
        return commit;
    }

    /**
     * Mutates the caller's Calendar in the same way as Comment.findAllByDateCreated; the range runs
     * from 00:00:00.000 to 23:59:59.999.
     */
    public static List<Inventory> findAllByDate(Calendar date) {
        // For a Calendar at 09:15, the bounds become 00:00:00.000 and 23:59:59.999 of that day,
        // and BETWEEN includes both ends. Any failure is logged and an empty list is returned.
        try {
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            String initialDate = String.valueOf(date.getTimeInMillis());
            date.set(Calendar.HOUR_OF_DAY, 23);
            date.set(Calendar.MINUTE, 59);
            date.set(Calendar.SECOND, 59);
            date.set(Calendar.MILLISECOND, 999);
            String finalDate = String.valueOf(date.getTimeInMillis());

            String whereClause = TABLE_COLUMN_DATE + " BETWEEN ? AND ?";
            String[] whereArgs = new String[2];
            whereArgs[0] = initialDate;
            whereArgs[1] = finalDate;

            List<Inventory> inventories = new ArrayList<>();
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    TABLE_COLUMN_ID + " desc");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                inventories.add(Inventory.buildFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return inventories;
        } catch (Exception e) {
            LogService.INSTANCE.log("Error getting inventories for today", LogService.LogLevel.ERROR, LogService.LogCategory.Inventory, e);
            return new ArrayList<>();
        }
    }

    /**
     * Expects a row with this id to exist, because the cursor is read right after moveToFirst
     * without checking the row count.
     */
    public static Inventory get(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        Cursor cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);

        cursor.moveToFirst();
        Inventory inventory = Inventory.buildFromCursor(cursor);
        cursor.close();
        return inventory;
    }

    /**
     * Flags the stored inventory with this id as sent.
     */
    public static void markAsSent(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_SENT, 1);
        db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the item rows that reference this id before the header row, and both deletes are
     * committed together.
     */
    public static void delete(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        db.beginTransaction();
        db.delete("inventory_item",
                "inventory_id =  ?",
                new String[]{String.valueOf(id)});
        db.delete(Inventory.TABLE_NAME,
                Inventory.TABLE_COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Looks up the customer once for each row through Customer.Companion.get. The items are not
     * loaded here and are left for getItems.
     */
    private static Inventory buildFromCursor(Cursor cursor) {
        Inventory inventory = new Inventory(Customer.Companion.get(cursor.getLong(2)));
        inventory.setId(cursor.getLong(0));
        inventory.setDate(new Date(cursor.getLong(1)));
        inventory.setSent(cursor.getInt(3) == 1);
        inventory.setInventoryAdjustment(cursor.getInt(4) == 1);
        return inventory;
    }

    @Override
    public Date getEventDate() {
        return this.date;
    }

    /**
     * Leaves out the id so that insertOrThrow assigns a new row id, and requires a customer and a
     * date.
     */
    private ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Inventory.TABLE_COLUMN_CUSTOMER_ID, this.getCustomer().getId());
        values.put(Inventory.TABLE_COLUMN_DATE, this.getDate().getTime());
        values.put(Inventory.TABLE_COLUMN_SENT, this.isSent() ? 1 : 0);
        values.put(Inventory.TABLE_IS_INVENTORY_ADJUSTMENT, this.isInventoryAdjustment() ? 1 : 0);

        return values;
    }

    /**
     * Equality depends only on the id, so any two unsaved inventories, whose ids are both 0,
     * compare as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof Inventory)) return false;

        return ((Inventory) obj).getId() == this.id;
    }

    /**
     * Combines the customer's description with Date.toString of the inventory date.
     */
    public String toString() {
        return getCustomer().getDescription() + ", " + getDate().toString();
    }
}
