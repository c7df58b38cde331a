/*
 * Represents one sales-order line inside a delivery item and converts it between server JSON, a
 * SQLite row, a Parcel and a confirmation JSON. save() inserts or updates a row keyed on the pair
 * of sales order item id and delivery item id. getAllForDeliveryItem reads rows back through
 * createFromCursor, which reads columns by fixed position. Each of the four quantity values is
 * stored twice, in an integer column and a matching real *_double column: writes fill both, normal
 * reads use the real ones, and updateAllQuantitiesToDoubleValues fills the real ones by rereading
 * and resaving every row. Database calls go through the New Relic SQLiteInstrumentation wrappers
 * when the handle is an Android SQLiteDatabase.
 */
package com.evvidor.handy.domain.delivery

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.services.LogService
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * buildFromJson, createFromCursor, the migration loop and Creator all call this constructor by
 * position, and many neighbouring parameters share a type (Long or Double). Reordering parameters
 * would still compile but would silently swap values.
 */
class DeliverySalesOrderItem(
    val deliveryItemId: Long,
    val salesOrderId: Long,
    private val salesOrderItemId: Long,
    private val totalQuantity: Double,
    var assignedQuantity: Double,
    val price: Double,
    val isPromo: Boolean,
    val promoIds: String,
    val withDiscount: Boolean,
    val quantityDiscount: Double,
    val percentageDiscount: Int,
    val code: String,
    val familyId: Long,
    val familyName: String,
    var deliveredQuantity: Double = 0.0,
    var deliveredPrice: Double = 0.0,
    var discountSource: String = "",
    var priceList: Long = 0,
    var originalPrice: Double = 0.0) : Parcelable, Comparable<DeliverySalesOrderItem> {

    /**
     * Captured once from assignedQuantity at construction, so later changes to assignedQuantity do
     * not reach it. It is not stored, parceled or put into JSON, so every rebuilt instance starts
     * again at assignedQuantity.
     */
    var maxPossibleQuantityToGive: Double = this.assignedQuantity

    /**
     * Reverses a percentage discount. With price 90 and percentageDiscount 10 the divisor is 1 -
     * 0.1 = 0.9, giving 100. Dividing by 100.0 keeps the step in Double; an Int division would
     * turn 10 / 100 into 0. At 100 percent the divisor is 0, so the Double result is infinite (NaN
     * if price is also 0) rather than an exception.
     */
    val priceWithoutDiscount: Double
        get() = price / (1 - percentageDiscount / 100.0)


    /**
     * Looks for rows with the same sales_order_item_id and delivery_item_id, updates every match
     * if any exist, and otherwise inserts a new row. Returns true when the update touched at least
     * one row or the insert produced a row id. An insert yields -1 on failure and an update that
     * matches nothing yields 0, and both give false.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().getWritableDb()
        var result: Long
        // Order must match the placeholders in every where clause below: sales_order_item_id
        // first, then delivery_item_id.
        var lookup = arrayOf<String?>(salesOrderItemId.toString(), deliveryItemId.toString())
        // Decided once so the lookup and the following write take the same path, through the
        // wrappers or directly on the handle.
        val isSqliteDatabase: Boolean = db is android.database.sqlite.SQLiteDatabase

        val c: Cursor = when (isSqliteDatabase) {
            true -> {
                SQLiteInstrumentation.query(
                    db, TABLE_NAME, null, "sales_order_item_id = ? AND delivery_item_id = ?",
                    lookup, null, null, null
                )
            }
            else -> {
                // Same table, selection and arguments as the wrapped call, issued directly on the
                // handle.
                db.query(
                    TABLE_NAME, null, "sales_order_item_id = ? AND delivery_item_id = ?",
                    lookup, null, null, null
                )
            }
        }

        // Only the row count is needed, so the cursor is released before any write starts.
        val exists = c.count > 0
        c.close()

        // Update the existing row, otherwise insert a new one
        if (exists) {
            // The update rewrites every column in contentValues, including both key columns with
            // their unchanged values. The id column is not among them and keeps its value.
            val values = contentValues
            if (isSqliteDatabase) {
                result = SQLiteInstrumentation.update(
                    db, TABLE_NAME,
                    values, "sales_order_item_id = ? AND delivery_item_id = ?", lookup
                ).toLong()
            } else {
                    result = db.update(
                        TABLE_NAME, values, "sales_order_item_id = ? AND delivery_item_id = ?",
                        lookup
                ).toLong()
            }
        } else {
            // id is absent from contentValues, so SQLite assigns it through autoincrement.
            val values = contentValues
            if (isSqliteDatabase) {
                result = SQLiteInstrumentation.insert(
                    db, TABLE_NAME, null,
                    values
                )
            } else {
                result = db.insert(TABLE_NAME, null, values)
            }
        }

        return result > 0
    }


    @Throws(JSONException::class)
    fun getJsonConfirmationInformation(): JSONObject {
        val result = JSONObject()

        result.put("salesOrderId", salesOrderId)
        result.put("salesOrderItemId", salesOrderItemId)
        result.put("totalQuantity", totalQuantity)
        result.put("assignedQuantity", assignedQuantity)
        result.put("price", price)
        result.put("isPromo", isPromo)
        result.put("promoIds", promoIds)
        result.put("withDiscount", withDiscount)
        result.put("quantityDiscount", quantityDiscount)
        result.put("percentageDiscount", percentageDiscount)
        result.put("code", code)
        result.put("familyId", familyId)
        result.put("familyName", familyName)
        result.put("deliveredQuantity", deliveredQuantity)
        result.put("deliveredPrice", deliveredPrice)

        return result
    }

    /**
     * Maps every stored field to its column except id. Each quantity goes to both its integer
     * column and its *_double column, so createFromCursor (which reads the double ones) and
     * updateAllQuantitiesToDoubleValues (which reads the integer ones) see the same value.
     * Booleans are written as 1 or 0 to match the == 1 checks on read. Most columns are NOT NULL,
     * so any new not-null column must be set here, or inserts fail and save() returns false.
     */
    private val contentValues: ContentValues
        get() {
            val result = ContentValues()
            result.put(TABLE_COLUMN_DELIVERY_ITEM_ID, deliveryItemId)
            result.put(TABLE_COLUMN_SALES_ORDER_ID, salesOrderId)
            result.put(TABLE_COLUMN_SALES_ORDER_ITEM_ID, salesOrderItemId)

            result.put(TABLE_COLUMN_TOTAL_QUANTITY_DOUBLE, totalQuantity)
            result.put(TABLE_COLUMN_TOTAL_QUANTITY, totalQuantity)

            result.put(TABLE_COLUMN_ASSIGNED_QUANTITY_DOUBLE, assignedQuantity)
            result.put(TABLE_COLUMN_ASSIGNED_QUANTITY, assignedQuantity)


            result.put(TABLE_COLUMN_PRICE, price)
            result.put(TABLE_COLUMN_IS_PROMO, if (isPromo) 1 else 0)
            result.put(TABLE_COLUMN_PROMO_IDS, promoIds)
            result.put(TABLE_COLUMN_IS_DISCOUNT, if (withDiscount) 1 else 0)

            result.put(TABLE_COLUMN_QUANTITY_DISCOUNT_DOUBLE, quantityDiscount)
            result.put(TABLE_COLUMN_QUANTITY_DISCOUNT, quantityDiscount)

            result.put(TABLE_COLUMN_PERCENTAGE_DISCOUNT, percentageDiscount)
            result.put(TABLE_COLUMN_PRODUCT_CODE, code)
            result.put(TABLE_COLUMN_FAMILY_ID, familyId)
            result.put(TABLE_COLUMN_FAMILY_NAME, familyName)

            result.put(TABLE_COLUMN_DELIVERED_QUANTITY_DOUBLE, deliveredQuantity)
            result.put(TABLE_COLUMN_DELIVERED_QUANTITY, deliveredQuantity)
            result.put(TABLE_COLUMN_DELIVERED_PRICE, deliveredPrice)
            result.put(TABLE_COLUMN_DISCOUNT_SOURCE, discountSource)
            result.put(TABLE_COLUMN_PRICE_LIST, priceList)
            result.put(TABLE_COLUMN_ORIGINAL_PRICE, originalPrice)

            return result
        }

    /**
     * Order depends only on deliveredPrice, and equal prices compare as 0. The ordering is not
     * consistent with equals and must not be used for equality or in sorted sets.
     */
    override fun compareTo(other: DeliverySalesOrderItem): Int {
        return deliveredPrice.compareTo(other.deliveredPrice)
    }

    /**
     * Nothing written holds a file descriptor, so there are no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in exactly the order Creator.createFromParcel reads them, so a field added or
     * moved must change in both places together. Booleans go out as 1 or 0 and come back through
     * != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(deliveryItemId)
        dest.writeLong(salesOrderId)
        dest.writeLong(salesOrderItemId)
        dest.writeDouble(totalQuantity)
        dest.writeDouble(assignedQuantity)
        dest.writeDouble(price)
        dest.writeInt(if (isPromo) 1 else 0)
        dest.writeString(promoIds)
        dest.writeInt(if (withDiscount) 1 else 0)
        dest.writeDouble(quantityDiscount)
        dest.writeInt(percentageDiscount)
        dest.writeString(code)
        dest.writeLong(familyId)
        dest.writeString(familyName)
        dest.writeDouble(deliveredQuantity)
        dest.writeDouble(deliveredPrice)
        dest.writeString(discountSource)
        dest.writeLong(priceList)
        dest.writeDouble(originalPrice)
    }

    companion object {

        /**
         * Tag handed to LogService when buildFromJson fails.
         */
        private const val TAG = "DeliverySalesOrderItem"

        const val TABLE_NAME = "delivery_sales_order_item"

        /**
         * Real-typed companions of the integer quantity columns; contentValues fills both of each
         * pair.
         */
        const val TABLE_COLUMN_ASSIGNED_QUANTITY_DOUBLE = "assigned_quantity_double"
        const val TABLE_COLUMN_TOTAL_QUANTITY_DOUBLE = "total_quantity_double"
        const val TABLE_COLUMN_QUANTITY_DISCOUNT_DOUBLE = "quantity_discount_double"
        const val TABLE_COLUMN_DELIVERED_QUANTITY_DOUBLE = "delivered_quantity_double"

        const val TABLE_COLUMN_DISCOUNT_SOURCE = "discount_source"
        const val TABLE_COLUMN_PRICE_LIST = "price_list"
        const val TABLE_COLUMN_ORIGINAL_PRICE = "original_price"

        /**
         * Primary key. contentValues never writes it, and no index constant reads it, since
         * position 0 is skipped.
         */
        private const val TABLE_COLUMN_ID = "id"
        private const val TABLE_COLUMN_DELIVERY_ITEM_ID = "delivery_item_id"
        private const val TABLE_COLUMN_SALES_ORDER_ID = "sales_order_id"
        private const val TABLE_COLUMN_SALES_ORDER_ITEM_ID = "sales_order_item_id"
        private const val TABLE_COLUMN_TOTAL_QUANTITY = "total_quantity"
        private const val TABLE_COLUMN_ASSIGNED_QUANTITY = "assigned_quantity"
        private const val TABLE_COLUMN_PRICE = "price"
        private const val TABLE_COLUMN_IS_PROMO = "is_promo"
        private const val TABLE_COLUMN_PROMO_IDS = "promo_ids"
        private const val TABLE_COLUMN_IS_DISCOUNT = "is_discount"
        private const val TABLE_COLUMN_QUANTITY_DISCOUNT = "quantity_discount"
        private const val TABLE_COLUMN_PERCENTAGE_DISCOUNT = "percentage_discount"
        private const val TABLE_COLUMN_PRODUCT_CODE = "code"
        private const val TABLE_COLUMN_FAMILY_ID = "family_id"
        private const val TABLE_COLUMN_FAMILY_NAME = "familiy_name"
        private const val TABLE_COLUMN_DELIVERED_PRICE = "delivered_price"
        private const val TABLE_COLUMN_DELIVERED_QUANTITY = "delivered_quantity"

        /**
         * The column order here fixes the positions used by the *_INDEX constants, because queries
         * pass a null column list and get all columns in table order. The last three columns are
         * the only ones declared to accept NULL.
         */
        const val TABLE_CREATE = ("create table "
                + TABLE_NAME
                + " ("
                + TABLE_COLUMN_ID
                + " integer primary key autoincrement, "
                + TABLE_COLUMN_DELIVERY_ITEM_ID
                + " integer not null, "
                + TABLE_COLUMN_SALES_ORDER_ID
                + " integer not null, "
                + TABLE_COLUMN_SALES_ORDER_ITEM_ID
                + " integer not null, "
                + TABLE_COLUMN_TOTAL_QUANTITY
                + " integer not null, "
                + TABLE_COLUMN_ASSIGNED_QUANTITY
                + " integer not null, "
                + TABLE_COLUMN_PRICE
                + " real not null, "
                + TABLE_COLUMN_IS_PROMO
                + " integer not null, "
                + TABLE_COLUMN_PROMO_IDS
                + " text not null, "
                + TABLE_COLUMN_IS_DISCOUNT
                + " integer not null, "
                + TABLE_COLUMN_QUANTITY_DISCOUNT
                + " integer not null, "
                + TABLE_COLUMN_PERCENTAGE_DISCOUNT
                + " real not null, "
                + TABLE_COLUMN_PRODUCT_CODE
                + " text not null, "
                + TABLE_COLUMN_FAMILY_ID
                + " integer not null, "
                + TABLE_COLUMN_FAMILY_NAME
                + " text not null, "
                + TABLE_COLUMN_DELIVERED_QUANTITY
                + " integer not null, "
                + TABLE_COLUMN_DELIVERED_PRICE
                + " integer not null,"
                + TABLE_COLUMN_TOTAL_QUANTITY_DOUBLE
                + " real not null, "
                + TABLE_COLUMN_ASSIGNED_QUANTITY_DOUBLE
                + " real not null, "
                + TABLE_COLUMN_DELIVERED_QUANTITY_DOUBLE
                + " real not null, "
                + TABLE_COLUMN_QUANTITY_DISCOUNT_DOUBLE
                + " real not null, "

                + TABLE_COLUMN_DISCOUNT_SOURCE
                + " text null, "

                + TABLE_COLUMN_PRICE_LIST
                + " integer null, "

                + TABLE_COLUMN_ORIGINAL_PRICE
                + " real null);")

        /**
         * Each constant must equal its column's position in TABLE_CREATE, counting id as 0. For
         * example, discount_source is the 22nd column, so its index is 21.
         */
        private const val TABLE_COLUMN_DELIVERY_ITEM_ID_INDEX = 1
        private const val TABLE_COLUMN_SALES_ORDER_ID_INDEX = 2
        private const val TABLE_COLUMN_SALES_ORDER_ITEM_ID_INDEX = 3
        private const val TABLE_COLUMN_TOTAL_QUANTITY_INDEX = 4
        private const val TABLE_COLUMN_ASSIGNED_QUANTITY_INDEX = 5
        private const val TABLE_COLUMN_PRICE_INDEX = 6
        private const val TABLE_COLUMN_IS_PROMO_INDEX = 7
        private const val TABLE_COLUMN_PROMO_IDS_INDEX = 8
        private const val TABLE_COLUMN_IS_DISCOUNT_INDEX = 9
        private const val TABLE_COLUMN_QUANTITY_DISCOUNT_INDEX = 10
        private const val TABLE_COLUMN_PERCENTAGE_DISCOUNT_INDEX = 11
        private const val TABLE_COLUMN_PRODUCT_CODE_INDEX = 12
        private const val TABLE_COLUMN_FAMILY_ID_INDEX = 13
        private const val TABLE_COLUMN_FAMILY_NAME_INDEX = 14
        private const val TABLE_COLUMN_DELIVERED_QUANTITY_INDEX = 15
        private const val TABLE_COLUMN_DELIVERED_PRICE_INDEX = 16

        /**
         * The *_double columns come after the first 17 columns (id through delivered_price), so
         * their indexes start at 17.
         */
        private const val TABLE_COLUMN_TOTAL_QUANTITY_DOUBLE_INDEX = 17
        private const val TABLE_COLUMN_ASSIGNED_QUANTITY_DOUBLE_INDEX = 18
        private const val TABLE_COLUMN_DELIVERED_QUANTITY_DOUBLE_INDEX = 19
        private const val TABLE_COLUMN_QUANTITY_DISCOUNT_DOUBLE_INDEX = 20

        private const val TABLE_COLUMN_DISCOUNT_SOURCE_INDEX = 21

        private const val TABLE_COLUMN_PRICE_LIST_INDEX = 22
        private const val TABLE_COLUMN_ORIGINAL_PRICE_INDEX = 23


        /**
         * Parses one server item for the given delivery item. deliveryItemId comes from the caller
         * and salesOrderItemId from the id key. Every key read with a get method is required, and
         * a missing or unconvertible value throws JSONException, which leaves the result null.
         * deliveredPrice and delivered are optional and default to 0.0.
         */
        fun buildFromJson(jsonObject: JSONObject, deliveryItemId: Long): DeliverySalesOrderItem? {
            var result: DeliverySalesOrderItem? = null

            try {
                val salesOrderItemId = jsonObject.getLong("id")
                val salesOrderId = jsonObject.getLong("salesOrderId")
                val totalQuantity = jsonObject.getDouble("totalQuantity")
                val assignedQuantity = jsonObject.getDouble("assignedQuantity")
                val price = jsonObject.getDouble("price")
                val isPromo = jsonObject.getBoolean("isPromo")
                val promoIds = jsonObject.getString("promoIds")
                val withDiscount = jsonObject.getBoolean("withDiscount")
                val quantityDiscount = jsonObject.getDouble("quantityDiscount")
                val percentageDiscount = jsonObject.getInt("percentageDiscount")
                val code = jsonObject.getString("code")
                val familyId = jsonObject.getLong("familyId")
                val familyName = jsonObject.getString("familyName")
                val deliveredPrice = jsonObject.optDouble("deliveredPrice", 0.0)
                val deliveredQuantity = jsonObject.optDouble("delivered", 0.0)

                // Unlike the delivered values, these three are required, so JSON lacking
                // discountSource, priceList or originalPrice produces null.
                val discountSource = jsonObject.getString("discountSource")
                val priceList = jsonObject.getLong("priceList")
                val originalPrice = jsonObject.getDouble("originalPrice")

                result = DeliverySalesOrderItem(
                    deliveryItemId,
                    salesOrderId,
                    salesOrderItemId,
                    totalQuantity,
                    assignedQuantity,
                    price,
                    isPromo,
                    promoIds,
                    withDiscount,
                    quantityDiscount,
                    percentageDiscount,
                    code,
                    familyId,
                    familyName,
                    deliveredQuantity,
                    deliveredPrice,
                    discountSource,
                    priceList,
                    originalPrice
                )
            } catch (e: JSONException) {
                // The error is logged with the whole JSON instead of rethrown, so callers see only
                // the null result.
                LogService.log(
                    TAG, "Error parsing DeliverySalesOrderItem, JSON is: " + jsonObject,
                    LogService.LogLevel.ERROR, LogService.LogCategory.Delivery, e
                )
            }

            return result
        }

        /**
         * Walks every row in the table regardless of delivery item. On an empty table isAfterLast
         * is already true after moveToFirst, so the loop body never runs.
         */
        fun updateAllQuantitiesToDoubleValues() {
            val db = DbManager.getInstance().getWritableDb()

            val c: Cursor = if (db is android.database.sqlite.SQLiteDatabase) {
                SQLiteInstrumentation.query(
                    db, TABLE_NAME, null, null,
                    null, null, null, null
                )
            } else {
                db.query(
                    TABLE_NAME, null, null,
                    null, null, null, null
                )
            }

            c.moveToFirst()

            // Reads the legacy integer quantity columns and saves each row again so the double columns get filled
            while (!c.isAfterLast) {
                val deliveryItemId = c.getLong(TABLE_COLUMN_DELIVERY_ITEM_ID_INDEX)
                val salesOrderId = c.getLong(TABLE_COLUMN_SALES_ORDER_ID_INDEX)
                val salesOrderItemId = c.getLong(TABLE_COLUMN_SALES_ORDER_ITEM_ID_INDEX)
                // Quantities come from the integer columns here because the double columns are the
                // ones being filled. They are read as doubles, since type affinity may have kept a
                // fractional value in those columns.
                val totalQuantity = c.getDouble(TABLE_COLUMN_TOTAL_QUANTITY_INDEX)
                val assignedQuantity = c.getDouble(TABLE_COLUMN_ASSIGNED_QUANTITY_INDEX)
                val price = c.getDouble(TABLE_COLUMN_PRICE_INDEX)
                val isPromo = c.getInt(TABLE_COLUMN_IS_PROMO_INDEX) == 1
                val promoIds = c.getString(TABLE_COLUMN_PROMO_IDS_INDEX)
                val withDiscount = c.getInt(TABLE_COLUMN_IS_DISCOUNT_INDEX) == 1
                val quantityDiscount = c.getDouble(TABLE_COLUMN_QUANTITY_DISCOUNT_INDEX)
                val percentageDiscount = c.getInt(TABLE_COLUMN_PERCENTAGE_DISCOUNT_INDEX)
                val code = c.getString(TABLE_COLUMN_PRODUCT_CODE_INDEX)
                val familyId = c.getLong(TABLE_COLUMN_FAMILY_ID_INDEX)
                val familyName = c.getString(TABLE_COLUMN_FAMILY_NAME_INDEX)
                val deliveredQuantity = c.getDouble(TABLE_COLUMN_DELIVERED_QUANTITY_INDEX)
                val deliveredPrice = c.getDouble(TABLE_COLUMN_DELIVERED_PRICE_INDEX)
                val discountSource = c.getString(TABLE_COLUMN_DISCOUNT_SOURCE_INDEX)
                val priceList = c.getLong(TABLE_COLUMN_PRICE_LIST_INDEX)
                val originalPrice = c.getDouble(TABLE_COLUMN_ORIGINAL_PRICE_INDEX)

                // priceList and originalPrice are read as well, so save() writes back the values
                // those columns already held.
                val salesOrderItem = DeliverySalesOrderItem(
                    deliveryItemId,
                    salesOrderId,
                    salesOrderItemId,
                    totalQuantity,
                    assignedQuantity,
                    price,
                    isPromo,
                    promoIds,
                    withDiscount,
                    quantityDiscount,
                    percentageDiscount,
                    code,
                    familyId,
                    familyName,
                    deliveredQuantity,
                    deliveredPrice,
                    discountSource,
                    priceList,
                    originalPrice
                )
                // save() finds the row by its key pair and rewrites all of its columns, which
                // fills the *_double columns from the values read above.
                salesOrderItem.save()

                c.moveToNext()
            }

            c.close()
        }

        /**
         * Loads every row for one delivery item through createFromCursor, in whatever order SQLite
         * returns them, since no orderBy is passed. An id with no rows gives an empty list.
         */
        fun getAllForDeliveryItem(deliveryItemId: Long): ArrayList<DeliverySalesOrderItem> {
            val result = ArrayList<DeliverySalesOrderItem>()

            val db = DbManager.getInstance().getWritableDb()

            val c: Cursor = if (db is android.database.sqlite.SQLiteDatabase) {
                SQLiteInstrumentation.query(
                    db, TABLE_NAME, null,
                    TABLE_COLUMN_DELIVERY_ITEM_ID + " = ?",
                    arrayOf(deliveryItemId.toString()), null, null, null
                )
            } else {
                db.query(
                    TABLE_NAME, null, TABLE_COLUMN_DELIVERY_ITEM_ID + " = ?",
                    arrayOf(deliveryItemId.toString()), null, null, null
                )
            }

            c.moveToFirst()
            while (!c.isAfterLast) {
                result.add(createFromCursor(c))
                c.moveToNext()
            }
            c.close()

            return result
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DeliverySalesOrderItem> = Creator()

        /**
         * Builds an item from the cursor's current row by fixed index. Quantities come from the
         * *_double columns; only updateAllQuantitiesToDoubleValues reads the integer ones.
         */
        private fun createFromCursor(c: Cursor): DeliverySalesOrderItem {
            val deliveryItemId = c.getLong(TABLE_COLUMN_DELIVERY_ITEM_ID_INDEX)
            val salesOrderId = c.getLong(TABLE_COLUMN_SALES_ORDER_ID_INDEX)
            val salesOrderItemId = c.getLong(TABLE_COLUMN_SALES_ORDER_ITEM_ID_INDEX)

            val totalQuantity = c.getDouble(TABLE_COLUMN_TOTAL_QUANTITY_DOUBLE_INDEX)
            val assignedQuantity = c.getDouble(TABLE_COLUMN_ASSIGNED_QUANTITY_DOUBLE_INDEX)
            val price = c.getDouble(TABLE_COLUMN_PRICE_INDEX)
            // Flags are stored as 1 or 0, and any other stored value reads as false.
            val isPromo = c.getInt(TABLE_COLUMN_IS_PROMO_INDEX) == 1
            val promoIds = c.getString(TABLE_COLUMN_PROMO_IDS_INDEX)
            val withDiscount = c.getInt(TABLE_COLUMN_IS_DISCOUNT_INDEX) == 1
            val quantityDiscount = c.getDouble(TABLE_COLUMN_QUANTITY_DISCOUNT_DOUBLE_INDEX)

            val percentageDiscount = c.getInt(TABLE_COLUMN_PERCENTAGE_DISCOUNT_INDEX)
            val code = c.getString(TABLE_COLUMN_PRODUCT_CODE_INDEX)
            val familyId = c.getLong(TABLE_COLUMN_FAMILY_ID_INDEX)
            val familyName = c.getString(TABLE_COLUMN_FAMILY_NAME_INDEX)
            val deliveredQuantity = c.getDouble(TABLE_COLUMN_DELIVERED_QUANTITY_DOUBLE_INDEX)
            val deliveredPrice = c.getDouble(TABLE_COLUMN_DELIVERED_PRICE_INDEX)
            val discountSource = c.getString(TABLE_COLUMN_DISCOUNT_SOURCE_INDEX)
            val priceList = c.getLong(TABLE_COLUMN_PRICE_LIST_INDEX)
            val originalPrice = c.getDouble(TABLE_COLUMN_ORIGINAL_PRICE_INDEX)

            return DeliverySalesOrderItem(
                deliveryItemId,
                salesOrderId,
                salesOrderItemId,
                totalQuantity,
                assignedQuantity,
                price,
                isPromo,
                promoIds,
                withDiscount,
                quantityDiscount,
                percentageDiscount,
                code,
                familyId,
                familyName,
                deliveredQuantity,
                deliveredPrice,
                discountSource,
                priceList,
                originalPrice
            )
        }
    }

    /**
     * Rebuilds items from parcels for the CREATOR field.
     */
    class Creator : Parcelable.Creator<DeliverySalesOrderItem> {
        /**
         * Reads values in writeToParcel's order. readString()!! throws NullPointerException if a
         * string comes back null, while writeToParcel only writes non-null String properties.
         */
        override fun createFromParcel(`in`: Parcel): DeliverySalesOrderItem {
            return DeliverySalesOrderItem(
                `in`.readLong(),
                `in`.readLong(),
                `in`.readLong(),
                `in`.readDouble(),
                `in`.readDouble(),
                `in`.readDouble(),
                `in`.readInt() != 0,
                `in`.readString()!!,
                `in`.readInt() != 0,
                `in`.readDouble(),
                `in`.readInt(),
                `in`.readString()!!,
                `in`.readLong(),
                `in`.readString()!!,
                `in`.readDouble(),
                `in`.readDouble(),
                `in`.readString()!!,
                `in`.readLong(),
                `in`.readDouble()
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<DeliverySalesOrderItem?> {
            return arrayOfNulls(size)
        }
    }
}
