/*
 * Keeps fac_payment_form rows as immutable id, name and value objects, with a read and write path
 * like the other tables in this package. Companion lookups query DbManager's shared handle and
 * pass each row to fromCursor. save checks for an existing id before choosing update or insert.
 * The same objects can be sent in a Parcel or built from JSON or a string array. Equality and
 * hashing use id only.
 */
package com.evvidor.handy.domain.facturama

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import org.json.JSONObject

class PaymentForm : Parcelable {
    companion object {
        const val TABLE_NAME = "fac_payment_form"
        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_NAME = "name"
        const val TABLE_COLUMN_VALUE = "value"
        /**
         * fromCursor reads columns by position, so this order must match the TABLE_INDEX
         * constants. getAllPaymentForm depends on it because it passes a null projection.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME ($TABLE_COLUMN_ID integer primary key not null, $TABLE_COLUMN_NAME text not null, $TABLE_COLUMN_VALUE text not null );"

        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_NAME = 1
        private const val TABLE_INDEX_COLUMN_VALUE = 2

        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_VALUE)

        fun getAllPaymentForm(): ArrayList<PaymentForm> {
            val database = DbManager.getInstance().writableDb
            val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, null, null, null, null, null, null) else database.query(TABLE_NAME, null, null, null, null, null, null)
            val response = ArrayList<PaymentForm>()
            // An empty table leaves the cursor after the last row, so the list comes back empty.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                response.add(fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return response
        }

        fun getById(id: Long): PaymentForm? {
            val database = DbManager.getInstance().writableDb
            val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null) else database.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            var response: PaymentForm? = null
            // The primary key allows at most one row, and a missing id gives null.
            if (cursor.count == 1) {
                cursor.moveToFirst()
                response = fromCursor(cursor)
            }
            cursor.close()
            return response
        }

        fun getById(id: String): PaymentForm? {
            var response: PaymentForm? = null
            // The database is never queried for an empty id, which just returns null.
            if (id != "") {
                val database = DbManager.getInstance().writableDb
                val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id), null, null, null) else database.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id), null, null, null)
                if (cursor.count == 1) {
                    cursor.moveToFirst()
                    response = fromCursor(cursor)
                }
                cursor.close()
            }
            return response
        }

        /**
         * The caller supplies the LIKE pattern, wildcards included. When several names match, the
         * first unordered row is returned, and when none match the result is null.
         */
        fun findByNameLike(query: String): PaymentForm? {
            val database = DbManager.getInstance().writableDb
            val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_NAME like ?", arrayOf(query), null, null, null) else database.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_NAME like ?", arrayOf(query), null, null, null)
            var response: PaymentForm? = null
            if (cursor.count >= 1) {
                cursor.moveToFirst()
                response = fromCursor(cursor)
            }
            cursor.close()
            return response
        }

        /**
         * Column positions 0, 1 and 2 hold id, name and value.
         */
        private fun fromCursor(cursor: Cursor): PaymentForm {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val name = cursor.getString(TABLE_INDEX_COLUMN_NAME)
            val value = cursor.getString(TABLE_INDEX_COLUMN_VALUE)

            return PaymentForm(id, name, value)
        }

        /**
         * Exposed as a static field so Android can find the creator when it unparcels the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentForm> = object : Parcelable.Creator<PaymentForm> {
            override fun createFromParcel(source: Parcel): PaymentForm {
                return PaymentForm(source)
            }

            override fun newArray(size: Int): Array<PaymentForm?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(id: Long, name: String, value: String) {
        this.id = id
        this.name = name
        this.value = value
    }

    /**
     * All three keys are required. A missing key or a wrong type throws JSONException.
     */
    constructor(paymentForm: JSONObject) {
        this.id = paymentForm.getLong("id")
        this.name = paymentForm.getString("name")
        this.value = paymentForm.getString("value")
    }

    /**
     * For example, value "B2" with name "Bar" prints "B2 - Bar".
     */
    override fun toString(): String {
        return "$value - $name"
    }

    /**
     * Compares id only, as does hashCode. Equal objects therefore share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        return other is PaymentForm && other.id == this.id
    }

    /**
     * Reads fields in the order writeToParcel writes them. A null string is turned into an empty
     * one.
     */
    private constructor(source: Parcel) {
        this.id = source.readLong()
        this.name = source.readString().orEmpty()
        this.value = source.readString().orEmpty()
    }

    /**
     * Needs at least three entries in column order, and the first must parse as a Long or
     * NumberFormatException is thrown.
     */
    constructor(data: Array<String>) {
        this.id = data[TABLE_INDEX_COLUMN_ID].toLong()
        this.name = data[TABLE_INDEX_COLUMN_NAME]
        this.value = data[TABLE_INDEX_COLUMN_VALUE]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    val id: Long
    val name: String
    val value: String

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Runs an existence query by id, then updates the row or inserts a new one. When a row exists
     * the result stays true whatever update returns. Otherwise the result depends on insert giving
     * a row id of 1 or more, where -1 signals failure.
     */
    fun save(): Boolean {
        val database = DbManager.getInstance().writableDb
        var saved = true
        val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(this.id.toString()), null, null, null) else database.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(this.id.toString()), null, null, null)
        val existing = cursor.count > 0
        cursor.close()
        if (existing) {
            if (database is SQLiteDatabase) SQLiteInstrumentation.update(database, TABLE_NAME, contentValues, "$TABLE_COLUMN_ID = ?", arrayOf(this.id.toString())) else database.update(TABLE_NAME, contentValues, "$TABLE_COLUMN_ID = ?", arrayOf(this.id.toString()))
        } else {
            val insertedId = if (database is SQLiteDatabase) SQLiteInstrumentation.insert(database, TABLE_NAME, null, contentValues) else database.insert(TABLE_NAME, null, contentValues)
            saved = insertedId >= 1
        }
        return saved
    }

    /**
     * A new ContentValues is built on each access, holding the id so that both update and insert
     * write every column.
     */
    val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_ID, this.id)
            values.put(TABLE_COLUMN_NAME, this.name)
            values.put(TABLE_COLUMN_VALUE, this.value)
            return values
        }
}
