/*
 * Models a product family as a parent row for an expandable recycler view, with productList as its
 * children, and maps it to the SQLite table product_family. Instances come from JSON, string
 * arrays, parcels or cursor rows; all cursor reads go through fromCursor, which depends on the
 * column positions fixed by the index constants. The companion finders query the DbManager
 * writable database and close every cursor they open before returning. save performs an
 * update-or-insert keyed by id. Equality and hashing use only id.
 */
package com.evvidor.handy.product.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.bignerdranch.expandablerecyclerview.model.Parent
import com.evvidor.handy.db.DbManager

import org.json.JSONException
import org.json.JSONObject

/**
 * POJO Class used to represent the product family of a product, in the following order:
 * - id ([Long]). Order 1.
 * - description ([String]). Order 2.
 * - isEnabled ([Boolean]). Order 3.
 * - productList (ArrayList<[Product]>). Order 4.
 *
 * [Parent] from the expandable recycler view library is implemented for this POJO.
 * Custom coded [equals] and [hashcode] methods.
 */
class ProductFamily(val id: Long, val description: String, val isEnabled: Boolean = false, val productList: ArrayList<Product> = arrayListOf()): Parent<Product>, Parcelable {

    /**
     * Requires the keys id, description and enabled; a missing or mistyped key throws
     * JSONException, and productList starts empty.
     */
    @Throws(JSONException::class)
    constructor(product: JSONObject) : this(
        product.getLong("id"),
        product.getString("description"),
        product.getBoolean("enabled")
    )

    /**
     * Array positions follow the table index constants; toBoolean is true only for the text true
     * in any case, so "true" gives true and "1" gives false.
     */
    constructor(data: Array<String>) : this (
        data[TABLE_INDEX_COLUMN_ID].toLong(),
        data[TABLE_INDEX_COLUMN_DESCRIPTION],
        data[TABLE_INDEX_COLUMN_ENABLED].toBoolean()
    )

    /**
     * Reads in the same order writeToParcel writes: long, string, byte; a null string becomes
     * empty.
     */
    private constructor(source: Parcel) : this (
        source.readLong(),
        source.readString()?: "",
        source.readByte() != 0.toByte()
    )


    override fun toString(): String {
        return description
    }

    /**
     * Equality uses only id, and hashCode likewise uses only id, so equal families hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return if (other is ProductFamily) {
            other.id == this.id
        } else false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id, description and the enabled flag are written, so a family recreated from a parcel
     * has an empty productList.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)
        dest.writeByte((if (isEnabled) 1 else 0).toByte())
    }

    companion object {

        /**
         * Sentinel description that fromCursor assigns when the enabled column is null; the
         * customer and price-list finders skip families carrying it.
         */
        const val HANDY_DISABLED = "handyDisabled1090"

        const val TABLE_NAME = "product_family"

