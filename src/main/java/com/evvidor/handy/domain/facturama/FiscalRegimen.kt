/*
 * Maps rows of the fac_fiscal_regimen SQLite table to immutable objects, which can also be built
 * from JSON, a string array or a Parcel. Companion functions query the shared handle from
 * DbManager and turn each matched row into an object through fromCursor. They close the cursor
 * before returning. save goes the other way and writes contentValues keyed by id. Every database
 * call goes through New Relic's SQLiteInstrumentation when the handle is an SQLiteDatabase, and
 * otherwise calls the handle directly. Identity rests on id alone, which is also the table's
 * integer primary key.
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

class FiscalRegimen : Parcelable{
    companion object {
        const val TABLE_NAME = "fac_fiscal_regimen"
        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_NAME = "name"
        const val TABLE_COLUMN_VALUE = "value"
        const val TABLE_COLUMN_MORAL = "moral"
        const val TABLE_COLUMN_NATURAL = "natural_1"
        /**
         * The column order here must match the TABLE_INDEX constants, because fromCursor reads by
         * position and getAllFiscalRegimen passes a null projection. moral and natural_1 may hold
         * NULL.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME ($TABLE_COLUMN_ID integer primary key not null, $TABLE_COLUMN_NAME text not null, $TABLE_COLUMN_VALUE text not null, $TABLE_COLUMN_MORAL integer null, $TABLE_COLUMN_NATURAL integer null );"

        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_NAME = 1
        private const val TABLE_INDEX_COLUMN_VALUE = 2
        private const val TABLE_INDEX_COLUMN_MORAL = 3
        private const val TABLE_INDEX_COLUMN_NATURAL = 4

        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_NAME, TABLE_COLUMN_VALUE, TABLE_COLUMN_MORAL, TABLE_COLUMN_NATURAL)

        fun getAllFiscalRegimen(): ArrayList<FiscalRegimen> {
            val database = DbManager.getInstance().writableDb
            val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, null, null, null, null, null, null) else database.query(TABLE_NAME, null, null, null, null, null, null)
            val response = ArrayList<FiscalRegimen>()
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                response.add(fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return response
        }

        fun getById(id: Long): FiscalRegimen? {
            val database = DbManager.getInstance().writableDb
            val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null) else database.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            var response: FiscalRegimen? = null
            // id is the primary key, so the count is 0 or 1, and no match yields null.
            if (cursor.count == 1) {
                cursor.moveToFirst()
                response = fromCursor(cursor)
            }
            cursor.close()
            return response
        }

        fun getById(id: String): FiscalRegimen? {
            var response: FiscalRegimen? = null
            // An empty string returns null without a query. Any other text is bound as is, so a
            // non-numeric id just matches no row.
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
         * The query is used directly as a LIKE pattern, so the caller adds any % or _ wildcards.
         * Without them SQLite matches the whole name, ignoring ASCII case. With several matches
         * the first row wins, and with no ORDER BY that row is not fixed.
         */
        fun findByNameLike(query: String): FiscalRegimen? {
            val database = DbManager.getInstance().writableDb
            val cursor = if (database is SQLiteDatabase) SQLiteInstrumentation.query(database, TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_NAME like ?", arrayOf(query), null, null, null) else database.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_NAME like ?", arrayOf(query), null, null, null)
            var response: FiscalRegimen? = null
            if (cursor.count >= 1) {
                cursor.moveToFirst()
                response = fromCursor(cursor)
            }
            cursor.close()
            return response
        }

        private fun fromCursor(cursor: Cursor): FiscalRegimen {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val name = cursor.getString(TABLE_INDEX_COLUMN_NAME)
            val value = cursor.getString(TABLE_INDEX_COLUMN_VALUE)
            // NULL reads as false and only a stored 1 counts as true, so 0 or 2 both give false.
            val moral = !cursor.isNull(TABLE_INDEX_COLUMN_MORAL) && cursor.getInt(TABLE_INDEX_COLUMN_MORAL) == 1
            val natural = !cursor.isNull(TABLE_INDEX_COLUMN_NATURAL) && cursor.getInt(TABLE_INDEX_COLUMN_NATURAL) == 1

            return FiscalRegimen(id, name, value, moral, natural)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FiscalRegimen> = object : Parcelable.Creator<FiscalRegimen> {
            override fun createFromParcel(source: Parcel): FiscalRegimen {
                return FiscalRegimen(source)
            }

            override fun newArray(size: Int): Array<FiscalRegimen?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Both flags default to false when only id, name and value are known.
     */
    constructor(id: Long, name: String, value: String, isMoral: Boolean = false, isNatural: Boolean = false) {
        this.id = id
        this.name = name
        this.value = value
        this.isMoral = isMoral
        this.isNatural = isNatural
    }

    /**
     * The flag is read from the key "natural", while the table column is natural_1. A missing key
     * or a wrong type makes the org.json getters throw JSONException.
     */
    constructor(fiscalRegimen: JSONObject) {
        this.id = fiscalRegimen.getLong("id")
        this.name = fiscalRegimen.getString("name")
        this.value = fiscalRegimen.getString("value")
        this.isMoral = fiscalRegimen.getBoolean("moral")
        this.isNatural = fiscalRegimen.getBoolean("natural")
    }

    /**
     * Example: value "A1" and name "Foo" give "A1 - Foo".
     */
    override fun toString(): String {
        return "$value - $name"
    }

    /**
     * Only id is compared, and hashCode uses only id as well. Two rows with the same id and
     * different names are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        return other is FiscalRegimen && other.id == this.id
    }

    /**
     * Fields are read in the same order writeToParcel writes them, and a null string comes back as
     * empty.
     */
    private constructor(source: Parcel) {
        this.id = source.readLong()
        this.name = source.readString().orEmpty()
        this.value = source.readString().orEmpty()
        this.isMoral = source.readByte().toInt() != 0
        this.isNatural = source.readByte().toInt() != 0
    }

    /**
     * Expects at least five entries in table column order. String.toBoolean is true only for
     * "true" in any case, so "1" gives false. A non-numeric id throws NumberFormatException.
     */
    constructor(data: Array<String>) {
        this.id = data[TABLE_INDEX_COLUMN_ID].toLong()
        this.name = data[TABLE_INDEX_COLUMN_NAME]
        this.value = data[TABLE_INDEX_COLUMN_VALUE]
        this.isMoral = data[TABLE_INDEX_COLUMN_MORAL].toBoolean()
        this.isNatural = data[TABLE_INDEX_COLUMN_NATURAL].toBoolean()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(value)
        // Each flag takes one byte, 1 or 0. The Parcel constructor treats any non-zero byte as
        // true.
        dest.writeByte((if (isMoral) 1 else 0).toByte())
        dest.writeByte((if (isNatural) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    val id: Long
    val name: String
    val value: String
    val isMoral: Boolean
    val isNatural: Boolean

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * First looks for a row with this id, then updates it or inserts a new one. The update path
     * leaves saved true whatever update returns. After an insert, saved is true only if the
     * returned row id is 1 or more; insert returns -1 on failure, and for an integer primary key
     * the row id equals id.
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
     * Built anew on each access. SQLite binding stores the Boolean puts as 1 or 0, which is what
     * fromCursor reads back.
     */
    val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(TABLE_COLUMN_ID, this.id)
            values.put(TABLE_COLUMN_NAME, this.name)
            values.put(TABLE_COLUMN_VALUE, this.value)
            values.put(TABLE_COLUMN_MORAL, this.isMoral)
            values.put(TABLE_COLUMN_NATURAL, this.isNatural)
            return values
        }
}
