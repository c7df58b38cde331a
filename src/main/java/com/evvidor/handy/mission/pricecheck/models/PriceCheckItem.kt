/*
 * Stores one reported price for a product within a price check as a row of price_check_item, and
 * carries it through Parcels and Gson. Rows are read back per check by getAllByPriceCheckId, each
 * rebuilt from a cursor with its Product looked up by id. save() upserts keyed on the product and
 * check pair. priceCheckId defaults to 0 and is set by PriceCheck's items setter, so an item saved
 * before that assignment is filed under check 0.
 */
package com.evvidor.handy.mission.pricecheck.models

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.product.model.Product

/**
 * Gson reads productId from "product" and the full object from "productObject". The table's own
 * _id is not held here, so rows are found by the productId and priceCheckId pair.
 */
data class PriceCheckItem(
    @SerializedName(value = ("product")) val productId: Long,
    @SerializedName(value = ("productObject")) val product: Product?,
    var priceCheckId: Long = 0,
    var reportedPrice: Double = 0.0,
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. product goes through readParcelable
     * with Product's class loader, so a null product survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable<Product>(Product::class.java.classLoader),
        parcel.readLong(),
        parcel.readDouble(),
    )

    companion object {
        const val TABLE_NAME = "price_check_item"

        private const val COLUMN_ID = "_id"
        private const val COLUMN_PRODUCT_ID = "product_id"
        private const val COLUMN_PRICE_CHECK_ID = "price_check_id"
        private const val COLUMN_REPORTED_PRICE = "reported_price"

        private const val INDEX_ID = 0
        private const val INDEX_PRODUCT_ID = 1
        private const val INDEX_PRICE_CHECK_ID = 2
        private const val INDEX_REPORTED_PRICE = 3

        // SQLite fills _id itself, since getContentValues never sets it.
        const val TABLE_CREATE =
            "create table $TABLE_NAME(" +
                    "$COLUMN_ID integer primary key autoincrement, " +
                    "$COLUMN_PRODUCT_ID integer not null, " +
                    "$COLUMN_PRICE_CHECK_ID integer not null, " +
                    "$COLUMN_REPORTED_PRICE double not null);"

        // Returns a check's items, leaving out any whose product id is in ignoreProductIds.
        // Example: check 7 with ignore list [3, 5] gives the selection "price_check_id = ? AND
        // product_id NOT IN (3, 5)" with the argument "7". An empty ignore list adds no clause,
        // and an empty result yields an empty list.
        fun getAllByPriceCheckId(
            priceCheckId: Long,
            ignoreProductIds: ArrayList<Long> = arrayListOf()
        ): ArrayList<PriceCheckItem> {
            val priceCheckItems = ArrayList<PriceCheckItem>()
            var selection = "$COLUMN_PRICE_CHECK_ID = ?"
            val selectionArguments = arrayOf(priceCheckId.toString())

            if (ignoreProductIds.isNotEmpty()) {
                selection += " AND $COLUMN_PRODUCT_ID NOT IN (${ignoreProductIds.joinToString()})"
            }

            val cursor = DbManager.getInstance().writableDb.query(
                TABLE_NAME,
                null,
                selection,
                selectionArguments,
                null,
                null,
                null
            )
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                priceCheckItems.add(buildFromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()

            return priceCheckItems
        }

        // The product id at column 1 is read twice: once as productId and once passed to
        // Product.get for product. The _id at column 0 is not kept.
        private fun buildFromCursor(cursor: Cursor): PriceCheckItem = PriceCheckItem(
            cursor.getLong(INDEX_PRODUCT_ID),
            Product.get(cursor.getLong(INDEX_PRODUCT_ID)),
            cursor.getLong(INDEX_PRICE_CHECK_ID),
            cursor.getDouble(INDEX_REPORTED_PRICE),
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PriceCheckItem> = object : Parcelable.Creator<PriceCheckItem> {
            override fun createFromParcel(source: Parcel): PriceCheckItem = PriceCheckItem(source)
            override fun newArray(size: Int): Array<PriceCheckItem?> = arrayOfNulls(size)
        }
    }

    /**
     * A row is matched on product and check together. A changed reportedPrice updates the
     * existing row instead of inserting a new one. It returns false only when the insert fails.
     */
    fun save(): Boolean {
        var doesExist: Boolean
        val values: ContentValues
        val insertId: Long

        DbManager.getInstance().writableDb.let { db ->
            val selectQuery = db.query(
                TABLE_NAME,
                null,
                "$COLUMN_PRODUCT_ID = ? AND $COLUMN_PRICE_CHECK_ID = ?",
                arrayOf(productId.toString(), priceCheckId.toString()),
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
                    "$COLUMN_PRODUCT_ID = ? AND $COLUMN_PRICE_CHECK_ID = ?",
                    arrayOf(productId.toString(), priceCheckId.toString())
                )
            } else {
                insertId = db.insert(TABLE_NAME, null, values)
                values.clear()

                if (insertId < 1) return false
            }
        }

        return true
    }

    /**
     * Leaves out _id, so inserts get a fresh autoincrement value and updates keep the row's
     * existing one.
     */
    private fun getContentValues(): ContentValues {
        val values = ContentValues()

        values.put(COLUMN_PRODUCT_ID, productId)
        values.put(COLUMN_PRICE_CHECK_ID, priceCheckId)
        values.put(COLUMN_REPORTED_PRICE, reportedPrice)

        return values
    }

    override fun describeContents() = 0

    /**
     * Written in the order the Parcel constructor reads. flags are passed on to product's own
     * writeToParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(productId)
        writeParcelable(product, flags)
        writeLong(priceCheckId)
        writeDouble(reportedPrice)
    }
}
