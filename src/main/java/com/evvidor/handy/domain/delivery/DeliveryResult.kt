/*
 * Holds one delivery result (an id, a description and enabled and effective flags) that can be
 * built from JSON, passed through a Parcel, and stored in the delivery_result SQLite table through
 * DbManager's writable database. save writes the row by id, while the companion's list and get
 * read rows back through buildFromCursor. The order in which writeToParcel writes values must
 * match the order in which Creator reads them. buildFromCursor reads by position, so it depends on
 * the order of ALL_COLUMNS.
 */
package com.evvidor.handy.domain.delivery

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import java.util.ArrayList
import org.json.JSONObject

class DeliveryResult(
    var id: Long = 0,
    var description: String = "",
    var isEnabled: Boolean = false,
    var isEffective: Boolean = false
) : Parcelable {

    /**
     * Maps the JSON keys "enabled" and "effective" onto the flag properties. The getLong,
     * getString and getBoolean calls throw JSONException when a key is missing or has the wrong
     * type.
     */
    constructor(jsonObject: JSONObject) : this() {
        id = jsonObject.getLong("id")
        description = jsonObject.getString("description")
        isEnabled = jsonObject.getBoolean("enabled")
        isEffective = jsonObject.getBoolean("effective")
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, description, enabled and effective in that order, with each flag stored as the
     * int 1 or 0; createFromParcel reads them back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(if (isEffective) 1 else 0)
    }

    override fun toString(): String {
        return description
    }

    /**
     * Stores the flags as 1 or 0 so that the "enabled = 1" filter in list matches rows saved here.
     */
    private val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()

            contentValues.put(TABLE_COLUMN_ID, id)
            contentValues.put(TABLE_COLUMN_DESCRIPTION, description)
            contentValues.put(TABLE_COLUMN_EFFECTIVE, if (isEffective) 1 else 0)
            contentValues.put(TABLE_COLUMN_ENABLED, if (isEnabled) 1 else 0)

            return contentValues
        }

    /**
     * Does an upsert by id: it looks for an existing row, then updates that row or inserts a new
     * one.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb
        val cursor = db.query(
            TABLE_NAME,
            ALL_COLUMNS,
            "$TABLE_COLUMN_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        // Because id is the primary key, this count is either 0 or 1.
        val exists = cursor.count > 0
        cursor.close()

        val count: Long = if (exists) {
            val contentValues = this.contentValues
            db.update(
                TABLE_NAME,
                contentValues,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString())
            ).toLong()
        } else {
            val contentValues = this.contentValues
            db.insert(TABLE_NAME, null, contentValues)
        }

        // update returns the number of rows changed and insert returns the new row id, or -1 on
        // failure. So an update of 1 row or an insert returning 5 both give true, while an insert
        // failure (-1) gives false.
        return count > 0
    }

    class Creator : Parcelable.Creator<DeliveryResult> {
        override fun createFromParcel(parcel: Parcel): DeliveryResult {
            return DeliveryResult(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DeliveryResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryResult> = Creator()

        const val TABLE_NAME = "delivery_result"

        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_EFFECTIVE = "effective"

        val ALL_COLUMNS = arrayOf(
            TABLE_COLUMN_ID,
            TABLE_COLUMN_DESCRIPTION,
            TABLE_COLUMN_ENABLED,
            TABLE_COLUMN_EFFECTIVE
        )

        /**
         * The table's column order differs from ALL_COLUMNS, but every query projects ALL_COLUMNS,
         * so the positional reads still line up.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME +
                " (" + TABLE_COLUMN_ID + " integer primary key not null, " +
                TABLE_COLUMN_ENABLED + " integer not null, " +
                TABLE_COLUMN_DESCRIPTION + " text not null, " + TABLE_COLUMN_EFFECTIVE + " integer not null " +
                ");"

        @JvmStatic
        fun list(): List<DeliveryResult> {
            // Returns only enabled rows. On an empty result, moveToFirst fails and isAfterLast is
            // already true, so the list comes back empty.
            var db = DbManager.getInstance().writableDb
            val list = ArrayList<DeliveryResult>()

            val cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "enabled = 1",
                null,
                null,
                null,
                null
            )
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val deliveryResult = buildFromCursor(cursor)
                list.add(deliveryResult)
                cursor.moveToNext()
            }
            cursor.close()
            return list
        }

        @JvmStatic
        operator fun get(deliveryResultId: Long): DeliveryResult? {
            var db = DbManager.getInstance().writableDb
            val cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(deliveryResultId.toString()),
                null,
                null,
                null
            )

            if (cursor.count > 0) {
                // moveToNext from the starting position before the first row lands on the only
                // matching row.
                cursor.moveToNext()
                val result = buildFromCursor(cursor)
                cursor.close()
                return result
            }
            cursor.close()
            return null
        }

        /**
         * Indexes 0 to 3 follow the ALL_COLUMNS projection. Any stored value other than 1 reads as
         * false.
         */
        private fun buildFromCursor(cursor: Cursor): DeliveryResult {
            val id = cursor.getLong(0)
            val description = cursor.getString(1)
            val enabled = cursor.getInt(2) == 1
            val effective = cursor.getInt(3) == 1

            return DeliveryResult(id, description, enabled, effective)
        }
    }
}
