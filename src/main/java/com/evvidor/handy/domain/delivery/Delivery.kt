/*
 * Models a single delivery and moves it between three forms: server JSON (the JSONObject
 * constructor), a row of the SQLite table "delivery" (fromCursor, save and the contentValues map)
 * and an Android Parcel (writeToParcel paired with CREATOR). Instance methods derive totals and
 * counts from deliveryItemList and the coupons JSON, and build the confirmation and schedule JSON
 * payloads. The companion object holds the schema and the table queries; most of them skip rows
 * whose deleted flag is 1 and treat a null delivered_date or result_id as pending. fromCursor
 * reads columns by position, so cursors passed to it are expected to follow ALL_COLUMNS order.
 * get, findByCode and the unsent or signature lists attach items through
 * DeliveryItem.getAllForDelivery, while the other finders return deliveries with an empty item
 * list.
 */
package com.evvidor.handy.domain.delivery

import android.content.ContentValues
import android.database.Cursor
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Delivery extends Card, which it supplies with eventDate, and is Parcelable so it can travel
 * between Android components. The no-argument primary constructor leaves every field at its
 * default; both secondary constructors and fromCursor start from it and then fill fields one by
 * one.
 */
class Delivery() : Card(), Parcelable {

    /**
     * Matched by findByCode, search and findByCodeAndCustomer. Its column is declared NOT NULL, so
     * a row with a null code cannot be inserted.
     */
    var code: String? = null
    /**
     * Row key (_id) and the only input to equals and hashCode. save() looks it up to choose
     * between update and insert, and item rows are loaded and deleted by it.
     */
    var id: Long = 0
    /**
     * Declared NOT NULL in the schema. search matches it as an alternative to code, and
     * confirmation JSON carries it only for anonymous deliveries.
     */
    var salesOrderCode : String? = null
    /**
     * save() dereferences it with !! to write customer_id, and getDeliveredCashTotal reads its
     * balance. fromCursor fills it through Customer.get, so it is null when no local customer has
     * the stored id.
     */
    var customer: Customer? = null
    /**
     * Stored as epoch milliseconds and dereferenced with !! in contentValues, so it must be set
     * before save(). Most day-range queries filter on this column.
     */
    var scheduledDate: Date? = null
    /**
     * Null means not yet delivered (see isDelivered). Pending queries test delivered_date IS NULL,
     * and the JSON constructor sets it only when the payload carries a value.
     */
    var deliveredDate: Date? = null
    /**
     * latitude, longitude and accuracy default to 0 and go out in confirmation JSON; their columns
     * are NOT NULL, so the defaults are what gets stored when nothing set them.
     */
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var accuracy: Float = 0.toFloat()
    /**
     * Filled by the JSON constructor, by get, findByCode and the unsent or signature lists; other
     * finders leave it empty. Totals and counts read it, and save() saves each entry.
     */
    var deliveryItemList: ArrayList<DeliveryItem> = ArrayList()
    /**
     * A DeliveryResult looked up by id. A null result_id is what totalPending, countPendingByDate
     * and the route counts treat as not yet responded.
     */
    var result: DeliveryResult? = null
    /**
     * Holds a file path, or the marker "deleted" that deleteOldAndSentSignatures writes after
     * removing the file; signatureFile builds a File from it.
     */
    var signaturePath: String? = null
    /**
     * The boolean flags are stored as 1/0 integers and read back with == 1.
     */
    var isSent: Boolean = false
    var isBilled: Boolean = false
    var isDeleted: Boolean = false
    /**
     * With signature_sent at 0, the two signature lists split on signature_uploader_sent being 0
     * or 1; deleteOldAndSentSignatures requires both flags at 1.
     */
    var isSignatureSent: Boolean = false
    var signatureName: String? = null
    var isAnonymous: Boolean = false
    var picturesTaken: Int = 0
    var answerFormId: Long = 0
    var formGroupVersion: Long = 0
    var isSentToPictureUploader: Boolean = false
    var extras: String? = null
    /**
     * Stored and sent unchanged in both JSON payloads; 0 when never set.
     */
    var rescheduleDate: Long = 0
    var paymentType: String? = null
    var routeId: Long = 0
    var paymentStatus: String? = null
    /**
     * salesOrders and couponsJson keep the raw server text from the keys "salesOrdersCodes" and
     * "coupons"; couponsJson is parsed only on demand by getCouponsList.
     */
    var salesOrders: String? = null
    var couponsJson: String? = null
    var deliveredTotal: Double = 0.0
    var comments: String? = null

    /**
     * Full-field constructor used by CREATOR. Its parameter order is the parcel read order, so
     * adding a field means changing this signature, writeToParcel and createFromParcel together.
     */
    constructor(
        code: String?,
        id: Long,
        salesOrderCode : String?,
        customer: Customer?,
        scheduledDate: Date?,
        deliveredDate: Date?,
        latitude: Double,
        longitude: Double,
        accuracy: Float,
        deliveryItemList: ArrayList<DeliveryItem>,
        result: DeliveryResult?,
        signaturePath: String?,
        isSent: Boolean,
        isBilled: Boolean,
        isDeleted: Boolean,
        isSignatureSent: Boolean,
        signatureName: String?,
        isAnonymous: Boolean,
        picturesTaken: Int,
        answerFormId: Long,
        formGroupVersion: Long,
        isSentToPictureUploader: Boolean,
        extras: String?,
        rescheduleDate: Long,
        paymentType: String?,
        routeId: Long,
        paymentStatus: String?,
        salesOrders: String?,
        couponsJson: String?,
        comments: String?
    ) : this() {
        this.deliveryItemList = deliveryItemList
        this.isSignatureSent = isSignatureSent
        this.isSent = isSent
        this.isBilled = isBilled
        this.isDeleted = isDeleted
        this.picturesTaken = picturesTaken
        this.extras = extras
        this.code = code
        this.id = id
        this.salesOrderCode = salesOrderCode
        this.customer = customer
        this.scheduledDate = scheduledDate
        this.deliveredDate = deliveredDate
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        this.result = result
        this.signaturePath = signaturePath
        this.signatureName = signatureName
        this.isAnonymous = isAnonymous
        this.answerFormId = answerFormId
        this.formGroupVersion = formGroupVersion
        this.isSentToPictureUploader = isSentToPictureUploader
        this.rescheduleDate = rescheduleDate
        this.paymentType = paymentType
        this.routeId = routeId
        this.paymentStatus = paymentStatus
        this.salesOrders = salesOrders
        this.couponsJson = couponsJson
        this.comments = comments
    }

    /**
     * Builds a delivery from a server JSON object. The getX calls throw JSONException when their
     * key is missing, so id, code, salesOrderCode, scheduledDate, comment, answerForm,
     * formGroupVersion, billed, routeId, paymentStatus, salesOrdersCodes, coupons, customer,
     * customerId and items must all be present.
     */
    constructor(jsonObject: JSONObject) : this() {
        // Assigned first because every DeliveryItem built below receives this id.
        id = jsonObject.getLong("id")
        code = jsonObject.getString("code")
        salesOrderCode = jsonObject.getString("salesOrderCode")
        scheduledDate = Date(jsonObject.getLong("scheduledDate"))
        // org.json's getString turns a JSON null into the text "null", which getDeliveryComments
        // then treats as empty.
        comments = jsonObject.getString("comment")
        answerFormId = jsonObject.getLong("answerForm")
        formGroupVersion = jsonObject.getLong("formGroupVersion")
        isBilled = jsonObject.getBoolean("billed")
        routeId = jsonObject.getLong("routeId")
        paymentStatus = jsonObject.getString("paymentStatus")
        salesOrders = jsonObject.getString("salesOrdersCodes")
        couponsJson = jsonObject.getString("coupons")
        // A missing or non-numeric deliveredDate falls back to -1 and becomes null; a stored value
        // of exactly -1 would also read as not delivered.
        deliveredDate = jsonObject.optLong("deliveredDate", -1).takeIf { it != -1L }?.let { Date(it) }
        // optString yields "" for a missing key, which is mapped to null here.
        paymentType = jsonObject.optString("paymentType").takeIf { it.isNotEmpty() }
        // Read even when a local customer already exists, so the nested customer object must be
        // present in every payload.
        val customerJson = jsonObject.getJSONObject("customer")
        // Prefers the customer stored locally under customerId; only when none exists is one built
        // from the nested object and persisted through CustomerService.createOrUpdate with its own
        // id.
        customer = Customer.get(jsonObject.getLong("customerId")) ?: Customer(customerJson).also {
            CustomerService.createOrUpdate(it, it.id)
        }
        // isNull is true for both a missing key and a JSON null, and an id unknown to
        // DeliveryResult.get also leaves result null.
        if (!jsonObject.isNull("resultId")) {
            DeliveryResult.get(jsonObject.getLong("resultId"))?.let {
                result = it
            }
        }
        // Optional key: absent or null keeps isDeleted false.
        if (!jsonObject.isNull("deleted"))
            isDeleted = jsonObject.getBoolean("deleted")
        // Replaces the list rather than appending to it.
        deliveryItemList = ArrayList()
        val itemsJson = jsonObject.getJSONArray("items")
        for (i in 0 until itemsJson.length()) {
            val itemJson = itemsJson.getJSONObject(i)
            val deliveryItem = DeliveryItem(itemJson, id)

            // For an undelivered delivery every item's status is forced to STATUS_UNDEFINED,
            // whatever the item JSON carried.
            if (deliveredDate == null)
                deliveryItem.status = DeliveryItem.STATUS_UNDEFINED

            deliveryItemList.add(deliveryItem)
        }
    }

    /**
     * Returns "" for null, empty or the literal text "null"; any other comment is returned as is.
     */
    fun getDeliveryComments() : String {
        if(comments.isNullOrEmpty() || comments == "null")
            return ""
        return comments!!
    }

