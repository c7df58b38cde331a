/*
 * Represents a return reason that moves between three forms: a server JSON object, a row in the
 * return_reason SQLite table, and a Parcel. Reads go through fromCursor, which reads by position,
 * so ALL_COLUMNS and the index constants must stay in the same order. The save method looks up the
 * id and then updates or inserts, using contentValues in both cases. getAllEnabledReturnReason
 * builds the list of enabled reasons ordered by description. Identity rests on the id alone.
 */
package com.evvidor.handy.product.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The type field is nullable, unlike description. The JSON constructor fills it from returnType,
 * and its table column allows null.
 */
class ReturnReason( val id:Long,val description:String, val type:String?, val isEnabled:Boolean = true):Parcelable{
    companion object {
        const val TABLE_NAME = "return_reason"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_TYPE = "type"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_CREATE = "create table $TABLE_NAME (" +
                "$TABLE_COLUMN_ID integer primary key not null, " +
                "$TABLE_COLUMN_DESCRIPTION text null, " +
                "$TABLE_COLUMN_TYPE text null, " +
                "$TABLE_COLUMN_ENABLED integer null );"
        /**
         * These must match the order of ALL_COLUMNS, because fromCursor reads the columns by
         * position.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1
        private const val TABLE_INDEX_COLUMN_TYPE = 2
        private const val TABLE_INDEX_COLUMN_ENABLED = 3

        val ALL_COLUMNS =
            arrayOf(
                TABLE_COLUMN_ID,
                TABLE_COLUMN_DESCRIPTION,
                TABLE_COLUMN_TYPE,
                TABLE_COLUMN_ENABLED
            )

        @JvmField
        val CREATOR: Parcelable.Creator<ReturnReason> =
            object : Parcelable.Creator<ReturnReason> {
                override fun createFromParcel(source: Parcel): ReturnReason {
                    return ReturnReason(source)
                }

                override fun newArray(size: Int): Array<ReturnReason?> {
                    return arrayOfNulls(size)
                }
            }

        private fun fromCursor(cursor: Cursor): ReturnReason {
            val  id= cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val  description= cursor.getString(TABLE_INDEX_COLUMN_DESCRIPTION)
            val  type= cursor.getString(TABLE_INDEX_COLUMN_TYPE)
            // Only a stored 1 reads as enabled, and any other value is false.
            val enabled = (cursor.getInt(TABLE_INDEX_COLUMN_ENABLED) == 1)

            return ReturnReason(id, description,type, enabled)
        }

        /**
         * Get database return reason record by id.
         *
         * @param id unique identifier
         * @return Return reason
         */
        fun get(id: Long): ReturnReason? {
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
                // Returns null when no row has the id. The use block closes the cursor on both
                // paths.
                return if (it.count == 0 || !it.moveToFirst()) {
                    null
                } else {
                    fromCursor(it)
                }
            }
        }


        fun getAllEnabledReturnReason(): ArrayList<ReturnReason> {
            val db = DbManager.getInstance().getWritableDb()

            // Fetches only rows with enabled equal to 1, sorted by description.
            val cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                "$TABLE_COLUMN_ENABLED = ?",
                arrayOf("1"),
                null,
                null,
                "${TABLE_COLUMN_DESCRIPTION}"
            )
            val list = ArrayList<ReturnReason>()

            // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop
            // is skipped and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val returnReason =
                    fromCursor(cursor)
                // Repeats the query's filter. Since fromCursor maps only a stored 1 to true, every
                // fetched row passes.
                if (returnReason.isEnabled) {
                    list.add(returnReason)
                }
                cursor.moveToNext()
            }
            // The cursor is closed here by hand and not by a use block, so an exception inside the
            // loop would skip this close.
            cursor.close()

            return list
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
        source.readString(),
        source.readByte().toInt() != 0,
    )


    /**
     *  Construct class data from server data.
     *
     * @param productUnit server data package
     */
    @Throws(JSONException::class)
    constructor( productUnit: JSONObject) : this(
        productUnit.getLong("id"),
        productUnit.getString("description"),
        productUnit.getString("returnType"),
        productUnit.getBoolean("enabled"),
    )



    /**
     *  Save return reason data.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().getWritableDb()
        var success = true

        // check if return reason record with input id exists in database
        val cursor = db.query(
            TABLE_NAME,
            ALL_COLUMNS,
            "$TABLE_COLUMN_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        // Only whether the id already exists matters. The cursor is closed before the write.
        val exists = (cursor.count > 0)
        cursor.close()

        // update record if exists, add new if not exists
        if (exists) {
            // The update's row count is not read, so success stays true on this branch.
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

            // The server id is written explicitly, so it becomes the row's primary key.
            contentValues.put(TABLE_COLUMN_ID, this.id)
            contentValues.put(TABLE_COLUMN_DESCRIPTION, this.description)
            // A null type is stored as SQL NULL, which the column allows.
            contentValues.put(TABLE_COLUMN_TYPE, this.type)
            contentValues.put(TABLE_COLUMN_ENABLED, if (this.isEnabled) 1 else 0)
            return contentValues
        }

    override fun toString(): String {
        return description
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Equality depends only on id, as does hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else if (other is ReturnReason) {
            // Compares the two Long values, so reasons with equal ids are equal whatever their
            // description, type or enabled flag.
            other.id.equals(this.id)
        } else {
            false
        }
    }

    /**
     * The write order must match the Parcel constructor: id, description, type, enabled. A null
     * type is written and read back as null, while a null description read back becomes "".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeString(this.description)
        parcel.writeString(this.type)
        parcel.writeByte((if (this.isEnabled) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }
}
