/*
 * Stores each customer payment or sale charge as a row of the SQLite table 'payment_log' and moves
 * the same record between SQLite rows, JSON objects and Android Parcels. A log is built from a
 * sales order (which can also rewrite and save the customer's balance), from server JSON, from a
 * cursor row or from a parcel; save() then writes it by local id, inserting or updating. The
 * companion object owns the schema, the column order every cursor read relies on, the lookup
 * queries and the helpers for the paid-deliveries id list, which is kept as a comma-joined string
 * column. Two ids are kept apart throughout: id is the local SQLite row id and serverId is the
 * remote one, where 0 or NULL marks a log not yet sent.
 */
package com.evvidor.handy.domain.payments

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.LogService
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

// Clase de dominio para el registro de pagos. Mapea la tabla 'payment_log'.
// Un registro de log por cada pago,
// puede estar conectado a una venta por el campo sales_order_id
class PaymentLog(
    var id: Long = 0,
    var dateCreated: Long = 0,
    var lastUpdated: Date = Date(),
    var datePlanned: Date = Date(),
    var serverId: Long = 0,
    var amount: Double = 0.0,
    var type: String? = "",
    var comment: String? = "",
    var salesOrder: SalesOrder? = null,
    var isEffective: Boolean = false,
    var isEnabled: Boolean = false,
    var customer: Customer? = null,
    var total: Double = 0.0,
    var initialTotal: Double = 0.0,
    var reference: String? = "",
    var editedFrom: Long = 0,
    var onRoute: Boolean = false,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var paidDeliveries: Array<Long>? = null
) : Card(), Parcelable {
    /**
     * The card's event date is the creation time, so dateCreated must hold epoch milliseconds.
     */
    override val eventDate: Date get() {
        return Date(dateCreated)
    }

    /**
     * Builds the JSON sent to the server; the sales order is referenced by its serverId, not its
     * local id, because the server only knows its own ids.
     */
    fun getJson(): JSONObject {
        val jsonPaymentLog = JSONObject()
        jsonPaymentLog.put("id", this.id)
        jsonPaymentLog.put("server_id", this.serverId)
        jsonPaymentLog.put("date_created", this.dateCreated)
        jsonPaymentLog.put("last_updated", this.lastUpdated?.time)
        jsonPaymentLog.put("date_planned", this.datePlanned?.time)
        jsonPaymentLog.put("amount", this.amount)
        jsonPaymentLog.put("type", this.type)
        jsonPaymentLog.put("comment", this.comment)
        // An order that has not been synced yet (serverId 0) is sent as null, the same as having
        // no order; with org.json a put of null removes the key, so sales_order_id is absent in
        // both cases.
        if (null != this.salesOrder) {
            if (this.salesOrder!!.serverId != 0L) {
                jsonPaymentLog.put("sales_order_id", this.salesOrder!!.serverId)
            } else {
                jsonPaymentLog.put("sales_order_id", null)
            }
        } else {
            jsonPaymentLog.put("sales_order_id", null)
        }

        jsonPaymentLog.put("effective", this.isEffective)
        jsonPaymentLog.put("enabled", this.isEnabled)
        jsonPaymentLog.put("customer_id", this.customer?.id)
        jsonPaymentLog.put("total", this.total)
        jsonPaymentLog.put("initialTotal", this.initialTotal)
        jsonPaymentLog.put("reference", this.reference)
        jsonPaymentLog.put("editedFrom", this.editedFrom)
        // A coordinate of exactly 0.0 counts as "no location", so the key is left out rather than
        // sent as zero.
        jsonPaymentLog.put("latitude", if (this.latitude == 0.0) null else latitude)
        jsonPaymentLog.put("longitude", if (this.longitude == 0.0) null else longitude)
        // Sent as a JSON array of ids, or left out when the list is null.
        jsonPaymentLog.put("paidDeliveries", this.paidDeliveries?.toList())
        return jsonPaymentLog
    }

    /**
     * Identity is the local row id only, so two logs that have not been saved yet (both id 0)
     * compare equal and also share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is PaymentLog) return false
        return other.id == this.id
    }

    override fun hashCode(): Int = id.hashCode()

    /**
     * Maps the fields to table columns; the id column is never included, so save() can use the
     * same values for both insert and update. customer must be set, otherwise the forced unwrap
     * below throws.
     */
    private fun getContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put(TABLE_COLUMN_DATE_CREATED, dateCreated)
        cv.put(TABLE_COLUMN_LAST_UPDATED, lastUpdated?.time)
        cv.put(TABLE_COLUMN_DATE_PLANNED, datePlanned?.time)
        cv.put(TABLE_COLUMN_SERVER_ID, serverId)
        cv.put(TABLE_COLUMN_AMOUNT, amount)
        cv.put(TABLE_COLUMN_TYPE, type)
        cv.put(TABLE_COLUMN_COMMENT, comment)
        // Unlike the JSON, the column stores the sales order's local id, which fromCursor later
        // resolves with SalesOrder.get.
        cv.put(TABLE_COLUMN_SALES_ORDER_ID, salesOrder?.id)
        cv.put(TABLE_COLUMN_EFFECTIVE, if (isEffective) 1 else 0)
        cv.put(TABLE_COLUMN_ENABLED, if (isEnabled) 1 else 0)
        cv.put(TABLE_COLUMN_CUSTOMER_ID, customer!!.id)
        cv.put(TABLE_COLUMN_TOTAL, total)
        cv.put(TABLE_COLUMN_INITIAL_TOTAL, initialTotal)
        cv.put(TABLE_COLUMN_REFERENCE, reference)
        cv.put(TABLE_COLUMN_EDITED_FROM, editedFrom)
        cv.put(TABLE_COLUMN_ON_ROUTE, if (onRoute) 1 else 0)
        // Same 0.0 rule as in getJson: a zero coordinate is stored as SQL NULL.
        cv.put(TABLE_COLUMN_LATITUDE, if (latitude == 0.0) null else latitude)
        cv.put(TABLE_COLUMN_LONGITUDE, if (longitude == 0.0) null else longitude)
        // An empty or null list becomes NULL in the column; for example [12, 7] is stored as
        // "12,7".
        cv.put(TABLE_COLUMN_PAID_DELIVERIES, arrayToJsonString(paidDeliveries))
        return cv
    }


    /**
     * Creates the charge entry for a sale and computes the customer's balance after it, with a
     * side effect: under the conditions below the customer's balance is overwritten and the
     * customer is saved at once, while this log itself is only persisted by a later call to
     * save().
     */
    constructor(salesOrder: SalesOrder) : this() {
        dateCreated = Date().time
        // The amount is the negated order total, for example a total of 150 gives an amount of
        // -150.
        amount = salesOrder.total * -1
        type = "sales_order"
        this.salesOrder = salesOrder
        isEffective = true
        isEnabled = true


        val customer = salesOrder.customer
        if (customer != null) {
            this.customer = customer
            // initialTotal is the balance before this sale; it is adjusted below for an edited
            // return.
            initialTotal = customer.balance

            total = 0.0
            var lastAmount = 0.0
            // For a return that replaces an earlier order (editedFrom holds that order's server
            // id), the earlier order's total is first added back to the opening balance.
            if (salesOrder.salesType == "RETURNSALE") {
//                si tiene editedFrom, tomar el total del anterior.
                if (salesOrder.editedFrom != 0L) {
                    lastAmount = SalesOrder.findLastSalesOrderByServerId(salesOrder.editedFrom)?.total ?: 0.0
                    // Example: balance 500 and an earlier version totalling 200 give initialTotal
                    // 700.
                    initialTotal = customer.balance + abs(lastAmount)
                }

                // Continuing the example with a return total of 120: 500 + 200 - 120 = 580. With
                // no earlier version, lastAmount stays 0 and the result is 500 - 120 = 380.
                total = customer.balance + abs(lastAmount) - abs(salesOrder.total)

            } else {
                // For any other sale the order total is added to the balance, for example 500 +
                // 150 = 650; note the sign differs from amount, which is negated.
                total = salesOrder.total + customer.balance
            }

            // The customer's stored balance is only rewritten when the configuration says sales
            // change balances, when the order is on credit, or when it is a return; otherwise
            // total is only recorded in the log.
            if (ConfigurationsManager.loadConfigurations().isSalesOrderModifiesBalance || salesOrder.routeSalePaymentType == SalesOrder.creditType || salesOrder.salesType == "RETURNSALE") {

                customer.balance = total

                // A customer whose creation time in milliseconds differs from its id is flagged as
                // sent before saving; one whose id equals that time keeps its flag.
                if (customer.dateCreated.time != customer.id) {
                    customer.isSent = true
                }

                customer.save()
            }
        }
    }

    /**
     * Builds a log from a server object. Any of the keys read with a plain get below must be
     * present, or a JSONException is thrown; only last_updated, date_planned, sales_order_id,
     * latitude, longitude and paidDeliveries are optional.
     */
    constructor(json: JSONObject) : this() {
        // The server's "_id" becomes serverId; the local id stays 0, so a following save() inserts
        // a new row unless a row with id 0 already exists.
        serverId = json.getLong("_id")
        dateCreated = json.getLong("date_created")
        if (json.has("last_updated")) {
            lastUpdated = Date(json.getLong("last_updated"))
        }
        if (json.has("date_planned")) {
            datePlanned = Date(json.getLong("date_planned"))
        }
        amount = json.getDouble("amount")
        type = json.getString("type")
        comment = json.getString("comment")
        // The order is looked up locally by its server id; the result is null if it has not been
        // downloaded.
        if (json.has("sales_order_id")) {
            salesOrder = SalesOrder.findLastSalesOrderByServerId(json.getLong("sales_order_id"))
        }
        isEffective = json.getBoolean("effective")
        isEnabled = json.getBoolean("enabled")
        customer = Customer.get(json.getLong("customer_id"))
        total = json.getDouble("total")
        initialTotal = json.getDouble("initial_total")
        reference = json.getString("reference")
        editedFrom = json.getLong("edited_from")
        onRoute = json.getBoolean("on_route")
        // Missing coordinates fall back to 0.0, which the writers above treat as "no location".
        latitude =
                if (json.has("latitude"))
                json.getDouble("latitude")
                else 0.0
        longitude =
                if (json.has("longitude"))
                    json.getDouble("longitude")
                else 0.0
        // When the key is missing, paidDeliveries stays null rather than becoming an empty array.
        if (json.has("paidDeliveries")) {
            val jsonArray = json.getJSONArray("paidDeliveries")
            val longArray = Array(jsonArray.length()) { i -> jsonArray.getLong(i) }
            paidDeliveries = longArray
        }

    }

    /**
     * Upsert keyed on the local id. The id is never written into the content values, so an insert
     * lets SQLite assign the row id, which is then stored in this.id. Returns true when a row was
     * inserted or at least one row was updated.
     */
    fun save(): Boolean {

        val db = DbManager.getInstance().writableDb

        // A lookup by local id decides between update and insert; a new log with id 0 normally
        // matches nothing and is inserted.
        val c =
                db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_ID + " = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    null
                )
        val exists = c.count > 0;
        c.close()

        // For an update, row is the number of rows changed; for an insert, it is the new row id,
        // or -1 when the insert fails, in which case id is left unchanged and false is returned.
        val row: Long = if (exists) {
            val cv = getContentValues()
            db.update(TABLE_NAME, cv, TABLE_COLUMN_ID + " = ?", arrayOf(id.toString())).toLong()

        } else {
            val newId = db.insert(TABLE_NAME, null, getContentValues())
            if (newId > 0L) id = newId
            newId
        }

        return row > 0L
    }

    /**
     * Fields are written in a fixed order that the parcel constructor below reads back in the same
     * order; adding or reordering a field means changing both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(id)
            writeLong(dateCreated)
            writeLong(lastUpdated.time)
            writeLong(datePlanned.time)
            writeLong(serverId)
            writeDouble(this@PaymentLog.amount)
            writeString(type)
            writeString(comment)
            writeValue(salesOrder)
            writeByte((if (isEffective) 1 else 0).toByte())
            writeByte((if (isEnabled) 1 else 0).toByte())
            writeValue(customer)
            writeDouble(total)
            writeDouble(this@PaymentLog.initialTotal)
            writeString(reference)
            writeLong(editedFrom)
            writeByte((if (onRoute) 1 else 0).toByte())
            writeDouble(latitude)
            writeDouble(longitude)
            // A null list is written as a null long array, which createLongArray returns as null
            // again, so null and empty stay distinct across the parcel.
            writeLongArray(paidDeliveries?.toLongArray())
        }
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; booleans travel as one byte
     * each, where any non-zero byte means true.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        dateCreated = parcel.readLong(),
        lastUpdated = Date(parcel.readLong()),
        datePlanned = Date(parcel.readLong()),
        serverId = parcel.readLong(),
        amount = parcel.readDouble(),
        type = parcel.readString(),
        comment = parcel.readString(),
        salesOrder = parcel.readValue(SalesOrder::class.java.classLoader) as SalesOrder?,
        isEffective = parcel.readByte() != 0.toByte(),
        isEnabled = parcel.readByte() != 0.toByte(),
        customer = parcel.readValue(Customer::class.java.classLoader) as Customer?,
        total = parcel.readDouble(),
        initialTotal = parcel.readDouble(),
        reference = parcel.readString(),
        editedFrom = parcel.readLong(),
        onRoute = parcel.readByte() != 0.toByte(),
        latitude = parcel.readDouble(),
        longitude = parcel.readDouble(),
        paidDeliveries = parcel.createLongArray()?.toTypedArray()
    )


    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TABLE_NAME = "payment_log"

        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_DATE_CREATED = "date_created"
        const val TABLE_COLUMN_LAST_UPDATED = "last_updated"
        const val TABLE_COLUMN_DATE_PLANNED = "date_planned"
        const val TABLE_COLUMN_SERVER_ID = "server_id"
        const val TABLE_COLUMN_AMOUNT = "amount"
        const val TABLE_COLUMN_TYPE = "type"
        const val TABLE_COLUMN_COMMENT = "comment"
        const val TABLE_COLUMN_SALES_ORDER_ID = "sales_order_id"
        const val TABLE_COLUMN_EFFECTIVE = "effective"
        const val TABLE_COLUMN_ENABLED = "enabled"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        const val TABLE_COLUMN_TOTAL = "total"
        const val TABLE_COLUMN_INITIAL_TOTAL = "initial_total"
        const val TABLE_COLUMN_REFERENCE = "reference"
        const val TABLE_COLUMN_EDITED_FROM = "edited_from"
        const val TABLE_COLUMN_ON_ROUTE = "on_route"
        const val TABLE_COLUMN_LATITUDE = "latitude"
        const val TABLE_COLUMN_LONGITUDE = "longitude"
        const val TABLE_COLUMN_PAID_DELIVERIES = "paid_deliveries"

        /**
         * Creates the table schema; the column order here, in ALL_COLUMNS and in the indexes used
         * by fromCursor must stay the same.
         */
        const val TABLE_CREATE = "create table " + TABLE_NAME + " (" +
                TABLE_COLUMN_ID + " integer primary key not null, " +
                TABLE_COLUMN_DATE_CREATED + " integer not null," +
                TABLE_COLUMN_LAST_UPDATED + " integer null," +
                TABLE_COLUMN_DATE_PLANNED + " integer null," +
                TABLE_COLUMN_SERVER_ID + " integer null," +
                TABLE_COLUMN_AMOUNT + " real not null," +
                TABLE_COLUMN_TYPE + " text not null," +
                TABLE_COLUMN_COMMENT + " text null," +
                TABLE_COLUMN_SALES_ORDER_ID + " integer null," +
                TABLE_COLUMN_EFFECTIVE + " integer not null," +
                TABLE_COLUMN_ENABLED + " integer not null, " +
                TABLE_COLUMN_CUSTOMER_ID + " integer not null," +
                TABLE_COLUMN_TOTAL + " real not null," +
                TABLE_COLUMN_INITIAL_TOTAL + " real not null," +
                TABLE_COLUMN_REFERENCE + " text null," +
                TABLE_COLUMN_EDITED_FROM + " integer null," +
                TABLE_COLUMN_ON_ROUTE + " integer null, " +
                TABLE_COLUMN_LATITUDE + " integer null, " +
                TABLE_COLUMN_LONGITUDE + " integer null, " +
                TABLE_COLUMN_PAID_DELIVERIES + " text null " +
                ");"

        /**
         * Every query in this class selects these columns, and fromCursor reads them by position 0
         * to 19 in this order.
         */
        val ALL_COLUMNS = arrayOf(
            TABLE_COLUMN_ID,
            TABLE_COLUMN_DATE_CREATED,
            TABLE_COLUMN_LAST_UPDATED,
            TABLE_COLUMN_DATE_PLANNED,
            TABLE_COLUMN_SERVER_ID,
            TABLE_COLUMN_AMOUNT,
            TABLE_COLUMN_TYPE,
            TABLE_COLUMN_COMMENT,
            TABLE_COLUMN_SALES_ORDER_ID,
            TABLE_COLUMN_EFFECTIVE,
            TABLE_COLUMN_ENABLED,
            TABLE_COLUMN_CUSTOMER_ID,
            TABLE_COLUMN_TOTAL,
            TABLE_COLUMN_INITIAL_TOTAL,
            TABLE_COLUMN_REFERENCE,
            TABLE_COLUMN_EDITED_FROM,
            TABLE_COLUMN_ON_ROUTE,
            TABLE_COLUMN_LATITUDE,
            TABLE_COLUMN_LONGITUDE,
            TABLE_COLUMN_PAID_DELIVERIES

        )

        /**
         * Android looks up this static CREATOR field by name when rebuilding a PaymentLog from a
         * Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentLog> = object : Parcelable.Creator<PaymentLog> {
            override fun createFromParcel(source: Parcel): PaymentLog = PaymentLog(source)
            override fun newArray(size: Int): Array<PaymentLog?> = arrayOfNulls(size)
        }

//      FUNCION PARA PASAR ARRAY COMO CADENA SEPARADA POR COMAS
        private fun arrayToJsonString(array: Array<Long>?): String? {
            // Joins the ids with commas; both null and an empty array give null, so an emptied
            // list is stored as NULL.
            return array?.takeIf { it.isNotEmpty() }?.joinToString(",")
        }

//        FUNCION PARA obtener un arrray de la columna paid deliveries hacer al array desde la cadena separaa por comas
        private fun jsonStringToArray(jsonString: String?): Array<Long>? {
            // Splits the stored string and drops parts that are not numbers, for example "12,x,7"
            // gives [12, 7]; an empty string gives null.
            return jsonString?.takeIf { it.isNotEmpty() }?.split(",")?.mapNotNull { it.toLongOrNull() }
                ?.toTypedArray()
        }


//        ///********* FUNCIONES PARA OPERAR CON EL ARREGLO DE ENTREGAS

        fun removePaidDelivery(paymentLog: PaymentLog, deliveryId: Long) {
            // Removes every copy of the id and saves at once; removing the last id leaves an empty
            // array, which save() stores as NULL.
            val currentPaidDeliveries = paymentLog.paidDeliveries ?: emptyArray()
            paymentLog.paidDeliveries = currentPaidDeliveries.filterNot { it == deliveryId }.toTypedArray()
            paymentLog.save()
        }

        fun addPaidDelivery(paymentLog: PaymentLog, deliveryId: Long) {
            val currentPaidDeliveries = paymentLog.paidDeliveries ?: emptyArray()
            // Appends without checking for the id first, so calling this twice stores it twice;
            // isDeliveryPaid can be checked beforehand.
            paymentLog.paidDeliveries = currentPaidDeliveries + deliveryId
            paymentLog.save()
        }

// funcion para ver si el delivery pertenece ya a un pago
        fun isDeliveryPaid(paymentLog: PaymentLog, deliveryId: Long): Boolean {
            // A null list counts as "not paid".
            return paymentLog.paidDeliveries?.contains(deliveryId) ?: false
        }

        // Método para obtener todos los IDs de entregas pagadas
        fun getPaidDeliveryIds(paymentLog: PaymentLog): List<Long> {
            return paymentLog.paidDeliveries?.toList() ?: emptyList()
        }


        /**
         * Loads one log by local id. A null id is bound as the text "null" and matches nothing;
         * any error is logged and returns null instead of throwing.
         */
        fun get(id: Long?): PaymentLog? {
            return try {
                val db = DbManager.getInstance().writableDb
                // The writable database is used for reads as well; since the id is the primary
                // key, at most one row can come back.
                val c = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_ID + " = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    null
                )
                c.moveToFirst()
                if (c.count == 0) {
                    c.close()
                    return null
                }

                val p = try {
                    fromCursor(c)
                } finally {
                    c.close()
                }
                p
            } catch (e: Exception) {
                LogService.error("Error al obtener pago", e)
                null
            }
        }

        /**
         * Returns the first row with this server id in no defined order; errors are logged and
         * give null. Unlike get, the cursor is not closed if fromCursor throws.
         */
        fun findByServerId(id: Long?): PaymentLog? {
            return try {
                val db = DbManager.getInstance().writableDb
                val c = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_SERVER_ID + " = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    null
                )
                c.moveToFirst()
                if (c.count == 0) {
                    c.close()
                    return null
                }

                val p = fromCursor(c)
                c.close()
                p
            } catch (e: Exception) {
                LogService.error("Error al obtener pago", e)
                null
            }
        }

        /**
         * Collects logs the server has not confirmed yet, where server_id is NULL or 0, newest
         * first.
         */
        fun getAllUnsent(): ArrayList<PaymentLog> {
            val list = ArrayList<PaymentLog>()
            val db = DbManager.getInstance().writableDb
            val c: Cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_SERVER_ID + " is null or " + TABLE_COLUMN_SERVER_ID + " = 0",
                null,
                null,
                null,
                " $TABLE_COLUMN_DATE_CREATED desc"
            )
            c.moveToFirst()

            // A row that fails to convert is logged and skipped, so one bad row does not hide the
            // rest.
            while (c.isAfterLast == false) {
                try {
                    val paymentLog = fromCursor(c)
                    list.add(paymentLog)
                } catch (e: Exception) {
                    LogService.log(
                        "Error converting cursor to payment" + e.message,
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Payment
                    )
                }
                c.moveToNext()
            }
            c.close()
            return list
        }

        /**
         * Returns only enabled logs of this customer, newest first, skipping rows that fail to
         * convert.
         */
        fun findAllByCustomer(customer: Customer): List<PaymentLog> {
            val list = ArrayList<PaymentLog>()
            val db = DbManager.getInstance().writableDb

            val c = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_ENABLED + " = ? and " + TABLE_COLUMN_CUSTOMER_ID + " = ?",
                arrayOf("1", customer.id.toString()),
                null,
                null,
                " $TABLE_COLUMN_DATE_CREATED desc"
            )

            c.moveToFirst()

            while (!c.isAfterLast) {
                try {
                    val paymentLog = fromCursor(c)
                    list.add(paymentLog)
                } catch (e: Exception) {
                    LogService.error("Error al leer datos de pago", e)
                }
                c.moveToNext()
            }
            c.close()
            return list
        }

        /**
         * Sums the amount of the customer's enabled logs; for example amounts of -150 and +100
         * give -50. Any failure is logged and returns 0.0.
         */
        fun getBalanceForCustomer(customer: Customer): Double {
            var balance = 0.0
            try {
                val db = DbManager.getInstance().writableDb // Obtener la instancia de la base de datos
                val cursor = db.rawQuery(
                    "select sum(amount) from $TABLE_NAME where $TABLE_COLUMN_CUSTOMER_ID = ? and $TABLE_COLUMN_ENABLED = 1",
                    arrayOf(customer.id.toString())
                )
                cursor.moveToFirst()
                balance = cursor.getDouble(0)
                cursor.close()
            } catch (e: Exception) {
                LogService.error("Error al calcular balance de cliente", e)
            }
            return balance
        }


        /**
         * Turns the cursor's current row into a log; the cursor must already be on a row and use
         * the ALL_COLUMNS order. Each row with a sales order or customer id triggers another
         * database lookup through SalesOrder.get and Customer.get.
         */
        fun fromCursor(cursor: Cursor): PaymentLog {
            val p = PaymentLog()
            p.id = cursor.getLong(0)
            p.dateCreated = cursor.getLong(1)
            // A NULL date or server id keeps the default from the empty constructor: the current
            // time for the dates and 0 for serverId.
            if (!cursor.isNull(2)) p.lastUpdated = Date(cursor.getLong(2))
            if (!cursor.isNull(3)) p.datePlanned = Date(cursor.getLong(3))
            if (!cursor.isNull(4)) p.serverId = cursor.getLong(4)
            p.amount = cursor.getDouble(5)
            p.type = cursor.getString(6)

            // El comentario se deja vacío si no se puede leer
            try {
                p.comment = cursor.getString(7)
            } catch (e: Exception) {
                p.comment = ""
            }
            // Column 8 holds the local sales order id written by getContentValues.
            if (!cursor.isNull(8)) p.salesOrder = SalesOrder.get(cursor.getLong(8))
            p.isEffective = cursor.getInt(9) == 1
            p.isEnabled = cursor.getInt(10) == 1
            p.customer = Customer.get(cursor.getLong(11))
            p.total = cursor.getDouble(12)
            p.initialTotal = cursor.getDouble(13)
            p.reference = cursor.getString(14)
            p.editedFrom = cursor.getLong(15)
            p.onRoute = cursor.getInt(16) == 1
            p.latitude = cursor.getDouble(17)
            p.longitude = cursor.getDouble(18)

            // Only a non-null column is split; a NULL column leaves paidDeliveries null.
            if (!cursor.isNull(19)) { // Índice de "paid_deliveries"
                p.paidDeliveries = jsonStringToArray(cursor.getString(19))
            }

            return p
        }

        /**
         * The passed Calendar is changed in place and ends 24 hours later than the start of the
         * requested day. Milliseconds are reset to 0, and both ends of the range are inclusive.
         * Entries of type "sales_order" are left out, so only standalone payments are returned.
         */
        fun findAllByEnabledDate(date: Calendar): List<PaymentLog> {
            try {
                val list = ArrayList<PaymentLog>()
                date.set(Calendar.HOUR_OF_DAY, 0)
                date.set(Calendar.MINUTE, 0)
                date.set(Calendar.SECOND, 0)
                date.set(Calendar.MILLISECOND, 0)
                val fromDate = date.time
                date.add(Calendar.HOUR, 24)
                val toDate = date.time
                val db = DbManager.getInstance().writableDb
                val c = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    "$TABLE_COLUMN_ENABLED = 1 and $TABLE_COLUMN_DATE_CREATED between ? and ? and $TABLE_COLUMN_TYPE != ?",
                    arrayOf(
                        fromDate.time.toString(),
                        toDate.time.toString(),
                        "sales_order"
                    ),
                    null,
                    null,
                    null
                )
                c.moveToFirst()

                // The finally block closes the cursor even if a row fails; unlike getAllUnsent,
                // one bad row makes the whole call log the error and return an empty list.
                try {
                    while (!c.isAfterLast) {
                        val paymentLog = fromCursor(c)
                        list.add(paymentLog)
                        c.moveToNext()
                    }
                } finally {
                    c.close()
                }
                return list
            } catch (e: Exception) {
                LogService.error("Error al obtener pagos por fecha", e)
                return java.util.ArrayList()
            }
        }

        /**
         * Deletes by local row id; an id with no row deletes nothing and raises no error.
         */
        fun delete(paymentId: Long) {
            val db = DbManager.getInstance().writableDb
            db.delete(TABLE_NAME,
                TABLE_COLUMN_ID + " = ?",
                arrayOf(paymentId.toString()))
        }

        /**
         * Matches on the local sales order id stored in the row and returns the first match in no
         * defined order, or null when none matches or an error occurs.
         */
        fun findBySalesOrderId(id: Long): PaymentLog? {
            return try {
                val db = DbManager.getInstance().writableDb
                val c = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    "$TABLE_COLUMN_SALES_ORDER_ID = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    null
                )

                if (c.count == 0) {
                    c.close()
                    return null
                }
                c.moveToFirst()

                val log = fromCursor(c)
                c.close()
                log
            } catch (e: Exception) {
                LogService.error("Error al obtener pago", e)
                null
            }
        }
        /**
         * Returns this customer's most recent log by creation time; unlike findAllByCustomer,
         * disabled logs are also included.
         */
        fun getLastPaymentByCustomer(id: Long): PaymentLog? {
            return try {
                val db = DbManager.getInstance().writableDb
                val c = db.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    "$TABLE_COLUMN_CUSTOMER_ID = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    " $TABLE_COLUMN_DATE_CREATED desc"
                )

                // The count is checked before moving to the first row, so an empty result returns
                // null without reading.
                if (c.count == 0) {
                    c.close()
                    return null
                }
                c.moveToFirst()

                val log = fromCursor(c)
                c.close()
                log
            } catch (e: Exception) {
                LogService.error("Error al obtener pago", e)
                null
            }
        }
    }
}