    /**
     * Payload describing the outcome of the delivery. org.json's put removes the key when given
     * null, so deliveredDate, resultId, comments and paymentType are absent rather than null when
     * unset.
     */
    fun getJsonConfirmationInformation(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.put("code", code)
        jsonObject.put("deliveredDate", deliveredDate?.time)
        jsonObject.put("resultId", result?.id)
        jsonObject.put("latitude", latitude)
        jsonObject.put("longitude", longitude)
        jsonObject.put("accuracy", accuracy)
        jsonObject.put("comments", comments)
        jsonObject.put("is_anonymous", isAnonymous)
        jsonObject.put("pictures_taken", picturesTaken)

        // Only anonymous deliveries carry customer_id and salesOrderCode; for the rest these keys
        // are not written.
        if (isAnonymous) {
            jsonObject.put("customer_id", customer?.id)
            jsonObject.put("salesOrderCode", salesOrderCode)
        }

        // Each item adds its own confirmation JSON, in list order.
        val jsonItems = JSONArray()
        for (item in deliveryItemList) {
            jsonItems.put(item.getJsonConfirmationInformation())
        }

        jsonObject.put("items", jsonItems)
        jsonObject.put("rescheduleDate", rescheduleDate)
        jsonObject.put("paymentType", paymentType)
        return jsonObject
    }

    /**
     * Payload for scheduling a delivery; its keys are snake_case, unlike the confirmation payload.
     */
    fun getJsonScheduleInformation(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("scheduled_date", scheduledDate?.time)
        jsonObject.put("customer_id", customer?.id)
        jsonObject.put("customer_code", customer?.code)
        jsonObject.put("code", code)
        jsonObject.put("sales_order_code", salesOrderCode)
        jsonObject.put("comments", comments)
        jsonObject.put("answer_form", answerFormId)
        // A customer whose id is 0 is embedded in full under "customer" through
        // getJsonRepresentation; a customer with any other id is referenced only by customer_id
        // and customer_code.
        if (customer != null && customer!!.id == 0L) {
            val customerObject = JSONObject()
            customerObject.put("code", customer!!.code)
            customerObject.put("description", customer!!.description)
            customerObject.put("city", customer!!.city)
            customerObject.put("zone", if (customer!!.zone != null) customer!!.zone?.description else "")
            customerObject.put("latitude", customer!!.latitude)
            customerObject.put("longitude", customer!!.longitude)
            customerObject.put("owner", customer!!.owner)
            customerObject.put("phone_number", customer!!.phoneNumber)
            customerObject.put("email", customer!!.email)
            customerObject.put("comments", customer!!.comments)
            customerObject.put("address", customer!!.address)
            jsonObject.put("customer", customer!!.getJsonRepresentation())

        }
        val jsonItems = JSONArray()
        for (item in deliveryItemList) {
            jsonItems.put(item.getJsonScheduleInformation())
        }

        jsonObject.put("items", jsonItems)
        jsonObject.put("rescheduleDate", rescheduleDate)
        return jsonObject
    }

