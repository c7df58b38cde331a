/*
 * Models a product-specific discount with validity dates, customer zone and category filters and a
 * list of quantity ranges, and moves it between JSON, an Android Parcel and the local SQLite table
 * product_discount. The JSON constructor builds the ranges from the payload, save() upserts the
 * row by id and then replaces the stored ranges, and findProductDiscountByProduct reads enabled
 * rows back through fromCursor and reloads each discount's ranges. Dates travel as epoch
 * milliseconds; in the parcel and the table a value of 0 reads back as null. Database calls go
 * through the New Relic SQLiteInstrumentation wrapper when the handle is a plain SQLiteDatabase
 * and directly otherwise.
 */
package com.evvidor.handy.salesorder.models.discount

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.product.model.Product
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class ProductDiscount : Parcelable {
    var id: Long = 0
    /**
     * Not a column of this table; ranges are stored by ProductDiscountRange against this
     * discount's id and are not part of the parcel.
     */
    var productDiscountRangeList: ArrayList<ProductDiscountRange>
    var enabled: Boolean = false
    var description: String? = null
    var product: Product? = null
    var customerZonesIds: String? = null
    var customerCategoriesIds: String? = null
    var startDateValid: Date? = null
    var endDateValid: Date? = null

    /**
     * Starts enabled with an empty range list, the state fromCursor fills column by column.
     */
    constructor() {
        this.enabled = true
        this.productDiscountRangeList = ArrayList()
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the range list is not
     * parcelled, so it stays empty here.
     */
    private constructor(`in`: Parcel) {
        this.enabled = true
        this.productDiscountRangeList = ArrayList()
        this.id = `in`.readLong()
        this.enabled = `in`.readByte().toInt() != 0
        this.description = `in`.readString()
        this.product = `in`.readParcelable(Product::class.java.classLoader)
        this.customerZonesIds = `in`.readString()
        this.customerCategoriesIds = `in`.readString()
        // Null dates are parcelled as 0, so a 0 reads back as null.
        this.startDateValid = `in`.readLong().let { if (it != 0L) Date(it) else null }
        this.endDateValid = `in`.readLong().let { if (it != 0L) Date(it) else null }
    }

    /**
     * id, enabled, description, productId and ranges are required and their absence throws
     * JSONException; the other keys may be missing or JSON null and then become null.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        this.enabled = true
        this.productDiscountRangeList = ArrayList()
        this.id = jsonObject.getLong("id")
        this.enabled = jsonObject.getBoolean("enabled")
        this.description = jsonObject.getString("description")
        this.product = Product.get(jsonObject.getLong("productId"))
        this.productDiscountRangeList = ArrayList()
        val jArray = jsonObject.getJSONArray("ranges")
        // id was set above, so each range is created carrying this discount's id.
        for (i in 0 until jArray.length()) {
            productDiscountRangeList.add(ProductDiscountRange(jArray.getJSONObject(i), id))
        }
        this.customerZonesIds = if (jsonObject.has("customerZonesIds") && !jsonObject.isNull("customerZonesIds")) {
            jsonObject.getString("customerZonesIds")
        } else {
            null
        }
        this.customerCategoriesIds = if (jsonObject.has("customerCategoriesIds") && !jsonObject.isNull("customerCategoriesIds")) {
            jsonObject.getString("customerCategoriesIds")
        } else {
            null
        }
        this.startDateValid = if (jsonObject.has("startDateValid") && !jsonObject.isNull("startDateValid")) {
            Date(jsonObject.getLong("startDateValid"))
        } else {
            null
        }

        this.endDateValid = if (jsonObject.has("endDateValid") && !jsonObject.isNull("endDateValid")) {
            Date(jsonObject.getLong("endDateValid"))
        } else {
            null
        }
    }

    /**
     * Upserts by id: a lookup decides between update and insert, and both build the same values
     * through getContentValues, which needs product to be set.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().getWritableDb()
        var affectedRows: Long = 0

        val selection = "$TABLE_COLUMN_ID = ?"
        val recordExists: Boolean

        // Plain SQLiteDatabase handles go through the New Relic instrumentation wrapper; any other
        // handle type gets the same calls directly.
        if (db is SQLiteDatabase) {
            val cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, selection, arrayOf(id.toString()), null, null, null)
            recordExists = cursor!!.count > 0
            cursor.close()

            if (recordExists) {
                val updateValues = getContentValues()
                // update returns the count of changed rows and insert returns the new row id or -1
                // on failure, so affectedRows > 0 covers both branches.
                affectedRows = SQLiteInstrumentation.update(db, TABLE_NAME, updateValues, selection, arrayOf(id.toString())).toLong()
            } else {
                val newValues = getContentValues()
                affectedRows = SQLiteInstrumentation.insert(db, TABLE_NAME, null, newValues)
            }
        } else {
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, arrayOf(id.toString()), null, null, null)
            recordExists = cursor!!.count > 0
            cursor.close()
            if (recordExists) {
                val updateValues = getContentValues()
                affectedRows = db.update(TABLE_NAME, updateValues, selection, arrayOf(id.toString())).toLong()
            } else {
                val newValues = getContentValues()
                affectedRows = db.insert(TABLE_NAME, null, newValues)
            }
        }

        // Stored ranges for this id are deleted and the in-memory list is re-saved, so the table
        // ends up matching productDiscountRangeList; with id 0 nothing is deleted first.
        if (id != 0L)
            ProductDiscountRange.deleteByProductDiscountId(id)

        for (productDiscountRange in productDiscountRangeList)
            productDiscountRange.save()

        // Only the discount row decides the result; the range saves are not checked.
        return affectedRows > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must stay in step with the parcel constructor's read order; product is nested with
     * writeParcelable using the same flags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeString(description)
        dest.writeParcelable(product, flags)
        dest.writeString(customerZonesIds)
        dest.writeString(customerCategoriesIds)
        dest.writeLong(if (startDateValid != null) startDateValid!!.time else 0)
        dest.writeLong(if (endDateValid != null) endDateValid!!.time else 0)
    }

    /**
     * Maps each field to its column; product!! throws if no product is set, and null dates become
     * SQL NULL.
     */
    private fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_ID, id)
        values.put(TABLE_COLUMN_ENABLED, if (enabled) 1 else 0)
        values.put(TABLE_COLUMN_DESCRIPTION, description)
        values.put(TABLE_COLUMN_PRODUCT_ID, product!!.id)
        values.put(TABLE_COLUMN_CUSTOMER_ZONES_IDS, customerZonesIds)
        values.put(TABLE_COLUMN_CUSTOMER_CATEGORY_IDS, customerCategoriesIds)
        values.put(TABLE_COLUMN_START_DATE_VALID, if (startDateValid != null) startDateValid!!.time else null)
        values.put(TABLE_COLUMN_END_DATE_VALID, if (endDateValid != null) endDateValid!!.time else null)
        return values
    }

    companion object {

        private val TAG = "Product"

        @JvmField
        val CREATOR: Parcelable.Creator<ProductDiscount> = object : Parcelable.Creator<ProductDiscount> {
            override fun createFromParcel(`in`: Parcel): ProductDiscount {
                return ProductDiscount(`in`)
            }

            override fun newArray(size: Int): Array<ProductDiscount?> {
                return arrayOfNulls(size)
            }
        }

        //////////////////
        //DATABASE AREA //
        //////////////////


        const val TABLE_NAME = "product_discount"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_PRODUCT_ID = "product_id"
        const val TABLE_COLUMN_CUSTOMER_ZONES_IDS = "customerZonesIds"
        const val TABLE_COLUMN_CUSTOMER_CATEGORY_IDS = "customerCategoriesIds"
        const val TABLE_COLUMN_START_DATE_VALID = "startDateValid"
        const val TABLE_COLUMN_END_DATE_VALID = "endDateValid"

        /**
         * Order matters: fromCursor reads these columns by index 0 to 7.
         */
        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_ENABLED, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_PRODUCT_ID, TABLE_COLUMN_CUSTOMER_ZONES_IDS, TABLE_COLUMN_CUSTOMER_CATEGORY_IDS, TABLE_COLUMN_START_DATE_VALID, TABLE_COLUMN_END_DATE_VALID)


        /**
         * An integer primary key _id aliases SQLite's rowid, so save() can use the id both as
         * lookup key and as the inserted value.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null" +
                ", " + TABLE_COLUMN_ENABLED + " integer not null" +
                ", " + TABLE_COLUMN_DESCRIPTION + " text null" +
                ", " + TABLE_COLUMN_PRODUCT_ID + " integer null" +
                ", " + TABLE_COLUMN_CUSTOMER_ZONES_IDS + " text null" +
                ", " + TABLE_COLUMN_CUSTOMER_CATEGORY_IDS + " text null" +
                ", " + TABLE_COLUMN_START_DATE_VALID + " integer null" +
                ", " + TABLE_COLUMN_END_DATE_VALID + " integer null" +
                "" + " );"


        /**
         * Reads by position, so it only works on cursors queried with ALL_COLUMNS; enabled is true
         * only for exactly 1, a date of 0 maps to null, and ranges are left for the caller to
         * load.
         */
        private fun fromCursor(cursor: Cursor): ProductDiscount {
            val productDiscount = ProductDiscount()
            productDiscount.id = cursor.getLong(0)
            productDiscount.enabled = cursor.getInt(1) == 1
            productDiscount.description = cursor.getString(2)
            productDiscount.product = Product.get(cursor.getLong(3))
            productDiscount.customerZonesIds = cursor.getString(4)
            productDiscount.customerCategoriesIds = cursor.getString(5)
            productDiscount.startDateValid = if (cursor.getLong(6) != 0L) {
                Date(cursor.getLong(6))
            } else {
                null
            }
            productDiscount.endDateValid = if (cursor.getLong(7) != 0L) {
                Date(cursor.getLong(7))
            } else {
                null
            }
            return productDiscount
        }

        @JvmStatic
        fun findProductDiscountByProduct(product: Product): ArrayList<ProductDiscount> {
            val productDiscountList = ArrayList<ProductDiscount>()
            val db = DbManager.getInstance().getWritableDb()
            var cursor: Cursor? = null
            // The product id is bound as a query argument rather than concatenated into the
            // condition.
            val conditions = "$TABLE_COLUMN_ENABLED = 1 and ? = $TABLE_COLUMN_PRODUCT_ID"
            if (db is SQLiteDatabase) {
                cursor = SQLiteInstrumentation.query(db, TABLE_NAME, ALL_COLUMNS, conditions, arrayOf(product.id.toString()),
                        null, null, null)
            } else {
                cursor = db.query(TABLE_NAME, ALL_COLUMNS, conditions, arrayOf(product.id.toString()),
                        null, null, null)
            }
            try {
                if (cursor!!.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val productDiscount = fromCursor(cursor)
                        productDiscount.productDiscountRangeList = ProductDiscountRange.getAllForProductDiscount(productDiscount.id)
                        productDiscountList.add(productDiscount)
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor!!.close()
            }

            return productDiscountList
        }
    }
}
