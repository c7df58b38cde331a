/*
 * Models a product return request that lives in a local SQLite table, moves between Android
 * components as a Parcelable, is built from server JSON and is turned into a smaller JSON payload
 * for upload. Instances start empty, from a cursor row, from a parcel or from JSON. save and
 * update write every column through getContentValues inside a transaction, while the companion's
 * queries read rows back through buildFromCursor in ALL_COLUMNS order. The sent column tracks sync
 * state: getNotSentReturnRequest selects rows with 0, markAsCancelledByCustomer resets it to 0,
 * and deleteAllSync removes rows with 1. writeToParcel and CREATOR must handle fields in the same
 * order.
 */
package com.evvidor.handy.salesorder.models

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.LogService
import java.util.Date
import org.json.JSONObject

/**
 * items is kept as an opaque string that is stored, parcelled and read from JSON as text and never
 * parsed here. sent defaults to true in this constructor but to false in the no-arg one.
 */
class ReturnRequest(
        var id: Long,
        var dateCreated: Date,
        var customer: Customer?,
        var comment: String?,
        var status: String?,
        var latitude: Double,
        var longitude: Double,
        var items: String,
        var sent: Boolean = true,
        var salesOrderId: Long? = null
) : Parcelable {

    /**
     * Starts a new, unsaved request with id 0, so save lets SQLite assign the id. The date is the
     * current time, items is "[]", and sent is false, so a saved copy is returned by
     * getNotSentReturnRequest.
     */
    constructor() : this(0, Date(), null, null, null, 0.0, 0.0, "[]", sent = false)

    /**
     * The payload carries only the device id, customer id, status and an optional server sales
     * order id. With org.json, putting a null value removes the key, so a null customer or status
     * leaves that key out.
     */
    fun buildJsonRepresentation(): JSONObject {
        val json = JSONObject()
        json.put("id_from_device", id)
        json.put("customer_id", customer?.id)
        json.put("status", status)

        salesOrderId?.also {id ->
            val salesOrder = SalesOrder.get(id)
            if(salesOrder != null)
                json.put("salesOrderId", salesOrder.serverId)
        }
        return json
    }

    /**
     * Rewrites all columns of the row whose id equals this.id. It returns this even when no row
     * matched, and null only when something throws, such as customer!! in getContentValues when
     * customer is null; endTransaction in finally then rolls back.
     */
    fun update(): ReturnRequest? {
        val db = DbManager.getInstance().writableDb
        db.beginTransaction()

        try {
            val values = getContentValues()
            db.update(TABLE_NAME, values,
                    "${ReturnRequest.TABLE_COLUMN_ID} = ?",
                    arrayOf(id.toString()))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogService.log("Ocurrió un error al actualizar la solicitud de devolución",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.ReturnRequest,
                    e)
            return null
        } finally {
            db.endTransaction()
        }

        return this
    }

    /**
     * Inserts a new row and stores the returned rowid in id. SQLiteDatabase.insert reports failure
     * by returning -1 instead of throwing, so a rejected insert, such as a duplicate nonzero id,
     * leaves id at -1 and still returns this. Null comes only from a thrown exception.
     */
    fun save(): ReturnRequest? {
        val db = DbManager.getInstance().writableDb
        db.beginTransaction()

        try {
            val values = getContentValues()
            id = db.insert(TABLE_NAME, null, values)
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogService.log("Ocurrió un error al guardar la solicitud de devolución",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.ReturnRequest,
                    e)
            return null
        } finally {
            db.endTransaction()
        }

        return this
    }

    /**
     * Maps every field to its column. customer!! throws on a null customer, and save and update
     * catch that. The Boolean sent is stored by SQLite as 1 or 0.
     */
    private fun getContentValues(): ContentValues {
        val values = ContentValues()
        // The id is written only when nonzero, so on insert a nonzero id is stored as given while 0
        // leaves it out and lets SQLite assign the next rowid to this integer primary key.
        if (id != 0L) values.put(TABLE_COLUMN_ID, id)
        values.put(TABLE_COLUMN_DATE_CREATED, dateCreated.time)
        values.put(TABLE_COLUMN_CUSTOMER_ID, customer!!.id)
        values.put(TABLE_COLUMN_COMMENT, comment)
        values.put(TABLE_COLUMN_STATUS, status)
        values.put(TABLE_COLUMN_LATITUDE, latitude)
        values.put(TABLE_COLUMN_LONGITUDE, longitude)
        values.put(TABLE_COLUMN_ITEMS, items)
        values.put(TABLE_COLUMN_SENT_TO_SERVER, sent)
        values.put(TABLE_COLUMN_SALES_ORDER_ID, salesOrderId)
        return values
    }

    override fun hashCode(): Int {
        // Only the id is hashed, matching equals.
        return id.hashCode()
    }

    /**
     * Equality depends only on id, and hashCode likewise uses only id.
     */
    override fun equals(other: Any?): Boolean {
        // Two unsaved requests both have id 0, so they compare equal. For null or any other type,
        // super.equals compares identity and gives false.
        return if (other is ReturnRequest) {
            other.id == id
        } else super.equals(other)
    }

    override fun describeContents() = 0

    /**
     * Field order here must be the read order in CREATOR.createFromParcel. The nullable customer
     * and salesOrderId are each preceded by an int flag: 0 for null, or 1 when the value follows.
     * sent is written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeSerializable(dateCreated)
        if(customer == null) dest.writeInt(0) else {
            dest.writeInt(1)
            customer!!.writeToParcel(dest, flags)
        }
        dest.writeString(comment)
        dest.writeString(status)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(items)
        dest.writeInt(if (sent) 1 else 0)
        if(salesOrderId == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(salesOrderId!!)
        }
    }

    /**
     * Builds a request from a server object. Every key read with getX must be present, or
     * JSONException is thrown; only salesOrderId may be missing or null. The server id replaces
     * the local id, and sent keeps the false from the no-arg constructor.
     */
    constructor(jsonObject: JSONObject) : this() {
        status = jsonObject.getString("status")
        comment = jsonObject.getString("sellerComment")
        latitude = jsonObject.getDouble("latitude")
        longitude = jsonObject.getDouble("longitude")
        dateCreated = Date(jsonObject.getLong("mobileDateCreated"))
        id = jsonObject.getLong("id")
        salesOrderId = if(jsonObject.isNull("salesOrderId")) null else jsonObject.getLong("salesOrderId")
        // The nested customer object is fetched before the lookup below, so it must be present
        // even when the customer already exists locally.
        val customerJsonObject = jsonObject.getJSONObject("customer")

        // A locally known customer is reused. Otherwise one is built from the nested object and
        // stored through CustomerService before it is attached.
        customer = Customer.get(jsonObject.getLong("customerId"))
                ?: Customer(customerJsonObject).also {
                    CustomerService.createOrUpdate(it, it.id)
                }

        items = jsonObject.getString("items")
    }

    companion object {
        private val TAG = "ReturnRequest"
        const val TABLE_NAME = "return_request"
        const val TABLE_COLUMN_ID = "id"
        const val TABLE_COLUMN_DATE_CREATED = "date_created"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        const val TABLE_COLUMN_COMMENT = "comment"
        const val TABLE_COLUMN_STATUS = "status"
        const val TABLE_COLUMN_LATITUDE = "latitude"
        const val TABLE_COLUMN_LONGITUDE = "longitude"
        const val TABLE_COLUMN_ITEMS = "items"
        const val TABLE_COLUMN_SENT_TO_SERVER = "sent"
        const val TABLE_COLUMN_SALES_ORDER_ID = "sale_order_id"
        /**
         * id is declared integer primary key, which makes it the SQLite rowid. latitude and
         * longitude are declared integer, but under SQLite integer affinity a value such as -34.6
         * has no exact integer form and stays REAL, so getDouble reads it back. 0.0 is stored as 0
         * and read as 0.0.
         */
        const val TABLE_CREATE = "create table $TABLE_NAME (" +
                "$TABLE_COLUMN_ID integer primary key not null, " +
                "$TABLE_COLUMN_DATE_CREATED integer not null, " +
                "$TABLE_COLUMN_CUSTOMER_ID integer not null, " +
                "$TABLE_COLUMN_COMMENT text null, " +
                "$TABLE_COLUMN_STATUS text null, " +
                "$TABLE_COLUMN_LATITUDE integer null, " +
                "$TABLE_COLUMN_LONGITUDE integer null, " +
                "$TABLE_COLUMN_ITEMS text null, " +
                "$TABLE_COLUMN_SENT_TO_SERVER integer not null, " +
                "$TABLE_COLUMN_SALES_ORDER_ID integer null " +
                ");"
        /**
         * Every query in this object passes this projection. buildFromCursor reads by position, so
         * reordering or inserting names here shifts what each index means.
         */
        val ALL_COLUMNS = arrayOf(TABLE_COLUMN_ID,
                TABLE_COLUMN_DATE_CREATED,
                TABLE_COLUMN_CUSTOMER_ID,
                TABLE_COLUMN_COMMENT,
                TABLE_COLUMN_STATUS,
                TABLE_COLUMN_LATITUDE,
                TABLE_COLUMN_LONGITUDE,
                TABLE_COLUMN_ITEMS,
                TABLE_COLUMN_SENT_TO_SERVER,
                TABLE_COLUMN_SALES_ORDER_ID)

        // Column indices follow the order of ALL_COLUMNS
        fun buildFromCursor(cursor: Cursor): ReturnRequest {
            return ReturnRequest().apply {
                id = cursor.getLong(0)
                dateCreated = Date(cursor.getLong(1))
                // If Customer.get yields null, the request has no customer, and save or update
                // then fail at customer!! and return null.
                customer = Customer.get(cursor.getLong(2))
                comment = cursor.getString(3)
                status = cursor.getString(4)
                latitude = cursor.getDouble(5)
                longitude = cursor.getDouble(6)
                items = cursor.getString(7)
                sent = cursor.getInt(8) == 1
                // sent becomes true only for exactly 1. The sales order column is checked with
                // isNull so that NULL stays null rather than becoming a number.
                salesOrderId = if (cursor.isNull(9)) null else cursor.getLong(9)
            }
        }

        /**
         * Returns the row with this id, or null when none exists or the query throws. id is the
         * primary key, so the loop sees at most one row.
         */
        fun get(id: Long): ReturnRequest? {
            val db = DbManager.getInstance().writableDb
            try {
                val cursor = db.query(TABLE_NAME,
                        ALL_COLUMNS,
                        "${TABLE_COLUMN_ID} = ?",
                        arrayOf(id.toString()),
                        null,
                        null,
                        null)
                cursor.moveToFirst()
                var returnRequest: ReturnRequest? = null
                while (!cursor.isAfterLast) {
                    returnRequest = buildFromCursor(cursor)
                    cursor.moveToNext()
                }
                cursor.close()
                return returnRequest
            } catch (e: Exception) {
                LogService.log("Error al leer solicitud de devolución de BD",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.SalesOrder,
                        e)
                return null
            }
        }

        /**
         * Deletes outside any transaction; an unknown id deletes nothing.
         */
        fun delete(id: Long) {
            val db = DbManager.getInstance().writableDb
            db.delete(TABLE_NAME, "${TABLE_COLUMN_ID} = ?", arrayOf(id.toString()))
        }

        /**
         * Reads every row, highest id first.
         */
        fun list(): List<ReturnRequest> {
            val db = DbManager.getInstance().writableDb
            val response = ArrayList<ReturnRequest>()
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    "${TABLE_COLUMN_ID} desc")
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                response.add(ReturnRequest.buildFromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return response
        }

        fun listAssignedByCustomer(customerId: Long): List<ReturnRequest> {
            val db = DbManager.getInstance().writableDb
            val response = ArrayList<ReturnRequest>()
            // customerId is inlined into the SQL text rather than bound as an argument; as a Long
            // it renders as a plain number. Only rows whose status is exactly ASSIGNED are
            // returned.
            val cursor: Cursor = db.query(
                    /* table = */ TABLE_NAME,
                    /* columns = */ ALL_COLUMNS,
                    /* selection = */ "$TABLE_COLUMN_CUSTOMER_ID = $customerId AND $TABLE_COLUMN_STATUS = 'ASSIGNED'",
                    /* selectionArgs = */ null,
                    /* groupBy = */ null,
                    /* having = */ null,
                    /* orderBy = */ "$TABLE_COLUMN_DATE_CREATED desc" // mostrar la más reciente primero
            )

            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                response.add(ReturnRequest.buildFromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return response
        }

        /**
         * Turns every ASSIGNED request of the customer into CANCELLED and sets sent to 0, so
         * getNotSentReturnRequest returns these rows again for upload. Errors are logged and
         * swallowed, so the caller cannot tell whether any row changed.
         */
        fun markAsCancelledByCustomer(customerId: Long) {
            val db = DbManager.getInstance().writableDb
            
            db.beginTransaction()
            try {
                db.execSQL("""
                    UPDATE $TABLE_NAME 
                    SET $TABLE_COLUMN_STATUS = 'CANCELLED', $TABLE_COLUMN_SENT_TO_SERVER = 0 
                    WHERE $TABLE_COLUMN_CUSTOMER_ID = $customerId AND $TABLE_COLUMN_STATUS = 'ASSIGNED'
                """.trimIndent())
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                LogService.log("Ocurrió un error al cancelar la solicitud de devolución",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.ReturnRequest,
                        e)
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Returns the rows still waiting for upload, those with sent equal to 0, in no specified
         * order.
         */
        fun getNotSentReturnRequest(): List<ReturnRequest> {
            val db = DbManager.getInstance().writableDb
            val response = ArrayList<ReturnRequest>()
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, "$TABLE_COLUMN_SENT_TO_SERVER= 0", null, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                response.add(ReturnRequest.buildFromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            return response
        }

        /**
         * Removes only rows already marked as sent, so pending uploads survive.
         */
        fun deleteAllSync() {
            val db = DbManager.getInstance().writableDb
            db.delete(TABLE_NAME, "$TABLE_COLUMN_SENT_TO_SERVER = ?", arrayOf("1"))
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ReturnRequest> = object : Parcelable.Creator<ReturnRequest> {
            // Reads fields in writeToParcel's order, and each readInt flag chooses between null
            // and reading the value that follows. items is a non-null String in this class, so
            // writeToParcel always writes a string, which the readString()!! here relies on.
            override fun createFromParcel(source: Parcel) = ReturnRequest(
                    source.readLong(),
                    source.readSerializable() as Date,
                    if(source.readInt() == 0) null else Customer.CREATOR.createFromParcel(source),
                    source.readString(),
                    source.readString(),
                    source.readDouble(),
                    source.readDouble(),
                    source.readString()!!,
                    source.readInt() != 0,
                    if(source.readInt() == 0) null else source.readLong()
            )

            // Parcelable.Creator requires this array form; every slot starts as null.
            override fun newArray(size: Int): Array<ReturnRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
