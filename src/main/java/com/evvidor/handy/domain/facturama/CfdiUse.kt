/*
 * Represents a catalog entry made of an id, a name, a value and two flags. An entry can be built
 * from arguments, JSON, a string array or a Parcel, is stored in and read back from one SQLite
 * table through DbManager, and can be passed between Android components as a Parcelable. Several
 * pieces must agree on field order: the column constants, ALL_COLUMNS, the positional index
 * constants and TABLE_CREATE; fromCursor reads by position. writeToParcel and the private Parcel
 * constructor must also keep the same order. save performs an upsert keyed on id.
 */
package com.evvidor.handy.domain.facturama

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import org.json.JSONObject

class CfdiUse : Parcelable {

    val id: Long
    val name: String
    val value: String
    val isMoral: Boolean
    val isNatural: Boolean

    constructor(
        id: Long,
        name: String,
        value: String,
        isMoral: Boolean = false,
        isNatural: Boolean = false
    ) {
        this.id = id
        this.name = name
        this.value = value
        this.isMoral = isMoral
        this.isNatural = isNatural
    }

    constructor(cfdiUse: JSONObject) {
        id = cfdiUse.getLong("id")
        name = cfdiUse.getString("name")
        value = cfdiUse.getString("value")
        isMoral = cfdiUse.getBoolean("moral")
        isNatural = cfdiUse.getBoolean("natural")
    }

    private constructor(source: Parcel) {
        id = source.readLong()
        // A null string from the parcel becomes an empty string, so name and value stay non-null.
        name = source.readString() ?: ""
        value = source.readString() ?: ""
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        isMoral = source.readByte() != 0.toByte()
        isNatural = source.readByte() != 0.toByte()
    }

    /**
     * The array needs at least five entries in the order id, name, value, moral, natural. A
     * non-numeric id throws NumberFormatException, and a flag is true only for "true" in any
     * letter case.
     */
    constructor(data: Array<String>) {
        id = data[0].toLong()
        name = data[1]
        value = data[2]
        isMoral = data[3].toBoolean()
        isNatural = data[4].toBoolean()
    }

    override fun toString(): String {
        // For example, value "A" and name "B" give "A - B".
        return "$value - $name"
    }

    /**
     * Equality compares only the id, and hashCode likewise uses only the id, so two equal objects
     * whose other fields differ hash the same.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return (other is CfdiUse) && (other.id == this.id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (long, string, string, byte, byte) must mirror the read order of the private
     * Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let{
            it.writeLong(id)
            it.writeString(name)
            it.writeString(value)
            it.writeByte(if (isMoral) 1 else 0)
            it.writeByte(if (isNatural) 1 else 0)
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Boolean flags are stored by SQLite as 1 or 0, which fromCursor reads back by comparing with
     * 1.
     */
    fun getContentValues(): ContentValues {
        return ContentValues().apply {
            put(TABLE_COLUMN_ID, id)
            put(TABLE_COLUMN_NAME, name)
            put(TABLE_COLUMN_VALUE, value)
            put(TABLE_COLUMN_MORAL, isMoral)
            put(TABLE_COLUMN_NATURAL, isNatural)
        }
    }

