/*
 * Holds a payment method (numeric id, name, value) and converts it between JSON, string arrays,
 * parcels and the fac_payment_method SQLite table. The companion's readers build every instance
 * from a cursor through fromCursor, by column position, and save writes an instance back keyed by
 * its id. Each database call takes the writable handle from DbManager. It goes through
 * SQLiteInstrumentation when that handle is an SQLiteDatabase, otherwise through the handle's own
 * query, update or insert. Identity is the id alone: equals and hashCode ignore name and value.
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

class PaymentMethod : Parcelable {
    val id: Long
    val name: String
    val value: String

    constructor(id: Long, name: String, value: String) {
        this.id = id
        this.name = name
        this.value = value
    }

    /**
     * Expects the keys id, name and value; getLong and getString throw JSONException when a key is
     * missing.
     */
    constructor(paymentMethod: JSONObject) {
        id = paymentMethod.getLong("id")
        name = paymentMethod.getString("name")
        value = paymentMethod.getString("value")
    }

    /**
     * Reads positions 0, 1 and 2 as id, name and value; parseLong throws NumberFormatException
     * when the id text is not a whole number, and a shorter array throws on indexing.
     */
    constructor(data: Array<String>) {
        this.id = java.lang.Long.parseLong(data[TABLE_INDEX_COLUMN_ID])
        this.name = data[TABLE_INDEX_COLUMN_NAME]
        this.value = data[TABLE_INDEX_COLUMN_VALUE]
    }

    /**
     * Must read in the same order writeToParcel writes: id, name, then value; a null string comes
     * back as an empty one so the non-null fields hold.
     */
    private constructor(source: Parcel) {
        id = source.readLong()
        name = source.readString() ?: ""
        value = source.readString() ?: ""
    }

    /**
     * Puts the value first, so value "01" with name "Cash" gives "01 - Cash".
     */
    override fun toString(): String {
        return "$value - $name"
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        // Two objects with the same id but different names or values are equal.
        return other is PaymentMethod && other.id == this.id
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here fixes the order the private Parcel constructor reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(value)
    }

    /**
     * This hash uses only the id, matching equals, so two equal objects with different names get
     * the same hash.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Looks up the row by id first, to choose between update and insert.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb
        val columns = ALL_COLUMNS
        val whereClause = "$TABLE_COLUMN_ID = ?"
        val whereArgs = arrayOf(this.id.toString())
        val cursor: Cursor = if (db is SQLiteDatabase) {
            SQLiteInstrumentation.query(db, TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
        } else {
            db.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
        }
        // The cursor is closed before writing, since only its row count is needed.
        val exists = cursor.count > 0
        cursor.close()

        // An existing row is updated, otherwise a new one is inserted
        if (exists) {
            val values = getContentValues()
            val args = arrayOf(this.id.toString())
            if (db is SQLiteDatabase) {
                SQLiteInstrumentation.update(db, TABLE_NAME, values, whereClause, args)
            } else {
                db.update(TABLE_NAME, values, whereClause, args)
            }
        } else {
            val values = getContentValues()
            val rowId = if (db is SQLiteDatabase) {
                SQLiteInstrumentation.insert(db, TABLE_NAME, null, values)
            } else {
                db.insert(TABLE_NAME, null, values)
            }
            // SQLiteDatabase.insert returns -1 on failure, so any row id below 1 reports false;
            // the update branch above returns true without reading its result.
            return rowId >= 1L
        }

        return true
    }

    /**
     * Includes the id, so an insert stores this object's own id rather than letting the table pick
     * one.
     */
    fun getContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put(TABLE_COLUMN_ID, id)
        cv.put(TABLE_COLUMN_NAME, name)
        cv.put(TABLE_COLUMN_VALUE, value)

        return cv
    }

    companion object {

        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_NAME = 1
        private const val TABLE_INDEX_COLUMN_VALUE = 2

        /**
         * JvmField exposes CREATOR as a static field, which Android's parcel machinery looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> =
            object : Parcelable.Creator<PaymentMethod> {
                override fun createFromParcel(source: Parcel): PaymentMethod {
                    return PaymentMethod(source)
                }

                override fun newArray(size: Int): Array<PaymentMethod?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Queries with null columns, so fromCursor's fixed indices rely on the table keeping the
         * id, name, value order of TABLE_CREATE; an empty table gives an empty list.
         */
        val allPaymentMethod: java.util.ArrayList<PaymentMethod>
            get() {
                val db = DbManager.getInstance().writableDb
                val cursor: Cursor
                if (db !is SQLiteDatabase) {
                    cursor = db.query(TABLE_NAME, null, null, null, null, null, null)
                } else {
                    cursor = SQLiteInstrumentation.query(db, TABLE_NAME, null, null, null, null, null, null)
                }
                val paymentMethodSet = java.util.ArrayList<PaymentMethod>()
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val paymentMethod = fromCursor(cursor)
                    paymentMethodSet.add(paymentMethod)
                    cursor.moveToNext()
                }
                cursor.close()

                return paymentMethodSet
            }

        /**
         * Id is the primary key, so the count is 0 or 1; any count other than exactly 1 returns
         * null.
         */
        fun getById(id: Long): PaymentMethod? {
            val db = DbManager.getInstance().writableDb
            val columns = ALL_COLUMNS
            val whereClause = "$TABLE_COLUMN_ID = ?"
            val whereArgs = arrayOf(id.toString())
            val c: Cursor
            if (db !is SQLiteDatabase) {
                c = db.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
            } else {
                c = SQLiteInstrumentation.query(db, TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
            }
            var paymentMethod: PaymentMethod? = null

            if (c.count == 1) {
                c.moveToFirst()
                paymentMethod = fromCursor(c)
                c.close()
            } else {
                c.close()
            }
            return paymentMethod
        }


        fun getById(id: String): PaymentMethod? {
            var paymentMethod: PaymentMethod? = null

            // An empty id skips the query and returns null; other text is bound as given, for
            // example "7".
            if (id != "") {
                val db = DbManager.getInstance().writableDb
                val columns = ALL_COLUMNS
                val whereClause = "$TABLE_COLUMN_ID = ?"
                val whereArgs = arrayOf(id)
                val c: Cursor
                if (db !is SQLiteDatabase) {
                    c = db.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
                } else {
                    c = SQLiteInstrumentation.query(db, TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
                }

                if (c.count == 1) {
                    c.moveToFirst()
                    paymentMethod = fromCursor(c)
                    c.close()
                } else {
                    c.close()
                }
            }
            return paymentMethod
        }

        /**
         * LIKE is applied to the text as passed, so a caller wanting a partial match adds
         * wildcards itself, for example "%card%".
         */
        fun findByNameLike(query: String): PaymentMethod? {
            val db = DbManager.getInstance().writableDb
            val columns = ALL_COLUMNS
            val whereClause = "$TABLE_COLUMN_NAME like ?"
            val whereArgs = arrayOf(query)
            val c: Cursor
            if (db !is SQLiteDatabase) {
                c = db.query(TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
            } else {
                c = SQLiteInstrumentation.query(db, TABLE_NAME, columns, whereClause, whereArgs, null, null, null)
            }

            var paymentMethod: PaymentMethod? = null

            // With several matches only the first row is returned, and with no ORDER BY which row
            // comes first is not fixed.
            if (c.count >= 1) {
                c.moveToFirst()
                paymentMethod = fromCursor(c)
                c.close()
            } else {
                c.close()
            }
            return paymentMethod
        }

        /**
         * Reads columns by position 0, 1, 2, so any query feeding this must list id, name and
         * value in that order.
         */
        private fun fromCursor(cursor: Cursor): PaymentMethod {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val name = cursor.getString(TABLE_INDEX_COLUMN_NAME)
            val value = cursor.getString(TABLE_INDEX_COLUMN_VALUE)

            return PaymentMethod(id, name, value)
        }

        const val TABLE_NAME = "fac_payment_method"
        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_NAME = "name"
        const val TABLE_COLUMN_VALUE = "value"

        /**
         * Column order matches TABLE_INDEX_COLUMN_ID, NAME and VALUE, which fromCursor depends on.
         */
        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_VALUE)

        /**
         * An integer primary key makes id the row id, so values given by save are stored as the
         * row's key.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME + " (" +
                TABLE_COLUMN_ID + " integer primary key not null, " +
                TABLE_COLUMN_NAME + " text not null, " +
                TABLE_COLUMN_VALUE + " text not null " +
                ");"
    }
}
