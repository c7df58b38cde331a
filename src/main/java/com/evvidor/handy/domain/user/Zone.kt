/*
 * Models a zone that can be built from JSON, a string array, a database row or a Parcel, and that
 * is stored in the zone SQLite table. save writes it with an insert or an update keyed on its id,
 * while the companion reads rows back by id or lists the enabled ones. fromCursor and the Parcel
 * code both rely on a fixed field order: id, description, enabled, color.
 */
package com.evvidor.handy.domain.user

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.evvidor.handy.db.DbManager

import org.json.JSONObject

class Zone(
        var id:Long = 0,
        var description:String? = null,
        var isEnabled:Boolean = false,
        var color:String? = null
) : Parcelable {

    constructor(id:Long, description: String?) : this() {
        this.id = id
        this.description = description
    }

    /**
     * getLong and getString throw JSONException when a key is absent; zones built from JSON are
     * always enabled.
     */
    constructor(zone:JSONObject) : this() {
        this.id = zone.getLong("id")
        this.description = zone.getString("description")
        isEnabled = true
        color = zone.getString("color")
    }

    /**
     * Expects id, description and color at indexes 0 to 2; a non-numeric id throws
     * NumberFormatException, and an array with fewer than three entries throws an index error.
     */
    constructor(data: Array<String>) : this() {
        this.id = data[0].toLong()
        this.description = data[1]
        color = data[2]
        isEnabled = true
    }

    fun getContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put(Zone.TABLE_COLUMN_ID, id)
        cv.put(Zone.TABLE_COLUMN_DESCRIPTION, description)
        // The enabled flag is stored as 1 or 0 because SQLite has no boolean type.
        cv.put(Zone.TABLE_COLUMN_ENABLED, if (isEnabled) 1 else 0)
        cv.put(Zone.TABLE_COLUMN_COLOR, color)
        return cv
    }

    /**
     * Queries first to choose between update and insert; returns true when at least one row
     * changed or the insert gave a positive row id, since insert returns -1 on failure.
     */
    fun save(): Boolean {
        var c: Cursor
        val db = DbManager.getInstance().writableDb
        c = db.query(Zone.TABLE_NAME, null, "${Zone.TABLE_COLUMN_ID} = ?", arrayOf(this.id.toString()), null, null, null)
        val exists = c.count > 0
        c.close()
        if (exists) {
            val cv = getContentValues()
            return db.update(Zone.TABLE_NAME, cv, "${Zone.TABLE_COLUMN_ID} = ?", arrayOf(this.id.toString())) > 0
        } else {
            val cv = getContentValues()
            return db.insert(Zone.TABLE_NAME, null, cv) > 0
        }
    }

    class Creator: Parcelable.Creator<Zone> {
        override fun createFromParcel(parcel: Parcel): Zone {
            // Reads fields in exactly the order writeToParcel writes them; changing one without
            // the other scrambles the fields.
            return Zone(parcel.readLong(), parcel.readString(), parcel.readInt() != 0, parcel.readString())
        }

        override fun newArray(size: Int): Array<Zone?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeString(color)
    }

    companion object {

        const val TABLE_NAME = "zone"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_COLOR = "color"

        @JvmField
        val CREATOR: Parcelable.Creator<Zone> = Creator()

        const val TABLE_CREATE = ("create table $TABLE_NAME ("
                + "$TABLE_COLUMN_ID integer primary key not null, "
                + "$TABLE_COLUMN_DESCRIPTION text not null, "
                + "$TABLE_COLUMN_ENABLED integer not null, "
                + "$TABLE_COLUMN_COLOR text not null "
                + ");")


        /**
         * Reads columns by position, which matches the TABLE_CREATE order only because the queries
         * pass null for the column list.
         */
        fun fromCursor(cursor: Cursor): Zone {
            val zone = Zone()
            zone.id = cursor.getLong(0)
            zone.description = cursor.getString(1)
            zone.isEnabled = cursor.getInt(2) == 1
            zone.color = cursor.getString(3)
            return zone
        }

        operator fun get(zoneId: Long): Zone? {
            val zone: Zone
            var c: Cursor
            val db = DbManager.getInstance().writableDb
            c = db.query(
                    Zone.TABLE_NAME, null, "${Zone.TABLE_COLUMN_ID} = ?",
                    arrayOf(zoneId.toString()), null, null, null)
            // Returns null for a missing id; because id is the primary key, more than one match
            // cannot occur.
            if (c.count != 1) {
                c.close()
                return null
            }
            c.moveToFirst()
            zone = fromCursor(c)
            c.close()
            return zone
        }

        fun clearUserZones() {
            val db = DbManager.getInstance().writableDb
            db.execSQL("delete from " + TABLE_NAME)
        }

        /**
         * Results are sorted by description. An empty table skips the loop, and any exception ends
         * the scan and returns the zones gathered so far, possibly none.
         */
        fun findAllEnabled():ArrayList<Zone> {
            val zones = ArrayList<Zone>()
            try {
                val db = DbManager.getInstance().writableDb
                val c = db.query(
                        Zone.TABLE_NAME
                        , null
                        , "${Zone.TABLE_COLUMN_ENABLED} = 1"
                        , null
                        , null
                        , null
                        , TABLE_COLUMN_DESCRIPTION)
                c.moveToFirst()
                while (!c.isAfterLast) {
                    zones.add(fromCursor(c))
                    c.moveToNext()
                }
                c.close()
            } catch (e: Exception) {
            }
            return zones
        }
    }
}
