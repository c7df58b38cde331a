/*
 * Models a customer type tied to a mission. It is stored as one row in the missionTag table and
 * can be passed between Android components as a Parcelable. getByMissionId reads rows back by
 * mission id, turning each cursor row into an instance by column position. save writes one back:
 * it first queries for a row with the same mission id and description, then updates or inserts.
 * Both paths open the writable database from DbManager, send SQLiteDatabase calls through
 * SQLiteInstrumentation and call any other database type directly, and equality and hashing look
 * only at the description.
 */
package com.evvidor.handy.mission.models

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evvidor.handy.customer.CompanyCustomerType
import com.evvidor.handy.db.DbManager
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

data class MissionCustomerType(
        var description: String,
        var missionId: Long) : android.os.Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, description then mission id, so
     * changing one side without the other shifts every value. A null description string becomes
     * empty.
     */
    constructor(source: android.os.Parcel) : this(
            source.readString() ?: "",
            source.readLong()
    )

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        with(dest) {
            writeString(description)
            writeLong(missionId)
        }
    }

    override fun describeContents() = 0

    /**
     * Uses only the description, as equals does, so equal instances with different mission ids
     * hash the same.
     */
    override fun hashCode(): Int {
        return description.hashCode()
    }

    /**
     * The mission id is ignored, and a CompanyCustomerType with the same description also counts
     * as equal, so instances from different missions compare equal when their descriptions match.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CompanyCustomerType -> {
                description == other.description
            }
            is MissionCustomerType -> {
                description == other.description
            }
            else -> {
                false
            }
        }
    }

    companion object {
        // table columns
        const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_ID = "_id"
        const val COLUMN_MISSION_ID = "mission_id"

        // table columns indexes
        private const val INDEX_COLUMN_DESCRIPTION = 1
        private const val INDEX_COLUMN_MISSION_ID = 2

        // other settings
        const val TABLE_NAME = "missionTag"
        /**
         * No unique constraint covers mission id and description, so save avoids duplicate pairs
         * by querying before it inserts.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME + "(" +
                "$COLUMN_ID integer primary key autoincrement, " +
                "$COLUMN_DESCRIPTION text not null, " +
                COLUMN_MISSION_ID + " integer not null);"

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<MissionCustomerType> = object : android.os.Parcelable.Creator<MissionCustomerType> {
            override fun createFromParcel(source: android.os.Parcel): MissionCustomerType =
                    MissionCustomerType(source)

            override fun newArray(size: Int): Array<MissionCustomerType?> = arrayOfNulls(size)
        }

        /**
         * Get all customer types by mission id from db
         * @param missionId id of mission for customer types
         * @return list of customer types in given mission - can be empty
         */
        fun getByMissionId(missionId: Long): ArrayList<MissionCustomerType> {
            val db = DbManager.getInstance().writableDb
            val selectionArgs = arrayOf(missionId.toString())
            // SQLiteDatabase instances go through SQLiteInstrumentation, and any other database
            // type is queried directly with the same table, selection and arguments.
            val customerTypeCursor = if (db is SQLiteDatabase) {
                SQLiteInstrumentation.query(
                        db,
                        TABLE_NAME,
                        null,
                        COLUMN_MISSION_ID + " = ?",
                        selectionArgs,
                        null,
                        null,
                        null
                )
            } else {
                db.query(
                        TABLE_NAME,
                        null,
                        COLUMN_MISSION_ID + " = ?",
                        selectionArgs,
                        null,
                        null,
                        null
                )
            }

            val missionCustomerTypes = ArrayList<MissionCustomerType>()
            // An IllegalStateException while reading the rows is only printed. The rows read so
            // far are returned, and the cursor is still closed.
            try {
                // On an empty result the cursor is already after the last row, so the loop does
                // not run and an empty list is returned.
                customerTypeCursor.moveToFirst()
                while (!customerTypeCursor.isAfterLast) {
                    val customerType = buildFromCursor(customerTypeCursor)
                    missionCustomerTypes.add(customerType)

                    // Move to the next row in the cursor
                    customerTypeCursor.moveToNext()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                customerTypeCursor.close()
            }
            return missionCustomerTypes
        }

        /**
         * Reads by fixed column index, so the cursor must hold every table column in creation
         * order, as the null column list in getByMissionId gives. The mission id is read with
         * getInt and widened to Long.
         */
        private fun buildFromCursor(c: Cursor): MissionCustomerType =
                MissionCustomerType(
                        description = c.getString(INDEX_COLUMN_DESCRIPTION),
                        missionId = c.getInt(INDEX_COLUMN_MISSION_ID).toLong()
                )
    }

    /**
     * Insert/Update customer type to database
     * @return true if inserted/updated successfully
     */
    fun save(): Boolean {
        val values = this.contentValues

        val db = DbManager.getInstance().writableDb
        // The pair of mission id and description is the lookup key for both the existence check
        // and the update.
        val selectionArgs = arrayOf(missionId.toString(), description)
        val customerTypeCursor: Cursor = if (db is SQLiteDatabase) {
            SQLiteInstrumentation.query(
                    db,
                    TABLE_NAME,
                    null,
                    "$COLUMN_MISSION_ID = ? AND $COLUMN_DESCRIPTION = ?",
                    selectionArgs,
                    null,
                    null,
                    null
            )
        } else {
            db.query(
                    TABLE_NAME,
                    null,
                    "$COLUMN_MISSION_ID = ? AND $COLUMN_DESCRIPTION = ?",
                    selectionArgs,
                    null,
                    null,
                    null
            )

        }

        // Only the row count is needed, so the cursor is closed before any write is made.
        customerTypeCursor.moveToFirst()
        val customerTypeCursorCount = customerTypeCursor.count
        customerTypeCursor.close()

        // The update result is not checked, so this branch returns true whenever a matching row
        // was found. Example: saving description "A" for mission 5 twice inserts one row, then
        // updates that same row.
        if (customerTypeCursorCount > 0) {
            // already present -> update
            if (db is SQLiteDatabase) {
                SQLiteInstrumentation.update(
                        db,
                        TABLE_NAME,
                        values,
                        "$COLUMN_MISSION_ID = ? AND $COLUMN_DESCRIPTION = ?",
                        selectionArgs
                )
            } else {
                db.update(
                        TABLE_NAME,
                        values,
                        "$COLUMN_MISSION_ID = ? AND $COLUMN_DESCRIPTION = ?",
                        selectionArgs
                )
            }

        } else {
            // not found -> insert
            val rowId: Long = if (db is SQLiteDatabase) {
                SQLiteInstrumentation.insert(
                        db,
                        TABLE_NAME,
                        null,
                        values
                )
            } else {
                db.insert(
                        TABLE_NAME,
                        null,
                        values
                )
            }

            values.clear()
            // SQLiteDatabase.insert returns -1 on failure and autoincrement ids start at 1, so any
            // value below 1 means no row was added.
            if (rowId < 1) {
                return false
            }
        }

        return true
    }

    /**
     * Built fresh on each access and leaves out _id, so the database assigns it on insert.
     */
    private val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(COLUMN_DESCRIPTION, description)
            values.put(COLUMN_MISSION_ID, missionId)
            return values
        }
}