    /**
     * Column map used by both branches of save(). It throws NullPointerException when customer or
     * scheduledDate is null. Booleans become 1/0 to match fromCursor's == 1 reads, and a null
     * deliveredDate or result becomes SQL NULL, which the IS NULL filters depend on.
     */
    private val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()
            contentValues.put(Delivery.TABLE_COLUMN_ID, id)
            contentValues.put(Delivery.TABLE_COLUMN_CUSTOMER_ID, customer!!.id)
            contentValues.put(Delivery.TABLE_COLUMN_LATITUDE, latitude)
            contentValues.put(Delivery.TABLE_COLUMN_LONGITUDE, longitude)
            contentValues.put(Delivery.TABLE_COLUMN_ACCURACY, accuracy)
            contentValues.put(Delivery.TABLE_COLUMN_SCHEDULED_DATE, scheduledDate!!.time)
            contentValues.put(Delivery.TABLE_COLUMN_DELIVERED_DATE, if (deliveredDate == null) null else deliveredDate!!.time)
            contentValues.put(Delivery.TABLE_COLUMN_SALES_ORDER_CODE, salesOrderCode)
            contentValues.put(Delivery.TABLE_COLUMN_COMMENTS, comments)
            contentValues.put(Delivery.TABLE_COLUMN_RESULT_ID, if (result == null) null else result?.id)
            contentValues.put(Delivery.TABLE_COLUMN_DELIVERY_CODE, code)
            contentValues.put(Delivery.TABLE_COLUMN_SIGNATURE_PATH, signaturePath)
            contentValues.put(Delivery.TABLE_COLUMN_SENT, if (this.isSent) 1 else 0)
            contentValues.put(Delivery.TABLE_COLUMN_SIGNATURE_SENT, if (this.isSignatureSent) 1 else 0)
            contentValues.put(Delivery.TABLE_COLUMN_SIGNATURE_NAME, signatureName)
            contentValues.put(Delivery.TABLE_COLUMN_IS_ANONYMOUS, if (isAnonymous) 1 else 0)
            contentValues.put(Delivery.TABLE_COLUMN_PICTURES_TAKEN, picturesTaken)
            contentValues.put(Delivery.TABLE_COLUMN_ANSWER_FORM, answerFormId)
            contentValues.put(Delivery.TABLE_COLUMN_FORM_GROUP_VERSION, formGroupVersion)
            contentValues.put(Delivery.TABLE_COLUMN_SIGNATURE_UPLOADER_SENT, if (isSentToPictureUploader) 1 else 0)
            contentValues.put(Delivery.TABLE_COLUMN_EXTRAS, extras)
            contentValues.put(Delivery.TABLE_COLUMN_RESCHEDULE_DATE, rescheduleDate)
            contentValues.put(Delivery.TABLE_COLUMN_PAYMENT_TYPE, paymentType)
            contentValues.put(Delivery.TABLE_COLUMN_BILLED, if (isBilled) 1 else 0)
            contentValues.put(Delivery.TABLE_COLUMN_DELETED, if (isDeleted) 1 else 0)
            contentValues.put(Delivery.TABLE_COLUMN_ROUTE_ID, routeId)
            contentValues.put(Delivery.TABLE_COLUMN_PAYMENT_STATUS, paymentStatus)
            contentValues.put(Delivery.TABLE_COLUMN_SALES_ORDERS, salesOrders)
            contentValues.put(Delivery.TABLE_COLUMN_COUPONS_JSON, couponsJson)
            return contentValues
        }

    /**
     * Upsert by id: one query decides between update and insert, then every item saves itself. The
     * return value reflects only the delivery row: update yields rows changed, insert yields the
     * new row id or -1, for instance when code or salesOrderCode is null against the NOT NULL
     * schema. No transaction wraps these writes and item results are ignored.
     */
    fun save(): Boolean {
        var result: Long = -1
        val databaseWriteable = DbManager.getInstance().writableDb
        val whereClause = Delivery.TABLE_COLUMN_ID + " = ?"
        val whereArgs = arrayOf(id.toString() + "")
        val cursor = databaseWriteable.query(Delivery.TABLE_NAME, Delivery.ALL_COLUMNS, whereClause, whereArgs, null, null, null)
        // Only existence matters, so the cursor is closed before any write.
        val itemExists = cursor.count > 0
        cursor.close()

        if (itemExists) {
            val contentValues = contentValues
            result = databaseWriteable.update(
                Delivery.TABLE_NAME,
                contentValues,
                Delivery.TABLE_COLUMN_ID + " = ?",
                arrayOf(id.toString() + "")
            ).toLong()
        } else {
            val contentValues = contentValues
            result = databaseWriteable.insert(Delivery.TABLE_NAME, null, contentValues)
        }
        // Items are saved whether or not the delivery row write succeeded.
        for (nextItem in deliveryItemList) {
            nextItem.save()
        }
        return result > 0
    }

    /**
     * Writes 1 to the sent column for this id and nothing else; the isSent field of this object is
     * not changed, so a later save() from it writes its own isSent value back.
     */
    fun markAsSent() {
        val databaseWriteable = DbManager.getInstance().writableDb
        val contentValues = ContentValues()
        contentValues.put(Delivery.TABLE_COLUMN_SENT, 1)
        databaseWriteable.update(
            Delivery.TABLE_NAME,
            contentValues,
            Delivery.TABLE_COLUMN_ID + " = ?",
            arrayOf(id.toString())
        )
    }

    /**
     * Rewrites the row's _id from the current id to newId. This object's id field keeps the old
     * value, so later save(), markAsSent or updateId calls from it address the old id.
     */
    fun updateId(newId: Long) {
        val databaseWritable = DbManager.getInstance().writableDb
        val contentValues = ContentValues()
        contentValues.put(Delivery.TABLE_COLUMN_ID, newId)
        databaseWritable.update(Delivery.TABLE_NAME, contentValues, Delivery.TABLE_COLUMN_ID + " = ?", arrayOf(id.toString()))
    }

    /**
     * Parses the given string, not the couponsJson field, as a JSON array of objects with Gson.
     * Null or "" gives an empty list; the text "null" makes Gson return null, also mapped to
     * empty; malformed text makes Gson throw.
     */
    fun getCouponsList(couponsJson: String?): List<Map<String, Any>> {
        if(couponsJson.isNullOrEmpty())
            return emptyList()

        val gson = Gson()
        val type = object : TypeToken<List<Map<String, Any>>>() {}.type
        return gson.fromJson<List<Map<String, Any>>>(couponsJson, type) ?: emptyList()
    }

    /**
     * Adds each coupon's amount when it is a number; missing or non-numeric amounts count as 0.
     * For [{"amount":10},{"amount":"5"},{}] the total is 10.0, since Gson parses untyped JSON
     * numbers as Double.
     */
    fun getTotalCouponsAmount(): Double {
        val couponsList = this.getCouponsList(couponsJson)
        var totalAmount = 0.0
        couponsList.forEach { coupon ->
            totalAmount += (coupon["amount"] as? Number)?.toDouble() ?: 0.0
        }
        return totalAmount
    }

    /**
     * Counts the items whose isDelivered is true.
     */
    fun getNumberOfConfirmedItems(): Int {
        var count = 0
        deliveryItemList.forEach {
            if (it.isDelivered) {
                count++
            }
        }
        return count
    }

    /**
     * True as soon as deliveredDate is set, regardless of result.
     */
    val isDelivered: Boolean
        get() {
            return deliveredDate != null
        }

    private val signatureAbsolutePath: String?
        get() {
            return signaturePath
        }

    /**
     * java.io.File throws NullPointerException for a null path, so signaturePath must be set
     * before reading this; with the "deleted" marker it names a relative file of that name.
     */
    val signatureFile: File
        get() = File(signatureAbsolutePath)

    /**
     * Date shown for the card: delivered date when present, else scheduled date, else the epoch
     * (Date(0)).
     */
    override val eventDate: Date
        get() {
            return deliveredDate ?: scheduledDate ?: Date(0)
        }

    /**
     * Sums item getDeliveredTotal; when the in-memory list is empty the items are read from the
     * table by id without being stored on this object. Items worth 100 and 50 with coupons of 30
     * give 120, coupons of 200 give 0 because of the floor, and withCoupons false gives 150.
     */
    fun calculateDeliveredTotal(withCoupons: Boolean = true): Double {
        var total = 0.0

        val items = if (this.deliveryItemList.isEmpty()) DeliveryItem.getAllForDelivery(this.id) else this.deliveryItemList

        items.forEach { item ->
            total += item.getDeliveredTotal()
        }
        if (withCoupons)
            return (total - getTotalCouponsAmount()).coerceAtLeast(0.0)
        return total
    }

    /**
     * Adds the customer balance only when it is zero or negative. With a delivered total of 120:
     * balance -40 gives 80, balance 25 gives 120, balance -200 gives -80 floored to 0. customer
     * and its balance must be non-null because of the !! operators.
     */
    fun getDeliveredCashTotal(withCoupons: Boolean = true): Double {
        var calculatedDeliveredTotal = calculateDeliveredTotal(withCoupons)
        val previousDebt = if(customer!!.balance!! > 0) 0.0 else customer!!.balance!!

        val cashCollected = previousDebt + calculatedDeliveredTotal.coerceAtLeast(0.0)
        return cashCollected.coerceAtLeast(0.0)
    }

    /**
     * Gathers promo ids from the promo sales order items of every delivery item. One trailing
     * comma is dropped and the text is split on ", " exactly: "12, 15," gives 12 and 15, while
     * "12,15" stays a single entry. Duplicates across items are kept.
     */
    fun getAllPromoIds(): List<String>{
        val promoIdList = ArrayList<String>()
        deliveryItemList.forEachIndexed { index, deliveryItem ->

            deliveryItem.salesOrderItems.forEach {salesOrderItem ->
                if(salesOrderItem.isPromo && salesOrderItem.promoIds.isNotEmpty()){
                    var promoIds = salesOrderItem.promoIds
                    if(promoIds.last() == ','){
                        promoIds = promoIds.dropLast(1)
                    }
                    promoIdList.addAll(promoIds.split(", "))
                }
            }

        }
        return promoIdList
    }

    /**
     * Same shape as calculateDeliveredTotal but over item getAssignedTotal, reading only the
     * in-memory list, with no database fallback when it is empty.
     */
    fun getAssignedTotal(withCoupons: Boolean = true): Double {
        var total = 0.0

        this.deliveryItemList.forEach { item ->
            total += item.getAssignedTotal()
        }

        if (withCoupons)
            return (total - getTotalCouponsAmount()).coerceAtLeast(0.0)

        return total
    }

    /**
     * Adds one per list entry with no deduplication by product, so the result equals
     * deliveryItemList.size.
     */
    fun getUniqueProducts(): Int {
        var count = 0

        this.deliveryItemList.forEach { deliveryItem ->
            count++
        }

        return count
    }

    /**
     * Counts entries whose deliveredQuantity is above 0.
     */
    fun getUniqueDeliveredProducts(): Int {
        var count = 0

        this.deliveryItemList.forEach { deliveryItem ->
            if (deliveryItem.deliveredQuantity > 0) {
                count++
            }
        }

        return count
    }

    /**
     * Each quantity is truncated to Int before summing, so fractional quantities 1.5 and 1.5 would
     * give 2.
     */
    fun getTotalQuantity(): Int {
        var count = 0

        this.deliveryItemList.forEach { deliveryItem ->
            count += deliveryItem.quantity.toInt()
        }

        return count
    }

    /**
     * Sums into a Double and truncates once at the end, so fractional quantities 1.5 and 1.5 would
     * give 3, unlike getTotalQuantity.
     */
    fun getTotalDeliveredQuantity(): Int {
        var count = 0.0

        this.deliveryItemList.forEach { deliveryItem ->
            count += deliveryItem.deliveredQuantity
        }

        return count.toInt()
    }

    /**
     * Copies fields into a new ScheduledDelivery. The item list is the same ArrayList instance, so
     * item changes through either object show in both. isDeleted, routeId, paymentStatus,
     * salesOrders and couponsJson are not assigned here and keep ScheduledDelivery's own values.
     */
    fun mapToScheduledDelivery(): ScheduledDelivery {
        val delivery = ScheduledDelivery()

        delivery.code = this.code
        delivery.id = this.id
        delivery.salesOrderCode = this.salesOrderCode
        delivery.customer = this.customer
        delivery.scheduledDate = this.scheduledDate
        delivery.deliveredDate = this.deliveredDate
        delivery.latitude = this.latitude
        delivery.longitude = this.longitude
        delivery.accuracy = this.accuracy
        delivery.deliveryItemList = this.deliveryItemList
        delivery.result = this.result
        delivery.signaturePath = this.signaturePath
        delivery.isSent = this.isSent
        delivery.isBilled = this.isBilled
        delivery.isSignatureSent = this.isSignatureSent
        delivery.signatureName = this.signatureName
        delivery.isAnonymous = this.isAnonymous
        delivery.picturesTaken = this.picturesTaken
        delivery.answerFormId = this.answerFormId
        delivery.formGroupVersion = this.formGroupVersion
        delivery.isSentToPictureUploader = this.isSentToPictureUploader
        delivery.extras = this.extras
        delivery.rescheduleDate = this.rescheduleDate
        delivery.comments = this.comments
        delivery.paymentType = this.paymentType

        return delivery
    }

    /**
     * Two deliveries are equal when their ids match, whatever their other fields; hashCode uses
     * the same id, so sets and maps treat a reloaded copy as the same entry.
     */
    override fun equals(other: Any?): Boolean {
        return other != null &&
                other is Delivery &&
                other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is the contract with CREATOR.createFromParcel: a 0/1 flag precedes the nullable
     * customer and result, the item count precedes the items, booleans go as 0/1 ints and dates as
     * Serializable so a null date survives. Any change here must be mirrored there field by field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeLong(id)
        dest.writeString(salesOrderCode)
        // Local copies of customer and result let the null check smart-cast, which a mutable
        // property does not allow.
        val customer = this.customer
        if (customer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            customer.writeToParcel(dest, flags)
        }
        dest.writeSerializable(scheduledDate)
        dest.writeSerializable(deliveredDate)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(accuracy)
        dest.writeInt(deliveryItemList.size)
        for (item in deliveryItemList) {
            item.writeToParcel(dest, flags)
        }
        val result = this.result
        if (result == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            result.writeToParcel(dest, flags)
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
        dest.writeString(salesOrders)
        dest.writeString(couponsJson)
        dest.writeString(comments)
    }

    companion object {

        private val TAG = Delivery::class.java.simpleName

        const val TABLE_NAME = "delivery"

        /**
         * Column names; _id is the integer primary key.
         */
        const val TABLE_COLUMN_ID = "_id"
        const val TABLE_COLUMN_CUSTOMER_ID = "customer_id"
        const val TABLE_COLUMN_LATITUDE = "latitude"
        const val TABLE_COLUMN_LONGITUDE = "longitude"
        const val TABLE_COLUMN_ACCURACY = "accuracy"
        const val TABLE_COLUMN_SCHEDULED_DATE = "scheduled_date"
        const val TABLE_COLUMN_DELIVERED_DATE = "delivered_date"
        const val TABLE_COLUMN_SALES_ORDER_CODE = "sales_order_code"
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
        const val TABLE_COLUMN_SALES_ORDERS = "sales_orders"
        const val TABLE_COLUMN_COUPONS_JSON = "coupons_json"

        /**
         * Schema. Its column order differs from ALL_COLUMNS (scheduled_date is fourth here but
         * seventh there), so fromCursor's positional reads match only cursors projected with
         * ALL_COLUMNS. _id, sales_order_code, customer_id, scheduled_date, latitude, longitude,
         * accuracy and code are NOT NULL; the flags are nullable integers.
         */
        const val TABLE_CREATE = "create table " + Delivery.TABLE_NAME + " (" +
                Delivery.TABLE_COLUMN_ID + " integer primary key not null, " +
                Delivery.TABLE_COLUMN_SALES_ORDER_CODE + " text not null, " +
                Delivery.TABLE_COLUMN_CUSTOMER_ID + " integer not null, " +
                Delivery.TABLE_COLUMN_SCHEDULED_DATE + " integer not null, " +
                Delivery.TABLE_COLUMN_DELIVERED_DATE + " integer null, " +
                Delivery.TABLE_COLUMN_LATITUDE + " real not null, " +
                Delivery.TABLE_COLUMN_LONGITUDE + " real not null, " +
                Delivery.TABLE_COLUMN_ACCURACY + " real not null, " +
                Delivery.TABLE_COLUMN_COMMENTS + " text null, " +
                Delivery.TABLE_COLUMN_RESULT_ID + " integer null, " +
                Delivery.TABLE_COLUMN_DELIVERY_CODE + " text not null, " +
                Delivery.TABLE_COLUMN_SIGNATURE_PATH + " text null, " +
                Delivery.TABLE_COLUMN_SENT + " integer null, " +
                Delivery.TABLE_COLUMN_SIGNATURE_SENT + " integer null, " +
                Delivery.TABLE_COLUMN_SIGNATURE_NAME + " text null, " +
                Delivery.TABLE_COLUMN_IS_ANONYMOUS + " integer null, " +
                Delivery.TABLE_COLUMN_PICTURES_TAKEN + " integer null, " +
                Delivery.TABLE_COLUMN_ANSWER_FORM + " integer null, " +
                Delivery.TABLE_COLUMN_FORM_GROUP_VERSION + " integer null, " +
                Delivery.TABLE_COLUMN_SIGNATURE_UPLOADER_SENT + " integer null, " +
                Delivery.TABLE_COLUMN_EXTRAS + " text null," +
                Delivery.TABLE_COLUMN_RESCHEDULE_DATE + " integer null, " +
                Delivery.TABLE_COLUMN_PAYMENT_TYPE + " text null," +
                Delivery.TABLE_COLUMN_BILLED + " integer null, " +
                Delivery.TABLE_COLUMN_DELETED + " integer null, " +
                Delivery.TABLE_COLUMN_ROUTE_ID + " integer null, " +
                Delivery.TABLE_COLUMN_PAYMENT_STATUS + " text null, " +
                Delivery.TABLE_COLUMN_SALES_ORDERS + " text null, " +
                Delivery.TABLE_COLUMN_COUPONS_JSON + " text null " +
                ");"

        /**
         * Projection for most queries; its order is fromCursor's index map, from 0 for _id to 28
         * for coupons_json.
         */
        val ALL_COLUMNS = arrayOf(
            Delivery.TABLE_COLUMN_ID,
            Delivery.TABLE_COLUMN_SALES_ORDER_CODE,
            Delivery.TABLE_COLUMN_CUSTOMER_ID,
            Delivery.TABLE_COLUMN_LATITUDE,
            Delivery.TABLE_COLUMN_LONGITUDE,
            Delivery.TABLE_COLUMN_ACCURACY,
            Delivery.TABLE_COLUMN_SCHEDULED_DATE,
            Delivery.TABLE_COLUMN_DELIVERED_DATE,
            Delivery.TABLE_COLUMN_COMMENTS,
            Delivery.TABLE_COLUMN_RESULT_ID,
            Delivery.TABLE_COLUMN_DELIVERY_CODE,
            Delivery.TABLE_COLUMN_SIGNATURE_PATH,
            Delivery.TABLE_COLUMN_SENT,
            Delivery.TABLE_COLUMN_SIGNATURE_SENT,
            Delivery.TABLE_COLUMN_SIGNATURE_NAME,
            Delivery.TABLE_COLUMN_IS_ANONYMOUS,
            Delivery.TABLE_COLUMN_PICTURES_TAKEN,
            Delivery.TABLE_COLUMN_ANSWER_FORM,
            Delivery.TABLE_COLUMN_FORM_GROUP_VERSION,
            Delivery.TABLE_COLUMN_SIGNATURE_UPLOADER_SENT,
            Delivery.TABLE_COLUMN_EXTRAS,
            Delivery.TABLE_COLUMN_RESCHEDULE_DATE,
            Delivery.TABLE_COLUMN_PAYMENT_TYPE,
            Delivery.TABLE_COLUMN_BILLED,
            Delivery.TABLE_COLUMN_DELETED,
            Delivery.TABLE_COLUMN_ROUTE_ID,
            Delivery.TABLE_COLUMN_PAYMENT_STATUS,
            Delivery.TABLE_COLUMN_SALES_ORDERS,
            Delivery.TABLE_COLUMN_COUPONS_JSON
        )

        /**
         * Kotlin evaluates the arguments below left to right, which reproduces writeToParcel's
         * order.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Delivery> = object : Parcelable.Creator<Delivery> {
            override fun createFromParcel(parcel: Parcel): Delivery {
                return Delivery(
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Customer.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readFloat(),
                    ArrayList<DeliveryItem>().apply {
                        // The count is read once when the range is built, then that many items
                        // follow in the parcel.
                        for (i in 0 until parcel.readInt()) {
                            add(DeliveryItem.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else DeliveryResult.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                    )
            }

            override fun newArray(size: Int): Array<Delivery?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Gets a delivery with the desired ID
         * @param id ID from delivery to get
         * @return Delivery with the ID, null if not existing
         */
        @JvmStatic
        operator fun get(id: Long): Delivery? {
            // No deleted filter is applied, so rows flagged deleted are still returned; items are
            // loaded after the cursor is closed.
            var delivery: Delivery? = null
            val database = DbManager.getInstance().writableDb
            val whereClause = Delivery.TABLE_COLUMN_ID + " = ?"
            val whereArgs = arrayOf(id.toString())

            val deliveriesCursor = database.query(
                Delivery.TABLE_NAME,
                Delivery.ALL_COLUMNS,
                whereClause,
                whereArgs,
                null,
                null,
                null
            )

            if (deliveriesCursor.count == 0) {
                deliveriesCursor.close()
                return null
            }

            deliveriesCursor.moveToFirst()
            delivery = Delivery.fromCursor(deliveriesCursor)
            deliveriesCursor.close()
            delivery.deliveryItemList = DeliveryItem.getAllForDelivery(id)
            return delivery
        }

        /**
         * Maps the cursor's current row by position and does not move the cursor. Customer and
         * DeliveryResult are fetched by id, one extra query each per row. SQLite cursors read NULL
         * as 0, so a NULL flag becomes false.
         */
        fun fromCursor(cursor: Cursor): Delivery {
            val delivery = Delivery()
            delivery.id = cursor.getLong(0)
            delivery.salesOrderCode = cursor.getString(1)
            delivery.customer = Customer.get(cursor.getLong(2))
            delivery.latitude = cursor.getDouble(3)
            delivery.longitude = cursor.getDouble(4)
            delivery.accuracy = cursor.getFloat(5)
            delivery.scheduledDate = Date(cursor.getLong(6))
            // The isNull check keeps a NULL column as a null Date; getLong alone would give 0 and
            // thus Date(0). The same applies to result_id below.
            if (!cursor.isNull(7))
                delivery.deliveredDate = Date(cursor.getLong(7))
            delivery.comments = cursor.getString(8)
            if (!cursor.isNull(9))
                delivery.result = DeliveryResult.get(cursor.getLong(9))
            delivery.code = cursor.getString(10)
            delivery.signaturePath = cursor.getString(11)
            delivery.isSent = cursor.getInt(12) == 1
            delivery.isSignatureSent = cursor.getInt(13) == 1
            delivery.signatureName = cursor.getString(14)
            delivery.isAnonymous = cursor.getInt(15) == 1
            delivery.picturesTaken = cursor.getInt(16)
            delivery.answerFormId = cursor.getLong(17)
            delivery.formGroupVersion = cursor.getLong(18)
            delivery.isSentToPictureUploader = cursor.getInt(19) == 1
            delivery.extras = cursor.getString(20)
            delivery.rescheduleDate = cursor.getLong(21)
            delivery.paymentType = cursor.getString(22)
            delivery.isBilled = cursor.getInt(23) == 1
            delivery.isDeleted = cursor.getInt(24) == 1
            delivery.routeId = cursor.getLong(25)
            delivery.paymentStatus = cursor.getString(26)
            delivery.salesOrders = cursor.getString(27)
            delivery.couponsJson = cursor.getString(28)
            return delivery
        }

        @JvmStatic
        val deliveredAndNotSent: List<Delivery>
            get() {
                // Delivered, not deleted and sent = 0, with items loaded; a NULL sent column does
                // not satisfy = 0, nor does a NULL deleted satisfy != 1.
                val deliveries = ArrayList<Delivery>()
                val database = DbManager.getInstance().writableDb
                val whereClause = Delivery.TABLE_COLUMN_DELIVERED_DATE + " is not null and " +
                        Delivery.TABLE_COLUMN_DELETED + " != 1 and " +
                        Delivery.TABLE_COLUMN_SENT + " = 0"
                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    null,
                    null,
                    null,
                    null
                )

                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val delivery = Delivery.fromCursor(deliveriesCursor)
                    delivery.deliveryItemList = DeliveryItem.getAllForDelivery(delivery.id)
                    deliveries.add(delivery)
                    deliveriesCursor.moveToNext()
                }
                deliveriesCursor.close()
                return deliveries
            }

        /**
         * Deletes a delivery with the desired ID
         * @param id ID from delivery to delete
         * @return number of deleted deliveries
         */
        @JvmStatic
        fun delete(id: Long): Int {
            // The numeric id is concatenated into the clause. Inside one transaction the items of
            // each matching row are deleted, then the row; an exception skips
            // setTransactionSuccessful, so endTransaction rolls both back, the error is logged and
            // 0 is returned.
            val database = DbManager.getInstance().writableDb
            val whereClause =
                Delivery.TABLE_COLUMN_ID + " = " + id

            database.beginTransaction()
            try {
                // A null projection yields the table's own column order; only the id, column 0 in
                // both orders, is used afterwards.
                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    null,
                    whereClause,
                    null,
                    null,
                    null,
                    null
                )
                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val delivery = Delivery.fromCursor(deliveriesCursor)
                    DeliveryItem.deleteAllForDelivery(delivery.id)
                    deliveriesCursor.moveToNext()
                }
                deliveriesCursor.close()
                // At most 1, since _id is the primary key.
                val result = database.delete(Delivery.TABLE_NAME, whereClause, null)
                database.setTransactionSuccessful()
                // finally still runs, and endTransaction commits because the transaction was
                // marked successful.
                return result
            } catch (e: Exception) {
                LogService.log(TAG, "Error deleting delivery with ID $id",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Delivery, e)
            } finally {
                database.endTransaction()
            }
            return 0
        }

        /**
         * Gets a delivery with the desired code
         * @param code delivery code from delivery to get
         * @return Delivery with desired code, null if not existing
         */
        @JvmStatic
        fun findByCode(code: String): Delivery? {
            // Skips deleted rows; when several non-deleted rows share the code, the first one
            // returned wins. Items are loaded.
            var delivery: Delivery? = null
            val database = DbManager.getInstance().writableDb
            val whereClause = Delivery.TABLE_COLUMN_DELIVERY_CODE + " = ? and "+
                    Delivery.TABLE_COLUMN_DELETED + " != 1"
            val whereArgs = arrayOf(code)

            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    null
            )

            if (deliveriesCursor.count == 0) {
                deliveriesCursor.close()
                return null
            }

            deliveriesCursor.moveToFirst()
            delivery = Delivery.fromCursor(deliveriesCursor)
            deliveriesCursor.close()
            delivery.deliveryItemList = DeliveryItem.getAllForDelivery(delivery.id)
            return delivery
        }

        /**
         * Gets a delivery with the desired Code and CustomerId
         * @param code delivery code to search for
         * @return Delivery with the desired Code, null if not existing
         */
        @JvmStatic
        fun findByCodeAndCustomer(code: String?, customerId: Long?): Delivery? {
            // No deleted filter and no items loaded; a null customerId is bound as the text "null"
            // through toString.
            var delivery: Delivery? = null
            val database = DbManager.getInstance().writableDb
            val whereClause = Delivery.TABLE_COLUMN_DELIVERY_CODE + " = ? and "+
                    Delivery.TABLE_COLUMN_CUSTOMER_ID + " = ?"
            val whereArgs = arrayOf(code, customerId.toString())

            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    null
            )

            if (deliveriesCursor.count == 0) {
                deliveriesCursor.close()
                return null
            }

            deliveriesCursor.moveToFirst()
            delivery = Delivery.fromCursor(deliveriesCursor)
            deliveriesCursor.close()
            return delivery
        }


        @JvmStatic
        fun search(query: String?): Delivery? {
            if (query != null) {
                // Trims leading and trailing characters up to and including space, control
                // characters too; a blank query is still run as "".
                val thisQuery = query.trim { it <= ' ' }
                val database = DbManager.getInstance().writableDb
                val whereClause = "(" + Delivery.TABLE_COLUMN_DELIVERY_CODE + " = ? OR " +
                        Delivery.TABLE_COLUMN_SALES_ORDER_CODE + " = ?) and "+
                        Delivery.TABLE_COLUMN_DELETED + " != 1"

                // The same text is bound to both placeholders, matching either the delivery code
                // or the sales order code; only the first row is mapped and its items are not
                // loaded.
                val whereArgs = arrayOf(thisQuery, thisQuery)

                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    null
                )

                if (deliveriesCursor.count == 0) {
                    deliveriesCursor.close()
                    return null
                }

                deliveriesCursor.moveToFirst()
                val delivery = Delivery.fromCursor(deliveriesCursor)
                deliveriesCursor.close()
                return delivery
            }
            return null
        }

        @JvmStatic
        val deliveriesWithPendingSignatures: List<Delivery>
            get() {
                // Delivered, signature not yet sent, uploader flag at 1, a signature path present
                // and not deleted, with items loaded.
                val deliveries = ArrayList<Delivery>()
                val database = DbManager.getInstance().writableDb
                val whereClause = (Delivery.TABLE_COLUMN_SIGNATURE_SENT + " = 0 and "
                        + Delivery.TABLE_COLUMN_DELIVERED_DATE + " is not null and "
                        + Delivery.TABLE_COLUMN_SIGNATURE_UPLOADER_SENT + " = 1"
                        + " and " + Delivery.TABLE_COLUMN_DELETED + " != 1 and "
                        + Delivery.TABLE_COLUMN_SIGNATURE_PATH + " is not null")
                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    null,
                    null,
                    null,
                    null
                )

                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val delivery = Delivery.fromCursor(deliveriesCursor)
                    delivery.deliveryItemList = DeliveryItem.getAllForDelivery(delivery.id)
                    deliveries.add(delivery)
                    deliveriesCursor.moveToNext()
                }
                deliveriesCursor.close()

                return deliveries
            }

        @JvmStatic
        val deliveriesWithPendingSignaturesUpload: List<Delivery>
            get() {
                // Same filter as deliveriesWithPendingSignatures except the uploader flag is 0, so
                // the two lists never share a row; setting that flag moves a delivery from this
                // list to the other.
                val deliveries = ArrayList<Delivery>()
                val database = DbManager.getInstance().writableDb
                val whereClause: String? = (Delivery.TABLE_COLUMN_SIGNATURE_SENT + " = 0 and "
                        + Delivery.TABLE_COLUMN_DELIVERED_DATE + " is not null and "
                        + Delivery.TABLE_COLUMN_SIGNATURE_UPLOADER_SENT + " = 0"
                        + " and " + Delivery.TABLE_COLUMN_DELETED + " != 1 and "
                        + Delivery.TABLE_COLUMN_SIGNATURE_PATH + " is not null")
                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        whereClause,
                        null,
                        null,
                        null,
                        null
                )

                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val delivery = Delivery.fromCursor(deliveriesCursor)
                    delivery.deliveryItemList = DeliveryItem.getAllForDelivery(delivery.id)
                    deliveries.add(delivery)
                    deliveriesCursor.moveToNext()
                }
                deliveriesCursor.close()

                return deliveries
            }

        fun getDeliveriesFinished(): List<Delivery> {
            // result_id != 0 is not true for NULL, so only deliveries with a non-zero result
            // scheduled between the start and end of today, inclusive, and not deleted are
            // returned; items are not loaded.
            val deliveries = ArrayList<Delivery>()
            val database = DbManager.getInstance().writableDb

            // Both Util bounds are dereferenced with !!, so they must be non-null.
            val startOfToday = Util.startOfToday()!!.time
            val endOfDay = Util.endOfToday()!!.time

            val whereClause = Delivery.TABLE_COLUMN_RESULT_ID + " != 0 and " +
                              Delivery.TABLE_COLUMN_DELETED + "!= 1 and " +
                              Delivery.TABLE_COLUMN_SCHEDULED_DATE + " between " + startOfToday + " and " + endOfDay
            val deliveriesCursor = database.query(
                Delivery.TABLE_NAME,
                Delivery.ALL_COLUMNS,
                whereClause,
                null,
                null,
                null,
                null
            )

            deliveriesCursor.moveToFirst()
            while (!deliveriesCursor.isAfterLast) {
                val delivery = Delivery.fromCursor(deliveriesCursor)
                deliveries.add(delivery)
                deliveriesCursor.moveToNext()
            }

            deliveriesCursor.close()

            return deliveries
        }

        fun getDeliveriesFailed(): List<Delivery> {
            // Matches result ids 2 and 3 as literals, unlike findAllFailByDeliveredDate, which
            // builds its id set from DeliveryResult.isEffective.
            val deliveries = ArrayList<Delivery>()
            val database = DbManager.getInstance().writableDb

            val startOfToday = Util.startOfToday()!!.time
            val endOfDay = Util.endOfToday()!!.time

            val whereClause = "(" + Delivery.TABLE_COLUMN_RESULT_ID+ " = 2 or " +
                              Delivery.TABLE_COLUMN_RESULT_ID+ " = 3) and " +
                              Delivery.TABLE_COLUMN_DELETED + "!= 1 and " +
                              Delivery.TABLE_COLUMN_SCHEDULED_DATE + " between " + startOfToday + " and " + endOfDay
            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    null,
                    null,
                    null,
                    null
            )

            deliveriesCursor.moveToFirst()
            while (!deliveriesCursor.isAfterLast) {
                val delivery = Delivery.fromCursor(deliveriesCursor)
                deliveries.add(delivery)
                deliveriesCursor.moveToNext()
            }

            deliveriesCursor.close()

            return deliveries
        }

        /**
         * Gets the pending deliveries ordered by distance to the current location
         * @param currentLocation location to measure the distance from
         * @return Pending deliveries, nearest first
         */
        @JvmStatic
        fun getNearbyAndPending(
            currentLocation: Location,
            numberOfResults: Int,
            onlyForToday: Boolean
        ): ArrayList<Delivery> {
            // Two steps: SQL returns undelivered, non-deleted ids ordered by closeness and capped
            // by numberOfResults, then get loads each full delivery with items, skipping any that
            // comes back null. Any exception is logged, shown as a toast and yields an empty list.
            return try {
                var deliveries: ArrayList<Delivery> = ArrayList()
                val db = DbManager.getInstance().writableDb

                val latitude = currentLocation.latitude
                val longitude = currentLocation.longitude

                // Squared difference in degrees, with no square root or longitude scaling;
                // squaring keeps the same order as the root would. Device at (10, 20) and customer
                // at (10.1, 20.2) give 0.01 + 0.04 = 0.05.
                val distance = """((${latitude} - customer.latitude) * (${latitude} - customer.latitude) + (${longitude} - customer.longitude) * (${longitude} - customer.longitude))"""

                val selectQuery: String
                // onlyForToday adds today's scheduled range; otherwise every undelivered,
                // non-deleted delivery is ranked regardless of date.
                if (onlyForToday) {
                    val startOfToday = Util.startOfToday()!!.time
                    val endOfDay = Util.endOfToday()!!.time

                    // LIMIT applies after ORDER BY, so the rows kept are the closest ones.
                    selectQuery = "SELECT ${TABLE_NAME}.${Delivery.TABLE_COLUMN_ID} FROM ${TABLE_NAME} LEFT OUTER JOIN customer  ON ${TABLE_NAME}.${Delivery.TABLE_COLUMN_CUSTOMER_ID} = customer._id WHERE ${Delivery.TABLE_COLUMN_SCHEDULED_DATE} BETWEEN ${startOfToday} AND ${endOfDay} AND ${Delivery.TABLE_COLUMN_DELETED}!= 1 and ${Delivery.TABLE_COLUMN_DELIVERED_DATE} IS NULL ORDER BY $distance LIMIT ${numberOfResults}"
                } else {
                    selectQuery = "SELECT ${TABLE_NAME}.${Delivery.TABLE_COLUMN_ID} FROM ${TABLE_NAME} LEFT OUTER JOIN customer  ON ${TABLE_NAME}.${Delivery.TABLE_COLUMN_CUSTOMER_ID} = customer._id WHERE ${Delivery.TABLE_COLUMN_DELETED}!= 1 and ${Delivery.TABLE_COLUMN_DELIVERED_DATE} IS NULL ORDER BY $distance LIMIT ${numberOfResults}"
                }

                val c = db.rawQuery(selectQuery, null)

                c.moveToFirst()
                val deliveryIds = ArrayList<Long>()
                while (!c.isAfterLast) {
                    deliveryIds.add(c.getLong(0))
                    c.moveToNext()
                }
                c.close()

                // The id list keeps the SQL order, so the returned deliveries stay sorted by
                // closeness.
                for (id in deliveryIds) {
                    get(id)?.let{
                        deliveries.add(it)
                    }
                }
                deliveries
            } catch (e: Exception) {
                LogService.log(TAG, "Error making deliveries query",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Delivery, e)

                NotificationService.Toast("Error al obtener entregas, contactar a soporte")
                ArrayList()
            }
        }

        @JvmStatic
         fun getEarlyAndPending(numberOfResults: Int, onlyForToday: Boolean, dateSelected: Date?, selectDate: Boolean): List<Delivery?> {
            // Picks a day range: selectDate uses the selected day from 00:00:00.000 to
            // 23:59:59.999, otherwise onlyForToday uses Util's today bounds, otherwise the epoch
            // up to the end of today. The range enters the SQL only when onlyForToday is true; the
            // other branch has no date condition. Rows come earliest scheduled first.
            return try {
                var deliveries: ArrayList<Delivery?> = ArrayList()
                var startOfDay : Date
                var endOfDay : Date

                if(selectDate){
                    val calendar = Calendar.getInstance()
                    calendar.apply {
                        // dateSelected must be non-null whenever selectDate is true, since !!
                        // throws otherwise.
                        time = dateSelected!!
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    startOfDay = calendar.time

                    val endOfDayCalendar = Calendar.getInstance()
                    endOfDayCalendar.apply {
                        time = dateSelected
                        set(Calendar.HOUR_OF_DAY, 23)
                        set(Calendar.MINUTE, 59)
                        set(Calendar.SECOND, 59)
                        set(Calendar.MILLISECOND, 999)
                    }
                    endOfDay = endOfDayCalendar.time
                }
                else if(onlyForToday){
                    startOfDay = Util.startOfToday()
                    endOfDay = Util.endOfToday()

                }else{
                    startOfDay = Date(0)
                    endOfDay = Util.endOfToday()

                }
                val db = DbManager.getInstance().writableDb

                val selectQuery: String
                if (onlyForToday) {
                    selectQuery = "SELECT ${TABLE_NAME}.${Delivery.TABLE_COLUMN_ID} FROM ${TABLE_NAME} LEFT OUTER JOIN customer  ON ${TABLE_NAME}.${Delivery.TABLE_COLUMN_CUSTOMER_ID} = customer._id WHERE ${Delivery.TABLE_COLUMN_SCHEDULED_DATE} BETWEEN ${startOfDay.time} AND ${endOfDay.time} AND ${Delivery.TABLE_COLUMN_DELETED} != 1 and ${Delivery.TABLE_COLUMN_DELIVERED_DATE} IS NULL ORDER BY ${Delivery.TABLE_COLUMN_SCHEDULED_DATE} ASC LIMIT ${numberOfResults}"
                } else {
                    selectQuery = "SELECT ${TABLE_NAME}.${Delivery.TABLE_COLUMN_ID} FROM ${TABLE_NAME} LEFT OUTER JOIN customer  ON ${TABLE_NAME}.${Delivery.TABLE_COLUMN_CUSTOMER_ID} = customer._id WHERE ${Delivery.TABLE_COLUMN_DELETED} != 1 and ${Delivery.TABLE_COLUMN_DELIVERED_DATE} IS NULL ORDER BY ${Delivery.TABLE_COLUMN_SCHEDULED_DATE} ASC LIMIT ${numberOfResults}"
                }

                val c = db.rawQuery(selectQuery, null)

                c.moveToFirst()
                val deliveryIds = ArrayList<Long>()
                while (!c.isAfterLast) {
                    deliveryIds.add(c.getLong(0))
                    c.moveToNext()
                }
                c.close()

                for (id in deliveryIds) {
                    // A null from get is added as is, unlike getNearbyAndPending, hence the
                    // nullable element type.
                    deliveries.add(get(id))
                }
                deliveries
            } catch (e: Exception) {
                LogService.error( "Error en query de entregas", e )

                NotificationService.Toast("Error al obtener entregas, contactar a soporte")

                ArrayList()
            }
        }

        /**
         * Modifies the given calendar: it is left at 23:59:59.999 of its day. Both bounds are
         * inclusive. Results are newest id first and items are not loaded.
         */
        fun findAllByDeliveredDate(date: Calendar): List<Delivery> {
            return try{
                val deliveries = ArrayList<Delivery>()
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                // Bounds are bound as text arguments to the BETWEEN placeholders; deleted rows are
                // excluded and any failure yields an empty list.
                val startTime = date.timeInMillis.toString() + ""
                date[Calendar.HOUR_OF_DAY] = 23
                date[Calendar.MINUTE] = 59
                date[Calendar.SECOND] = 59
                date[Calendar.MILLISECOND] = 999
                val endTime = date.timeInMillis.toString() + ""
                val args = arrayOf(startTime, endTime)

                val database = DbManager.getInstance().writableDb

                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_DELIVERED_DATE + " between ? and ?",
                        args,
                        null,
                        null,
                        Delivery.TABLE_COLUMN_ID + " desc"
                )

                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val delivery = Delivery.fromCursor(deliveriesCursor)
                    deliveries.add(delivery)
                    deliveriesCursor.moveToNext()
                }

                deliveriesCursor.close()

                deliveries
            } catch (e: Exception) {
                LogService.error(  "Error al leer entregas para fecha", e )

                ArrayList();
            }
        }

        fun findAllFinishedByDeliveredDate(startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
            // Filters on scheduled_date, not delivered_date, between the instants the two
            // calendars hold, which are not modified; result_id must be non-zero and non-NULL, and
            // deleted rows are excluded. Items are not loaded.
            return try{
                val startTime = startCalendar.timeInMillis.toString() + ""
                val endTime = endCalendar.timeInMillis.toString() + ""

                val deliveries = ArrayList<Delivery>()
                val database = DbManager.getInstance().writableDb
                val whereClause = Delivery.TABLE_COLUMN_RESULT_ID + " != 0 and " +
                        Delivery.TABLE_COLUMN_DELETED + " != 1 and " +
                        Delivery.TABLE_COLUMN_SCHEDULED_DATE + " between " + startTime + " and " + endTime
                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        whereClause,
                        null,
                        null,
                        null,
                        null
                )

                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val delivery = Delivery.fromCursor(deliveriesCursor)
                    deliveries.add(delivery)
                    deliveriesCursor.moveToNext()
                }

                deliveriesCursor.close()

                deliveries
            } catch (e: Exception) {
                LogService.error(  "Error al leer entregas para fecha", e )

                ArrayList()
            }
        }

        fun findAllFailByDeliveredDate(startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
            return try{
                val startTime = startCalendar.timeInMillis.toString() + ""
                val endTime = endCalendar.timeInMillis.toString() + ""

                val deliveries = ArrayList<Delivery>()
                // Ineffective results are those whose isEffective equals false; ids 2 and 5 would
                // produce the clause IN (2,5).
                val ineffectiveDeliveryResults = DeliveryResult.list().filter { it.isEffective == false }
                // With no ineffective results the query is skipped and an empty list is returned,
                // which also avoids an empty IN () list.
                if(ineffectiveDeliveryResults.isNotEmpty()){
                    val ineffectiveDeliveryResultsIds = ineffectiveDeliveryResults.map { it.id }
                    val ineffectiveDeliveryResultsString = ineffectiveDeliveryResultsIds.joinToString(",")
                    val database = DbManager.getInstance().writableDb
                    val whereClause = Delivery.TABLE_COLUMN_RESULT_ID + " IN (" + ineffectiveDeliveryResultsString + ") and " +
                            Delivery.TABLE_COLUMN_DELETED + " != 1 and " +
                            Delivery.TABLE_COLUMN_SCHEDULED_DATE + " between " + startTime + " and " + endTime
                    val deliveriesCursor = database.query(
                            Delivery.TABLE_NAME,
                            Delivery.ALL_COLUMNS,
                            whereClause,
                            null,
                            null,
                            null,
                            null
                    )

                    deliveriesCursor.moveToFirst()
                    while (!deliveriesCursor.isAfterLast) {
                        val delivery = Delivery.fromCursor(deliveriesCursor)
                        deliveries.add(delivery)
                        deliveriesCursor.moveToNext()
                    }

                    deliveriesCursor.close()
                }

                deliveries
            } catch (e: Exception) {
                LogService.error(  "Error al leer entregas para fecha", e )

                ArrayList()
            }
        }

        fun getNearbyAndPendingByDate(
            currentLocation: Location,
            numberOfResults: Int,
            startCalendar: Calendar,
            endCalendar: Calendar
        ): ArrayList<Delivery> {
            // Same two-step ranking as getNearbyAndPending, but restricted to scheduled dates
            // between the two calendars' instants, inclusive at both ends; the calendars are not
            // modified.
            return try {
                val startTime = startCalendar.timeInMillis.toString() + ""
                val endTime = endCalendar.timeInMillis.toString() + ""

                var deliveries: ArrayList<Delivery> = ArrayList()
                val db = DbManager.getInstance().writableDb

                val latitude = currentLocation.latitude
                val longitude = currentLocation.longitude

                val distance = """((${latitude} - customer.latitude) * (${latitude} - customer.latitude) + (${longitude} - customer.longitude) * (${longitude} - customer.longitude))"""

                val selectQuery = "select " + Delivery.TABLE_NAME + "." + Delivery.TABLE_COLUMN_ID +
                        " from " +
                        TABLE_NAME +
                        " left outer join " +
                        "customer" +
                        "  on " +
                        TABLE_NAME + "." + Delivery.TABLE_COLUMN_CUSTOMER_ID + " = customer._id" +
                        " where " +
                        Delivery.TABLE_COLUMN_SCHEDULED_DATE + " between " + startTime + " and " + endTime +
                        " and " +
                        Delivery.TABLE_COLUMN_DELETED + " != 1 " +
                        " and " +
                        Delivery.TABLE_COLUMN_DELIVERED_DATE + " is null order by " + distance + " limit " + numberOfResults

                val c = db.rawQuery(selectQuery, null)

                c.moveToFirst()
                val deliveryIds = ArrayList<Long>()
                while (!c.isAfterLast) {
                    deliveryIds.add(c.getLong(0))
                    c.moveToNext()
                }
                c.close()

                for (id in deliveryIds) {
                    get(id)?.let{
                        deliveries.add(it)
                    }
                }

                deliveries
            } catch (e: Exception) {
                LogService.log(TAG, "Error making deliveries query",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Delivery, e)

                NotificationService.Toast("Error al obtener entregas, contactar a soporte")
                ArrayList()
            }
        }

        /**
         * Gets the total of deliveries scheduled for the desired date
         * @param date Delivery date to search for
         * @return Total of deliveries for the desired date
         */
        @JvmStatic
        fun countByScheduledDate(date: Date): Int {
            // Counts non-deleted deliveries scheduled from date to the instant Util.addToDate
            // returns for 24 hours later, both ends inclusive, so one scheduled exactly at the end
            // bound is counted too. Errors are logged, shown as a toast and give 0.
            var count = 0
            try {
                val database = DbManager.getInstance().writableDb

                val args = arrayOf(date.time.toString() + "", Util.addToDate(date, Calendar.HOUR, 24)!!.time.toString() + "")

                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " BETWEEN ? AND ?",
                    args,
                    null,
                    null,
                    null
                )

                count = deliveriesCursor.count
                deliveriesCursor.close()
            } catch (e: Exception) {
                LogService.error( "Error al obtener cuenta de entregas para fecha", e );
                NotificationService.GenericErrorToast()
            }

            return count
        }

        /**
         * Gets the total of tried delivery
         * @param date Delivery date to search for
         * @return Total of delivery tried
         */
        @JvmStatic
        fun countByScheduledDateAndTried(date: Date): Int {
            // Same range as countByScheduledDate, counting only rows whose delivered_date is set.
            var count = 0
            try {
                val database = DbManager.getInstance().writableDb

                val args = arrayOf(date.time.toString() + "", Util.addToDate(date, Calendar.HOUR, 24)!!.time.toString() + "")

                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    Delivery.TABLE_COLUMN_SCHEDULED_DATE + " BETWEEN ? AND ? AND " + Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_DELIVERED_DATE + " is not null",
                    args,
                    null,
                    null,
                    null
                )

                count = deliveriesCursor.count
                deliveriesCursor.close()
            } catch (e: Exception) {
                LogService.error( "Error al obtener cuenta de entregas intentadas para fecha", e );
                NotificationService.GenericErrorToast()
            }

            return count
        }


        val totalPending: Int
            get() {
                // Counts every non-deleted delivery with no result, whatever its dates.
                var count = 0
                try {
                    val database = DbManager.getInstance().writableDb

                    val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_RESULT_ID + " IS NULL",
                        null,
                        null,
                        null,
                        null
                    )

                    count = deliveriesCursor.count
                    deliveriesCursor.close()
                } catch (e: Exception) {
                    LogService.log(TAG, "Error getting pending deliveries (total)",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)
                    NotificationService.GenericErrorToast()
                }

                return count
            }

        fun getTotalPendingForRoute(date: Date): Int {
            // Counts non-deleted deliveries with no result scheduled strictly after date.
            var count = 0
            try {
                val database = DbManager.getInstance().writableDb

                val whereClause = Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_RESULT_ID + " IS NULL AND " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " > " + date.time

                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        whereClause,
                        null,
                        null,
                        null,
                        null
                )

                count = deliveriesCursor.count
                deliveriesCursor.close()
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting pending deliveries (total)",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)
                NotificationService.GenericErrorToast()
            }

            return count
        }

        fun getTotalPendingForRouteNotSent(date: Date): Int {
            // Counts non-deleted deliveries that have a result but sent = 0, scheduled strictly
            // after date.
            var count = 0
            try {
                val database = DbManager.getInstance().writableDb

                val whereClause = Delivery.TABLE_COLUMN_DELETED + " != 1 AND " + Delivery.TABLE_COLUMN_RESULT_ID + " IS NOT NULL AND " + Delivery.TABLE_COLUMN_SENT + " = 0" + " AND " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " > " + date.time

                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        whereClause,
                        null,
                        null,
                        null,
                        null
                )

                count = deliveriesCursor.count
                deliveriesCursor.close()
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting pending deliveries (total)",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)
                NotificationService.GenericErrorToast()
            }

            return count
        }

        fun getTotalPendingForRouteDates(date: Date): Array<Date?> {
            // Rows are sorted by scheduled_date, so slot 0 gets the earliest and slot 1 the latest
            // pending scheduled date after date. With no rows the cursor reads throw, and the
            // catch logs, shows the generic error toast and returns a two-slot array of nulls.
            var dates = arrayOfNulls<Date>(3)
            return try {
                val database = DbManager.getInstance().writableDb

                val whereClause = Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_RESULT_ID + " IS NULL AND " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " > " + date.time

                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    null,
                    null,
                    null,
                    Delivery.TABLE_COLUMN_SCHEDULED_DATE
                )

                deliveriesCursor.use {
                    deliveriesCursor.moveToFirst()
                    val firstRecord = Delivery.fromCursor(deliveriesCursor)
                    dates.set(0,firstRecord.scheduledDate)

                    deliveriesCursor.moveToLast()
                    val lastRecord = Delivery.fromCursor(deliveriesCursor)
                    dates.set(1,lastRecord.scheduledDate)

                    deliveriesCursor.close()
                }

                dates
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting pending deliveries (total)",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Delivery, e)
                NotificationService.GenericErrorToast()

                dates = arrayOfNulls(2)
                dates
            }
        }


        fun deleteAllPendingUntilToday(): Int {
            // The filter has no date condition: every non-deleted, undelivered delivery is
            // removed, its items first, and the number of deleted rows is returned. No transaction
            // wraps the item and row deletions.
            val database = DbManager.getInstance().writableDb

            // A null projection yields the table's own column order; only the id, column 0 in both
            // orders, is used afterwards.
            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    null,
                    Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL",
                    null,
                    null,
                    null,
                    null
            )

            deliveriesCursor.moveToFirst()
            while (!deliveriesCursor.isAfterLast) {
                val delivery = Delivery.fromCursor(deliveriesCursor)
                DeliveryItem.deleteAllForDelivery(delivery.id)
                deliveriesCursor.moveToNext()
            }
            deliveriesCursor.close()

            return database.delete(
                Delivery.TABLE_NAME,
                Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL",
                null
            )
        }

        /**
         * Gets the total of pending deliveries by date
         * @param date Delivery date
         * @return Total of pending deliveries for the desired date
         */
        @JvmStatic
        fun countPendingByDate(date: Date): Int {
            // Counts non-deleted deliveries with no result in the same inclusive 24-hour range as
            // countByScheduledDate.
            var count = 0
            try {
                val database = DbManager.getInstance().writableDb

                val args = arrayOf(date.time.toString(), Util.addToDate(date, Calendar.HOUR, 24)!!.time.toString())

                val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    Delivery.TABLE_COLUMN_RESULT_ID + " is null AND " + Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " BETWEEN ? AND ? ",
                    args,
                    null,
                    null,
                    null
                )

                count = deliveriesCursor.count
                deliveriesCursor.close()
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting total deliveries per day",
                    LogService.LogLevel.ERROR,
                    LogService.LogCategory.Delivery, e)
                NotificationService.GenericErrorToast()
            }

            return count
        }

        /**
         * Deletes the signature files of deliveries delivered more than two days ago
         * whose signatures were already sent, and marks their signature path as deleted
         */
        @JvmStatic
        fun deleteOldAndSentSignatures() {
            // 1000*60*60*24*2 = 172,800,000 ms, which fits in an Int, subtracted from the current
            // time in milliseconds.
            val twoDaysInMilliseconds = 1000*60*60*24*2
            val thresholdDate = Date().time - twoDaysInMilliseconds

            val database = DbManager.getInstance().writableDb

            // Rows already marked with "deleted" are skipped; a NULL signature_path also fails <>
            // and is never selected.
            val whereClause = Delivery.TABLE_COLUMN_SIGNATURE_SENT + " = 1" +
                    " AND " +
                    Delivery.TABLE_COLUMN_SIGNATURE_UPLOADER_SENT + " = 1" +
                    " AND " +
                    Delivery.TABLE_COLUMN_DELETED + " != 1" +
                    " AND " +
                    Delivery.TABLE_COLUMN_DELIVERED_DATE + " < " + thresholdDate +
                    " AND " +
                    Delivery.TABLE_COLUMN_SIGNATURE_PATH + " <> 'deleted' "

            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    whereClause,
                    null,
                    null,
                    null,
                    null
            )

            deliveriesCursor.moveToFirst()

            while (!deliveriesCursor.isAfterLast) {
                val delivery = Delivery.fromCursor(deliveriesCursor)

                // The file is removed through Util.deleteRecursive before the path is overwritten,
                // because afterwards the path is no longer known.
                Util.deleteRecursive(delivery.signatureFile, "HANDY_DELIVERY_")

                delivery.signaturePath = "deleted"
                // save() rewrites the whole row from this object; fromCursor loaded no items, so
                // none are written.
                delivery.save()

                deliveriesCursor.moveToNext()
            }
            deliveriesCursor.close()
        }

        /**
         * Deletes the pending deliveries, and their items, that are not in the given route
         * @param routeId Current route identifier
         * @return Number of deleted deliveries
         */
        @JvmStatic
        fun deleteAllPendingUntilTodayAndNotInRoute(routeId: Long): Int {
            // routeId is concatenated as a number. A NULL route_id never satisfies !=, so such
            // rows are kept. The same clause drives both the item cleanup and the row delete, so
            // both cover the same set; no transaction wraps them.
            val database = DbManager.getInstance().writableDb

            val whereClause = Delivery.TABLE_COLUMN_RESULT_ID + " is null AND " +
                    Delivery.TABLE_COLUMN_DELETED + " != 1 and " +
                    Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL and " +
                    Delivery.TABLE_COLUMN_ROUTE_ID + " != " + routeId

            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    null,
                    whereClause,
                    null,
                    null,
                    null,
                    null
            )

            deliveriesCursor.moveToFirst()
            while (!deliveriesCursor.isAfterLast) {
                val delivery = Delivery.fromCursor(deliveriesCursor)
                DeliveryItem.deleteAllForDelivery(delivery.id)
                deliveriesCursor.moveToNext()
            }
            deliveriesCursor.close()

            return database.delete(
                    Delivery.TABLE_NAME,
                    whereClause,
                    null
            )
        }

        /**
         * Gets the total of pending deliveries that are not in the given route
         * @param routeId Delivery's route Identifier
         * @return Total of pending deliveries from other routes
         */
        @JvmStatic
        fun countPendingDifferentRoute(routeId: Long): Int {
            // Uses the same conditions as deleteAllPendingUntilTodayAndNotInRoute, so it counts
            // how many rows that method would remove at this moment.
            var count = 0
            try {
                val database = DbManager.getInstance().writableDb

                val whereClause = Delivery.TABLE_COLUMN_RESULT_ID + " is null AND " +
                        Delivery.TABLE_COLUMN_DELETED + " != 1 AND " +
                        Delivery.TABLE_COLUMN_ROUTE_ID + " != ? AND " +
                        Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL"

                val args = arrayOf(routeId.toString())
                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        whereClause,
                        args,
                        null,
                        null,
                        null
                )

                count = deliveriesCursor.count
                deliveriesCursor.close()
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting total deliveries per day",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)
                NotificationService.GenericErrorToast()
            }

            return count
        }

        /**
         * Gets all the deliveries for a customer
         * @param customerId ID from customer to get deliveries
         * @return List of deliveries
         */
        fun getAllForCustomer(customerId: Long): List<Delivery> {
            // Non-deleted deliveries of the customer, oldest scheduled first, without items. No
            // try block here, so database errors reach the caller.
            val deliveries = ArrayList<Delivery>()
            val whereArgs = arrayOf(customerId.toString() + "")

            val database = DbManager.getInstance().writableDb

            val deliveriesCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_CUSTOMER_ID + " = ?",
                    whereArgs,
                    null,
                    null,
                    "${Delivery.TABLE_COLUMN_SCHEDULED_DATE} ASC"
            )

            deliveriesCursor.moveToFirst()
            while (!deliveriesCursor.isAfterLast) {
                deliveries.add(Delivery.fromCursor(deliveriesCursor))
                deliveriesCursor.moveToNext()
            }
            deliveriesCursor.close()

            return deliveries
        }

        fun getAllScheduledDeliveries(customerId: Long): List<Delivery> {
            // Undelivered, non-deleted deliveries of the customer with a scheduled date, newest id
            // first, without items; errors are logged and give an empty list.
            return try{
                val whereArgs = arrayOf(customerId.toString() + "")
                val deliveries = ArrayList<Delivery>()

                val database = DbManager.getInstance().writableDb
                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL AND " +
                                Delivery.TABLE_COLUMN_DELETED + " != 1 AND " +
                                Delivery.TABLE_COLUMN_SCHEDULED_DATE + " IS NOT NULL AND " +
                                Delivery.TABLE_COLUMN_CUSTOMER_ID + " = ?",
                        whereArgs,
                        null,
                        null,
                        Delivery.TABLE_COLUMN_ID + " desc"
                )

                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val nextDelivery = Delivery.fromCursor(deliveriesCursor)
                    deliveries.add(nextDelivery)
                    deliveriesCursor.moveToNext()
                }

                deliveriesCursor.close()

                deliveries;
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting scheduled deliveries for customer",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)

                ArrayList()
            }
        }

        /**
         * Gets the next pending delivery of a customer
         * @param date Date to check for deliveries after this date
         * @param customer Customer to check for deliveries from
         * @return The first not delivered delivery found, null if there is none
         */
        fun findNextByCustomerAndNotResponded(date: Calendar, customer: Customer): Delivery? {
            // Modifies the caller's calendar: hour, minute and second become 0 but milliseconds
            // are kept, so the bound can sit up to 999 ms after midnight. The comparison is
            // strict, no ORDER BY is given so which match comes first is left to SQLite, and items
            // are not loaded.
            var delivery: Delivery? = null

            val database = DbManager.getInstance().writableDb
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0

            val args = arrayOf(customer.id.toString() + "", date.timeInMillis.toString() + "")
            val deliveryCursor = database.query(
                    Delivery.TABLE_NAME,
                    Delivery.ALL_COLUMNS,
                    Delivery.TABLE_COLUMN_DELETED + " != 1 AND " + Delivery.TABLE_COLUMN_CUSTOMER_ID + " = ? AND " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " > ? AND " + Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL",
                    args,
                    null,
                    null,
                    null
            )

            if (deliveryCursor.count == 0) {
                deliveryCursor.close()
                return null
            }

            deliveryCursor.moveToFirst()
            delivery = Delivery.fromCursor(deliveryCursor)

            deliveryCursor.close()

            return delivery;
        }

        /**
         * Both calendars are modified: date to 00:00:00.000 of its day and end to 23:59:59.999 of its day.
         * The range spans whole days across both.
         */
        fun findAllByScheduledDateAndNotResponded(date: Calendar, end: Calendar): List<Delivery> {
            return try{
                val deliveries = ArrayList<Delivery>()
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                // Rows must be undelivered and not deleted; results are newest id first without
                // items, and any failure yields an empty list.
                val startTime = date.timeInMillis.toString() + ""
                end[Calendar.HOUR_OF_DAY] = 23
                end[Calendar.MINUTE] = 59
                end[Calendar.SECOND] = 59
                end[Calendar.MILLISECOND] = 999
                val endTime = end.timeInMillis.toString() + ""
                val args = arrayOf(startTime, endTime)

                val database = DbManager.getInstance().writableDb

                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        Delivery.TABLE_COLUMN_DELIVERED_DATE + " IS NULL AND " + Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " BETWEEN ? AND ?",
                        args,
                        null,
                        null,
                        Delivery.TABLE_COLUMN_ID + " desc"
                )

                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val nextDelivery = Delivery.fromCursor(deliveriesCursor)
                    deliveries.add(nextDelivery)
                    deliveriesCursor.moveToNext()
                }

                deliveriesCursor.close()

                deliveries
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting scheduled deliveries for date",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)

                ArrayList()
            }
        }

        /**
         * Returns a count, not a list. It counts deliveries both scheduled and delivered within
         * the same day of the given calendar, which is left at 23:59:59.999.
         */
        fun findAllByScheduledDateAndResponded(date: Calendar): Int {
            return try{
                val deliveriesScheduled = ArrayList<Delivery>()
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                val startTimeScheduled = date.timeInMillis.toString() + ""
                date[Calendar.HOUR_OF_DAY] = 23
                date[Calendar.MINUTE] = 59
                date[Calendar.SECOND] = 59
                date[Calendar.MILLISECOND] = 999
                val endTimeScheduled = date.timeInMillis.toString() + ""

                // Four arguments bind the two BETWEEN pairs in order, delivered range first, then
                // scheduled range, both the same day.
                val args = arrayOf(startTimeScheduled, endTimeScheduled, startTimeScheduled, endTimeScheduled)

                val database = DbManager.getInstance().writableDb

                val deliveriesCursor = database.query(
                        Delivery.TABLE_NAME,
                        Delivery.ALL_COLUMNS,
                        Delivery.TABLE_COLUMN_DELIVERED_DATE + " BETWEEN ? AND ? AND " + Delivery.TABLE_COLUMN_DELETED + " != 1 and " + Delivery.TABLE_COLUMN_SCHEDULED_DATE + " BETWEEN ? AND ?",
                        args,
                        null,
                        null,
                        Delivery.TABLE_COLUMN_ID + " desc"
                )

                // Each row is fully mapped, including its Customer lookup, only to be counted; any
                // failure returns 0.
                deliveriesCursor.moveToFirst()
                while (!deliveriesCursor.isAfterLast) {
                    val nextDelivery = Delivery.fromCursor(deliveriesCursor)
                    deliveriesScheduled.add(nextDelivery)
                    deliveriesCursor.moveToNext()
                }

                deliveriesCursor.close()

                deliveriesScheduled.size
            } catch (e: Exception) {
                LogService.log(TAG, "Error getting scheduled and done deliveries for date",
                        LogService.LogLevel.ERROR,
                        LogService.LogCategory.Delivery, e)
                0
            }
        }
    }
}
