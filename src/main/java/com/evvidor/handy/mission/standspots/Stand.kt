/*
 * Maps a stand to one row of the stands SQLite table and to an Android Parcel, so the same
 * thirteen values can be stored, read back and passed between components. The companion holds the
 * schema and the lookup queries, which turn cursor rows into instances through buildFromCursor,
 * plus a shared-preferences timestamp of the last stand update. save() works on an instance: it
 * turns it into ContentValues and either updates the row with the same id or inserts a new one.
 * Reads depend on the table's column order, and parcel reads depend on the write order in
 * writeToParcel.
 */
package com.evvidor.handy.mission.standspots

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.db.DbManager
import java.util.Date

class Stand(
    val id: Long,
    val name: String,
    val code: String,
    val successPictureUrl: String,
    val assembleFileUrl: String,
    private val qrCode: String,
    val storeLocations: String,
    val activityTypes: String,
    val negotiationTypes: String,
    val conditionTypes: String,
    val removeTypes: String,
    var assembleFilePath: String,
    var enabled: Boolean
) : Parcelable {
    /**
     * Any view that renders a Stand through toString shows its name.
     */
    override fun toString(): String = name

    companion object {
        val TABLE_NAME = "stands"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_CODE = "code"
        private const val COLUMN_SUCCESS_PICTURE_URL = "success_picture_url"
        private const val COLUMN_ASSEMBLE_FILE_URL = "assemble_file_url"
        private const val COLUMN_QR_CODE = "qr_code"
        private const val COLUMN_STORE_LOCATIONS = "store_locations"
        private const val COLUMN_ACTIVITY_TYPES = "activity_types"
        private const val COLUMN_NEGOTIATION_TYPES = "negotiation_types"
        private const val COLUMN_CONDITION_TYPES = "condition_types"
        private const val COLUMN_REMOVE_TYPES = "remove_types"
        private const val COLUMN_ASSEMBLE_FILE_PATH = "assemble_file_path"
        private const val COLUMN_ENABLED = "enabled"

        /**
         * These are the positions of each column in a row returned by a query with null columns,
         * which yields all columns in table order. They must follow the order in TABLE_CREATE, or
         * buildFromCursor reads the wrong fields.
         */
        private const val INDEX_ID = 0
        private const val INDEX_NAME = 1
        private const val INDEX_CODE = 2
        private const val INDEX_SUCCESS_PICTURE_URL = 3
        private const val INDEX_ASSEMBLE_FILE_URL = 4
        private const val INDEX_QR_CODE = 5
        private const val INDEX_STORE_LOCATIONS = 6
        private const val INDEX_ACTIVITY_TYPES = 7
        private const val INDEX_NEGOTIATION_TYPES = 8
        private const val INDEX_CONDITION_TYPES = 9
        private const val INDEX_REMOVE_TYPES = 10
        private const val INDEX_ASSEMBLE_FILE_PATH = 11
        private const val INDEX_ENABLED = 12

        /**
         * The columns declared null are the assemble file URL, store locations and the four type
         * lists. buildFromCursor turns their nulls into empty strings, while not-null columns are
         * read as they are.
         */
        val TABLE_CREATE =
            "create table " + TABLE_NAME + "(" + COLUMN_ID + " integer primary key, " +
                    COLUMN_NAME + " text not null, " +
                    COLUMN_CODE + " text not null, " +
                    COLUMN_SUCCESS_PICTURE_URL + " text not null, " +
                    COLUMN_ASSEMBLE_FILE_URL + " text null, " +
                    COLUMN_QR_CODE + " text not null, " +
                    COLUMN_STORE_LOCATIONS + " text null, " +
                    COLUMN_ACTIVITY_TYPES + " text null, " +
                    COLUMN_NEGOTIATION_TYPES + " text null, " +
                    COLUMN_CONDITION_TYPES + " text null, " +
                    COLUMN_REMOVE_TYPES + " text null, " +
                    COLUMN_ASSEMBLE_FILE_PATH + " text not null, " +
                    COLUMN_ENABLED + " integer not null" +
                    ");"

        /**
         * Returns the stand whose _id equals standId, or null when no row matches. The cursor is
         * moved to the first row before reading and is closed in both cases.
         */
        fun getById(standId: Long): Stand? {
            val dbm = DbManager.getInstance()
            val db = dbm.writableDb
            val args = arrayOf(standId.toString())
            val whereClause = COLUMN_ID + " = ?"
            val cur = db.query(TABLE_NAME, null, whereClause, args, null, null, null)
            cur.moveToFirst()
            val count = cur.count
            val stand: Stand?
            stand = if (count > 0) {
                buildFromCursor(cur)
            } else {
                null
            }
            cur.close()
            return stand
        }

        /**
         * Looks a stand up by its QR code; outside code can match on qrCode only here, since the
         * property is private. If several rows share the code, the first row the cursor returns is
         * used.
         */
        fun getByQrCode(qrCode: String): Stand? {
            val dbm = DbManager.getInstance()
            val db = dbm.writableDb
            val args = arrayOf(qrCode)
            val whereClause = "$COLUMN_QR_CODE = ?"
            val cur = db.query(TABLE_NAME, null, whereClause, args, null, null, null)
            cur.moveToFirst()
            val count = cur.count
            val stand: Stand?
            stand = if (count > 0) {
                buildFromCursor(cur)
            } else {
                null
            }
            cur.close()
            return stand
        }

        /**
         * Only rows whose enabled column equals 1 are returned, so disabled stands are left out.
         * An empty table gives an empty list, because isAfterLast is true at once and the loop
         * never runs.
         */
        fun getAllStands(): ArrayList<Stand> {
            val dbm = DbManager.getInstance()
            val db = dbm.writableDb
            val args = arrayOf("1")
            val whereClause = "$COLUMN_ENABLED = ?"
            val cur = db.query(TABLE_NAME, null, whereClause, args, null, null, null)
            val result = ArrayList<Stand>()
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val stand = buildFromCursor(cur)
                result.add(stand)
                cur.moveToNext()
            }
            cur.close()
            return result
        }

        private const val LAST_UPDATE_DATE_KEY = "lastStandUpdate"

        /**
         * Stores the time as epoch milliseconds under LAST_UPDATE_DATE_KEY in the default shared
         * preferences. apply() writes to disk in the background, but a read straight after already
         * sees the new value in memory.
         */
        fun saveLastUpdateDate(date: Date) {
            val app = HandyApplication.getAppContext()
            val prefs = PreferenceManager.getDefaultSharedPreferences(app)
            val editor = prefs.edit()
            editor.putLong(LAST_UPDATE_DATE_KEY, date.time)
            editor.apply()
        }

        /**
         * Returns the stored milliseconds, or 0 when saveLastUpdateDate has never run.
         */
        fun getLastUpdatedDate(): Long {
            val app = HandyApplication.getAppContext()
            val prefs = PreferenceManager.getDefaultSharedPreferences(app)
            return prefs.getLong(LAST_UPDATE_DATE_KEY, 0)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Stand> {
            override fun createFromParcel(source: Parcel): Stand {
                return Stand(source)
            }

            override fun newArray(size: Int): Array<Stand?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the row the cursor currently points at, so the caller must have positioned it
         * first. enabled becomes true for any stored value above 0.
         */
        private fun buildFromCursor(cur: Cursor): Stand {
            return Stand(
                cur.getLong(INDEX_ID),
                cur.getString(INDEX_NAME),
                cur.getString(INDEX_CODE),
                cur.getString(INDEX_SUCCESS_PICTURE_URL),
                cur.getString(INDEX_ASSEMBLE_FILE_URL).orEmpty(),
                cur.getString(INDEX_QR_CODE),
                cur.getString(INDEX_STORE_LOCATIONS).orEmpty(),
                cur.getString(INDEX_ACTIVITY_TYPES).orEmpty(),
                cur.getString(INDEX_NEGOTIATION_TYPES).orEmpty(),
                cur.getString(INDEX_CONDITION_TYPES).orEmpty(),
                cur.getString(INDEX_REMOVE_TYPES).orEmpty(),
                cur.getString(INDEX_ASSEMBLE_FILE_PATH),
                cur.getInt(INDEX_ENABLED) > 0
            )
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: the id, eleven strings, then an
     * int where only 1 means enabled. Any null string becomes empty.
     */
    constructor(parcelIn: Parcel) : this(
        parcelIn.readLong(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        parcelIn.readString().orEmpty(),
        1 == parcelIn.readInt()
    )

    // Updates the existing row with this id, or inserts a new one
    fun save(): Boolean {
        // Builds the full row first. The existence check below only counts matching rows and
        // closes its cursor before any write.
        val cv = contentValues
        val dbm = DbManager.getInstance()
        val db = dbm.writableDb

        val args = arrayOf(id.toString())
        val whereClause = COLUMN_ID + " = ?"
        val cur = db.query(TABLE_NAME, null, whereClause, args, null, null, null)
        cur.moveToFirst()
        val count = cur.count
        cur.close()

        val result: Boolean
        // An update reports true without checking how many rows changed. An insert counts as
        // successful only when the returned row id is at least 1, since SQLiteDatabase.insert
        // returns -1 on failure.
        if (count > 0) {
            db.update(TABLE_NAME, cv, whereClause, args)
            result = true
        } else {
            val rowId = db.insert(TABLE_NAME, null, cv)
            cv.clear()
            result = rowId >= 1
        }
        return result
    }

    /**
     * Puts every property under its column name, including the id, so an insert keeps the stand's
     * own id rather than letting SQLite assign one.
     */
    private val contentValues: ContentValues
        get() {
            val cv = ContentValues()
            cv.put(COLUMN_ID, id)
            cv.put(COLUMN_NAME, name)
            cv.put(COLUMN_CODE, code)
            cv.put(COLUMN_SUCCESS_PICTURE_URL, successPictureUrl)
            cv.put(COLUMN_ASSEMBLE_FILE_URL, assembleFileUrl)
            cv.put(COLUMN_QR_CODE, qrCode)
            cv.put(COLUMN_STORE_LOCATIONS, storeLocations)
            cv.put(COLUMN_ACTIVITY_TYPES, activityTypes)
            cv.put(COLUMN_NEGOTIATION_TYPES, negotiationTypes)
            cv.put(COLUMN_CONDITION_TYPES, conditionTypes)
            cv.put(COLUMN_REMOVE_TYPES, removeTypes)
            cv.put(COLUMN_ASSEMBLE_FILE_PATH, assembleFilePath)
            cv.put(COLUMN_ENABLED, enabled)
            return cv
        }

    override fun describeContents(): Int = 0

    /**
     * The field order here is the contract with the Parcel constructor, so adding or reordering a
     * field needs the same change in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(code)
        dest.writeString(successPictureUrl)
        dest.writeString(assembleFileUrl)
        dest.writeString(qrCode)
        dest.writeString(storeLocations)
        dest.writeString(activityTypes)
        dest.writeString(negotiationTypes)
        dest.writeString(conditionTypes)
        dest.writeString(removeTypes)
        dest.writeString(assembleFilePath)
        dest.writeInt((if (enabled) 1 else 0))
    }
}
