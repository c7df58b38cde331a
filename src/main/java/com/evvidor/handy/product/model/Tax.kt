/*
 * Represents a tax rate that is built from a string array, a JSON object, a parcel or plain
 * values, and is stored as one row of the SQLite "tax" table through DbManager. It also acts as a
 * parent row for the expandable recycler view, with its products as the child rows. save writes
 * the row, either by updating it or by inserting it. The companion lookups turn rows into objects
 * through fromCursor, which reads columns by position, so every query it reads from selects
 * ALL_COLUMNS in that order.
 */
package com.evvidor.handy.product.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.bignerdranch.expandablerecyclerview.model.Parent
import com.evvidor.handy.db.DbManager
import org.json.JSONObject

class Tax : Parcelable, Parent<Product> {

    val id: Long
    val name: String
    val amount: Double
    val isEnabled: Boolean

    /**
     * Only the full constructor fills this list; every other constructor starts it empty. The list
     * is never written to the parcel or the table, so a Tax rebuilt from either one has no
     * products.
     */
    val productList: ArrayList<Product>

    /**
     * The array order is id, name, amount, enabled. parseBoolean yields true only for "true" in
     * any letter case, so "1" gives false. A malformed number throws NumberFormatException, and
     * fewer than four entries throws ArrayIndexOutOfBoundsException.
     */
    constructor(data: Array<String>) {
        this.id = java.lang.Long.parseLong(data[0])
        this.name = data[1]
        this.amount = java.lang.Double.parseDouble(data[2])
        this.isEnabled = java.lang.Boolean.parseBoolean(data[3])

        productList = ArrayList()
    }

    constructor(id: Long, name: String, amount: Double = 0.toDouble(), isEnabled: Boolean = false, productList: ArrayList<Product> = ArrayList()) {
        this.id = id
        this.name = name
        this.amount = amount
        this.isEnabled = isEnabled
        this.productList = productList
    }

    /**
     * The keys are "id", "name", "amount" and "enabled". Each getter throws JSONException when its
     * key is missing or cannot be converted.
     */
    constructor(product: JSONObject) {
        this.id = product.getLong("id")
        this.name = product.getString("name")
        this.amount = product.getDouble("amount")
        this.isEnabled = product.getBoolean("enabled")
        this.productList = ArrayList()
    }

    override fun toString(): String {
        // Gives, for example, name "VAT" and amount 19.0 as "VAT(19.0%)".
        return this.name + "(" + this.amount + "%)"
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        // Equality depends on id alone, and hashCode likewise uses only id.
        return if (other is Tax && other.id == this.id) {
            true
        } else false

    }

    override public fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: long, string, double, byte. A
     * null name becomes "".
     */
    private constructor(parcel: Parcel) {
        id = parcel.readLong()
        name = parcel.readString() ?: ""
        amount = parcel.readDouble()
        isEnabled = parcel.readByte().toInt() != 0
        productList = ArrayList()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeDouble(amount)
        dest.writeByte((if (isEnabled) 1 else 0).toByte())
    }

    /**
     * Returns the live list, so products added to productList later also appear under this parent.
     */
    override fun getChildList(): List<Product> {
        return productList
    }

    override fun isInitiallyExpanded(): Boolean {
        return false
    }

    /**
     * Performs an upsert keyed on id. If a row exists, every column is overwritten and the update
     * count is ignored. The method returns false only when an insert yields a row id below 1,
     * because insert returns -1 on error.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb
        val values = contentValues
        val existingTaxCursor = db.query(TABLE_NAME, arrayOf(TABLE_COLUMN_ENABLED),
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()), null, null, null)
        existingTaxCursor.moveToFirst()
        val hasValue = existingTaxCursor.count > 0
        existingTaxCursor.close()

        if (hasValue) {
            db.update(TABLE_NAME, values, TABLE_COLUMN_ID + " = ? ",
                    arrayOf(id.toString()))
        } else {
            // Disabled taxes are only updated, never inserted
            if (!isEnabled) {
                return true
            }
            val insertId = db.insert(TABLE_NAME, null, values)
            values.clear()
            if (insertId < 1) {
                return false
            }
        }
        return true
    }

    private val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_ID, id)
            values.put(TABLE_COLUMN_NAME, name)
            values.put(TABLE_COLUMN_AMOUNT, amount)
            // The Boolean is stored in SQLite as 1 or 0. This is why getAllEnabledTax filters on
            // "1" and fromCursor compares with 1.
            values.put(TABLE_COLUMN_ENABLED, isEnabled)

            return values
        }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Tax> = object : Parcelable.Creator<Tax> {
            override fun createFromParcel(source: Parcel): Tax {
                return Tax(source)
            }

            override fun newArray(size: Int): Array<com.evvidor.handy.product.model.Tax?> {
                return arrayOfNulls<Tax>(size)
            }
        }
        const val TABLE_NAME = "tax"

        /**
         * Table columns
         */
        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_NAME = "name"
        const val TABLE_COLUMN_AMOUNT = "amount"
        const val TABLE_COLUMN_ENABLED = "enabled"

