/*
 * Models one product line of a delivery, the sales order items beneath it, and the ways to move it
 * between JSON, the local SQLite table and Android parcels. Server JSON enters through the
 * secondary constructor, which derives the status from the ordered and delivered quantities. Rows
 * are stored with save() and read back by getAllForDelivery, which reloads the child items for
 * each row. The confirmation JSON sends status and quantities back. Parcel writes and Creator
 * reads must keep one field order.
 */
package com.evvidor.handy.domain.delivery

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Mutable product line of a delivery; its identity is the pair of id and isPromo, so a promo copy
 * and the regular line with the same id are distinct items.
 */
class DeliveryItem(
    var id: Long = 0L,
    var isDelivered: Boolean = false,
    var quantity: Double = 0.0,
    var code: String = "",
    var description: String = "",
    var deliveryId: Long = 0L,
    var status: Int = STATUS_UNDEFINED,
    var productId: Long = 0L,
    var price: Double = 0.0,
    var notDeliveredReason: String = "",
    var deliveredQuantity: Double = 0.0,
    var isPromo: Boolean = false,
    var salesOrderItems: ArrayList<DeliverySalesOrderItem> = ArrayList()
) : DeliveryListViewItem, Parcelable {
    /**
     * Delegates to the ordering already defined by DeliveryListViewItem; nothing item-specific is
     * compared here.
     */
    override fun compareTo(other: DeliveryListViewItem): Int {
        return super.compareTo(other)
    }

    /**
     * Sum of maxPossibleQuantityToGive over every child item, so it is 0.0 when there are no sales
     * order items, and it can differ from the stored quantity.
     */
    val realQuantity: Double get() {
        return salesOrderItems.sumByDouble { it.maxPossibleQuantityToGive }
    }

    /**
     * Throws JSONException when any of the keys read below is missing or has the wrong type, so a
     * partial server object fails as a whole.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject, deliveryId: Long) : this() {
        // The id must be read before the child items are built, because each child receives
        // this.id as its parent id.
        this.id = jsonObject.getLong("id")
        this.code = jsonObject.getString("code")
        this.description = jsonObject.getString("description")
        this.quantity = jsonObject.getDouble("quantity")
        this.productId = jsonObject.getLong("productId")
        this.price = jsonObject.getDouble("price")
        this.isDelivered = jsonObject.getBoolean("delivered")
        this.deliveredQuantity = jsonObject.getDouble("deliveredQuantity")

        // Status is derived from the ordered vs. delivered quantity
        this.status = when {
            (this.quantity - this.deliveredQuantity) == 0.0 -> STATUS_COMPLETED
            this.deliveredQuantity == 0.0 -> STATUS_NOT_DELIVERED
            (this.quantity - this.deliveredQuantity) > 0.0 -> STATUS_PARTIAL
            else -> STATUS_UNDEFINED
        }

        // Replaced rather than appended to, so the list holds only the items from this JSON.
        this.salesOrderItems = ArrayList()

        val salesOrderItemsJson = jsonObject.getJSONArray("salesOrderItems")
        val salesOrderItemsCount = salesOrderItemsJson.length()

        for (i in 0 until salesOrderItemsCount) {
            // This local shadows the constructor parameter; from here on inside the loop it names
            // the child object.
            val jsonObject = salesOrderItemsJson.getJSONObject(i)
            val deliverySalesOrderItem = DeliverySalesOrderItem.buildFromJson(jsonObject, this.id)
            // Children that buildFromJson returns as null are dropped without an error.
            if (deliverySalesOrderItem != null) {
                this.salesOrderItems.add(deliverySalesOrderItem)
            }
        }

        this.deliveryId = deliveryId
    }

    /**
     * Returns a new item with the same id and fields but isPromo set, so equals treats it as
     * different from this one. The given list is stored as is, not copied, so later changes to
     * promoList show in the copy.
     */
    fun copyAsPromo(promoList: ArrayList<DeliverySalesOrderItem>): DeliveryItem {
        return DeliveryItem().also {
            it.id = this.id
            it.isDelivered = this.isDelivered
            it.quantity = this.quantity
            it.code = this.code
            it.description = this.description
            it.deliveryId = this.deliveryId
            it.status = this.status
            it.productId = this.productId
            it.price = this.price
            it.notDeliveredReason = this.notDeliveredReason
            it.deliveredQuantity = this.deliveredQuantity
            it.salesOrderItems = promoList
            it.isPromo = true
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equal only when the other object is a DeliveryItem with the same isPromo flag and the same
     * id; quantities, status and child items are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other is DeliveryItem && other.isPromo == this.isPromo) {
                return other.id == this.id
            }
        }
        return false
    }

    /**
     * Completed lines confirm their full quantity, partial ones the delivered quantity, and
     * NOT_DELIVERED or UNDEFINED lines confirm 0.0.
     */
    fun getConfirmedQuantity(): Double {
        return when(this.status) {
            STATUS_COMPLETED -> this.quantity
            STATUS_PARTIAL -> this.deliveredQuantity
            else -> 0.0
        }
    }

    @Throws(JSONException::class)
    fun getJsonConfirmationInformation(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("code", this.code)
        jsonObject.put("status", this.status)
        jsonObject.put("notDeliveredReason", this.notDeliveredReason)
        jsonObject.put("deliveredQuantity", this.deliveredQuantity)

        val salesOrderItemsJson = JSONArray()

        this.salesOrderItems.forEach {
            salesOrderItemsJson.put(it.getJsonConfirmationInformation())
        }

        jsonObject.put("salesOrderItems", salesOrderItemsJson)
        return jsonObject
    }

    @Throws(JSONException::class)
    fun getJsonScheduleInformation(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("code", this.code);
        jsonObject.put("description", this.description);
        jsonObject.put("quantity", this.quantity);

        return jsonObject
    }

    /**
     * Holds one value per table column except isPromo and the child items, which this table does
     * not store; booleans are written as 1 or 0.
     */
    private fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(TABLE_COLUMN_ID, this.id)
        values.put(TABLE_COLUMN_DELIVERY_ID, this.deliveryId)
        values.put(TABLE_COLUMN_DELIVERED, if (this.isDelivered) 1 else 0)
        values.put(TABLE_COLUMN_CODE, this.code)
        values.put(TABLE_COLUMN_DESCRIPTION, this.description)
        values.put(TABLE_COLUMN_QUANTITY, this.quantity)
        values.put(TABLE_COLUMN_NOT_DELIVERED_REASON, this.notDeliveredReason)
        values.put(TABLE_COLUMN_DELIVERED_QUANTITY, this.deliveredQuantity)
        values.put(TABLE_COLUMN_STATUS, this.status)
        values.put(TABLE_COLUMN_PRODUCT_ID, this.productId)
        values.put(TABLE_COLUMN_PRICE, this.price)

        return values
    }

    /**
     * Inserts or updates depending on whether a row with this id already exists, so calling it
     * twice does not create duplicate rows.
     */
    fun save(): Boolean {
        var result: Long = 0
        val db = DbManager.getInstance().writableDb
        // Selects every column, though only the row count is used.
        val cursor = db.query(TABLE_NAME, null, "$TABLE_COLUMN_ID = ?", arrayOf(this.id.toString()), null, null, null)

        val exists = (cursor.count > 0)
        cursor.close()

        if (exists) {
            val values = this.getContentValues()
            result = db.update(TABLE_NAME, values, "$TABLE_COLUMN_ID = ?", arrayOf(this.id.toString())).toLong()
        } else {
            val values = this.getContentValues()
            // insert returns the new row id, or -1 on failure, so a failed insert makes the result
            // false.
            result = db.insert(TABLE_NAME, null, values)
        }

        // Children are saved whatever the parent result was, and their own results do not affect
        // the returned value.
        salesOrderItems.forEach { it.save() }

        // True when one or more rows were updated or the insert returned a positive row id.
        return (result > 0)
    }

    /**
     * Sums assigned quantity times list price over the children; items of 2 at 5.0 and 3 at 1.5
     * give 14.5, and an empty list gives 0.0.
     */
    fun getAssignedTotal(): Double {
        var result = 0.0

        this.salesOrderItems.forEach {
            result += (it.assignedQuantity * it.price)
        }

        return result
    }

    /**
     * Same sum using delivered quantity and delivered price, so it reflects what was actually
     * handed over.
     */
    fun getDeliveredTotal(): Double {
        var result = 0.0

        this.salesOrderItems.forEach {
            result += (it.deliveredQuantity * it.deliveredPrice)
        }

        return result
    }

    /**
     * Combines the same two fields that equals compares, so equal items always share a hash code.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isPromo.hashCode()
        return result
    }

    /**
     * Groups children by their delivered price; keys are compared as exact doubles, so 2.5 and
     * 2.50 share a group but prices differing only by rounding error do not.
     */
    fun getSalesOrderItemsMergedByPrice(): HashMap<Double, MutableList<DeliverySalesOrderItem>> {
        val map =  HashMap<Double, MutableList<DeliverySalesOrderItem>>()

        this.salesOrderItems.forEach {
            val key = it.deliveredPrice

            if (map.containsKey(key)) {
                map[key]!!.add(it)
            } else {
                map[key] = mutableListOf(it)
            }
        }

        return map
    }

    /**
     * Same grouping keyed by the list price instead of the delivered price.
     */
    fun getSalesOrderItemsPrice(): HashMap<Double, MutableList<DeliverySalesOrderItem>> {
        val map =  HashMap<Double, MutableList<DeliverySalesOrderItem>>()

        this.salesOrderItems.forEach {
            val key = it.price

            if (map.containsKey(key)) {
                map[key]!!.add(it)
            } else {
                map[key] = mutableListOf(it)
            }
        }

        return map
    }

    /**
     * Field order here must match the reads in Creator exactly; the child count is written before
     * the children so the reader knows how many to read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(if (isDelivered) 1 else 0)
        parcel.writeDouble(quantity)
        parcel.writeString(code)
        parcel.writeString(description)
        parcel.writeLong(deliveryId)
        parcel.writeInt(status)
        parcel.writeLong(productId)
        parcel.writeDouble(price)
        parcel.writeString(notDeliveredReason)
        parcel.writeDouble(deliveredQuantity)
        parcel.writeInt(if (isPromo) 1 else 0)
        parcel.writeInt(salesOrderItems.size)
        salesOrderItems.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The non-null assertions hold because
     * the written strings come from non-null properties.
     */
    class Creator : Parcelable.Creator<DeliveryItem> {
        override fun createFromParcel(parcel: Parcel): DeliveryItem {
            val id = parcel.readLong()
            val isDelivered = parcel.readInt() != 0
            val quantity = parcel.readDouble()
            val code = parcel.readString()!!
            val description = parcel.readString()!!
            val deliveryId = parcel.readLong()
            val status = parcel.readInt()
            val productId = parcel.readLong()
            val price = parcel.readDouble()
            val notDeliveredReason = parcel.readString()!!
            val deliveredQuantity = parcel.readDouble()
            val isPromo = parcel.readInt() != 0
            val salesOrderSize = parcel.readInt()
            // Children are rebuilt through DeliverySalesOrderItem.CREATOR, matching their own
            // writeToParcel calls.
            val salesOrderItems = ArrayList<DeliverySalesOrderItem>(salesOrderSize)
            repeat(salesOrderSize) {
                salesOrderItems.add(DeliverySalesOrderItem.CREATOR.createFromParcel(parcel))
            }

            return DeliveryItem(id, isDelivered, quantity, code, description, deliveryId, status, productId, price, notDeliveredReason, deliveredQuantity, isPromo, salesOrderItems)
        }

        override fun newArray(size: Int): Array<DeliveryItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryItem> = Creator()

        /**
         * Values stored both in the status column and in the confirmation JSON.
         */
        const val STATUS_COMPLETED = 0
        const val STATUS_PARTIAL = 1
        const val STATUS_NOT_DELIVERED = 2
        const val STATUS_UNDEFINED = 3

        const val TABLE_NAME = "delivery_item"
        const val TABLE_COLUMN_ID = "_id"
        /**
         * The index constants are the positions used by fromCursor; they follow the column order
         * in TABLE_CREATE because queries pass null columns and get every column in table order.
         */
        private const val TABLE_COLUMN_ID_INDEX = 0
        /**
         * The delivery id is stored in this column name.
         */
        const val TABLE_COLUMN_DELIVERY_ID = "sales_order_id"
        private const val TABLE_COLUMN_DELIVERY_ID_INDEX = 1
        const val TABLE_COLUMN_DELIVERED = "delivered"
        private const val TABLE_COLUMN_DELIVERED_INDEX = 2
        const val TABLE_COLUMN_CODE = "code"
        private const val TABLE_COLUMN_CODE_INDEX = 3
        const val TABLE_COLUMN_DESCRIPTION = "description"
        private const val TABLE_COLUMN_DESCRIPTION_INDEX = 4
        const val TABLE_COLUMN_QUANTITY = "quantity"
        private const val TABLE_COLUMN_QUANTITY_INDEX = 5
        const val TABLE_COLUMN_NOT_DELIVERED_REASON = "not_delivered_reason"
        private const val TABLE_COLUMN_NOT_DELIVERED_REASON_INDEX = 6
        /**
         * The deliveredQuantity property is stored in this column name.
         */
        const val TABLE_COLUMN_DELIVERED_QUANTITY = "partial_delivered_quantity"
        private const val TABLE_COLUMN_DELIVERED_QUANTITY_INDEX = 7
        const val TABLE_COLUMN_STATUS = "status"
        private const val TABLE_COLUMN_STATUS_INDEX = 8
        const val TABLE_COLUMN_PRODUCT_ID = "product_id"
        private const val TABLE_COLUMN_PRODUCT_ID_INDEX = 9
        const val TABLE_COLUMN_PRICE = "price"
        private const val TABLE_COLUMN_PRICE_INDEX = 10

        /**
         * Column order here fixes the cursor indices above; reordering columns without changing
         * those indices makes fromCursor read the wrong values.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME (" +
                "$TABLE_COLUMN_ID integer primary key not null, " +
                "$TABLE_COLUMN_DELIVERY_ID integer not null, " +
                "$TABLE_COLUMN_DELIVERED integer not null, " +
                "$TABLE_COLUMN_CODE text not null, " +
                "$TABLE_COLUMN_DESCRIPTION text not null, " +
                "$TABLE_COLUMN_QUANTITY real not null, " +
                "$TABLE_COLUMN_NOT_DELIVERED_REASON text not null, " +
                "$TABLE_COLUMN_DELIVERED_QUANTITY real not null, " +
                "$TABLE_COLUMN_STATUS integer not null, " +
                "$TABLE_COLUMN_PRODUCT_ID integer not null, " +
                "$TABLE_COLUMN_PRICE real not null " +
                ");"

        /**
         * Returns the rows of one delivery sorted by description, each with its child items
         * loaded; an empty result gives an empty list.
         */
        fun getAllForDelivery(deliveryId: Long): ArrayList<DeliveryItem> {
            val list = ArrayList<DeliveryItem>()
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(TABLE_NAME, null, "$TABLE_COLUMN_DELIVERY_ID = ?", arrayOf(deliveryId.toString()), null, null, TABLE_COLUMN_DESCRIPTION)

            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                list.add(this.fromCursor(cursor))
                cursor.moveToNext()
            }

            cursor.close()
            return list
        }

        /**
         * Deletes only this table's rows and returns their count; child sales order item rows are
         * left untouched.
         */
        fun deleteAllForDelivery(deliveryId: Long): Int {
            val db = DbManager.getInstance().writableDb
            return db.delete(TABLE_NAME, "$TABLE_COLUMN_DELIVERY_ID = ?", arrayOf(deliveryId.toString()))
        }

        /**
         * Builds an item from the current cursor row by fixed column index; isPromo is not stored
         * and stays false.
         */
        private fun fromCursor(cursor: Cursor): DeliveryItem {
            return DeliveryItem().also {
                it.id = cursor.getLong(TABLE_COLUMN_ID_INDEX)
                it.deliveryId = cursor.getLong(TABLE_COLUMN_DELIVERY_ID_INDEX)
                it.isDelivered = (cursor.getInt(TABLE_COLUMN_DELIVERED_INDEX) == 1)
                it.code = cursor.getString(TABLE_COLUMN_CODE_INDEX)
                it.description = cursor.getString(TABLE_COLUMN_DESCRIPTION_INDEX)
                // Each guarded read falls back to a default when the cursor cannot read the
                // column: -1.0 for quantity, empty reason, 0.0 or 0 for numbers.
                it.quantity = try {
                    cursor.getDouble(TABLE_COLUMN_QUANTITY_INDEX)
                } catch (e: Exception) {
                    -1.0
                }
                it.notDeliveredReason = try {
                    cursor.getString(TABLE_COLUMN_NOT_DELIVERED_REASON_INDEX)
                } catch (e: Exception) {
                    ""
                }
                it.deliveredQuantity = try {
                    cursor.getDouble(TABLE_COLUMN_DELIVERED_QUANTITY_INDEX)
                } catch (e: Exception) {
                    0.0
                }
                // The fallback 0 equals STATUS_COMPLETED.
                it.status = try {
                    cursor.getInt(TABLE_COLUMN_STATUS_INDEX)
                } catch (e: Exception) {
                    0
                }
                it.productId = try {
                    cursor.getLong(TABLE_COLUMN_PRODUCT_ID_INDEX)
                } catch (e: Exception) {
                    0L
                }
                it.price = try {
                    cursor.getDouble(TABLE_COLUMN_PRICE_INDEX)
                } catch (e: Exception) {
                    0.0
                }
                // Children are loaded by this item's id from their own storage and then put in
                // their natural order.
                it.salesOrderItems = DeliverySalesOrderItem.getAllForDeliveryItem(it.id)
                it.salesOrderItems.sort()
            }
        }

    }
}
