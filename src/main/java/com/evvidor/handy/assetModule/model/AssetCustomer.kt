/*
 * Maps rows of the asset_customer table to objects, carries them across a Parcel, and reads rows
 * by id, the open assignment's creation date for a customer and asset pair, and the row count.
 * Each reader gets the handle from DbManager. It sends the query through SQLiteInstrumentation
 * when the handle is an SQLiteDatabase and through the handle's own query otherwise. It then
 * closes the cursor on every branch. fromCursor reads columns by fixed position, so its index
 * constants must follow the order of ALL_COLUMNS, which every full-row query asks for.
 */
package com.evvidor.handy.assetModule.model

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable

import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation

/**
 * Rows link an asset to a customer; a null deassigned date or an empty one marks an assignment
 * that is still active, and the install-date query matches both.
 */
class AssetCustomer(val id: Long, val deassignedDate: String?, val datedCreated: String?, val asset: Asset?, val customer: Customer?) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every value that follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Asset::class.java.classLoader),
            parcel.readParcelable(Customer::class.java.classLoader)
    )

    /**
     * Builds from a row given as strings, positioned by the same index constants as the cursor; a
     * non-numeric id makes toLong throw NumberFormatException, and the asset and customer are
     * looked up by their id strings rather than taken from the array.
     */
    constructor(data: Array<String>) : this(
            data[TABLE_INDEX_COLUMN_ID].toLong(),
            data[TABLE_INDEX_COLUMN_DEASSIGNED_CREATED],
            data[TABLE_INDEX_COLUMN_DATE_CREATED],
            Asset.getById(data[TABLE_INDEX_COLUMN_ASSET_ID]),
            Customer.getById(data[TABLE_INDEX_COLUMN_CUSTOMER_ID])
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(deassignedDate)
        parcel.writeString(datedCreated)
        parcel.writeParcelable(asset, flags)
        parcel.writeParcelable(customer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so it serves both as the Parcelable.Creator and as the holder
     * of the table schema and query helpers.
     */
    companion object CREATOR : Parcelable.Creator<AssetCustomer> {

        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DEASSIGNED_CREATED = "deassigned_created"
        const val TABLE_COLUMN_DATE_CREATED = "date_created"
        const val TABLE_COLUMN_ASSET_ID = "asset_id"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"

        /**
         * Positions 0 to 4 match the order of ALL_COLUMNS; fromCursor and the array constructor
         * read by these positions, so a new column must be added to both at the same index.
         */
        private const val TABLE_INDEX_COLUMN_ID: Int = 0
        private const val TABLE_INDEX_COLUMN_DEASSIGNED_CREATED: Int = 1
        private const val TABLE_INDEX_COLUMN_DATE_CREATED: Int = 2
        private const val TABLE_INDEX_COLUMN_ASSET_ID: Int = 3
        private const val TABLE_INDEX_COLUMN_CUSTOMER_ID: Int = 4

        const val TABLE_NAME: String = "asset_customer"

        /**
         * asset_id is required while customer_id may be null, and both date columns are stored as
         * text.
         */
        const val TABLE_CREATE: String = ("create table " + TABLE_NAME + " ("
                + TABLE_COLUMN_ID + " integer primary key not null, "
                + TABLE_COLUMN_DEASSIGNED_CREATED + " text null, "
                + TABLE_COLUMN_DATE_CREATED + " text null, "
                + TABLE_COLUMN_ASSET_ID + " integer not null, "
                + TABLE_COLUMN_CUSTOMER_ID + " integer null"
                + " );")

        private val ALL_COLUMNS = arrayOf<String>(
                TABLE_COLUMN_ID, TABLE_COLUMN_DEASSIGNED_CREATED, TABLE_COLUMN_DATE_CREATED, TABLE_COLUMN_ASSET_ID,
                TABLE_COLUMN_CUSTOMER_ID
        )

        override fun createFromParcel(parcel: Parcel): AssetCustomer {
            return AssetCustomer(parcel)
        }

        override fun newArray(size: Int): Array<AssetCustomer?> {
            return arrayOfNulls(size)
        }

        fun getALL_COLUMNS(): Array<String> {
            return ALL_COLUMNS
        }

        /**
         * Expects a cursor already positioned on a row selected with ALL_COLUMNS; the asset and
         * the customer are resolved by id through one further lookup each.
         */
        private fun fromCursor(cursor: Cursor): AssetCustomer {
            val id = cursor.getLong(TABLE_INDEX_COLUMN_ID)
            val deassignedDate = cursor.getString(TABLE_INDEX_COLUMN_DEASSIGNED_CREATED)
            val dateCreated = cursor.getString(TABLE_INDEX_COLUMN_DATE_CREATED)
            val asset = Asset.get(cursor.getLong(TABLE_INDEX_COLUMN_ASSET_ID))
            val customer = Customer.get(cursor.getLong(TABLE_INDEX_COLUMN_CUSTOMER_ID))

            return AssetCustomer(id, deassignedDate, dateCreated, asset, customer)
        }

        fun get(id: Long): AssetCustomer? {
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor
            val assetCustomer: AssetCustomer?

            cursor = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.query(database, TABLE_NAME, getALL_COLUMNS(), "_id = ?", arrayOf(id.toString()), null, null, null)
            } else {
                database.query(TABLE_NAME, getALL_COLUMNS(), "_id = ?", arrayOf(id.toString()), null, null, null)
            }
            // Only a single matching row yields an object; since _id is the primary key the other
            // case is no row at all, which gives null.
            if (cursor.count == 1) {
                cursor.moveToFirst()
                assetCustomer = fromCursor(cursor)
                cursor.close()
            } else {
                cursor.close()
                assetCustomer = null
            }
            return assetCustomer
        }

        /**
         * Returns date_created of the one assignment of this asset to this customer that has no
         * deassigned date, or an empty string when there is none or several; for example two open
         * rows for customer 5 and asset 9 give a count of 2 and so "".
         */
        fun getInstallDateByCustomerAndAsset(customerId: Long, assetId: Long): String {
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor
            val installDate: String
            cursor = if (database is SQLiteDatabase) {
                // Rows whose deassigned_created is null or the empty string match.
                SQLiteInstrumentation.query(database, TABLE_NAME, arrayOf(TABLE_COLUMN_DATE_CREATED), "customer_id = ? and asset_id = ? and (deassigned_created is null or deassigned_created = '')", arrayOf(customerId.toString(), assetId.toString()), null, null, null)
            } else {
                database.query(TABLE_NAME, arrayOf(TABLE_COLUMN_DATE_CREATED), "customer_id = ? and asset_id = ? and (deassigned_created is null or deassigned_created = '')", arrayOf(customerId.toString(), assetId.toString()), null, null, null)
            }
            if (cursor.count == 1) {
                cursor.moveToFirst()
                installDate = cursor.getString(0)
                cursor.close()
            } else {
                cursor.close()
                installDate = ""
            }
            return installDate
        }

        /**
         * count(_id) is an aggregate, so the cursor always holds exactly one row and moveToFirst
         * needs no check; an empty table gives 0.
         */
        fun count(): Int {
            val database = DbManager.getInstance().getWritableDb()
            val cursor: Cursor

            cursor = if (database is SQLiteDatabase) {
                SQLiteInstrumentation.query(database, TABLE_NAME, arrayOf("count(_id)"), null, null, null, null, null)
            } else {
                database.query(TABLE_NAME, arrayOf("count(_id)"), null, null, null, null, null)
            }

            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()

            return count
        }
    }
}
