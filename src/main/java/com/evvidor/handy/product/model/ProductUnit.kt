/*
 * Represents a unit of measure that moves between three forms: a server JSON object, a row in the
 * product_unit SQLite table, and a Parcel. Rows are read through fromCursor, which reads by
 * position, so ALL_COLUMNS and the private index constants must stay in the same order. Rows are
 * written by save, which looks up the id and then updates or inserts, using contentValues in both
 * cases. Both booleans are stored as 1 or 0 in the table and in the parcel. Identity, through
 * equals and hashCode, rests on the id alone.
 */
package com.evvidor.handy.product.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import org.json.JSONException
import org.json.JSONObject

class ProductUnit(
    val id: Long,
    val code: String,
    val description: String,
    val isEnabled: Boolean = true,
    val defaultUnit: Boolean = false
) : Parcelable {

    companion object {
        const val TABLE_NAME = "product_unit"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_CODE = "code"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_DEFAULT_UNIT = "default_unit"
        const val TABLE_CREATE = "create table $TABLE_NAME (" +
                "$TABLE_COLUMN_ID integer primary key not null, " +
                "$TABLE_COLUMN_CODE text not null, " +
                "$TABLE_COLUMN_DESCRIPTION text null, " +
                "$TABLE_COLUMN_ENABLED integer null, " +
                "$TABLE_COLUMN_DEFAULT_UNIT integer  null );"
        /**
         * These positions must match the order of ALL_COLUMNS, because every query here selects
         * ALL_COLUMNS and fromCursor reads by index.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_CODE = 1
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 2
        private const val TABLE_INDEX_COLUMN_ENABLED = 3
        private const val TABLE_INDEX_COLUMN_DEFAULT_UNIT = 4

        val ALL_COLUMNS =
            arrayOf(
                TABLE_COLUMN_ID,
                TABLE_COLUMN_CODE,
                TABLE_COLUMN_DESCRIPTION,
                TABLE_COLUMN_ENABLED,
                TABLE_COLUMN_DEFAULT_UNIT
            )

        @JvmField
        val CREATOR: Parcelable.Creator<ProductUnit> =
            object : Parcelable.Creator<ProductUnit> {
                override fun createFromParcel(source: Parcel): ProductUnit {
                    return ProductUnit(source)
                }

                override fun newArray(size: Int): Array<ProductUnit?> {
                    return arrayOfNulls(size)
                }
            }

        private fun fromCursor(cursor: Cursor): ProductUnit {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val code = cursor.getString(TABLE_INDEX_COLUMN_CODE)
            val description = cursor.getString(TABLE_INDEX_COLUMN_DESCRIPTION)
            // Only a stored 1 counts as true, and any other value reads as false, matching the 1/0
            // written by contentValues.
            val enabled = (cursor.getInt(TABLE_INDEX_COLUMN_ENABLED) == 1)
            val defaultUnit = (cursor.getInt(TABLE_INDEX_COLUMN_DEFAULT_UNIT) == 1)

            return ProductUnit(id, code, description, enabled, defaultUnit)
        }

        /**
         * Get database product unit record by id.
         *
         * @param id unique identifier
         * @return Product unit
         */
        fun get(id: Long): ProductUnit? {
            val db = DbManager.getInstance().getWritableDb()
            val cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null
            )
            cursor.use {
                // Returns null when no row has this id. The use block closes the cursor on both
                // paths, even if fromCursor throws.
                return if (it.count == 0 || !it.moveToFirst()) {
                    null
                } else {
                    fromCursor(it)
                }
            }
        }

        /**
         * Get default product unit record if exists.
         *
         * @return  default product unit
         */
        fun getDefault(): ProductUnit? {
            val db = DbManager.getInstance().getWritableDb()
            var cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_DEFAULT_UNIT = 1",
                null,
                null,
                null,
                null
            )
            // If several rows have default_unit = 1, the first row returned is used. The query
            // gives no ordering, so which row that is falls to SQLite.
            if (cursor.count >= 1) {
                cursor.moveToFirst()
                val productUnit = fromCursor(cursor)
                // The cursor is closed by hand on each branch, before the method returns.
                cursor.close()
                return productUnit
            } else {
                cursor.close()
                return null
            }
        }
    }

    /**
     *  Construct class data from parcel.
     *
     * @param source input source
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readByte().toInt() != 0,
        source.readByte().toInt() != 0
    )


    /**
     *  Construct class data from server data.
     *
     * @param productUnit server data package
     */
    @Throws(JSONException::class)
    constructor( productUnit: JSONObject) : this(
        productUnit.getLong("id"),
        productUnit.getString("code"),
        productUnit.getString("description"),
        productUnit.getBoolean("enabled"),
        productUnit.getBoolean("defaultUnit")
    )




    /**
     *  Save product unit data.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().getWritableDb()
        var success = true

        // check if product unit record with input id exists in database
        val cursor = db.query(
            TABLE_NAME,
            ALL_COLUMNS,
            "$TABLE_COLUMN_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        // Only whether a row with this id exists matters, and the cursor is closed before the
        // write.
        val exists = (cursor.count > 0)
        cursor.close()

        // update record if exists, add new if not exists
        if (exists) {
            // The update's row count is not read, so success stays true on this path.
            db.update(
                TABLE_NAME,
                contentValues,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString())
            )
        } else {
            val rowId = db.insert(
                TABLE_NAME,
                null,
                contentValues
            )

            // SQLiteDatabase.insert returns -1 on error. The check rowId < 1 also treats row id 0
            // as a failure.
            if (rowId < 1) {
                success = false
            }
        }

        return success
    }

    /**
     *  Prepare database entry for save
     *
     * @return content values
     */
    val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()

            // The id is written explicitly, so the row keeps the server's id as its primary key.
            contentValues.put(TABLE_COLUMN_ID, this.id)
            contentValues.put(TABLE_COLUMN_CODE, this.code)
            contentValues.put(TABLE_COLUMN_DESCRIPTION, this.description)
            contentValues.put(TABLE_COLUMN_ENABLED, if (this.isEnabled) 1 else 0)
            contentValues.put(TABLE_COLUMN_DEFAULT_UNIT, if (this.defaultUnit) 1 else 0)
            return contentValues
        }

    override fun toString(): String {
        return description
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Two units are equal when their ids match, whatever their other fields are, and hashCode
     * likewise uses only the id.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else if (other is ProductUnit) {
            // Compares the two Long values, so units with equal ids are equal whatever their code
            // or description.
            other.id.equals(this.id)
        } else {
            false
        }
    }

    /**
     * The write order must match the read order in the Parcel constructor: id, code, description,
     * enabled, defaultUnit. If the order changes, fields are read back into the wrong places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeString(this.code)
        parcel.writeString(this.description)
        parcel.writeByte((if (this.isEnabled) 1 else 0).toByte())
        parcel.writeByte((if (this.defaultUnit) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0
    }
}