    /**
     * Checks whether the id exists, then updates or inserts. success turns false only when insert
     * returns a row id below 1; the update path returns true whatever update reports.
     */
    fun save(): Boolean {
        var success = true
        val db = DbManager.getInstance().getWritableDb()

        val c = db.query(TABLE_NAME,
            ALL_COLUMNS,
            "$TABLE_COLUMN_ID = ?",
            arrayOf( id.toString()),
            null,
            null,
            null)

        val exists = c.count > 0
        // The cursor is closed before writing, so it is not held open during the update or insert.
        c.close()

        if (exists) {
            db.update(TABLE_NAME, getContentValues(), "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()))

        } else {

            val insertId = db.insert(TABLE_NAME, null, getContentValues())
            if (insertId < 1) {
                success = false
            }
        }

        return success
    }

    companion object {

        const val TABLE_NAME: String = "fac_cfdi_use"

        const val TABLE_COLUMN_ID: String = "id"
        const val TABLE_COLUMN_NAME: String = "name"
        const val TABLE_COLUMN_VALUE = "value"
        const val TABLE_COLUMN_MORAL: String = "moral"
        const val TABLE_COLUMN_NATURAL: String = "natural_1"

        /**
         * These are positions within ALL_COLUMNS and the TABLE_CREATE column order, and fromCursor
         * reads by these positions.
         */
        private const val TABLE_INDEX_COLUMN_ID: Int = 0
        private const val TABLE_INDEX_COLUMN_NAME: Int = 1
        private const val TABLE_INDEX_COLUMN_VALUE: Int = 2
        private const val TABLE_INDEX_COLUMN_MORAL: Int = 3
        private const val TABLE_INDEX_COLUMN_NATURAL: Int = 4

        val ALL_COLUMNS = arrayOf(
            TABLE_COLUMN_ID,
            TABLE_COLUMN_NAME,
            TABLE_COLUMN_VALUE,
            TABLE_COLUMN_MORAL,
            TABLE_COLUMN_NATURAL)

        /**
         * id is the primary key, so at most one row matches an id; the two flag columns allow
         * NULL.
         */
        const val TABLE_CREATE: String =

            ("create table $TABLE_NAME ("

            + "$TABLE_COLUMN_ID integer primary key not null, "
            + "$TABLE_COLUMN_NAME text not null, "
            + "$TABLE_COLUMN_VALUE text not null, "
            + "$TABLE_COLUMN_MORAL integer null, "
            + "$TABLE_COLUMN_NATURAL integer null "

            + ");")

        fun getAllCfdiUse(): ArrayList<CfdiUse> {
            val db = DbManager.getInstance().getWritableDb()

            // A null projection returns every column in table order, and fromCursor's positional
            // reads depend on the table having been created with TABLE_CREATE.
            val c = db.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null)

            val list = ArrayList<CfdiUse>()
            // On an empty table moveToFirst fails and isAfterLast is already true, so the method
            // returns an empty list.
            c.moveToFirst()
            while (!c.isAfterLast) {
                list.add(fromCursor(c))
                c.moveToNext()
            }
            c.close()
            return list
        }

        fun getById(id: Long): CfdiUse? {
            val db = DbManager.getInstance().getWritableDb()

            val c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null)

            // Because id is the primary key, the count is 0 or 1, and 0 yields null.
            if (c.count == 1) {
                c.moveToFirst()
                val cfdiUse = CfdiUse.fromCursor(c)
                c.close()
                return cfdiUse

            } else {
                c.close()
                return null
            }
        }

        fun getById(id: String): CfdiUse? {
            // An empty id returns null without querying; any other text is bound to the query as
            // given.
            if (id == "") {
                return null
            }
            val db = DbManager.getInstance().getWritableDb()

            val c = db.query(TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id),
                null,
                null,
                null)

            if (c.count == 1) {
                c.moveToFirst()
                val cfdiUse = CfdiUse.fromCursor(c)
                c.close()
                return cfdiUse

            } else {
                c.close()
                return null
            }
        }

        /**
         * The argument is used as the LIKE pattern as given, so partial matches need the caller to
         * add % wildcards. Without them this is an equality match, case-insensitive for ASCII in
         * SQLite.
         */
        fun findByNameLike(query: String): CfdiUse? {
            val db = DbManager.getInstance().getWritableDb()
            val c = db.query (
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_NAME like ?",
                arrayOf(query),
                null,
                null,
                null)

            // When several rows match, the first one is returned, and since no ordering is given,
            // which row comes first is not fixed.
            if (c.count >= 1) {
                c.moveToFirst()
                val cfdiUse = fromCursor(c)
                c.close()
                return cfdiUse
            } else {
                c.close()
                return null
            }
        }

        private fun fromCursor(cursor: Cursor): CfdiUse {
            return CfdiUse( cursor.getLong(TABLE_INDEX_COLUMN_ID),
                            cursor.getString(TABLE_INDEX_COLUMN_NAME),
                            cursor.getString(TABLE_INDEX_COLUMN_VALUE),
                            !cursor.isNull(TABLE_INDEX_COLUMN_MORAL) && cursor.getInt(TABLE_INDEX_COLUMN_MORAL) == 1,
                            !cursor.isNull(TABLE_INDEX_COLUMN_NATURAL) && cursor.getInt(TABLE_INDEX_COLUMN_NATURAL) == 1)
        }

        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CfdiUse> = object : Parcelable.Creator<CfdiUse> {
            override fun createFromParcel(source: Parcel): CfdiUse {
                return CfdiUse(source)
            }

            override fun newArray(size: Int): Array<CfdiUse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