        const val TABLE_COLUMN_ID = "id"
        /**
         * Index constants are positions within ALL_COLUMNS and within the select lists of the raw
         * queries, not names.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0

        const val TABLE_COLUMN_DESCRIPTION = "description"
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1

        const val TABLE_COLUMN_ENABLED = "enabled"
        private const val TABLE_INDEX_COLUMN_ENABLED = 2

        /**
         * enabled is a nullable integer; a null value makes fromCursor treat the row as disabled
         * and substitute the sentinel description.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME ($TABLE_COLUMN_ID integer primary key not null, $TABLE_COLUMN_DESCRIPTION text not null, $TABLE_COLUMN_ENABLED integer null );"

        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_ENABLED)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductFamily> {
            override fun createFromParcel(source: Parcel): ProductFamily =
                ProductFamily(source)

            override fun newArray(size: Int): Array<ProductFamily?> =
                arrayOfNulls(size)
        }

        fun getAllEnabledProductFamilies(): ArrayList<ProductFamily> {
            val db = DbManager.getInstance().writableDb
            // Null columns selects every column in table order, which matches the index constants
            // for a table built by TABLE_CREATE.
            val cursor = db.query(TABLE_NAME, null, "$TABLE_COLUMN_ENABLED = ?", arrayOf("1"), null, null, null)
            val list = arrayListOf<ProductFamily>()
            // On an empty result isAfterLast is already true after moveToFirst, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val item = fromCursor(cursor)
                if (item.isEnabled) {
                    list.add(item)
                }
                cursor.moveToNext()
            }
            cursor.close()
            return list
        }

        fun getById(id: Long): ProductFamily? {
            val db = DbManager.getInstance().writableDb
            // id is the primary key, so this returns at most one row.
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            if (cursor.count == 0){
                cursor.close()
                return null
            }
            if (cursor.moveToFirst()){
                val productFamily = fromCursor(cursor)
                cursor.close()
                return productFamily
            }
            // Couldn't move to first.
            cursor.close()
            return null
        }

        fun findByDescriptionLike(query: String): ProductFamily? {
            val db = DbManager.getInstance().writableDb
            // query is used as the LIKE pattern unchanged, so callers supply any wildcards; when
            // several rows match, the first returned row wins.
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_DESCRIPTION like ?", arrayOf(query), null, null, null)
            return if (cursor.count >= 1) {
                cursor.moveToFirst()
                val productFamily = fromCursor(cursor)
                cursor.close()
                productFamily
            } else {
                cursor.close()
                null
            }
        }

        fun findOnlyWithCustomerPricesByDescriptionLike(query: String, customerId: Long, customerFatherId: Long): ProductFamily? {
            val db = DbManager.getInstance().writableDb
            // Customer prices are joined to enabled products and enabled families; the parent
            // customer's prices count only while that customer row is enabled, and the customer's
            // own prices always count. Parameters bind in order: pattern, 1, parent id, 1,
            // customer id.
            val rawQuery = "select pf.id, pf.description, pf.enabled from customer_product cp " +
                    "left outer join products p on cp.product_id = p._id and p.enabled = 1 " +
                    "left outer join product_family pf on pf.id = p.family_id and pf.enabled = 1 " +
                    "where pf.description like ? and cp.enabled = ? " +
                    "and (cp.customer_id = (select customer._id from customer where customer._id = ? and customer.enabled = ?) " +
                    "or cp.customer_id = ?) limit 1"
            val cursor = db.rawQuery(rawQuery, arrayOf(query, "1", customerFatherId.toString(), "1", customerId.toString()))
            return if (cursor.count >= 1) {
                cursor.moveToFirst()
                val productFamily = fromCursor(cursor)
                cursor.close()
                productFamily
            } else {
                cursor.close()
                null
            }
        }

        fun findOnlyWithCustomerPrices(customerId: Long, customerFatherId: Long): List<ProductFamily> {
            val db = DbManager.getInstance().writableDb
            val list = arrayListOf<ProductFamily>()
            // Same joins without a description filter or limit and without distinct, so a family
            // can repeat once per priced product.
            val rawQuery = "select pf.id, pf.description, pf.enabled from customer_product cp " +
                    "left outer join products p on cp.product_id = p._id and p.enabled = 1 " +
                    "left outer join product_family pf on pf.id = p.family_id and pf.enabled = 1 " +
                    "where cp.enabled = ? " +
                    "and (cp.customer_id = (select customer._id from customer where customer._id = ? and customer.enabled = ?) " +
                    "or cp.customer_id = ?)"
            val cursor = db.rawQuery(rawQuery, arrayOf("1", customerFatherId.toString(), "1", customerId.toString()))
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // A row whose join found no enabled family has a null enabled column, so
                // fromCursor names it with the sentinel and it is dropped here.
                val family = fromCursor(cursor)
                if (family.description != HANDY_DISABLED) {
                    list.add(family)
                }
                cursor.moveToNext()
            }
            cursor.close()
            return list
        }

        fun findOnlyWithCustomerPricesList(priceListId: Long): List<ProductFamily> {
            val db = DbManager.getInstance().writableDb
            val list = arrayListOf<ProductFamily>()
            // Same join pattern keyed by price_list_item.product_list_id, keeping only enabled
            // list items.
            val rawQuery = "select pf.id, pf.description, pf.enabled from price_list_item pli " +
                    "left outer join products p on pli.product_id = p._id and p.enabled = 1 " +
                    "left outer join product_family pf on pf.id = p.family_id and pf.enabled = 1 " +
                    "where pli.enabled = ? " +
                    "and pli.product_list_id = ?"
            val cursor = db.rawQuery(rawQuery, arrayOf("1", priceListId.toString()))
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val family = fromCursor(cursor)
                if (family.description != HANDY_DISABLED) {
                    list.add(family)
                }
                cursor.moveToNext()
            }
            cursor.close()
            return list
        }

        /**
         * Reads by fixed positions 0, 1 and 2, so every query feeding it must select id,
         * description and enabled in that order. Null enabled gives the sentinel name and false;
         * enabled 0 keeps the real description with false.
         */
        private fun fromCursor(cursor: Cursor): ProductFamily {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val name = if (cursor.isNull(TABLE_INDEX_COLUMN_ENABLED))
                HANDY_DISABLED
            else
                cursor.getString(TABLE_INDEX_COLUMN_DESCRIPTION)
            val isEnabled = !cursor.isNull(TABLE_INDEX_COLUMN_ENABLED) && cursor.getInt(TABLE_INDEX_COLUMN_ENABLED) == 1

            return ProductFamily(id, name, isEnabled)
        }
    }

    /**
     * Returns the live list, so changes to productList are what the expandable adapter sees as
     * children.
     */
    override fun getChildList(): MutableList<Product> {
        return productList
    }

    override fun isInitiallyExpanded(): Boolean {
        return false
    }

    private fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_ID, id)
        values.put(TABLE_COLUMN_DESCRIPTION, description)
        // The Boolean is stored in SQLite as 1 or 0, which matches the "1" filters used by the
        // finders.
        values.put(TABLE_COLUMN_ENABLED, isEnabled)
        return values
    }

    fun save(): Boolean {

        val db = DbManager.getInstance().writableDb
        val contentValues: ContentValues = getContentValues()
        // Only checks whether a row with this id exists; the selected column is never read.
        val existingFamilyCursor = db.query(TABLE_NAME, arrayOf(TABLE_COLUMN_ENABLED), "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
        existingFamilyCursor.moveToFirst()
        val existsProductFamily = existingFamilyCursor.count > 0
        existingFamilyCursor.close()
        // - If family exists, we want to update it.
        //      - If family exists and becomes disabled, we don't delete any data.
        //      - If family doesn't exist and becomes disabled, we don't do anything.
        // - If family doesn't exist and is enabled, we want to insert it.

        return when {
            existsProductFamily -> {
                // Overwrites description and enabled, so a family that becomes disabled stays
                // stored with enabled 0 instead of being deleted.
                db.update(TABLE_NAME, contentValues, "$TABLE_COLUMN_ID = ? ", arrayOf(id.toString()))
                true
            }
            // A disabled family with no stored row is never inserted, and true is still returned.
            !this.isEnabled -> {
                // Nothing to do.
                true
            }
            else -> {
                val rowId = db.insert(TABLE_NAME, null, contentValues)
                contentValues.clear()
                // insert returns -1 on failure, which yields false here.
                rowId >= 1L
            }
        }
    }

}
