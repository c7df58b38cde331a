/*
 * Maps a customer record with a numeric id and a description onto the spot_customers SQLite table,
 * and passes it between Android components as a Parcelable. save() first queries by id to choose
 * between update and insert, while the companion reads one row back with getById and supplies the
 * table's create statement. Each database call checks whether the manager's writable handle is a
 * SQLiteDatabase and, if so, goes through the New Relic SQLiteInstrumentation wrappers; otherwise
 * it calls the handle directly.
 */
package com.evvidor.handy.mission.standspots

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

data class SpotCustomer(val id: Long, val description: String) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them, and turns a null string from
     * the parcel into an empty description.
     */
    constructor(source: Parcel) : this(source.readLong(), source.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)
    }

    override fun describeContents() = 0

    @Suppress("MemberVisibilityCanBePrivate")
    fun save(): Boolean{
        val contentValues = contentValues

        val writableDb = DbManager.getInstance().writableDb
        val selection = COLUMN_ID + " = ?"
        val selectionArgs = arrayOf(id.toString())
        val cursor = if (writableDb is SQLiteDatabase) {
            SQLiteInstrumentation.query(writableDb, TABLE_NAME, null, selection, selectionArgs, null, null, null)
        } else {
            writableDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)
        }

        cursor.moveToFirst()
        val exists = cursor.count > 0
        cursor.close()

        return if (exists) {
            if (writableDb is SQLiteDatabase) {
                SQLiteInstrumentation.update(writableDb, TABLE_NAME, contentValues, selection, selectionArgs)
            } else {
                writableDb.update(TABLE_NAME, contentValues, selection, selectionArgs)
            }

            true
        } else {
            val insertId = if (writableDb is SQLiteDatabase) {
                SQLiteInstrumentation.insert(writableDb, TABLE_NAME, null, contentValues)
            } else {
                writableDb.insert(TABLE_NAME, null, contentValues)
            }

            contentValues.clear()

            insertId >= 1
        }
    }

    /**
     * Built anew on each read, mapping id to _id and description to the name column.
     */
    private val contentValues: ContentValues
        get() {
            val values = ContentValues()

            values.put(COLUMN_ID, id)
            values.put(COLUMN_NAME, description)

            return values
        }

    companion object {
        val TABLE_NAME = "spot_customers"

        private const val INDEX_ID = 0
        private const val INDEX_NAME = 1

        private const val COLUMN_ID = "_id"
        private const val COLUMN_NAME = "name"

        @JvmField
        val CREATOR = object : Parcelable.Creator<SpotCustomer> {
            override fun createFromParcel(source: Parcel) = SpotCustomer(source)
            override fun newArray(size: Int) = arrayOfNulls<SpotCustomer>(size)
        }

        fun getById(id: Long): SpotCustomer? {
            val writableDb = DbManager.getInstance().writableDb
            val selection = COLUMN_ID + " = ?"
            val selectionArgs = arrayOf(id.toString())
            val cursor = if (writableDb is SQLiteDatabase) {
                SQLiteInstrumentation.query(writableDb, TABLE_NAME, null, selection, selectionArgs, null, null, null)
            } else {
                writableDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)
            }

            cursor.moveToFirst()
            // Only the first matching row is used; with no match the result is null.
            val spotCustomer = if (cursor.count > 0) buildFromCursor(cursor) else null
            cursor.close()

            return spotCustomer
        }

        /**
         * Reads by position, which lines up because the query passes a null projection and the
         * table declares _id then name, at indexes 0 and 1.
         */
        private fun buildFromCursor(cursor: Cursor): SpotCustomer {
            return SpotCustomer(
                    cursor.getLong(INDEX_ID),
                    cursor.getString(INDEX_NAME)
            )
        }

        /**
         * Yields the statement: create table spot_customers(_id integer primary key, name text
         * null);
         */
        val TABLE_CREATE
            get() = StringBuilder().apply {
                append("create table ")
                append(TABLE_NAME)
                append('(')
                append(COLUMN_ID)
                append(" integer primary key, ")
                append(COLUMN_NAME)
                append(" text null")
                append(");")
            }.toString()
    }
}