        /**
         * Table construct
         */
        const val TABLE_CREATE = "create table " +
                TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null, " + TABLE_COLUMN_NAME + " text not null, " + TABLE_COLUMN_AMOUNT + " double null, " + TABLE_COLUMN_ENABLED + " integer null );"

        /**
         * These positions must match the order of ALL_COLUMNS, because fromCursor reads by index
         * and not by column name.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_NAME = 1
        private const val TABLE_INDEX_COLUMN_AMOUNT = 2
        private const val TABLE_INDEX_COLUMN_ENABLED = 3

        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_AMOUNT, TABLE_COLUMN_ENABLED)

        /**
         * use closes the cursor even if mapping throws. An id with no row gives null.
         */
        fun get(id: Long): Tax? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()), null, null, null)
            return cursor.use {
                if (it.count != 0 && it.moveToFirst()) {
                    Tax.fromCursor(it)
                } else null
            }
        }

        /**
         * An empty result leaves moveToFirst false and isAfterLast true, so the loop is skipped
         * and an empty list is returned. The isEnabled check repeats the SQL filter on each mapped
         * row.
         */
        fun getAllEnabledTax(): ArrayList<Tax> {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ENABLED + " = ?", arrayOf("1"), null, null, null)

            val taxList = ArrayList<Tax>()
            var tax: Tax
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                tax = Tax.fromCursor(cursor)
                if (tax.isEnabled) {
                    taxList.add(tax)
                }
                cursor.moveToNext()
            }
            cursor.close()

            return taxList
        }

        /**
         * A Tax is returned only when exactly one row matches. Since id is the primary key, the
         * count is either 0 or 1.
         */
        fun getById(id: Long): Tax? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                    arrayOf(id.toString()), null, null, null)
            var tax: Tax? = null
            if (cursor.count == 1) {
                cursor.moveToFirst()
                tax = Tax.fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }
            return tax
        }

        /**
         * An empty string returns null without any query. Any other text is bound as-is, so a
         * non-numeric id simply matches no row.
         */
        fun getById(id: String): Tax? {
            if (id == "") {
                return null
            }

            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_ID + " = ?",
                    arrayOf(id), null, null, null)
            var tax: Tax? = null
            if (cursor.count == 1) {
                cursor.moveToFirst()
                tax = Tax.fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }
            return tax
        }

        /**
         * The query text goes straight into LIKE, so the caller must supply any % or _ wildcards.
         * Without them it matches the whole name, ignoring case for ASCII letters under SQLite's
         * default LIKE. With several matches, the first row returned wins, and no ordering is
         * applied.
         */
        fun findByNameLike(query: String): Tax? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_NAME + " like ?",
                    arrayOf(query), null, null, null)
            var tax: Tax? = null
            if (cursor.count >= 1) {
                cursor.moveToFirst()
                tax = Tax.fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
            }

            return tax
        }

        private fun fromCursor(cursor: Cursor): Tax {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val name = cursor.getString(TABLE_INDEX_COLUMN_NAME)
            val amount = cursor.getDouble(TABLE_INDEX_COLUMN_AMOUNT)
            // A NULL enabled column, or any value other than 1, maps to false.
            val isEnabled = !cursor.isNull(TABLE_INDEX_COLUMN_ENABLED) && cursor.getInt(TABLE_INDEX_COLUMN_ENABLED) == 1

            return Tax(id, name, amount, isEnabled)
        }
    }
}
