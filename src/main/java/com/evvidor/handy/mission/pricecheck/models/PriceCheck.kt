/*
 * Stores a price check as a row of the price_check table, and also carries it through Parcels and
 * Gson. Instances come from the constructor or from the companion queries, which build each one
 * from a cursor row by column position, and save() writes one back by id. Items stay in memory
 * only: assigning the list stamps each PriceCheckItem with this check's id, the key that item uses
 * when it saves. All database work goes through DbManager's writable database.
 */
package com.evvidor.handy.mission.pricecheck.models

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evvidor.handy.db.DbManager
import java.util.Date

/**
 * Equality and copy cover only these four values, not the item list. dateCreated defaults to epoch
 * milliseconds at construction, and a serverId of 0 marks a check that getAllUnsent returns.
 */
data class PriceCheck(
    val id: Long,
    @SerializedName(value = "customer") val customerId: Long,
    @SerializedName(value = ("mobileDateCreated")) val dateCreated: Long = Date().time,
    var serverId: Long = 0,
) :
    Parcelable {

    @SerializedName(value = ("items"))
    var priceCheckItems = ArrayList<PriceCheckItem>()
        set(items) {
            // Runs only when a whole list is assigned, so the initial list and later add() calls
            // are not stamped. Example: assigning two items to check 7 sets both their
            // priceCheckId values to 7.
            items.forEach { it.priceCheckId = id }
            field = items
        }

    /**
     * Reads the longs in the order writeToParcel writes them. The item list isn't parcelled, so a
     * copy starts with an empty list.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readLong(),
        source.readLong(),
        source.readLong(),
    )

    companion object {
        const val TABLE_NAME = "price_check"

        private const val COLUMN_CUSTOMER_ID = "customer_id"
        private const val COLUMN_DATE_CREATED = "date_created"
        private const val COLUMN_ID = "_id"
        private const val COLUMN_SERVER_ID = "server_id"

        // These are positions in a full-row query, which follows the column order of TABLE_CREATE.
        private const val INDEX_ID = 0
        private const val INDEX_CUSTOMER_ID = 1
        private const val INDEX_DATE_CREATED = 2
        private const val INDEX_SERVER_ID = 3

        const val TABLE_CREATE =
            "create table $TABLE_NAME(" +
                    "$COLUMN_ID integer primary key, " +
                    "$COLUMN_CUSTOMER_ID integer not null, " +
                    "$COLUMN_DATE_CREATED integer not null, " +
                    "$COLUMN_SERVER_ID integer not null);"

        // Picks rows with server_id 0, without their items. On an empty result the cursor is
        // already after last, so an empty list is returned.
        fun getAllUnsent(): ArrayList<PriceCheck> {
            val priceChecks = ArrayList<PriceCheck>()

            val cursor = DbManager.getInstance().writableDb.query(
                TABLE_NAME,
                null,
                "$COLUMN_SERVER_ID == ?",
                arrayOf("0"),
                null,
                null,
                null
            )
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                priceChecks.add(buildFromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()

            return priceChecks
        }

        fun getAllByCustomer(customerId: Long): ArrayList<PriceCheck> {
            val priceChecks = ArrayList<PriceCheck>()

            val cursor = DbManager.getInstance().writableDb.query(
                TABLE_NAME,
                null,
                "$COLUMN_CUSTOMER_ID == ?",
                arrayOf(customerId.toString()),
                null,
                null,
                null
            )
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                priceChecks.add(buildFromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()

            return priceChecks
        }

        private fun buildFromCursor(cursor: Cursor): PriceCheck = PriceCheck(
            cursor.getLong(INDEX_ID),
            cursor.getLong(INDEX_CUSTOMER_ID),
            cursor.getLong(INDEX_DATE_CREATED),
            cursor.getLong(INDEX_SERVER_ID),
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PriceCheck> = object : Parcelable.Creator<PriceCheck> {
            override fun createFromParcel(source: Parcel): PriceCheck = PriceCheck(source)
            override fun newArray(size: Int): Array<PriceCheck?> = arrayOfNulls(size)
        }
    }

    /**
     * Upserts by id. The id is written explicitly into the integer primary key, so an insert keeps
     * it as the rowid. Items are not saved here.
     */
    fun save(): Boolean {
        var doesExist: Boolean
        val values: ContentValues
        val insertId: Long

        DbManager.getInstance().writableDb.let { db ->
            val selectQuery = db.query(
                TABLE_NAME,
                null,
                "$COLUMN_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null,
            )
            values = getContentValues()

            selectQuery.moveToFirst()
            doesExist = selectQuery.count > 0
            selectQuery.close()

            if (doesExist) {
                db.update(
                    TABLE_NAME,
                    values,
                    "$COLUMN_ID = ?",
                    arrayOf(id.toString())
                )
            } else {
                insertId = db.insert(TABLE_NAME, null, values)
                values.clear()

                // insert returns the new rowid or -1 on failure, so any result under 1, including
                // an explicit id of 0, reports false. The update's row count isn't checked.
                if (insertId < 1) return false
            }
        }

        return true
    }

    private fun getContentValues(): ContentValues {
        val values = ContentValues()

        values.put(COLUMN_ID, id)
        values.put(COLUMN_CUSTOMER_ID, customerId)
        values.put(COLUMN_DATE_CREATED, dateCreated)
        values.put(COLUMN_SERVER_ID, serverId)

        return values
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeLong(customerId)
        writeLong(dateCreated)
        writeLong(serverId)
    }
}
