/*
 * Models a comment that links an asset and a customer. It is stored as a row of the SQLite table
 * asset_comment and passed between Android components as a Parcelable. Reads go through get and
 * findAllByAssetAndCustomer, which both build objects with fromCursor; fromCursor reads columns by
 * fixed position, so ALL_COLUMNS must stay in the same order as the TABLE_INDEX constants.
 * writeToParcel and Creator must write and read the fields in the same order, with the same
 * presence flags.
 */
package com.evvidor.handy.assetModule.model

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer

@Suppress("DEPRECATION")
class AssetComment(
        val id: Long?,

        val detailsComment: String? = "",

        val status: String?,

        val isEnabled: Boolean = true,

        val datedCreated: Long?,

        val asset: Asset?,

        val customer: Customer?,

        var writer: String?

) : Parcelable {

    /**
     * Takes values in column order 0 to 7. toLong throws NumberFormatException if the id or date
     * text is not numeric. toBoolean gives true only for "true" in any letter case, so "1" becomes
     * false.
     */
    constructor(data: Array<String>) : this(
            data[0].toLong(),
            data[1],
            data[2],
            data[3].toBoolean(),
            data[4].toLong(),
            Asset.getById(data[5]),
            Customer.getById(data[6]),
            data[7]
    )

    /**
     * Builds a comment that is not saved yet: id, creation date and writer are null and isEnabled
     * is true. The asset and customer are looked up by their ids.
     */
    constructor(assetId: Long, customerId: Long, comment: String, status: String) : this(
            null,
            comment,
            status,
            true,
            null,
            Asset.get(assetId),
            Customer.get(customerId),
            null
    )

    override fun describeContents() = 0

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(id)
            }

            // writeString records null on its own, so the strings need no presence flag.
            writeString(detailsComment)
            writeString(status)
            // Stored as an int because Creator reads it back with readInt() != 0.
            writeInt(if (isEnabled) 1 else 0)

            datedCreated?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)

            asset?.let {
                writeInt(1)
                // The nested asset is written inline, so Creator must read it with Asset.CREATOR
                // before it reads the customer flag.
                it.writeToParcel(this, flags)
            } ?: writeInt(0)

            customer?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)

            writeString(writer)
        }
    }

    class Creator : Parcelable.Creator<AssetComment> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each flag is read just before
         * the value it guards. For example, a null id was written as a single 0, this read returns
         * null, and the next read is detailsComment.
         */
        override fun createFromParcel(parcel: Parcel) = AssetComment(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) Asset.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Customer.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<AssetComment>(size)
    }

    companion object {

        const val TABLE_NAME = "asset_comment"

        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DESCRIPTION = "details_comment"
        const val TABLE_COLUMN_STATUS = "status"
        const val TABLE_COLUMN_ENABLED = "is_enabled"
        const val TABLE_COLUMN_DATE_CREATED = "date_created"
        const val TABLE_COLUMN_ASSET_ID = "asset_id"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        const val TABLE_COLUMN_WRITER_ID = "writer"

        /**
         * These positions are valid only because every query here projects ALL_COLUMNS in this
         * order.
         */
        private const val TABLE_INDEX_COLUMN_ID = 0
        private const val TABLE_INDEX_COLUMN_DESCRIPTION = 1
        private const val TABLE_INDEX_COLUMN_STATUS = 2
        private const val TABLE_INDEX_COLUMN_ENABLED = 3
        private const val TABLE_INDEX_COLUMN_DATE_CREATED = 4
        private const val TABLE_INDEX_COLUMN_ASSET_ID = 5
        private const val TABLE_INDEX_COLUMN_CUSTOMER_ID = 6
        private const val TABLE_INDEX_COLUMN_WRITER_ID = 7

        val ALL_COLUMNS = arrayOf(
                TABLE_COLUMN_ID,
                TABLE_COLUMN_DESCRIPTION,
                TABLE_COLUMN_STATUS,
                TABLE_COLUMN_ENABLED,
                TABLE_COLUMN_DATE_CREATED,
                TABLE_COLUMN_ASSET_ID,
                TABLE_COLUMN_CUSTOMER_ID,
                TABLE_COLUMN_WRITER_ID
        )

        const val TABLE_CREATE = "create table $TABLE_NAME (" +
                "$TABLE_COLUMN_ID integer primary key not null, " +
                "$TABLE_COLUMN_DESCRIPTION text null, " +
                "$TABLE_COLUMN_STATUS text null, " +
                "$TABLE_COLUMN_ENABLED integer null, " +
                "$TABLE_COLUMN_DATE_CREATED integer null, " +
                "$TABLE_COLUMN_ASSET_ID integer not null, " +
                "$TABLE_COLUMN_CUSTOMER_ID integer null, " +
                "$TABLE_COLUMN_WRITER_ID text not null " +
                ");"

        /**
         * The caller must have moved the cursor onto a row. isEnabled is false when the column is
         * NULL or holds any value other than 1, such as 0 or 2.
         */
        private fun fromCursor(cursor: Cursor): AssetComment {
            return AssetComment(
                    cursor.getLong(TABLE_INDEX_COLUMN_ID),
                    cursor.getString(TABLE_INDEX_COLUMN_DESCRIPTION),
                    cursor.getString(TABLE_INDEX_COLUMN_STATUS),
                    !cursor.isNull(TABLE_INDEX_COLUMN_ENABLED) && cursor.getInt(TABLE_INDEX_COLUMN_ENABLED) == 1,
                    cursor.getLong(TABLE_INDEX_COLUMN_DATE_CREATED),
                    Asset.get(cursor.getLong(TABLE_INDEX_COLUMN_ASSET_ID)),
                    Customer.get(cursor.getLong(TABLE_INDEX_COLUMN_CUSTOMER_ID)),
                    cursor.getString(TABLE_INDEX_COLUMN_WRITER_ID)
            )
        }

        /**
         * Returns the comment only when exactly one row matches, and null when none does. The
         * cursor is closed in both branches, after the row has been read.
         */
        operator fun get(id: Long): AssetComment? {
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_ID = ?", arrayOf(id.toString()), null, null, null)
            return when {
                cursor.count == 1 -> {
                    cursor.moveToFirst()
                    fromCursor(cursor).also {
                        cursor.close()
                    }
                }

                else -> {
                    cursor.close()
                    null
                }
            }
        }

        /**
         * count(_id) skips NULL ids, but _id is declared not null, so the result is the row count.
         * An aggregate query always returns one row, so moveToFirst has a row to move to.
         */
        fun count() = DbManager.getInstance().writableDb.query(TABLE_NAME, arrayOf("count($TABLE_COLUMN_ID)"), null, null, null, null, null).let { cursor ->
            cursor.moveToFirst()
            cursor.getInt(0).also {
                cursor.close()
            }
        }

        /**
         * Note the argument order: customerId comes first. Returns at most the 15 newest comments
         * by date_created, or an empty list when none match.
         */
        fun findAllByAssetAndCustomer(customerId: Long, assetId: Long): MutableList<AssetComment> {
            val list = mutableListOf<AssetComment>()
            val where = "$TABLE_COLUMN_CUSTOMER_ID = ? " + "and $TABLE_COLUMN_ASSET_ID = ? "
            val args = arrayOf(customerId.toString(), assetId.toString())
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, where, args, null, null, "$TABLE_COLUMN_DATE_CREATED DESC", "15")
            when {
                cursor.count > 0 -> {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        list.add(fromCursor(cursor))
                        cursor.moveToNext()
                    }
                }
            }
            cursor.close()
            return list
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AssetComment> = Creator()
    }
}
