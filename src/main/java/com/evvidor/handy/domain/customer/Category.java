/*
 * Maps category rows of the local SQLite table to objects and back, and passes them between
 * Android components as a Parcelable. fromCursor builds objects from rows, either one by id or all
 * enabled ones. save writes through getContentValues and updates or inserts depending on whether
 * the id is already stored. Form ids stay as one bracketed, comma-separated text value until
 * getLongFormIds splits them into numbers.
 */
package com.evvidor.handy.domain.customer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvidor.handy.db.DbManager;

import java.util.ArrayList;

public class Category implements Parcelable {

    public static final String TABLE_NAME = "category";

    public static final String TABLE_COLUMN_ID = "_id";
    public static final String TABLE_COLUMN_DESCRIPTION = "description";
    public static final String TABLE_COLUMN_ENABLED = "enabled";
    public static final String TABLE_COLUMN_FORM_IDS = "form_ids";
    /**
     * Text stored for a category without forms; getLongFormIds treats it like null or empty and
     * returns an empty list.
     */
    private static final String FORM_IDS_EMPTY_ARRAY = "[]";

    /**
     * This column order is what a null-projection query returns, which the fixed indices in
     * fromCursor rely on.
     */
    public static final String TABLE_CREATE =   "create table " + TABLE_NAME + " (" +
            TABLE_COLUMN_ID + " integer primary key not null, " +
            TABLE_COLUMN_DESCRIPTION + " text not null, " +
            TABLE_COLUMN_ENABLED + " integer not null, " +
            TABLE_COLUMN_FORM_IDS + " text not null );";

    private long id;
    private String description;
    private boolean enabled;
    private String formIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Drops the first and last characters and splits on a comma plus one space, so "[4, 7]" gives
     * "4, 7" and then 4 and 7; any other separator leaves a piece that Long.parseLong rejects with
     * NumberFormatException.
     */
    public ArrayList<Long> getLongFormIds() {
        ArrayList<Long> result = new ArrayList<>();
        if (this.formIds != null && !this.formIds.isEmpty() && !this.formIds.equals(FORM_IDS_EMPTY_ARRAY)) {
            String[] array = this.formIds.substring(1, this.formIds.length()-1).split(", ");
            for (String s : array) {
                result.add(Long.parseLong(s));
            }
        }
        return result;
    }

    /**
     * Needs at least four strings in column order; enabled is true only for the exact text "true",
     * and a non-numeric id throws NumberFormatException.
     */
    public Category(String[] fields) {
        super();
        this.id = Long.parseLong(fields[0]);
        this.description = fields[1];
        this.enabled = fields[2].equals("true");
        this.formIds = fields[3];
    }
    public Category(long id, String description, boolean enabled, String formIds) {
        super();
        this.id = id;
        this.description = description;
        this.enabled = enabled;
        this.formIds = formIds;
    }

    /**
     * Reads positions 0 to 3, so the cursor must hold all columns in table order; enabled is true
     * only when the stored integer is 1.
     */
    public static Category fromCursor(Cursor c) {
        return new Category(
                c.getLong(0),                  // id
                c.getString(1),             // description
                c.getInt(2) == 1,           // enabled
                c.getString(3)              // formIds
        );
    }

    /**
     * Returns null unless exactly one row matches; the cursor is closed on both branches.
     */
    public static Category get(long id) {
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        String[] whereArgs = {String.valueOf(id)};
        Cursor c = db.query(TABLE_NAME, null, TABLE_COLUMN_ID + " = ?", whereArgs, null, null, null);
        Category category = null;
        if (c != null) {
            if (c.getCount() == 1) {
                if (c.moveToFirst()) {
                    category = Category.fromCursor(c);
                }
                c.close();
            } else {
                c.close();
            }
        }
        return category;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The id is included, so an insert keeps this object's id instead of having SQLite assign
        // one.
        values.put(TABLE_COLUMN_ID, this.id);
        values.put(TABLE_COLUMN_DESCRIPTION, this.description);
        values.put(TABLE_COLUMN_ENABLED, this.enabled);
        values.put(TABLE_COLUMN_FORM_IDS, this.formIds);
        return values;
    }

    /**
     * Upsert keyed by id; returns false when an update changes no row or an insert reports -1.
     */
    public boolean save() {
        boolean result = true;
        SQLiteDatabase db = DbManager.getInstance().getWritableDb();
        boolean itemExist = false;
        long affectedRow;
        String[] whereArgs = {String.valueOf(this.id)};
        Cursor c = db.query(TABLE_NAME,
                null,
                TABLE_COLUMN_ID + " = ?",
                whereArgs,
                null, null, null);

        itemExist = c.getCount() > 0;

        if (itemExist) {
            ContentValues contentValues = this.getContentValues();
            whereArgs = new String[]{String.valueOf(this.id)};
            affectedRow = db.update(TABLE_NAME, contentValues, TABLE_COLUMN_ID + " = ?", whereArgs);
        } else {
            ContentValues contentValues = this.getContentValues();
            affectedRow = db.insert(TABLE_NAME, null, contentValues);
        }
        c.close();
        // Update returns an affected-row count while insert returns the new row id or -1, so each
        // branch needs its own failure test.
        if (itemExist ? affectedRow <= 0 : affectedRow == -1) {
            result = false;
        }

        return result;
    }

    /**
     * Sorted by description; any exception is swallowed, and the categories already collected are
     * returned, possibly none.
     */
    public static ArrayList<Category> findAllEnabled() {
        ArrayList<Category> result = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getWritableDb();
            Cursor c = db.query(TABLE_NAME, null, TABLE_COLUMN_ENABLED + " = 1", null, null, null, TABLE_COLUMN_DESCRIPTION);
            for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                result.add(Category.fromCursor(c));
            }
            c.close();
        } catch (Exception ex) {
        }
        return result;
    }

    /*Parcelable*/

    protected Category(Parcel in) {
        // Reads must follow writeToParcel's order exactly: id, description, enabled byte, formIds.
        id = in.readLong();
        description = in.readString();
        enabled = in.readByte() != 0;
        formIds = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(description);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(formIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
