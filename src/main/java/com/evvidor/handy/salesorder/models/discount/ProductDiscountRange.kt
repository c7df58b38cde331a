/*
 * Represents one quantity band of a product discount and moves it between a server JSON object,
 * the local SQLite table product_discount_range and Android parcels. Instances come from the JSON
 * constructor, from fromCursor via getAllForProductDiscount, or from a parcel; save writes one
 * back by id and deleteByProductDiscountId removes a whole set. Every database call checks whether
 * the handle from DbManager is a SQLiteDatabase. If it is, the call is routed through the New
 * Relic SQLiteInstrumentation wrappers; otherwise the handle is called directly. The enabled flag
 * is stored as 1 or 0, which is the value the load query and fromCursor compare against.
 */
package com.evvidor.handy.salesorder.models.discount

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.util.Util
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation
import org.json.JSONObject

class ProductDiscountRange : Parcelable {
    var id: Long = 0
    var enabled: Boolean = true
    var description: String? = null
    var productDiscountId: Long = 0
    /**
     * Stored as a fraction: descriptionFriendlyName multiplies it by 100, so 0.15 is shown as a
     * discount of 15.
     */
    var discount: Double = 0.0
    /**
     * Lower and upper quantity bounds of the band; getAllForProductDiscount orders bands by
     * lowQuantity ascending.
     */
    var lowQuantity: Double = 0.0
    var topQuantity: Double = 0.0

    /**
     * Rebuilt on every read from a localized format string with three arguments. The first is the
     * percentage, formatted with 0 as the second argument of Util.formatNumber, and the other two
     * are both bounds, formatted with 1.
     */
    val descriptionFriendlyName: String
        get() = String.format(HandyApplication.appContext.getString(R.string.discount_product_detail_line),
                Util.formatNumber(discount * 100, 0),
                Util.formatNumber(lowQuantity, 1),
                Util.formatNumber(topQuantity, 1)
        )

    /**
     * Used by fromCursor and the parcel constructor, which then fill every field themselves.
     */
    constructor()

    /**
     * Reads every field except the parent link from the JSON, and productDiscountId comes from the
     * caller. A missing key makes the JSONObject getters throw JSONException, so a partial object
     * yields no instance.
     */
    constructor(jsonObject: JSONObject, productDiscount: Long) {
        this.id = jsonObject.getLong("id")
        this.enabled = jsonObject.getBoolean("enabled")
        this.description = jsonObject.getString("description")
        this.productDiscountId = productDiscount
        this.discount = jsonObject.getDouble("discount")
        this.lowQuantity = jsonObject.getDouble("lowQuantity")
        this.topQuantity = jsonObject.getDouble("topQuantity")
    }

