/*
 * Models a delivery that still has a balance to be paid, and moves it between three forms: server
 * JSON, rows of the delivery_pending_balance SQLite table, and Android Parcels. The JSON
 * constructor builds an instance and resolves its customer and result against local storage.
 * save() then upserts the row and saves each attached delivery item. The companion reads rows back
 * through fromCursor, whose column indexes depend on the order of ALL_COLUMNS, and only get and
 * findByCode also reload the items. writeToParcel and CREATOR must write and read fields in
 * exactly the same order, and getOverDueCredit sums the balances of a customer's overdue, unpaid
 * rows.
 */
package com.evvidor.handy.domain.delivery

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.services.CustomerService

import java.util.Date

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

/**
 * Every property has a default, so fromCursor and the JSON constructor can start from an empty
 * instance and fill fields one by one. CREATOR passes all values positionally in this declaration
 * order, so reordering or inserting a parameter here silently shifts values read from a Parcel.
 */
class DeliveryPendingBalance(
        var code: String? = null,
        var id: Long = 0,
        var salesOrderCode: String? = null,
        var customer: Customer? = null,
        var scheduledDate: Date? = null,
        var deliveredDate: Date? = null,
        var latitude: Double = 0.toDouble(),
        var longitude: Double = 0.toDouble(),
        var accuracy: Float = 0.toFloat(),
        var deliveryItemList: ArrayList<DeliveryItem> = ArrayList(),
        var result: DeliveryResult? = null,
        var signaturePath: String? = null,
        var isSent: Boolean = false,
        var isBilled: Boolean = false,
        var isDeleted: Boolean = false,
        var isSignatureSent: Boolean = false,
        var signatureName: String? = null,
        var isAnonymous: Boolean = false,
        var picturesTaken: Int = 0,
        var answerFormId: Long = 0,
        var formGroupVersion: Long = 0,
        var isSentToPictureUploader: Boolean = false,
        var extras: String? = null,
        var rescheduleDate: Long = 0,
        var paymentType: String? = null,
        var routeId: Long = 0,
        var paymentStatus: String? = null,
        var balance: Double? = 0.0,
        var overdueDayPayment: Date? = null,
        var paymentLogIds: String? = "",
        var comments: String? = "") : Card(), Parcelable {

    /**
     * Builds an instance from server JSON, starting from the defaults above; latitude, longitude,
     * accuracy, signature and payment type fields are not read and keep their defaults. Each getX
     * call throws JSONException when its key is missing, so all keys read without an isNull check
     * are required.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) : this() {
        this.id = jsonObject.getLong("id")
        this.code = jsonObject.getString("code")
        this.salesOrderCode = jsonObject.getString("salesOrderCode")
        // Both dates are read as epoch milliseconds and are always set here, unlike fromCursor,
        // which leaves a NULL delivered date as null.
        this.scheduledDate = Date(jsonObject.getLong("scheduledDate"))
        this.deliveredDate = Date(jsonObject.getLong("deliveredDate"))
        // The JSON key is "comment" while the column and property are "comments"; likewise
        // "answerForm" and "pendingBalance" map to answerFormId and balance.
        this.comments = jsonObject.getString("comment")
        this.answerFormId = jsonObject.getLong("answerForm")
        this.formGroupVersion = jsonObject.getLong("formGroupVersion")
        this.isBilled = jsonObject.getBoolean("billed")
        this.routeId = jsonObject.getLong("routeId")
        this.paymentStatus = jsonObject.getString("paymentStatus")
        this.balance = jsonObject.getDouble("pendingBalance")
        this.paymentLogIds = jsonObject.getString("paymentLogIds")
        // A value of 0 means there is no overdue date, so it becomes null; for example 86400000
        // becomes a Date one day after the epoch, while 0 leaves the field null.
        this.overdueDayPayment = if (jsonObject.getLong("overdueDayPayment") == 0.toLong()) null
        else Date(jsonObject.getLong("overdueDayPayment"))
        // The nested "customer" object is always required, even when the customer already exists
        // locally, because getJSONObject runs before the lookup.
        val customerJson = jsonObject.getJSONObject("customer")
        // The lookup uses the top-level "customerId" key, not the id inside the nested object.
        // Only when no local customer is found is one built from the nested JSON and stored
        // through CustomerService.
        var customer = Customer.get(jsonObject.getLong("customerId"))
        if (customer == null) {
            customer = Customer(customerJson)
            CustomerService.createOrUpdate(customer, customer.id)
        }
        // resultId is optional; an id with no local DeliveryResult leaves result null instead of
        // failing.
        if (!jsonObject.isNull("resultId")) {
            val result = DeliveryResult.get(jsonObject.getLong("resultId"))
            if (result != null)
                this.result = result
        }
        // deleted is optional and stays false when absent or JSON null.
        if (!jsonObject.isNull("deleted"))
            this.isDeleted = jsonObject.getBoolean("deleted")
        this.customer = customer
        // Items never come from JSON, so an instance built here starts with no items and save()
        // writes no delivery items for it.
        this.deliveryItemList = ArrayList()
    }


    /**
     * Database row values for this pending balance.
     */
    private val contentValues: ContentValues get() {
        // A fresh ContentValues is built on every access. customer and scheduledDate are
        // force-unwrapped, so save() throws NullPointerException if either is null, and booleans
        // are stored as 1 or 0.
        val contentValues = ContentValues()
        contentValues.put(TABLE_COLUMN_ID, id)
        contentValues.put(TABLE_COLUMN_CUSTOMER_ID, customer!!.id)
        contentValues.put(TABLE_COLUMN_LATITUDE, latitude)
        contentValues.put(TABLE_COLUMN_LONGITUDE, longitude)
        contentValues.put(TABLE_COLUMN_ACCURACY, accuracy)
        contentValues.put(TABLE_COLUMN_SCHEDULED_DATE, scheduledDate!!.time)
        // A missing delivered date, result or overdue date is stored as SQL NULL, which fromCursor
        // detects with isNull.
        contentValues.put(TABLE_COLUMN_DELIVERED_DATE, if (deliveredDate != null) deliveredDate!!.time else null)
        contentValues.put(TABLE_COLUMN_SALES_ORDER_CODE, salesOrderCode)
        // Null comments are stored as an empty string, matching fromCursor, which also maps NULL
        // to "".
        contentValues.put(TABLE_COLUMN_COMMENTS, if (comments != null) comments else "")
        contentValues.put(TABLE_COLUMN_RESULT_ID, if (result != null) result!!.id else null)
        contentValues.put(TABLE_COLUMN_DELIVERY_CODE, code)
        contentValues.put(TABLE_COLUMN_SIGNATURE_PATH, signaturePath)
        contentValues.put(TABLE_COLUMN_SENT, if (isSent) 1 else 0)
        contentValues.put(TABLE_COLUMN_SIGNATURE_SENT, if (isSignatureSent) 1 else 0)
        contentValues.put(TABLE_COLUMN_SIGNATURE_NAME, signatureName)
        contentValues.put(TABLE_COLUMN_IS_ANONYMOUS, if (isAnonymous) 1 else 0)
        contentValues.put(TABLE_COLUMN_PICTURES_TAKEN, picturesTaken)
        contentValues.put(TABLE_COLUMN_ANSWER_FORM, answerFormId)
        contentValues.put(TABLE_COLUMN_FORM_GROUP_VERSION, formGroupVersion)
        contentValues.put(TABLE_COLUMN_SIGNATURE_UPLOADER_SENT, if (isSentToPictureUploader) 1 else 0)
        contentValues.put(TABLE_COLUMN_EXTRAS, extras)
        contentValues.put(TABLE_COLUMN_RESCHEDULE_DATE, rescheduleDate)
        contentValues.put(TABLE_COLUMN_PAYMENT_TYPE, paymentType)
        contentValues.put(TABLE_COLUMN_BILLED, if (isBilled) 1 else 0)
        contentValues.put(TABLE_COLUMN_DELETED, if (isDeleted) 1 else 0)
        contentValues.put(TABLE_COLUMN_ROUTE_ID, routeId)
        contentValues.put(TABLE_COLUMN_PAYMENT_STATUS, paymentStatus)
        contentValues.put(TABLE_COLUMN_BALANCE, balance)
        contentValues.put(TABLE_COLUMN_OVER_DUE_DATE, if (overdueDayPayment != null) overdueDayPayment!!.time else null)
        contentValues.put(TABLE_COLUMN_PAYMENT_IDS, paymentLogIds)
        return contentValues
    }

    /**
     * Save this pending balance into the database.

     * @return True if this pending balance was inserted or updated successfully. False otherwise.
     */
    fun save(): Boolean {
        // Checks for an existing row with this id, then either updates or inserts; the check and
        // the write are separate statements with no transaction around them.
        val db = DbManager.getInstance().writableDb
        val cursor = db.query(DeliveryPendingBalance.TABLE_NAME, DeliveryPendingBalance.ALL_COLUMNS, DeliveryPendingBalance.TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()), null, null, null)
        val exists = cursor.count > 0
        // The cursor is closed as soon as the existence check is done, before any write.
        cursor.close()

        // update returns the number of rows changed, and insert returns the new row id or -1 on
        // failure. For example, an update touching 1 row gives true, and an insert rejected by a
        // not-null column such as code gives -1 and so false.
        val result: Long
        if (exists) {
            // If the row already exists, update it.
            result = db.update(DeliveryPendingBalance.TABLE_NAME, this.contentValues, DeliveryPendingBalance.TABLE_COLUMN_ID + " = ?", arrayOf(id.toString())).toLong()
        } else {
            // Create a new row.
            result = db.insert(DeliveryPendingBalance.TABLE_NAME, null, this.contentValues)
        }

        // Insert or update delivery items.
        for (p in deliveryItemList) {
            // Items are saved after the parent row whether or not that write succeeded, and their
            // results do not affect the return value.
            p.save()
        }

        return result > 0
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Picks the delivered date, else the scheduled date, else the epoch; an undelivered record
     * with a scheduled date therefore reports its scheduled date.
     */
    override val eventDate: Date get() {
        return deliveredDate ?: scheduledDate ?: Date(0)
    }

    /**
     * Field order here must match CREATOR.createFromParcel exactly. Nullable objects and the
     * nullable balance are preceded by an int flag, 0 for null and 1 for present, and booleans are
     * written as 1 or 0 ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeLong(id)
        dest.writeString(salesOrderCode)
        if (null == customer) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The customer is written inline with its own writeToParcel and read back through
            // Customer.CREATOR at the same position.
            customer!!.writeToParcel(dest, flags)
        }
        // Dates go through writeSerializable, which also carries null, so they need no presence
        // flag.
        dest.writeSerializable(scheduledDate)
        dest.writeSerializable(deliveredDate)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(accuracy)
        // The item count is written first so that the reader knows how many DeliveryItem records
        // follow.
        dest.writeInt(deliveryItemList.size)
        for (deliveryItem in deliveryItemList) {
            deliveryItem.writeToParcel(dest, flags)
        }
        if (null == result) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            result!!.writeToParcel(dest, flags)
        }
        dest.writeString(signaturePath)
        dest.writeInt(if (isSent) 1 else 0)
        dest.writeInt(if (isBilled) 1 else 0)
        dest.writeInt(if (isDeleted) 1 else 0)
        dest.writeInt(if (isSignatureSent) 1 else 0)
        dest.writeString(signatureName)
        dest.writeInt(if (isAnonymous) 1 else 0)
        dest.writeInt(picturesTaken)
        dest.writeLong(answerFormId)
        dest.writeLong(formGroupVersion)
        dest.writeInt(if (isSentToPictureUploader) 1 else 0)
        dest.writeString(extras)
        dest.writeLong(rescheduleDate)
        dest.writeString(paymentType)
        dest.writeLong(routeId)
        dest.writeString(paymentStatus)
        // balance is nullable, so a flag precedes the double; without it the reader could not tell
        // null from a value.
        if (balance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(balance!!)
        }
        dest.writeSerializable(overdueDayPayment)
        dest.writeString(paymentLogIds)
        dest.writeString(comments)
    }

    companion object {

        @Suppress("unused")
        private val TAG = "DeliveryPendingBalance"

        /**
         * SQL CONSTANTS
         */
        const val TABLE_NAME = "delivery_pending_balance"
        /**
         * Column names for the table; the query methods always request ALL_COLUMNS, so cursor
         * positions follow that array, not the order of TABLE_CREATE.
         */
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_SALES_ORDER_CODE = "sales_order_code"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        const val TABLE_COLUMN_LATITUDE = "latitude"
        const val TABLE_COLUMN_LONGITUDE = "longitude"
        const val TABLE_COLUMN_ACCURACY = "accuracy"
        const val TABLE_COLUMN_SCHEDULED_DATE = "scheduled_date"
        const val TABLE_COLUMN_DELIVERED_DATE = "delivered_date"
        const val TABLE_COLUMN_COMMENTS = "comments"
        const val TABLE_COLUMN_RESULT_ID = "result_id"
        const val TABLE_COLUMN_DELIVERY_CODE = "code"
        const val TABLE_COLUMN_SIGNATURE_PATH = "signature_path"
        const val TABLE_COLUMN_SENT = "sent"
        const val TABLE_COLUMN_SIGNATURE_SENT = "signature_sent"
        const val TABLE_COLUMN_SIGNATURE_NAME = "signature_name"
        const val TABLE_COLUMN_IS_ANONYMOUS = "is_anonymous"
        const val TABLE_COLUMN_PICTURES_TAKEN = "pictures_taken"
        const val TABLE_COLUMN_ANSWER_FORM = "answer_form"
        const val TABLE_COLUMN_FORM_GROUP_VERSION = "form_group_version"
        const val TABLE_COLUMN_SIGNATURE_UPLOADER_SENT = "signature_uploader_sent"
        const val TABLE_COLUMN_EXTRAS = "extras"
        const val TABLE_COLUMN_RESCHEDULE_DATE = "reschedule_date"
        const val TABLE_COLUMN_PAYMENT_TYPE = "payment_type"
        const val TABLE_COLUMN_BILLED = "billed"
        const val TABLE_COLUMN_DELETED = "deleted"
        const val TABLE_COLUMN_ROUTE_ID = "route_id"
        const val TABLE_COLUMN_PAYMENT_STATUS = "payment_status"
        const val TABLE_COLUMN_BALANCE = "balance"
        const val TABLE_COLUMN_OVER_DUE_DATE = "overdue_day_payment"
        const val TABLE_COLUMN_PAYMENT_IDS = "payment_ids"
        /**
         * Only _id, sales_order_code, customer_id, scheduled_date, latitude, longitude, accuracy
         * and code are not null, so inserting with a null salesOrderCode or code fails and save()
         * returns false.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME + " (" + TABLE_COLUMN_ID + " integer primary key not null, " + TABLE_COLUMN_SALES_ORDER_CODE + " text not null, " + TABLE_COLUMN_CUSTOMER_ID + " integer not null, " + TABLE_COLUMN_SCHEDULED_DATE + " integer not null, " + TABLE_COLUMN_DELIVERED_DATE + " integer null, " + TABLE_COLUMN_LATITUDE + " real not null, " +
                TABLE_COLUMN_LONGITUDE + " real not null, " + TABLE_COLUMN_ACCURACY + " real not null, " + TABLE_COLUMN_COMMENTS + " text null, " + TABLE_COLUMN_RESULT_ID + " integer null, " + TABLE_COLUMN_DELIVERY_CODE + " text not null, " + TABLE_COLUMN_SIGNATURE_PATH + " text null, " + TABLE_COLUMN_SENT + " integer null, " + TABLE_COLUMN_SIGNATURE_SENT + " integer null, " +
                TABLE_COLUMN_SIGNATURE_NAME + " text null, " + TABLE_COLUMN_IS_ANONYMOUS + " integer null, " + TABLE_COLUMN_PICTURES_TAKEN + " integer null, " + TABLE_COLUMN_ANSWER_FORM + " integer null, " + TABLE_COLUMN_FORM_GROUP_VERSION + " integer null, " + TABLE_COLUMN_SIGNATURE_UPLOADER_SENT + " integer null, " +
                TABLE_COLUMN_EXTRAS + " text null," + TABLE_COLUMN_RESCHEDULE_DATE + " integer null, " + TABLE_COLUMN_PAYMENT_TYPE + " text null," + TABLE_COLUMN_BILLED + " integer null, " + TABLE_COLUMN_DELETED + " integer null, " + TABLE_COLUMN_ROUTE_ID + " integer null, " + TABLE_COLUMN_PAYMENT_STATUS + " text null, " +
                TABLE_COLUMN_BALANCE + " real null, " + TABLE_COLUMN_OVER_DUE_DATE + " integer null, " + TABLE_COLUMN_PAYMENT_IDS + " text null );"

        /**
         * All the table columns for easy retrieval.
         */
        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID, TABLE_COLUMN_SALES_ORDER_CODE, TABLE_COLUMN_CUSTOMER_ID, TABLE_COLUMN_LATITUDE, TABLE_COLUMN_LONGITUDE, TABLE_COLUMN_ACCURACY, TABLE_COLUMN_SCHEDULED_DATE, TABLE_COLUMN_DELIVERED_DATE, TABLE_COLUMN_COMMENTS, TABLE_COLUMN_RESULT_ID, TABLE_COLUMN_DELIVERY_CODE, TABLE_COLUMN_SIGNATURE_PATH
                , TABLE_COLUMN_SENT, TABLE_COLUMN_SIGNATURE_SENT, TABLE_COLUMN_SIGNATURE_NAME, TABLE_COLUMN_IS_ANONYMOUS, TABLE_COLUMN_PICTURES_TAKEN, TABLE_COLUMN_ANSWER_FORM, TABLE_COLUMN_FORM_GROUP_VERSION, TABLE_COLUMN_SIGNATURE_UPLOADER_SENT, TABLE_COLUMN_EXTRAS, TABLE_COLUMN_RESCHEDULE_DATE, TABLE_COLUMN_PAYMENT_TYPE, TABLE_COLUMN_BILLED
                , TABLE_COLUMN_DELETED, TABLE_COLUMN_ROUTE_ID, TABLE_COLUMN_PAYMENT_STATUS, TABLE_COLUMN_BALANCE, TABLE_COLUMN_OVER_DUE_DATE, TABLE_COLUMN_PAYMENT_IDS)

        /**
         * Rebuilds an instance by reading values in the exact order writeToParcel wrote them; the
         * parameter is backticked because "in" is a Kotlin keyword.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryPendingBalance> = object : Parcelable.Creator<DeliveryPendingBalance> {
            override fun createFromParcel(`in`: Parcel): DeliveryPendingBalance {
                val code = `in`.readString()
                val id = `in`.readLong()
                val salesOrderCode = `in`.readString()
                // A flag of 0 means no customer was written, so nothing more is read for it.
                val customer = if (`in`.readInt() == 0) null else Customer.CREATOR.createFromParcel(`in`)
                val scheduledDate = `in`.readSerializable() as Date?
                val deliveredDate = `in`.readSerializable() as Date?
                val latitude = `in`.readDouble()
                val longitude = `in`.readDouble()
                val accuracy = `in`.readFloat()
                // The list is presized from the written count; with a count of 0 the range 0..-1
                // is empty and no items are read.
                val deliveryItemListSize = `in`.readInt()
                val deliveryItemList = ArrayList<DeliveryItem>(deliveryItemListSize)
                for (i in 0..deliveryItemListSize - 1) {
                    deliveryItemList.add(DeliveryItem.CREATOR.createFromParcel(`in`))
                }
                val result = if (`in`.readInt() == 0) null else DeliveryResult.CREATOR.createFromParcel(`in`)
                val signaturePath = `in`.readString()
                val isSent = `in`.readInt() != 0
                val isBilled = `in`.readInt() != 0
                val isDeleted = `in`.readInt() != 0
                val isSignatureSent = `in`.readInt() != 0
                val signatureName = `in`.readString()
                val isAnonymous = `in`.readInt() != 0
                val picturesTaken = `in`.readInt()
                val answerFormId = `in`.readLong()
                val formGroupVersion = `in`.readLong()
                // This local holds the isSentToPictureUploader value despite its different name;
                // its place in the constructor call is what matters.
                val isSignatureSentPictureUploader = `in`.readInt() != 0
                val extras = `in`.readString()
                val rescheduledDate = `in`.readLong()
                val paymentType = `in`.readString()
                val routeId = `in`.readLong()
                val paymentStatus = `in`.readString()
                // The flag written by writeToParcel decides between null and the double that
                // follows.
                var balance: Double? = 0.0
                if (`in`.readInt() == 0) {
                    balance = null
                } else {
                    balance = `in`.readDouble()
                }
                val overDueDate = `in`.readSerializable() as Date?
                val paymentLogIds = `in`.readString()
                val comments = `in`.readString()

                // All values are passed in primary-constructor order, so this call must change
                // whenever that parameter list does.
                return DeliveryPendingBalance(code, id, salesOrderCode, customer, scheduledDate, deliveredDate, latitude, longitude, accuracy, deliveryItemList, result, signaturePath, isSent, isBilled, isDeleted, isSignatureSent, signatureName, isAnonymous, picturesTaken, answerFormId, formGroupVersion,
                        isSignatureSentPictureUploader, extras, rescheduledDate, paymentType, routeId, paymentStatus, balance, overDueDate, paymentLogIds, comments)
            }

            // Required by Parcelable.Creator; returns an array of nulls of the requested size.
            override fun newArray(size: Int): Array<DeliveryPendingBalance?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Extract a pending balance from a cursor.

         * @param cursor Cursor to extract the pending balance from.
         * @return The pending balance that was retrieved from the cursor.
         */
        fun fromCursor(cursor: Cursor): DeliveryPendingBalance {
            // Indexes follow ALL_COLUMNS, so they break if that array is reordered. The cursor
            // must already be on a row, items are not loaded here, and the customer is fetched
            // again by id and may be null if it is missing locally.
            val pendingBalance = DeliveryPendingBalance()
            pendingBalance.id = cursor.getLong(0)
            pendingBalance.salesOrderCode = cursor.getString(1)
            pendingBalance.customer = Customer.get(cursor.getLong(2))
            pendingBalance.latitude = cursor.getDouble(3)
            pendingBalance.longitude = cursor.getDouble(4)
            pendingBalance.accuracy = cursor.getFloat(5)
            // scheduled_date is a not-null column, so it is read without an isNull check.
            pendingBalance.scheduledDate = Date(cursor.getLong(6))
            if (!cursor.isNull(7)) {
                pendingBalance.deliveredDate = Date(cursor.getLong(7))
            }
            // Null comments come back as "", the same as save() writes them.
            pendingBalance.comments = cursor.getString(8) ?: ""
            if (!cursor.isNull(9)) {
                pendingBalance.result = DeliveryResult.get(cursor.getLong(9))
            }
            pendingBalance.code = cursor.getString(10)
            pendingBalance.signaturePath = cursor.getString(11)
            // Only a stored 1 counts as true; booleans are read the same way for every flag
            // column.
            pendingBalance.isSent = cursor.getInt(12) == 1
            pendingBalance.isSignatureSent = cursor.getInt(13) == 1
            pendingBalance.signatureName = cursor.getString(14)
            pendingBalance.isAnonymous = cursor.getInt(15) == 1
            pendingBalance.picturesTaken = cursor.getInt(16)
            pendingBalance.answerFormId = cursor.getLong(17)
            pendingBalance.formGroupVersion = cursor.getLong(18)
            pendingBalance.isSentToPictureUploader = cursor.getInt(19) == 1
            pendingBalance.extras = cursor.getString(20)
            pendingBalance.rescheduleDate = cursor.getLong(21)
            pendingBalance.paymentType = cursor.getString(22)
            pendingBalance.isBilled = cursor.getInt(23) == 1
            pendingBalance.isDeleted = cursor.getInt(24) == 1
            pendingBalance.routeId = cursor.getLong(25)
            pendingBalance.paymentStatus = cursor.getString(26)
            // getDouble returns a primitive, so balance is never null after this read, unlike the
            // Parcel path.
            pendingBalance.balance = cursor.getDouble(27)
            // Only a non-NULL overdue column sets a date; otherwise the field keeps its null
            // default.
            if (!cursor.isNull(28)) {
                pendingBalance.overdueDayPayment = Date(cursor.getLong(28))
            }
            pendingBalance.paymentLogIds = cursor.getString(29)
            return pendingBalance
        }

        /**
         * Get a pending balance from its id.

         * @param id Id of the pending balance to retrieve.
         * @return The pending balance with the provided id, or null if there is none.
         */
        @JvmStatic
        operator fun get(id: Long): DeliveryPendingBalance? {
            // Looks up by primary key, so there is at most one row. Unlike search and
            // getAllForCustomer, this also reloads the delivery items with
            // DeliveryItem.getAllForDelivery.
            val db = DbManager.getInstance().writableDb
            val cursor = db.query(DeliveryPendingBalance.TABLE_NAME, DeliveryPendingBalance.ALL_COLUMNS, DeliveryPendingBalance.TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()), null, null, null)
            if (cursor.count == 0) {
                cursor.close()
                return null
            }
            cursor.moveToFirst()
            val pendingBalance = fromCursor(cursor)
            cursor.close()
            // Get all the deliveryItems for this delivery
            pendingBalance.deliveryItemList = DeliveryItem.getAllForDelivery(id)
            return pendingBalance
        }

        @JvmStatic
        fun findByCode(code: String): DeliveryPendingBalance? {
            val db = DbManager.getInstance().writableDb
            // Matches by code and skips rows whose deleted flag is 1. Under SQL comparison rules a
            // NULL deleted value also fails "!= 1", but rows written by save() always hold 0 or 1.
            // Only the first match is returned, and its items are reloaded by the row's id.
            val cursor = db.query(DeliveryPendingBalance.TABLE_NAME, DeliveryPendingBalance.ALL_COLUMNS, DeliveryPendingBalance.TABLE_COLUMN_DELIVERY_CODE + " = ? and " + DeliveryPendingBalance.TABLE_COLUMN_DELETED + " != 1", arrayOf(code), null, null, null)
            if (cursor.count == 0) {
                cursor.close()
                return null
            }
            cursor.moveToFirst()
            val pendingBalance = fromCursor(cursor)
            cursor.close()
            // Get all the deliveryItems for this delivery
            pendingBalance.deliveryItemList = DeliveryItem.getAllForDelivery(pendingBalance.id)
            return pendingBalance
        }

        @JvmStatic
        fun search(query: String?): DeliveryPendingBalance? {
            // A null query returns null without touching the database.
            if (query == null)
                return null;
            // Trims spaces and control characters from both ends, so " 123\n" matches "123".
            val trimmedQuery = query.trim({ it <= ' ' })
            val db = DbManager.getInstance().writableDb
            // The trimmed text is compared with both the delivery code and the sales order code;
            // only the first non-deleted match is returned, and its items are not loaded.
            val cursor = db.query(DeliveryPendingBalance.TABLE_NAME, DeliveryPendingBalance.ALL_COLUMNS, "(" + DeliveryPendingBalance.TABLE_COLUMN_DELIVERY_CODE + " = ? OR " + DeliveryPendingBalance.TABLE_COLUMN_SALES_ORDER_CODE + " = ?) and " + DeliveryPendingBalance.TABLE_COLUMN_DELETED + " != 1", arrayOf(trimmedQuery, trimmedQuery), null, null, null)
            if (cursor.count == 0) {
                cursor.close()
                return null
            }
            cursor.moveToFirst()
            val pendingBalance = fromCursor(cursor)
            cursor.close()
            return pendingBalance
        }

        /**
         * Get all the pending balances that are not deleted for this customer, ordered by delivered date.
         *
         * @param customerId Id of the customer.
         */
        fun getAllForCustomer(customerId: Long): List<DeliveryPendingBalance> {
            // Returns an empty list when nothing matches, because moveToFirst leaves the cursor
            // after the last row. Items are not loaded for these records.
            val pendingBalances = ArrayList<DeliveryPendingBalance>()
            val args = arrayOf(customerId.toString())
            val db = DbManager.getInstance().writableDb
            // SQLite sorts NULL values first in ascending order, so undelivered records come
            // before delivered ones.
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_DELETED + " != 1 and " + TABLE_COLUMN_CUSTOMER_ID + " = ?", args, null, null, TABLE_COLUMN_DELIVERED_DATE + " asc")
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val pendingBalance = fromCursor(cursor)
                pendingBalances.add(pendingBalance)
                cursor.moveToNext()
            }
            cursor.close()
            return pendingBalances
        }

        /**
         * Sums balances of the customer's non-deleted records that have an overdue date before now
         * and a status other than PAID. For example, PENDING 100 and PARTIAL 40 both past due,
         * plus PAID 50, give 140.
         */
        fun getOverDueCredit(customerId: Long): Double {
            val deliveryPendingBalances = getAllForCustomer(customerId).filter {
                it.overdueDayPayment != null && it.paymentStatus != PAYMENT_STATUS_PAID &&
                        it.overdueDayPayment!!.before(Date())
            }

            // The force-unwrap holds for rows loaded by fromCursor, which always sets a non-null
            // balance.
            return deliveryPendingBalances.sumByDouble { it.balance!! }
        }

        /**
         * Status strings compared against paymentStatus; only PAID is used by the code here, to
         * exclude settled records from the overdue total.
         */
        val PAYMENT_STATUS_PENDING = "PENDING_PAYMENT"
        val PAYMENT_STATUS_PARTIAL = "PARTIAL_PAYMENT"
        val PAYMENT_STATUS_PAID = "PAID"
    }
}
