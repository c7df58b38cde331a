/*
 * Stores company customer types in the SQLite table company_customer_types and passes them between
 * components as Parcelables. The companion reads rows by fixed column positions and builds each
 * object from a cursor. save writes an object back as an update when its id already exists and as
 * an insert otherwise. The parcel constructor must read fields in the same order writeToParcel
 * writes them: id, then description.
 */
package com.evvidor.handy.customer

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.evvidor.handy.db.DbManager
import com.evvidor.handy.mission.models.MissionCustomerType

/**
 * Customer type available for the company. Compares equal by description,
 * also against a MissionCustomerType.
 */

class CompanyCustomerType(var id: Long,
                          var description: String) : Parcelable {

    /**
     * A null description read from the parcel becomes an empty string.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString() ?: ""
    )

    companion object {
        const val TABLE_NAME = "company_customer_types"

        private const val COLUMN_ID = "_id"
        private const val COLUMN_DESCRIPTION = "description"

        // These positions work because the queries pass null for columns, which returns every
        // column in TABLE_CREATE order: _id, then description.
        private const val INDEX_COLUMN_ID = 0
        private const val INDEX_COLUMN_DESCRIPTION = 1

        const val TABLE_CREATE = "create table company_customer_types($COLUMN_ID integer primary key, $COLUMN_DESCRIPTION text not null);"


        fun getAllCompanyCustomerTypes(): ArrayList<CompanyCustomerType> {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, null, null, null, null, null, null)
            val types = ArrayList<CompanyCustomerType>()

            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                types.add(buildFromCursor(cursor))

                cursor.moveToNext()
            }

            cursor.close()

            return types
        }

        fun getById(typeId: Long): CompanyCustomerType? {
            val db = DbManager.getInstance().writableDb
            val whereArgs = arrayOf(typeId.toString())
            val cursor = db.query(TABLE_NAME, null, "$COLUMN_ID = ?", whereArgs, null, null, null)
            var type: CompanyCustomerType? = null

            cursor.moveToFirst()
            // _id is the primary key, so at most one row matches; when none does, null is
            // returned.
            if (cursor.count > 0) {
                type = buildFromCursor(cursor)
            }

            cursor.close()

            return type
        }

        private fun buildFromCursor(cursor: Cursor): CompanyCustomerType = CompanyCustomerType(
                cursor.getLong(INDEX_COLUMN_ID),
                cursor.getString(INDEX_COLUMN_DESCRIPTION)
        )

        @JvmField
        val CREATOR: Parcelable.Creator<CompanyCustomerType> = object : Parcelable.Creator<CompanyCustomerType> {
            override fun createFromParcel(source: Parcel): CompanyCustomerType = CompanyCustomerType(source)

            override fun newArray(size: Int): Array<CompanyCustomerType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(description)
    }

    /**
     * Uses only the description, as equals does (also against a MissionCustomerType), so equal
     * objects with different ids hash the same.
     */
    override fun hashCode(): Int {
        return description.hashCode()
    }


    override fun equals(other: Any?): Boolean {

        if (other is CompanyCustomerType) {
            return description == other.description
        } else if (other is MissionCustomerType) {
            return description == other.description
        }

        return false
    }

    /* DB */

    fun save(): Boolean {
        val contentValues = getContentValues()
        val writableDb = DbManager.getInstance().writableDb
        val whereArgs = arrayOf(id.toString())

        // Looking up the id first means a repeated save updates the existing row instead of
        // inserting a second one.
        val cursor = writableDb.query(TABLE_NAME, null, "$COLUMN_ID = ?", whereArgs, null, null, null)

        var existence = false
        cursor.moveToFirst()
        if (cursor.count > 0) {
            existence = true
        }
        cursor.close()

        if (existence) {
            writableDb.update(TABLE_NAME, contentValues, "$COLUMN_ID = ?", whereArgs)
            // This branch reports success whatever update returns.
            return true
        }

        val lastInsertId = writableDb.insert(TABLE_NAME, null, contentValues)

        contentValues.clear()

        // insert returns the new row id, or -1 on error, so only an id of 1 or more counts as
        // success.
        return lastInsertId >= 1
    }

    /**
     * _id is included, so an insert keeps the object's own id rather than letting SQLite assign
     * one.
     */
    private fun getContentValues(): ContentValues = ContentValues().apply {
        put(COLUMN_ID, id)
        put(COLUMN_DESCRIPTION, description)
    }
}