    // Updates the row when it already exists, otherwise inserts it
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb
        var anyRowWasChanged: Long
        // Looks the row up by id; only the number of rows found is used, to choose between update
        // and insert.
        val cursor = if (db !is SQLiteDatabase) db.query(
                TABLE_NAME,
                null as Array<String>?,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()),
                null as String?,
                null as String?,
                null as String?
        ) else SQLiteInstrumentation.query(
                db,
                TABLE_NAME,
                null as Array<String>?,
                "$TABLE_COLUMN_ID = ?",
                arrayOf(id.toString()),
                null as String?,
                null as String?,
                null as String?
        )
        val count = cursor.count
        // The cursor is closed before writing, because only its count was needed.
        cursor.close()
        if (count > 0) {
            // update returns the number of rows it rewrote, so an existing row gives 1.
            anyRowWasChanged = (if (db !is SQLiteDatabase) db.update(
                    TABLE_NAME,
                    contentValues,
                    "$TABLE_COLUMN_ID = ?",
                    arrayOf(id.toString())
            ) else SQLiteInstrumentation.update(
                    db,
                    TABLE_NAME,
                    contentValues,
                    "$TABLE_COLUMN_ID = ?",
                    arrayOf(id.toString())
            )).toLong()
        } else {
            // insert returns the new rowid, or -1 on failure. Since _id is the integer primary key
            // that rowid equals id, so a successful insert counts as a change only when id is
            // positive.
            anyRowWasChanged = if (db !is SQLiteDatabase) db.insert(TABLE_NAME, null, contentValues) else SQLiteInstrumentation.insert(db, TABLE_NAME, null, contentValues)
        }
        return if (anyRowWasChanged > 0) true else false

    }

    companion object {

        private val TAG = "Product"
        const val TABLE_NAME = "product_discount_range"
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_DESCRIPTION = "description"
        const val TABLE_COLUMN_PRODUCT_DISCOUNT_ID = "product_discount_id"
        const val TABLE_COLUMN_DISCOUNT = "discount"
        const val TABLE_COLUMN_LOW_QUANTITY = "low_quantity"
        const val TABLE_COLUMN_TOP_QUANTITY = "top_quantity"
        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_ENABLED, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_DISCOUNT, TABLE_COLUMN_LOW_QUANTITY, TABLE_COLUMN_TOP_QUANTITY, TABLE_COLUMN_PRODUCT_DISCOUNT_ID)
        /**
         * fromCursor reads columns by position in this order when a query uses a null projection,
         * so changing the column order here means changing fromCursor as well.
         */
        const val TABLE_CREATE = "create table product_discount_range (_id integer primary key not null, enabled integer not null, description text null, product_discount_id integer null, discount real not null, low_quantity real not null, top_quantity real not null );"

        /**
         * Returns only the enabled ranges of one discount, lowest band first, read fresh on each
         * call; the list is empty when nothing matches.
         */
        fun getAllForProductDiscount(productDiscountId: Long): ArrayList<ProductDiscountRange> {
            val ranges = ArrayList<ProductDiscountRange>()
            val db = DbManager.getInstance().writableDb

            val cursor = if (db !is SQLiteDatabase) db.query(
                    TABLE_NAME,
                    null as Array<String>?,
                    "$TABLE_COLUMN_PRODUCT_DISCOUNT_ID = ? and $TABLE_COLUMN_ENABLED = 1",
                    arrayOf(productDiscountId.toString()),
                    null as String?,
                    null as String?,
                    "$TABLE_COLUMN_LOW_QUANTITY asc"
            ) else SQLiteInstrumentation.query(
                    db,
                    TABLE_NAME,
                    null as Array<String>?,
                    "$TABLE_COLUMN_PRODUCT_DISCOUNT_ID = ? and $TABLE_COLUMN_ENABLED = 1",
                    arrayOf(productDiscountId.toString()),
                    null as String?,
                    null as String?,
                    "$TABLE_COLUMN_LOW_QUANTITY asc"
            )
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val range = fromCursor(cursor)
                ranges.add(range)
                cursor.moveToNext()
            }
            cursor.close()

            return ranges
        }

        /**
         * Deletes every range of the discount, enabled or not. It returns true when at least one
         * row was removed, and false when nothing matched.
         */
        fun deleteByProductDiscountId(productDiscountId: Long): Boolean {
            val db = DbManager.getInstance().writableDb
            val anyRowWasChanged: Int
            anyRowWasChanged = if (db !is SQLiteDatabase) db.delete(
                    TABLE_NAME,
                    "$TABLE_COLUMN_PRODUCT_DISCOUNT_ID = ?",
                    arrayOf(productDiscountId.toString())
            ) else SQLiteInstrumentation.delete(
                    db,
                    TABLE_NAME,
                    "$TABLE_COLUMN_PRODUCT_DISCOUNT_ID = ?",
                    arrayOf(productDiscountId.toString())
            )
            return if (anyRowWasChanged > 0) true else false

        }

        /**
         * Reads columns by position 0 to 6, following the order in TABLE_CREATE, because callers
         * query with a null projection; enabled is true only for the stored value 1.
         */
        private fun fromCursor(c: Cursor): ProductDiscountRange {
            val range = ProductDiscountRange()
            range.id = c.getLong(0)
            range.enabled = c.getInt(1) == 1
            range.description = c.getString(2)
            range.productDiscountId = c.getLong(3)
            range.discount = c.getDouble(4)
            range.lowQuantity = c.getDouble(5)
            range.topQuantity = c.getDouble(6)
            return range
        }

        /**
         * Android needs this static creator to rebuild instances from a parcel through the parcel
         * constructor.
         */
        @JvmField val CREATOR: Parcelable.Creator<ProductDiscountRange> = object : Parcelable.Creator<ProductDiscountRange> {
            override fun createFromParcel(source: Parcel): ProductDiscountRange {
                return ProductDiscountRange(source)
            }

            override fun newArray(size: Int): Array<ProductDiscountRange?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields must be written in the same order the parcel constructor reads them, one for one;
     * enabled goes out as a single byte, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeByte(if (enabled) 1.toByte() else 0.toByte())
        dest.writeString(this.description)
        dest.writeLong(this.productDiscountId)
        dest.writeDouble(this.discount)
        dest.writeDouble(this.lowQuantity)
        dest.writeDouble(this.topQuantity)

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any nonzero byte counts as
     * enabled.
     */
    constructor(parcel: Parcel) : this() {
        this.id = parcel.readLong()
        this.enabled = parcel.readByte() != 0.toByte()
        // The description may have been written as null, which the JSON constructor and database
        // rows can both allow.
        this.description = parcel.readString()
        this.productDiscountId = parcel.readLong()
        this.discount = parcel.readDouble()
        this.lowQuantity = parcel.readDouble()
        this.topQuantity = parcel.readDouble()
    }

    /**
     * Built anew on each access and includes _id, so both the update and the insert in save write
     * the object's own id instead of letting SQLite assign one.
     */
    private val contentValues: ContentValues
        get() {

            val values = ContentValues()
            values.put(TABLE_COLUMN_ID, id)
            values.put(TABLE_COLUMN_ENABLED, if (enabled) 1 else 0)
            values.put(TABLE_COLUMN_DESCRIPTION, description)
            values.put(TABLE_COLUMN_PRODUCT_DISCOUNT_ID, productDiscountId)
            values.put(TABLE_COLUMN_DISCOUNT, discount)
            values.put(TABLE_COLUMN_LOW_QUANTITY, lowQuantity)
            values.put(TABLE_COLUMN_TOP_QUANTITY, topQuantity)

            return values
        }
}
