package com.evvidor.handy.mission.standspots

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager

/**
 * [StandSpotUser] represents a user model for the stand spots feature.
 * [StandSpotUser] its a parcelable model.
 */
data class StandSpotUser(val id: Long, val name: String) : Parcelable {

    /**
     * Fields are read in the same order writeToParcel writes them (id, then name); a null name
     * read back becomes an empty string.
     */
    constructor(source: Parcel) : this(source.readLong(), source.readString() ?: "")

    /**
     * Saves a [StandSpotUser] instance into the local database.
     *
     * @return when the model already exists, the method will update the parameters of the record
     *         and return true.
     *         If the record does not exist in the local database, the method will insert a new
     *         one for record and return true when it was inserted successfully.
     */
    fun save(): Boolean {
        val contentValues = contentValues
        val db = DbManager.getInstance().writableDb
        val selection = COLUMN_ID + " = ?"
        val selectionArgs = arrayOf(id.toString())
        // The lookup only decides between update and insert; the cursor is closed before either
        // write runs.
        val c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)
        c.moveToFirst()
        val count = c.count
        c.close()
        if (count > 0) {
            // The update result is ignored, so an existing record always reports true even if no
            // row changed.
            db.update(TABLE_NAME, contentValues, selection, selectionArgs)
            return true
        }
        val _id = db.insert(TABLE_NAME, null, contentValues)
        contentValues.clear()
        // insert returns -1 on failure; a row id of 0 or below is treated as not saved.
        return _id >= 1
    }

    /**
     * Builds a new ContentValues on each access, so clearing it after insert does not affect later
     * calls.
     */
    private val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()
            contentValues.put(COLUMN_ID, id)
            contentValues.put(COLUMN_NAME, name)
            return contentValues
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
    }

    companion object {
        /**
         * Positional indexes rely on the column order in TABLE_CREATE, since queries request all
         * columns (null projection).
         */
        private const val INDEX_ID = 0
        private const val INDEX_NAME = 1
        private const val TABLE_NAME = "stand_spot_users"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_NAME = "name"
        /**
         * _id as integer primary key makes the user id the SQLite rowid, so ids are unique per
         * table.
         */
        private val TABLE_CREATE = "create table " + TABLE_NAME + '(' +
                COLUMN_ID + " integer primary key, " +
                COLUMN_NAME + " text null);"

        private fun getNewStandSpotUserFromCursor(c: Cursor): StandSpotUser {
            val id = c.getLong(INDEX_ID)
            val name = c.getString(INDEX_NAME)
            return StandSpotUser(
                id,
                name
            )
        }

        /**
         * @return table name from database table
         */
        fun getTABLE_NAME(): String {
            return TABLE_NAME
        }

        /**
         * @return create statement for the database table
         */
        fun getTABLE_CREATE(): String {
            return TABLE_CREATE
        }

        /**
         * Retrieves a record from database with the defined [id] as parameter.
         * When the record is not found, the method returns null.
         *
         * @param id record identifier
         *
         * @return [StandSpotUser]
         */
        fun getById(id: Long): StandSpotUser? {
            val db = DbManager.getInstance().writableDb
            val selection = COLUMN_ID + " = ?"
            val selectionArgs = arrayOf(java.lang.String.valueOf(id))
            val c = db.query(getTABLE_NAME(), null, selection, selectionArgs, null, null, null)
            c.moveToFirst()
            val count = c.count
            // Only the first matching row is read; with _id as primary key there is at most one.
            val standSpotUser =
                if (count > 0) getNewStandSpotUserFromCursor(c) else null
            c.close()
            return standSpotUser
        }

        @JvmField
        val CREATOR: Parcelable.Creator<StandSpotUser> =
            object : Parcelable.Creator<StandSpotUser> {
                override fun createFromParcel(source: Parcel): StandSpotUser {
                    return StandSpotUser(source)
                }

                override fun newArray(size: Int): Array<StandSpotUser?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
