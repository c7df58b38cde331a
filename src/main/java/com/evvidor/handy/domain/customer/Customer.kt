/*
 * Holds one customer record and moves it between four forms: the server's JSON (read by the
 * JSONObject constructor), a row of the local SQLite table customer (written by getContentValues
 * and save, read back by cursorToCustomer), an Android Parcel (writeToParcel paired with the
 * private Parcel constructor), and the JSON built by getJsonRepresentation for upload. The
 * companion object owns the table schema, the column-name and column-index constants and the
 * queries on that table. The sent column tracks upload: rows with sent 0 are returned by
 * findAllNewCustomers, and setSent flips them to 1. Parcel reads must follow the write order, and
 * the index constants must follow ALL_COLUMNS.
 */
package com.evvidor.handy.domain.customer

import android.content.ContentValues
import android.database.Cursor
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.customer.CompanyCustomerType
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.delivery.DeliveryPendingBalance
import com.evvidor.handy.domain.user.Zone
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.domain.util.CustomerVisit
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.RecurrenceDaysAndHoursUtil
import com.evvidor.handy.util.Util
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * Customer, contiene id, code, description, latitude, longitude, accuracy, zone,
 * address y postal code, city, owner, phone number, email, comments.
 */
class Customer : Card, Parcelable {
    /**
     * Local primary key, stored in the _id column; save, get, getById, disableWithId, setSent and
     * updateCustomerFavorite all select rows on it.
     */
    var id: Long = 0
    /**
     * Shown in parentheses by toString for customers not created by the logged user; findByCode
     * and the text search also match on it, and several lists are ordered by it.
     */
    var code: String? = ""
    /**
     * Non-null to match the not-null table column. descriptionForMap is derived from it only in
     * the constructors and cursorToCustomer, so a later assignment here leaves descriptionForMap
     * holding the old text.
     */
    var description: String = ""
    /**
     * A value of 0.0 is treated as unset: updateCustomerLocation only fills it when it is 0.0, and
     * the nearby, zone, range and visit queries skip rows with 0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var accuracy: Float = 0f
    /**
     * zoneObj resolves this id through Zone.get on each read; findAllNewCustomers also returns any
     * row whose zone_id is -1, whatever its sent flag.
     */
    var zone_id: Long = 0
    var address: String? = ""
    var postalCode: String? = ""
    var city: String? = ""
    var owner: String? = ""
    var phoneNumber: String? = ""
    var email: String? = ""
    var comments: String? = ""
    /**
     * Stored as epoch milliseconds; countByDate, findAllByDate and
     * getNumberOfCreatedCustomersBetweenTimes filter on it, getAllCustomers sorts on it, and
     * eventDate exposes it to Card.
     */
    var dateCreated: Date = Date()
    /**
     * Disabled rows stay in the table: most list queries filter on enabled = 1, while get,
     * getById, findAllNewCustomers, findByLatitudeAndLongitudeAndDescription and the date queries
     * do not.
     */
    var isEnabled: Boolean = true
    var isProspect: Boolean = false
    var zone: Zone? = null
    /**
     * When built from JSON it is true if created_by equals the configured username, ignoring case;
     * toString then shows the description without the code.
     */
    var isCreatedByMe: Boolean = false
    /**
     * Persisted in the sent column; a row saved with false stays in findAllNewCustomers until
     * setSent or a save with true.
     */
    var isSent: Boolean = false
    var priceList: Long = 0
    var discount: Double = 0.0
    /**
     * Compared against credit by isBalanceOverCredit and the two isNewBalanceOverCredit checks.
     */
    var balance: Double = 0.0
    var credit: Double = 0.0
    /**
     * Nullable in the type, but writeToParcel unwraps it with !!, so it must hold a value before
     * the customer is parcelled.
     */
    var customerFather: Long? = 0L
    /**
     * Kept as the text received; the JSON constructor turns any value whose text contains null
     * into an empty string.
     */
    var pictures: String? = ""
    var category: Long = 0
    var neighborhood: String? = ""
    var customerTaxId: String? = ""
    var isBillable: Boolean = false
    /**
     * Parcelled as an int, while the other boolean flags are parcelled as single bytes; both sides
     * of the parcel must keep that width.
     */
    var isMobile: Boolean = false
    //Visit Info
    var visitDays: String? = ""
    /**
     * hasPreferredVisitDays needs this above zero as well as a non-empty visitDays; with visitDays
     * set and 0 here the customer has no preferred days.
     */
    var visitInterval: Int = 0
    /**
     * Parsed into a Calendar by visitScheduleEndDate only when it is non-null and non-empty.
     */
    var visitScheduleEnd: String? = ""
    /**
     * Parsed into a Calendar by visitScheduleStartDate only when it is non-null and non-empty.
     */
    var visitScheduleStart: String? = ""
    var visitFrequency: String? = ""
    /**
     * Kept only in memory: none of the JSON, table or parcel paths in this class sets it, so a
     * freshly loaded customer has null here.
     */
    var lastVisit: Visit? = null
    var customerType: CompanyCustomerType? = null
    /***************************** ROUTE INFO  */
    var scheduledVisit: ScheduledVisit? = null
    /**
     * In-memory only, like scheduledVisit above: no constructor, row or parcel sets it, so it
     * stays 0 after loading.
     */
    var scheduledVisitId: Long = 0

    /**
     * Besides save, updateCustomerFavorite writes this column directly by id without loading the
     * object.
     */
    var favoritePictureUrl: String? = ""
    var businessName: String? = ""
    /**
     * This and the three fiscal ids below are stored and parcelled always, but
     * getJsonRepresentation sends them only when the configuration has the Facturama integration
     * flag set.
     */
    var cfdiUse: Long = 0
    var fiscalRegimen: Long = 0
    var paymentForms: Long = 0
    var paymentMethods: Long = 0
    var facturamaId: String? = ""
    /**
     * These defaults apply to the no-arg and long constructors; the JSON constructor takes both
     * payment type fields from the server with getString, so a missing key there throws.
     */
    var paymentType: String? = "BOTH"
    var paymentTypeDefault: String? = "CASH"
    var creditDays: Int = 0
    /**
     * The JSON constructor falls back to 0.0 when this key is missing or null.
     */
    var effectiveSaleThreshold: Double = 0.0

    /**
     * The description with spaces turned into + and commas into %2C; for example "Shop A, North"
     * becomes "Shop+A%2C+North".
     */
    var descriptionForMap: String = ""
    /**
     * Compared by equals and mixed into hashCode together with id, but it is not stored in the
     * table, sent in JSON or parcelled.
     */
    var lastLocalPicturePath: String? = null

    /**
     * Calls the long constructor positionally for its first 31 parameters, id through isMobile.
     * pictures has no default there, so it must be passed; every later parameter keeps its
     * default.
     */
    constructor() : this(
        0, "", "", 0.0, 0.0, 0f, 0, "", "", "", "", "", "", "", Date(), true, 0.0, false, null, false,
        false, 0, 0.0, 0.0, 0L, "", 0, "", "", false, false
    )

    /**
     * Reads a server object mostly with getX calls, so a missing required key throws JSONException
     * and no customer is built. isSent is set true for every customer built here, so these records
     * are not returned by findAllNewCustomers after saving.
     */
    constructor(jsonObject: JSONObject) {
        id = jsonObject.getLong("id")
        code = jsonObject.getString("code")
        description = jsonObject.getString("description")
        latitude = jsonObject.getDouble("latitude")
        longitude = jsonObject.getDouble("longitude")
        // org.json has no float getter, so the double is read and narrowed to Float.
        accuracy = jsonObject.getDouble("accuracy").toFloat()
        zone_id = jsonObject.getLong("zone_id")
        address = jsonObject.getString("address")
        postalCode = jsonObject.getString("postal_code")
        city = jsonObject.getString("city")
        owner = jsonObject.getString("owner")
        phoneNumber = jsonObject.getString("phone_number")
        email = jsonObject.getString("email")
        comments = jsonObject.getString("comments")
        // date_created is epoch milliseconds, wrapped directly into a Date.
        dateCreated = Date(jsonObject.getLong("date_created"))
        isEnabled = jsonObject.getBoolean("enabled")
        discount = jsonObject.getDouble("discount")
        isProspect = jsonObject.getBoolean("is_prospect")
        // Loads the configuration on every construction; a case-insensitive match of created_by
        // with the logged username marks the customer as created by this user.
        isCreatedByMe = jsonObject.getString("created_by").equals(ConfigurationsManager.loadConfigurations().username, ignoreCase = true)
        isSent = true
        // org.json's getString returns the text "null" for a JSON null, so this contains check
        // maps a null price list to 0 instead of letting getLong fail on it.
        priceList = if (jsonObject.getString("priceList").contains("null")) 0 else jsonObject.getLong("priceList")
        balance = jsonObject.getDouble("balance")
        credit = jsonObject.getDouble("credit")
        customerFather = jsonObject.getLong("customerFather")
        // Same null-text check as priceList; any value whose text contains null becomes an empty
        // string, otherwise the text is kept as is.
        pictures = if (jsonObject.getString("pictures").contains("null")) {
            ""
        } else {
            jsonObject.getString("pictures")
        }
        // A category_id whose text contains null becomes 0; any other value must parse as a long.
        category = if (!jsonObject.getString("category_id").contains("null")) {
            jsonObject.getLong("category_id")
        } else {
            0L
        }
        // neighborhood and customer_tax_id below follow the same rule: text containing null
        // becomes an empty string.
        neighborhood = if (jsonObject.getString("neighborhood").contains("null")) {
            ""
        } else {
            jsonObject.getString("neighborhood")
        }
        customerTaxId = if (jsonObject.getString("customer_tax_id").contains("null")) {
            ""
        } else {
            jsonObject.getString("customer_tax_id")
        }
        // optBoolean keeps false when the key is absent or not a boolean, so older payloads
        // without isMobile still load.
        isMobile = jsonObject.optBoolean("isMobile", false)
        // A businessName whose text contains null is stored as an empty string.
        businessName = if (jsonObject.getString("businessName").contains("null")) {
            ""
        } else {
            jsonObject.getString("businessName")
        }
        // These four fiscal ids are read with getLong, so a null or missing value throws here
        // rather than defaulting to 0.
        cfdiUse = jsonObject.getLong("cfdiUse")
        // The JSON key is fiscalRegime while the field and column use
        // fiscalRegimen/fiscal_regimen.
        fiscalRegimen = jsonObject.getLong("fiscalRegime")
        paymentForms = jsonObject.getLong("paymentForms")
        paymentMethods = jsonObject.getLong("paymentMethods")
        // facturamaCustomerId follows the same null-text rule, becoming an empty string.
        facturamaId =
            if (jsonObject.getString("facturamaCustomerId")
                    .contains("null")
            ) "" else jsonObject.getString("facturamaCustomerId")
        paymentType = jsonObject.getString("paymentType")
        paymentTypeDefault = jsonObject.getString("paymentTypeDefault")
        creditDays = jsonObject.getInt("creditDays")
        // Guarded by both has and isNull, so a missing key and a JSON null both give 0.0 instead
        // of an exception.
        effectiveSaleThreshold = if (jsonObject.has("effectiveSaleThreshold") && !jsonObject.isNull("effectiveSaleThreshold")) {
            jsonObject.getDouble("effectiveSaleThreshold")
        } else 0.0
        // Derived last, from the description already read above.
        descriptionForMap = description.replace(" ", "+").replace(",", "%2C")
    }

    /**
     * Every parameter except pictures has a default, so Kotlin callers can name only what they
     * need; the no-arg constructor depends on the positions of the first 31 parameters.
     */
    constructor(
        id: Long = 0,
        code: String? = "",
        description: String = "",
        latitude: Double = 0.0,
        longitude: Double = 0.0,
        accuracy: Float = 0f,
        zone_id: Long = 0,
        address: String? = "",
        postalCode: String? = "",
        city: String? = "",
        owner: String? = "",
        phoneNumber: String? = "",
        email: String? = "",
        comments: String? = "",
        dateCreated: Date = Date(),
        isEnabled: Boolean = true,
        discount: Double = 0.0,
        isProspect: Boolean = false,
        zone: Zone? = null,
        isCreatedByMe: Boolean = false,
        isSent: Boolean = false,
        priceList: Long = 0,
        balance: Double = 0.0,
        credit: Double = 0.0,
        customerFather: Long? = 0L,
        pictures: String?,
        category: Long = 0,
        neighborhood: String? = "",
        customerTaxId: String? = "",
        isBillable: Boolean = false,
        isMobile: Boolean = false,
        visitDays: String? = "",
        visitInterval: Int = 0,
        visitScheduleEnd: String? = "",
        visitScheduleStart: String? = "",
        visitFrequency: String? = "",
        favoritePictureUrl: String? = "",
        businessName: String? = "",
        cfdiUse: Long = 0,
        fiscalRegimen: Long = 0,
        paymentForms: Long = 0,
        paymentMethods: Long = 0,
        facturamaId: String? = "",
        paymentType: String? = "BOTH",
        paymentTypeDefault: String? = "CASH",
        creditDays: Int = 0,
        effectiveSaleThreshold: Double = 0.0
    ) {
        this.id = id
        this.code = code
        this.description = description
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        this.zone_id = zone_id
        this.address = address
        this.postalCode = postalCode
        this.city = city
        this.owner = owner
        this.phoneNumber = phoneNumber
        this.email = email
        this.comments = comments
        this.dateCreated = dateCreated
        this.isEnabled = isEnabled
        this.discount = discount
        this.isProspect = isProspect
        this.zone = zone
        this.isCreatedByMe = isCreatedByMe
        this.isSent = isSent
        this.priceList = priceList
        this.balance = balance
        this.credit = credit
        this.customerFather = customerFather
        this.pictures = pictures
        this.category = category
        this.neighborhood = neighborhood
        this.customerTaxId = customerTaxId
        this.isBillable = isBillable
        this.isMobile = isMobile
        this.visitDays = visitDays
        this.visitInterval = visitInterval
        this.visitScheduleEnd = visitScheduleEnd
        this.visitScheduleStart = visitScheduleStart
        this.visitFrequency = visitFrequency
        this.favoritePictureUrl = favoritePictureUrl
        this.businessName = businessName
        this.cfdiUse = cfdiUse
        this.fiscalRegimen = fiscalRegimen
        this.paymentForms = paymentForms
        this.paymentMethods = paymentMethods
        this.facturamaId = facturamaId
        this.paymentType = paymentType
        this.paymentTypeDefault = paymentTypeDefault
        this.creditDays = creditDays
        this.effectiveSaleThreshold = effectiveSaleThreshold
        // Computed after description is assigned, so it reflects the argument rather than the
        // field's initial empty string.
        descriptionForMap = this.description.replace(" ", "+").replace(",", "%2C")
    }

    /**
     * True when either preferred days or preferred hours are set; neither check looks at
     * visitFrequency.
     */
    val hasRecurrence: Boolean
        get() = hasPreferredVisitDays || hasPreferredVisitHours

    /**
     * Needs all three: visitDays non-null, non-empty, and visitInterval above 0. For example a
     * non-empty visitDays with visitInterval 0 yields false.
     */
    val hasPreferredVisitDays: Boolean
        get() = visitDays != null && !(visitDays!!.isEmpty()) && this.visitInterval > 0

    /**
     * True for any non-empty start text; the text is not parsed here.
     */
    val hasVisitScheduleStart: Boolean
        get() = !(visitScheduleStart == null || (visitScheduleStart!!.isEmpty()))

    /**
     * True for any non-empty end text; the text is not parsed here.
     */
    val hasVisitScheduleEnd: Boolean
        get() = !(visitScheduleEnd == null || (visitScheduleEnd!!.isEmpty()))

    /**
     * Either bound alone is enough: a start with an empty end still counts as preferred hours.
     */
    val hasPreferredVisitHours: Boolean
        get() = hasVisitScheduleStart || hasVisitScheduleEnd

    val visitScheduleStartDate: Calendar?
        get() {
            // Returns null instead of parsing when the start text is null or empty; otherwise the
            // Calendar comes from RecurrenceDaysAndHoursUtil.formatHourFromString.
            return if (hasVisitScheduleStart) {
                RecurrenceDaysAndHoursUtil.formatHourFromString(
                    visitScheduleStart!!
                )
            } else {
                null
            }
        }

    val visitScheduleEndDate: Calendar?
        get() {
            // Same rule for the end bound: null when the end text is missing, parsed otherwise.
            return if (hasVisitScheduleEnd) {
                RecurrenceDaysAndHoursUtil.formatHourFromString(
                    visitScheduleEnd!!
                )
            } else {
                null
            }
        }

    /**
     * Each read calls Zone.get(zone_id), so the result follows the current zone_id and costs a
     * lookup on every access.
     */
    var zoneObj: Zone? = null
        get() = Zone.get(zone_id)
        set(value) {
            field = value
        }

    /**
     * Each read asks DeliveryPendingBalance.getOverDueCredit for this customer's id, so the value
     * follows whatever that call returns at the time.
     */
    var overDueCredit: Double = 0.0
        get() = DeliveryPendingBalance.getOverDueCredit(id)
        set(value) {
            field = value
        }

    /**
     * Used to sort customers by distance
     */
    var distanceInMeters = DEFAULT_DISTANCE_IN_METERS

    /**
     * Starts at the epoch, 0 milliseconds, and is not stored, parcelled or read from JSON by this
     * class.
     */
    var scheduledEventDate = Date(0)

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
     * one side without the other shifts every later value.
     */
    private constructor(`in`: Parcel) {
        id = `in`.readLong()
        code = `in`.readString()
        // A null description in the parcel becomes an empty string so the non-null type holds.
        description = `in`.readString() ?: ""
        latitude = `in`.readDouble()
        longitude = `in`.readDouble()
        accuracy = `in`.readFloat()
        zone_id = `in`.readLong()
        address = `in`.readString()
        postalCode = `in`.readString()
        city = `in`.readString()
        owner = `in`.readString()
        phoneNumber = `in`.readString()
        email = `in`.readString()
        comments = `in`.readString()
        dateCreated = Date(`in`.readLong())
        // Booleans come back from single bytes: any non-zero byte is true.
        isEnabled = `in`.readByte().toInt() != 0
        discount = `in`.readDouble()
        isProspect = `in`.readByte().toInt() != 0
        // readValue needs a class loader that can resolve Zone; it returns null when a null zone
        // was written.
        zone = `in`.readValue(Zone::class.java.classLoader) as Zone?
        isCreatedByMe = `in`.readByte().toInt() != 0
        isSent = `in`.readByte().toInt() != 0
        priceList = `in`.readLong()
        balance = `in`.readDouble()
        credit = `in`.readDouble()
        // Read as a plain long, so the field is non-null after unparcelling.
        customerFather = `in`.readLong()
        pictures = `in`.readString()
        category = `in`.readLong()
        neighborhood = `in`.readString()
        customerTaxId = `in`.readString()
        isBillable = `in`.readByte().toInt() != 0
        // Read as an int to match the int written for isMobile; only the value 1 gives true.
        this.isMobile = `in`.readInt() == 1
        visitDays = `in`.readString()
        visitInterval = `in`.readInt()
        visitScheduleEnd = `in`.readString()
        visitScheduleStart = `in`.readString()
        visitFrequency = `in`.readString()
        // Recomputed rather than read, because writeToParcel does not write it; placing it here
        // consumes no parcel data.
        descriptionForMap = description.replace(" ", "+").replace(",", "%2C")
        // The remaining reads must stay in write order, including paymentMethods before
        // paymentForms.
        favoritePictureUrl = `in`.readString()
        businessName = `in`.readString()
        cfdiUse = `in`.readLong()
        fiscalRegimen = `in`.readLong()
        paymentMethods = `in`.readLong()
        paymentForms = `in`.readLong()
        facturamaId = `in`.readString()
        paymentType = `in`.readString()
        paymentTypeDefault = `in`.readString()
        creditDays = `in`.readInt()
        effectiveSaleThreshold = `in`.readDouble()
        // Read last, matching the last write, so a sorted order by distance survives the parcel.
        distanceInMeters = `in`.readInt()
    }

    /**
     * For Card, the date of a customer is its creation date.
     */
    override val eventDate: Date get() {
        return dateCreated
    }

    /**
     * Builds a fresh LatLng on each call, so later changes to latitude or longitude show up in the
     * next call.
     */
    fun getLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * Indicates if the current customer was created by the logged user.
     */
    fun isCreatedOnMobile(): Boolean {
        // Returns isCreatedByMe unchanged; toString decides between its two formats on this.
        return this.isCreatedByMe
    }

    /**
     * @return The full address including address, city and postal code.
     * Address is followed by a line break and postal code is preceded by one.
     */
    fun getFullAddress(): String {
        // With address "Main 1", city "Town" and postal code "12345" the result is "Main 1 \nTown
        // \n12345". A null address or city is skipped, an empty address still adds " \n", and an
        // empty postal code adds nothing.
        var fullAddress = "" //nullsafe
        if (this.address != null) {
            fullAddress += this.address + " \n"
        }
        if (this.city != null) {
            fullAddress += this.city
        }
        if (this.postalCode != null && (this.postalCode!!.isNotEmpty())) {
            fullAddress += " \n" + this.postalCode
        }

        return fullAddress
    }

    /**
     * Strictly greater: a balance equal to the credit is not over it.
     */
    val isBalanceOverCredit: Boolean
        get() = this.balance > this.credit

    /**
     * Builds one value for each of the 46 columns in ALL_COLUMNS, keyed by name, so the order of
     * puts does not matter. Flags go as 1 or 0, isMobile as a Boolean, and dateCreated as epoch
     * milliseconds.
     */
    fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(TABLE_COLUMN_ID, id)
        contentValues.put(TABLE_COLUMN_DESCRIPTION, description)
        contentValues.put(TABLE_COLUMN_CODE, code)
        contentValues.put(TABLE_COLUMN_LATITUDE, latitude)
        contentValues.put(TABLE_COLUMN_LONGITUDE, longitude)
        contentValues.put(TABLE_COLUMN_ACCURACY, accuracy)
        contentValues.put(TABLE_COLUMN_ZONE_ID, zone_id)
        contentValues.put(TABLE_COLUMN_ENABLED, if (this.isEnabled) 1 else 0)
        contentValues.put(TABLE_COLUMN_ADDRESS, address)
        contentValues.put(TABLE_COLUMN_CITY, city)
        contentValues.put(TABLE_COLUMN_POSTAL_CODE, postalCode)
        contentValues.put(TABLE_COLUMN_OWNER, owner)
        contentValues.put(TABLE_COLUMN_PHONE_NUMBER, phoneNumber)
        contentValues.put(TABLE_COLUMN_COMMENTS, comments)
        // Put as a Boolean; cursorToCustomer reads it back with getInt and compares with 1.
        contentValues.put(TABLE_COLUMN_IS_MOBILE, isMobile)
        contentValues.put(TABLE_COLUMN_EMAIL, email)
        contentValues.put(TABLE_COLUMN_DISCOUNT, discount)
        contentValues.put(TABLE_COLUMN_BALANCE, balance)
        contentValues.put(TABLE_COLUMN_CREDIT, credit)
        contentValues.put(TABLE_COLUMN_PROSPECT, if (this.isProspect) 1 else 0)
        contentValues.put(TABLE_COLUMN_CREATED_BY_ME, if (isCreatedByMe) 1 else 0)
        contentValues.put(TABLE_COLUMN_SENT, if (isSent) 1 else 0)
        contentValues.put(TABLE_COLUMN_PRICE_LIST, priceList)
        contentValues.put(TABLE_COLUMN_CUSTOMER_FATHER, customerFather)
        contentValues.put(TABLE_COLUMN_CUSTOMER_PICTURES, pictures)
        contentValues.put(TABLE_COLUMN_DATE_CREATED, dateCreated.time)
        contentValues.put(TABLE_COLUMN_CATEGORY, category)
        contentValues.put(TABLE_COLUMN_NEIGHBORHOOD, neighborhood)
        contentValues.put(TABLE_COLUMN_TAX_ID, customerTaxId)
        contentValues.put(TABLE_COLUMN_BILLABLE, if (isBillable) 1 else 0)
        contentValues.put(TABLE_COLUMN_VISIT_DAYS, visitDays)
        contentValues.put(TABLE_COLUMN_VISIT_INTERVAL, visitInterval)
        contentValues.put(TABLE_COLUMN_VISIT_SCHEDULE_END, visitScheduleEnd)
        contentValues.put(TABLE_COLUMN_VISIT_SCHEDULE_START, visitScheduleStart)
        contentValues.put(TABLE_COLUMN_VISIT_FREQUENCY, visitFrequency)
        contentValues.put(TABLE_COLUMN_FAVORITE_PICTURE_URL, favoritePictureUrl)
        contentValues.put(TABLE_COLUMN_BUSINESS_NAME, businessName)
        contentValues.put(TABLE_COLUMN_CFDI_USE, cfdiUse)
        contentValues.put(TABLE_COLUMN_FISCAL_REGIME, fiscalRegimen)
        contentValues.put(TABLE_COLUMN_PAYMENT_FORM, paymentForms)
        contentValues.put(TABLE_COLUMN_PAYMENT_METHOD, paymentMethods)
        contentValues.put(TABLE_COLUMN_FACTURAMA_ID, facturamaId)
        contentValues.put(TABLE_COLUMN_PAYMENT_TYPE, paymentType)
        contentValues.put(TABLE_COLUMN_PAYMENT_TYPE_DEFAULT, paymentTypeDefault)
        contentValues.put(TABLE_COLUMN_CREDIT_DAYS, creditDays)
        contentValues.put(TABLE_COLUMN_EFFECTIVE_SALE_THRESHOLD, effectiveSaleThreshold)
        return contentValues
    }

    /**
     * Builds the upload payload. Its keys differ from those the JSON constructor reads (prospect,
     * mobile, customer_pictures, cfdi_use_id and others), and code, priceList, the payment type
     * fields and creditDays are not included, so this output cannot be fed back into that
     * constructor.
     */
    fun getJsonRepresentation(): JSONObject {
        try {
            // AuthenticatedJSONObject is used as the root instead of a plain JSONObject; the
            // fields below are put on it.
            val customerJsonObject = AuthenticatedJSONObject()
            customerJsonObject.put("id", this.id)
            // Set to the current time at each call, not to dateCreated, so two calls give
            // different values.
            customerJsonObject.put("date_created", Date().time)
            customerJsonObject.put("description", this.description)
            customerJsonObject.put("latitude", this.latitude)
            customerJsonObject.put("longitude", this.longitude)
            customerJsonObject.put("accuracy", this.accuracy)
            customerJsonObject.put("address", this.address)
            customerJsonObject.put("city", this.city)
            customerJsonObject.put("postal_code", this.postalCode)
            customerJsonObject.put("owner", this.owner)
            customerJsonObject.put("phone_number", this.phoneNumber)
            customerJsonObject.put("comments", this.comments)
            customerJsonObject.put("mobile", this.isMobile)
            customerJsonObject.put("email", this.email)
            customerJsonObject.put("discount", this.discount)
            customerJsonObject.put("balance", this.balance)
            customerJsonObject.put("credit", this.credit)
            customerJsonObject.put("prospect", this.isProspect)
            customerJsonObject.put("zone_id", this.zone_id)
            customerJsonObject.put("customer_pictures", this.pictures)
            customerJsonObject.put("category_id", this.category)
            customerJsonObject.put("neighborhood", this.neighborhood)
            customerJsonObject.put("customer_tax_id", this.customerTaxId)
            customerJsonObject.put("billable", this.isBillable)
            // The fiscal fields are added only when the configuration has the Facturama
            // integration flag set.
            if (ConfigurationsManager.loadConfigurations().isHasFacturamaIntegration) {
                customerJsonObject.put("businessName", this.businessName)
                customerJsonObject.put("cfdi_use_id", this.cfdiUse)
                customerJsonObject.put("fiscal_regime_id", this.fiscalRegimen)
                customerJsonObject.put("payment_method_id", this.paymentMethods)
                customerJsonObject.put("payment_form_id", this.paymentForms)
            }
            return customerJsonObject
        } catch (e: Exception) {
            LogService.error("Error al obtener representación JSON de cliente", e)
            throw e
        }
    }

    /**
     * Orders customers by ascending distanceInMeters: 150 against 900 gives -750, so the customer
     * at 150 m sorts first. Any other kind of Card compares as equal.
     */
    override fun compareTo(other: Card): Int {
        return if (other is Customer) {
            this.distanceInMeters - other.distanceInMeters
        } else {
            0
        }
    }

    /**
     * Checks whether adding [totalAdded] to the balance exceeds the credit.
     */
    fun isNewBalanceOverCredit(totalAdded: Double): Boolean {
        // Strict check on the projected balance: balance 800, credit 1000 and totalAdded 250 give
        // 1050 > 1000, so true; totalAdded 200 gives exactly 1000, so false.
        return (this.balance + totalAdded) > this.credit
    }

    /**
     * Same check when editing, discounting the previously added [totalAddedBefore].
     */
    fun isNewBalanceOverCreditForEdit(totalAdded: Double, totalAddedBefore: Double): Boolean {
        // Removes the amount already counted before adding the new one: balance 800 that includes
        // 150 from this sale, edited to 250, gives 800 - 150 + 250 = 900, which is not over a
        // credit of 1000.
        return (this.balance - totalAddedBefore + totalAdded) > this.credit
    }

    /**
     * Upserts by id: a query on _id decides between update and insert, so the same call serves new
     * and already stored customers.
     */
    fun save(): Boolean {
        val db = DbManager.getInstance().writableDb

        //Check if record exist
        val sqlCursor = db.query(
            TABLE_NAME,
            ALL_COLUMNS,
            TABLE_COLUMN_ID + " = ?",
            arrayOf(id.toString()),
            null,
            null,
            null
        )
        // The cursor is closed before writing, so the update or insert runs with no open cursor
        // from this method.
        val exist = (sqlCursor.count > 0)
        sqlCursor.close()
        //Update record
        val result: Long
        if (exist) {
            result = db.update(
                TABLE_NAME,
                getContentValues(),
                TABLE_COLUMN_ID + " = ?",
                arrayOf(id.toString())
            ).toLong()
        } else {  //Create record
            // Inserted with the id already in the object, so _id takes this value instead of a
            // generated one.
            result = db.insert(
                TABLE_NAME, null,
                getContentValues()
            )
        }
        // update returns the number of changed rows and insert returns the new row id, or -1 on
        // error; a result above 0 is reported as success.
        return result > 0
    }

    /**
     * Its order is the contract read by the private Parcel constructor. Fields not written here
     * (lastVisit, customerType, scheduledVisit, scheduledVisitId, lastLocalPicturePath,
     * scheduledEventDate) come back at their defaults after unparcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(code)
        dest.writeString(description)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(accuracy)
        dest.writeLong(zone_id)
        dest.writeString(address)
        dest.writeString(postalCode)
        dest.writeString(city)
        dest.writeString(owner)
        dest.writeString(phoneNumber)
        dest.writeString(email)
        dest.writeString(comments)
        dest.writeLong(dateCreated.time)
        // Flags are written as one byte each, 1 for true and 0 for false.
        dest.writeByte((if (isEnabled) 1 else 0).toByte())
        dest.writeDouble(discount)
        dest.writeByte((if (isProspect) 1 else 0).toByte())
        // writeValue also accepts null, which the paired readValue returns as a null zone.
        dest.writeValue(zone)
        dest.writeByte((if (isCreatedByMe) 1 else 0).toByte())
        dest.writeByte((if (isSent) 1 else 0).toByte())
        dest.writeLong(priceList)
        dest.writeDouble(balance)
        dest.writeDouble(credit)
        // Throws NullPointerException when customerFather is null, so parcelling requires it to be
        // set.
        dest.writeLong(customerFather!!)
        dest.writeString(pictures)
        dest.writeLong(category)
        dest.writeString(neighborhood)
        dest.writeString(customerTaxId)
        dest.writeByte((if (isBillable) 1 else 0).toByte())
        // isMobile goes as an int rather than a byte; the reader uses readInt for it.
        dest.writeInt(if (this.isMobile) 1 else 0)
        dest.writeString(visitDays)
        dest.writeInt(visitInterval)
        dest.writeString(visitScheduleEnd)
        dest.writeString(visitScheduleStart)
        dest.writeString(visitFrequency)
        dest.writeString(favoritePictureUrl)
        dest.writeString(businessName)
        dest.writeLong(cfdiUse)
        dest.writeLong(fiscalRegimen)
        dest.writeLong(paymentMethods)
        dest.writeLong(paymentForms)
        dest.writeString(facturamaId)
        dest.writeString(paymentType)
        dest.writeString(paymentTypeDefault)
        dest.writeInt(creditDays)
        dest.writeDouble(effectiveSaleThreshold)
        dest.writeInt(distanceInMeters)
    }

    /**
     * No file descriptors are written into the parcel, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Measures the geodesic distance in meters from the given location to this customer with
     * Location.distanceBetween. Above 1000 it is divided by 1000 and shown with " km": 1534 m
     * becomes 1.534 passed to Util.formatNumber with 1 decimal. Exactly 1000 or less stays in
     * meters with " m".
     */
    fun distanceFrom(location: Location): String {
        val results = FloatArray(1)
        Location.distanceBetween(
            location.latitude,
            location.longitude,
            latitude,
            longitude,
            results
        )
        val distance = results[0]
        return if (distance > 1000) {
            val distanceInKm = distance / 1000
            Util.formatNumber(distanceInKm, 1) + " km"
        } else {
            Util.formatNumber(distance, 1) + " m"
        }
    }

    /**
     * True when either coordinate is non-zero: latitude 0.0 with longitude -99.1 counts as set
     * here.
     */
    fun hasLocationSet(): Boolean {
        return (this.latitude != 0.0) || (this.longitude != 0.0)
    }

    /**
     * True only when both coordinates are non-zero: the same latitude 0.0 with longitude -99.1
     * gives false here.
     */
    fun hasCoordinates(): Boolean {
        return (this.latitude != 0.0) && (this.longitude != 0.0)
    }

    /**
     * A customer created by the logged user shows only its description; others show "description
     * (code)".
     */
    override fun toString(): String {
        return if (isCreatedOnMobile()) description else String.format(
            "%s (%s)",
            description,
            code
        )
    }

    /**
     * Equal only when both id and lastLocalPicturePath match, so two objects for the same customer
     * with different picture paths are distinct in sets and list lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is Customer) {
            other.id == this.id && other.lastLocalPicturePath == this.lastLocalPicturePath
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // The hash mixes only the fields that equals compares, id and lastLocalPicturePath.
        var result = id.hashCode()
        result = 31 * result + (lastLocalPicturePath?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Int.MAX_VALUE, so a customer whose distance was never set sorts after every measured one
         * under compareTo.
         */
        const val DEFAULT_DISTANCE_IN_METERS: Int = 2147483647

        const val TABLE_NAME: String = "customer"
        /**
         * _id is also the primary key declared in TABLE_CREATE; every lookup by id uses this
         * column.
         */
        const val TABLE_COLUMN_ID: String = "_id"
        const val TABLE_COLUMN_CODE: String = "code"
        const val TABLE_COLUMN_DESCRIPTION: String = "description"
        const val TABLE_COLUMN_LATITUDE: String = "latitude"
        const val TABLE_COLUMN_LONGITUDE: String = "longitude"
        const val TABLE_COLUMN_ACCURACY: String = "accuracy"
        const val TABLE_COLUMN_ZONE_ID: String = "zone_id"
        const val TABLE_COLUMN_ADDRESS: String = "address"
        const val TABLE_COLUMN_OWNER: String = "owner"
        const val TABLE_COLUMN_PHONE_NUMBER: String = "phone_number"
        const val TABLE_COLUMN_EMAIL: String = "email"
        const val TABLE_COLUMN_COMMENTS: String = "comments"
        const val TABLE_COLUMN_IS_MOBILE: String = "is_mobile"
        const val TABLE_COLUMN_DATE_CREATED: String = "date_created"
        const val TABLE_COLUMN_BALANCE: String = "balance"
        const val TABLE_COLUMN_CREDIT: String = "credit"
        const val TABLE_COLUMN_ENABLED: String = "enabled"
        const val TABLE_COLUMN_DISCOUNT: String = "discount"
        const val TABLE_COLUMN_PROSPECT: String = "prospect"
        const val TABLE_COLUMN_CREATED_BY_ME: String = "created_by_me"
        const val TABLE_COLUMN_SENT: String = "sent"
        const val TABLE_COLUMN_PRICE_LIST: String = "price_list"
        const val TABLE_COLUMN_CUSTOMER_FATHER: String = "cutomer_father"
        const val TABLE_COLUMN_CUSTOMER_PICTURES: String = "customer_pictures"
        /**
         * Position of this column in ALL_COLUMNS; cursorToCustomer reads by these positions, so
         * each index must equal the position of its column there.
         */
        private const val TABLE_COLUMN_PICTURES_INDEX = 25
        const val TABLE_COLUMN_CATEGORY: String = "category"
        private const val TABLE_COLUMN_CATEGORY_INDEX = 26
        const val TABLE_COLUMN_BILLABLE: String = "billable"
        const val TABLE_COLUMN_TAX_ID: String = "customer_tax_id"
        const val TABLE_COLUMN_NEIGHBORHOOD: String = "neighborhood"
        const val TABLE_COLUMN_CITY: String = "city"
        const val TABLE_COLUMN_POSTAL_CODE: String = "postal_code"
        private const val TABLE_COLUMN_NEIGHBORHOOD_INDEX = 27
        private const val TABLE_COLUMN_CUSTOMER_TAX_ID_INDEX = 28
        private const val TABLE_COLUMN_IS_BILLABLE_INDEX = 29
        /**
         * Declared here but still position 15, between date_created and email in ALL_COLUMNS.
         */
        private const val TABLE_COLUMN_IS_MOBILE_INDEX = 15
        const val TABLE_COLUMN_VISIT_DAYS: String = "visit_days"
        private const val TABLE_COLUMN_VISIT_DAYS_INDEX = 30
        const val TABLE_COLUMN_VISIT_INTERVAL: String = "visit_interval"
        private const val TABLE_COLUMN_VISIT_INTERVAL_INDEX = 31
        const val TABLE_COLUMN_VISIT_SCHEDULE_END: String = "visit_schedule_end"
        private const val TABLE_COLUMN_VISIT_SCHEDULE_END_INDEX = 32
        const val TABLE_COLUMN_VISIT_SCHEDULE_START: String = "visit_schedule_start"
        private const val TABLE_COLUMN_VISIT_SCHEDULE_START_INDEX = 33
        const val TABLE_COLUMN_VISIT_FREQUENCY: String = "visit_frequency"
        private const val TABLE_COLUMN_VISIT_FREQUENCY_INDEX = 34
        const val TABLE_COLUMN_FAVORITE_PICTURE_URL: String = "favorite_picture_url"
        private const val TABLE_COLUMN_FAVORITE_PICTURE_URL_INDEX = 35
        const val TABLE_COLUMN_BUSINESS_NAME: String = "business_name"
        private const val TABLE_COLUMN_BUSINESS_NAME_INDEX = 36
        const val TABLE_COLUMN_CFDI_USE: String = "cfdi_use"
        private const val TABLE_COLUMN_CFDI_USE_INDEX = 37
        const val TABLE_COLUMN_FISCAL_REGIME: String = "fiscal_regimen"
        private const val TABLE_COLUMN_FISCAL_REGIME_INDEX = 38
        const val TABLE_COLUMN_PAYMENT_METHOD: String = "payment_methods"
        /**
         * Payment method is 40 and payment form 39 because ALL_COLUMNS lists payment_forms before
         * payment_methods.
         */
        private const val TABLE_COLUMN_PAYMENT_METHOD_INDEX = 40
        const val TABLE_COLUMN_PAYMENT_FORM: String = "payment_forms"
        private const val TABLE_COLUMN_PAYMENT_FORM_INDEX = 39
        const val TABLE_COLUMN_FACTURAMA_ID: String = "facturama_id"
        private const val TABLE_COLUMN_FACTURAMA_ID_INDEX = 41
        const val TABLE_COLUMN_PAYMENT_TYPE: String = "payment_type"
        private const val TABLE_COLUMN_PAYMENT_TYPE_INDEX = 42
        const val TABLE_COLUMN_PAYMENT_TYPE_DEFAULT: String = "payment_type_default"
        private const val TABLE_COLUMN_PAYMENT_TYPE_DEFAULT_INDEX = 43
        const val TABLE_COLUMN_CREDIT_DAYS: String = "credit_days"
        private const val TABLE_COLUMN_CREDIT_DAYS_INDEX = 44
        const val TABLE_COLUMN_EFFECTIVE_SALE_THRESHOLD: String = "effective_sale_threshold"
        private const val TABLE_COLUMN_EFFECTIVE_SALE_THRESHOLD_INDEX = 45

        /**
         * Indices 0 to 24 for the earlier columns; with those above they cover positions 0 to 45
         * with no gaps.
         */
        private const val TABLE_COLUMN_ID_INDEX = 0
        private const val TABLE_COLUMN_CODE_INDEX = 1
        private const val TABLE_COLUMN_DESCRIPTION_INDEX = 2
        private const val TABLE_COLUMN_LATITUDE_INDEX = 3
        private const val TABLE_COLUMN_LONGITUDE_INDEX = 4
        private const val TABLE_COLUMN_ACCURACY_INDEX = 5
        private const val TABLE_COLUMN_ZONE_ID_INDEX = 6
        private const val TABLE_COLUMN_IS_ENABLED_INDEX = 7
        private const val TABLE_COLUMN_ADDRESS_INDEX = 8
        private const val TABLE_COLUMN_CITY_INDEX = 9
        private const val TABLE_COLUMN_POSTAL_CODE_INDEX = 10
        private const val TABLE_COLUMN_OWNER_INDEX = 11
        private const val TABLE_COLUMN_PHONE_NUMBER_INDEX = 12
        private const val TABLE_COLUMN_COMMENTS_INDEX = 13
        private const val TABLE_COLUMN_DATE_CREATED_INDEX = 14
        private const val TABLE_COLUMN_EMAIL_INDEX = 16
        private const val TABLE_COLUMN_DISCOUNT_INDEX = 17
        private const val TABLE_COLUMN_IS_PROSPECT_INDEX = 18
        private const val TABLE_COLUMN_IS_CREATED_BY_ME_INDEX = 19
        private const val TABLE_COLUMN_IS_SENT_INDEX = 20
        private const val TABLE_COLUMN_PRICE_LIST_INDEX = 21
        private const val TABLE_COLUMN_BALANCE_INDEX = 22
        private const val TABLE_COLUMN_CREDIT_INDEX = 23
        private const val TABLE_COLUMN_CUSTOMER_FATHER_INDEX = 24

        /**
         * The projection for every full-row query, 46 entries. Its order defines the index
         * constants; the column order in TABLE_CREATE does not affect reads because queries name
         * the columns.
         */
        val ALL_COLUMNS: Array<String> = arrayOf<String>(
            TABLE_COLUMN_ID, TABLE_COLUMN_CODE, TABLE_COLUMN_DESCRIPTION, TABLE_COLUMN_LATITUDE,
            TABLE_COLUMN_LONGITUDE, TABLE_COLUMN_ACCURACY, TABLE_COLUMN_ZONE_ID, TABLE_COLUMN_ENABLED, TABLE_COLUMN_ADDRESS,
            TABLE_COLUMN_CITY, TABLE_COLUMN_POSTAL_CODE, TABLE_COLUMN_OWNER, TABLE_COLUMN_PHONE_NUMBER,
            TABLE_COLUMN_COMMENTS, TABLE_COLUMN_DATE_CREATED, TABLE_COLUMN_IS_MOBILE, TABLE_COLUMN_EMAIL,
            TABLE_COLUMN_DISCOUNT, TABLE_COLUMN_PROSPECT, TABLE_COLUMN_CREATED_BY_ME, TABLE_COLUMN_SENT, TABLE_COLUMN_PRICE_LIST,
            TABLE_COLUMN_BALANCE, TABLE_COLUMN_CREDIT, TABLE_COLUMN_CUSTOMER_FATHER, TABLE_COLUMN_CUSTOMER_PICTURES,
            TABLE_COLUMN_CATEGORY, TABLE_COLUMN_NEIGHBORHOOD, TABLE_COLUMN_TAX_ID, TABLE_COLUMN_BILLABLE,
            TABLE_COLUMN_VISIT_DAYS, TABLE_COLUMN_VISIT_INTERVAL, TABLE_COLUMN_VISIT_SCHEDULE_END,
            TABLE_COLUMN_VISIT_SCHEDULE_START, TABLE_COLUMN_VISIT_FREQUENCY,
            TABLE_COLUMN_FAVORITE_PICTURE_URL, TABLE_COLUMN_BUSINESS_NAME, TABLE_COLUMN_CFDI_USE, TABLE_COLUMN_FISCAL_REGIME,
            TABLE_COLUMN_PAYMENT_FORM, TABLE_COLUMN_PAYMENT_METHOD,
            TABLE_COLUMN_FACTURAMA_ID, TABLE_COLUMN_PAYMENT_TYPE, TABLE_COLUMN_PAYMENT_TYPE_DEFAULT,
            TABLE_COLUMN_CREDIT_DAYS, TABLE_COLUMN_EFFECTIVE_SALE_THRESHOLD
        )

        //@formatter:off
        const val TABLE_CREATE: String =
            ("create table " + TABLE_NAME + " ("
                    + TABLE_COLUMN_ID + " integer primary key not null, "
                    + TABLE_COLUMN_DESCRIPTION + " text not null, "
                    + TABLE_COLUMN_CODE + " text not null, "
                    + TABLE_COLUMN_LATITUDE + " real not null, "
                    + TABLE_COLUMN_LONGITUDE + " real not null, "
                    + TABLE_COLUMN_ACCURACY + " real not null, "
                    + TABLE_COLUMN_ZONE_ID + " integer not null, "
                    + TABLE_COLUMN_ENABLED + " integer not null, "
                    + TABLE_COLUMN_ADDRESS + " text null, "
                    + TABLE_COLUMN_CITY + " text null, "
                    + TABLE_COLUMN_POSTAL_CODE + " text null, "
                    + TABLE_COLUMN_OWNER + " text null, "
                    + TABLE_COLUMN_PHONE_NUMBER + " text null, "
                    + TABLE_COLUMN_COMMENTS + " text null, "
                    + TABLE_COLUMN_DATE_CREATED + " integer null, "
                    + TABLE_COLUMN_IS_MOBILE + " integer null, "
                    + TABLE_COLUMN_EMAIL + " text null, "
                    + TABLE_COLUMN_DISCOUNT + " real null, "
                    + TABLE_COLUMN_PROSPECT + " integer null, "
                    + TABLE_COLUMN_CREATED_BY_ME + " integer null, "
                    + TABLE_COLUMN_SENT + " integer null, "
                    + TABLE_COLUMN_PRICE_LIST + " integer null, "
                    + TABLE_COLUMN_BALANCE + " real null, "
                    + TABLE_COLUMN_CREDIT + " real null, "
                    + TABLE_COLUMN_CUSTOMER_FATHER + " integer null, "
                    + TABLE_COLUMN_CUSTOMER_PICTURES + " text null, "
                    + TABLE_COLUMN_CATEGORY + " integer null, "
                    + TABLE_COLUMN_NEIGHBORHOOD + " text null, "
                    + TABLE_COLUMN_TAX_ID + " text null, "
                    + TABLE_COLUMN_BILLABLE + " integer null,"
                    + TABLE_COLUMN_VISIT_DAYS + " text null, "
                    + TABLE_COLUMN_VISIT_INTERVAL + " integer null, "
                    + TABLE_COLUMN_VISIT_SCHEDULE_END + " text null, "
                    + TABLE_COLUMN_VISIT_SCHEDULE_START + " text null, "
                    + TABLE_COLUMN_VISIT_FREQUENCY + " text null, "
                    + TABLE_COLUMN_FAVORITE_PICTURE_URL + " text null, "
                    + TABLE_COLUMN_BUSINESS_NAME + " text null, "
                    + TABLE_COLUMN_CFDI_USE + " integer null, "
                    + TABLE_COLUMN_FISCAL_REGIME + " integer null, "
                    + TABLE_COLUMN_PAYMENT_FORM + " integer null, "
                    + TABLE_COLUMN_PAYMENT_METHOD + " integer null, "
                    + TABLE_COLUMN_FACTURAMA_ID + " text null, "
                    + TABLE_COLUMN_PAYMENT_TYPE + " text null, "
                    + TABLE_COLUMN_PAYMENT_TYPE_DEFAULT + " text null, "
                    + TABLE_COLUMN_CREDIT_DAYS + " integer null, "
                    + TABLE_COLUMN_EFFECTIVE_SALE_THRESHOLD + " real null"
                    + ");")
        //@formatter:on

        fun disableAll() {
            // Sets enabled to 0 on every row with no where clause; the rows stay in the table and
            // can still be fetched by get.
            val db = DbManager.getInstance().writableDb
            val contentValues = ContentValues()
            contentValues.put(TABLE_COLUMN_ENABLED, 0)
            db.update(TABLE_NAME, contentValues, null, null)
        }

        /**
         * Disables one row by id; a missing id updates nothing and reports nothing.
         */
        fun disableWithId(id: Long) {
            val db = DbManager.getInstance().writableDb
            val whereClause =
                TABLE_COLUMN_ID + " = ?"
            val whereArgs = arrayOf<String?>(id.toString())
            val contentValues = ContentValues()
            contentValues.put(TABLE_COLUMN_ENABLED, 0)
            db.update(TABLE_NAME, contentValues, whereClause, whereArgs)
        }

        /**
         * Enables every customer.
         */
        private fun enableAll() {
            // Sets enabled to 1 on every row, the reverse of disableAll.
            val db = DbManager.getInstance().writableDb
            val contentValues = ContentValues()
            contentValues.put(TABLE_COLUMN_ENABLED, 1)
            db.update(TABLE_NAME, contentValues, null, null)
        }

        /**
         * Sets the location of a customer that has none yet and saves it.
         */
        fun updateCustomerLocation(
            customer: Customer?,
            latitude: Double,
            longitude: Double,
            accuracy: Float
        ) {
            // A null customer is ignored and nothing is saved.
            if (customer == null) {
                return
            }
            try {
                // Only fills a missing location: the stored latitude must be 0.0 and the new
                // latitude non-zero. A customer already located, or a reading at latitude 0.0, is
                // left untouched and not saved.
                if (customer.latitude == 0.0 && latitude != 0.0) {
                    customer.latitude = latitude
                    customer.longitude = longitude
                    customer.accuracy = accuracy
                    // A customer whose id equals its creation time keeps its current isSent; any
                    // other customer is marked sent before saving.
                    if (customer.dateCreated.time != customer.id) {
                        customer.isSent = true
                    }
                    // Saving writes every column, not only the three location fields.
                    customer.save()
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, so callers get no sign that the save failed.
                LogService.error("Error actualizando ubicación de cliente", e)
            }
        }

        /**
         * Searches enabled customers whose description, code or owner matches the text, ordered by
         * code, with the limit appended to the order-by argument.
         */
        fun findWhereDescriptionCodeOrOwner(query: String, maxResults: Int): MutableList<Customer> {
            val db = DbManager.getInstance().writableDb
            // Wraps the search text in GLOB wildcards so it matches anywhere in the value; GLOB is
            // case-sensitive, and only the column side is lowercased.
            val searchQuery = "*" + Util.addTildeOptionsForSearch(query) + "*"
            val customers = ArrayList<Customer>()

            //@formatter:off
            val cursor = db.query(
                TABLE_NAME, ALL_COLUMNS,
                "(lower(" + TABLE_COLUMN_DESCRIPTION + ") GLOB ?" +
                        " or lower(" + TABLE_COLUMN_CODE + ") GLOB ?" +
                        " or lower(" + TABLE_COLUMN_OWNER + ") GLOB ?) and " +
                        TABLE_COLUMN_ENABLED + " = ?",
                arrayOf<String?>(searchQuery, searchQuery, searchQuery, "1"), null, null,
                TABLE_COLUMN_CODE + " asc limit " + maxResults
            )

            //@formatter:on
            cursor.moveToFirst()

            // moveToFirst on an empty cursor leaves it past the last row, so the loop runs zero
            // times and an empty list is returned.
            while (cursor.isAfterLast == false) {
                customers.add(cursorToCustomer(cursor))

                cursor.moveToNext()
            }

            cursor.close()

            return customers
        }

        /**
         * Enabled customers only, newest creation time first.
         */
        fun getAllCustomers(): ArrayList<Customer> {

            val writableDb = DbManager.getInstance().writableDb

            val where = TABLE_COLUMN_ENABLED + " = ?"
            val whereArgs = arrayOf<String?>("1")
            val cursor: Cursor = writableDb.query(
                TABLE_NAME, ALL_COLUMNS, where, whereArgs,
                null, null, TABLE_COLUMN_DATE_CREATED + " DESC"
            )

            val customers = ArrayList<Customer>()

            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {
                val customer = cursorToCustomer(cursor)

                customers.add(customer)

                cursor.moveToNext()
            }
            cursor.close()

            return customers
        }

        /**
         * Loads every enabled customer and filters in memory: both coordinates non-zero, then
         * distanceTo the given location of at most 100 meters.
         */
        fun getAllCustomersInRange(location: Location): ArrayList<Customer> {

            return getAllCustomers().filter {
                it.latitude != 0.0 && it.longitude != 0.0
            }.filter {
                val locationCustomer = Location("")
                locationCustomer.longitude = it.longitude
                locationCustomer.latitude = it.latitude
                location.distanceTo(locationCustomer) <= 100
            } as ArrayList<Customer>
        }

        /**
         * Cuenta clientes creados entre dos fechas.
         *
         * @return Número de clientes creados entre estas dos fechas
         */
        fun getNumberOfCreatedCustomersBetweenTimes(initialTime: Long, finalTime: Long): Int {
            // Both bounds are strict: with initialTime 1000 and finalTime 2000 a row created at
            // exactly 1000 or 2000 is not counted. Disabled customers are counted too.
            val writableDb = DbManager.getInstance().writableDb
            val cursor = writableDb.query(
                TABLE_NAME,
                null,
                TABLE_COLUMN_DATE_CREATED + " > ? AND " + TABLE_COLUMN_DATE_CREATED + " < ?",
                arrayOf<String?>(initialTime.toString(), finalTime.toString()),
                null,
                null,
                null
            )

            // Counts by the number of returned rows, which loads every matching row with all
            // columns.
            val numberOfCreatedCustomers = cursor.count

            cursor.close()

            return numberOfCreatedCustomers
        }

        /**
         * Enabled customers ordered by description.
         */
        fun list(): List<Customer> {
            val customers: MutableList<Customer> = ArrayList<Customer>()

            val db = DbManager.getInstance().writableDb
            val cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_ENABLED + " = ?",
                arrayOf<String?>("1"),
                null,
                null,
                TABLE_COLUMN_DESCRIPTION
            )

            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {
                val customer = cursorToCustomer(cursor)

                customers.add(customer)

                cursor.moveToNext()
            }

            cursor.close()

            return customers
        }

        /**
         * Enabled customers of one zone that have both coordinates non-zero; no order is
         * requested, so rows come in the order SQLite returns them.
         */
        fun findAllByZone(zone_id: Long): List<Customer> {
            val customers: MutableList<Customer> = ArrayList<Customer>()

            val db = DbManager.getInstance().writableDb

            val where =
                TABLE_COLUMN_ZONE_ID + " = ? AND " + TABLE_COLUMN_ENABLED + " = ? AND " + TABLE_COLUMN_LATITUDE + " <> 0.0 AND " + TABLE_COLUMN_LONGITUDE + " <> 0.0"
            val whereArgs = arrayOf<String?>(zone_id.toString(), "1")
            val cursor = db.query(TABLE_NAME, ALL_COLUMNS, where, whereArgs, null, null, null)

            cursor.moveToFirst()

            while (cursor.isAfterLast == false) {
                val customer = cursorToCustomer(cursor)

                customers.add(customer)

                cursor.moveToNext()
            }

            cursor.close()

            return customers
        }

        /**
         * One element per customer, in list order; an empty list gives an empty array, and an
         * exception from any customer stops the whole call.
         */
        fun customerListToJsonArray(customers: List<Customer>): JSONArray {
            val array = JSONArray()

            val size = customers.size
            for (i in 0..<size) {
                val customer = customers[i]
                array.put(customer.getJsonRepresentation())
            }

            return array
        }

        /**
         * Returns rows still pending upload (sent 0) plus any row with zone_id -1, disabled ones
         * included, ordered by code.
         */
        fun findAllNewCustomers(): List<Customer> {
            val result: MutableList<Customer> = ArrayList<Customer>()

            val db = DbManager.getInstance().writableDb
            val cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                TABLE_COLUMN_SENT + " = 0 or " + TABLE_COLUMN_ZONE_ID + "= -1",
                null,
                null,
                null,
                TABLE_COLUMN_CODE
            )

            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {
                val customer = cursorToCustomer(cursor)

                result.add(customer)

                cursor.moveToNext()
            }

            cursor.close()

            return result
        }

        /**
         * Flags the stored customer with this id as sent, so rows saved after the upload was built
         * stay pending.
         */
        fun setSent(id: Long) {
            // Only the sent column changes; an id with no row updates nothing.
            val db = DbManager.getInstance().writableDb

            val whereClause =
                TABLE_COLUMN_ID + " = ?"
            val whereArgs = arrayOf<String?>(id.toString())
            val args = ContentValues()
            args.put(TABLE_COLUMN_SENT, 1)

            db.update(TABLE_NAME, args, whereClause, whereArgs)
        }

        /**
         * Writes only the favorite picture URL column for this id, without loading or saving the
         * rest of the customer.
         */
        fun updateCustomerFavorite(id: Long, photoUrl: String) {
            val db = DbManager.getInstance().writableDb

            val whereClause =
                TABLE_COLUMN_ID + " = ?"
            val whereArgs = arrayOf<String?>(id.toString())
            val args = ContentValues()
            args.put(TABLE_COLUMN_FAVORITE_PICTURE_URL, photoUrl)

            db.update(TABLE_NAME, args, whereClause, whereArgs)
        }

        /**
         * fetch a customer by id; this DOES NOT TAKE INTO ACCOUNT ENABLED OR DISABLED CUSTOMERS!
         *
         * @param id the id of the customer
         * @return the customer, or null if not found.
         */
        operator fun get(id: Long): Customer? {
            // Returns the first row for this id, enabled or not, built by cursorToCustomer.
            val cursor: Cursor
            val db = DbManager.getInstance().writableDb
            val selection = TABLE_COLUMN_ID + " = ?"
            cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                selection,
                arrayOf<String?>(id.toString()),
                null,
                null,
                null
            )
            // An empty cursor is closed and gives null; otherwise the first row is read and the
            // cursor closed before returning.
            if (cursor.count == 0) {
                cursor.close()
                return null
            } else {
                cursor.moveToFirst()
                val customer = cursorToCustomer(cursor)
                cursor.close()
                return customer
            }
        }

        /**
         * fetch a customer by id, when you don't know (or cannot assume) the id's is a number.
         * (for example, when you extract the id from a JSOBObject).
         *
         * this DOES NOT TAKE INTO ACCOUNT ENABLED OR DISABLED CUSTOMERS!
         *
         * @param id the id of the customer
         * @return the customer, or null if not found.
         */
        fun getById(id: String): Customer? {
            // An empty id returns null without querying; any other text is bound as the _id value.
            if (id == "") {
                return null
            }

            val cursor: Cursor
            val db = DbManager.getInstance().writableDb
            val selection = TABLE_COLUMN_ID + " = ?"
            cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                selection,
                arrayOf<String?>(id),
                null,
                null,
                null
            )
            if (cursor.count == 0) {
                cursor.close()
                return null
            } else {
                cursor.moveToFirst()
                val customer = cursorToCustomer(cursor)
                cursor.close()
                return customer
            }
        }

        /**
         * Exact match on all three values, enabled or not; the doubles are bound as their toString
         * text, and the first matching row is returned.
         */
        fun findByLatitudeAndLongitudeAndDescription(
            lat: Double,
            lng: Double,
            description: String
        ): Customer? {
            val cursor: Cursor
            val db = DbManager.getInstance().writableDb
            val selection =
                TABLE_COLUMN_LATITUDE + " = ? and " + TABLE_COLUMN_LONGITUDE + " = ? and " + TABLE_COLUMN_DESCRIPTION + " = ?"
            cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                selection,
                arrayOf<String>(lat.toString(), lng.toString(), description),
                null,
                null,
                null
            )
            if (cursor.count == 0) {
                cursor.close()
                return null
            } else {
                cursor.moveToFirst()
                val customer = cursorToCustomer(cursor)
                cursor.close()
                return customer
            }
        }

        /**
         * Enabled customers only; the first matching row is returned, or null when none matches.
         */
        fun findByCode(code: String): Customer? {
            var customer: Customer? = null
            val cursor: Cursor
            val db = DbManager.getInstance().writableDb
            val selection = TABLE_COLUMN_CODE + " = ? and " + TABLE_COLUMN_ENABLED + " = 1"
            cursor = db.query(
                TABLE_NAME,
                ALL_COLUMNS,
                selection,
                arrayOf<String>(code),
                null,
                null,
                null
            )
            if (cursor.count == 0) {
                cursor.close()
            } else {
                // moveToFirst is checked here, and the cursor is closed on both branches.
                if (cursor.moveToFirst()) {
                    customer = cursorToCustomer(cursor)
                    cursor.close()
                } else {
                    cursor.close()
                }
            }
            return customer
        }

        /**
         * Orders by the squared difference in degrees, not by meters. From (10, 20), a customer at
         * (10.1, 20.2) scores 0.01 + 0.04 = 0.05. Rows with latitude 0 and disabled rows are
         * skipped, and numberOfResults is passed as the limit.
         */
        fun getNearbyCustomers(currentLocation: Location, numberOfResults: Int): MutableList<Customer> {
            val sortBy =
                ("((" + currentLocation.latitude + " - " + TABLE_COLUMN_LATITUDE + ") * (" + currentLocation.latitude + " - "
                        + TABLE_COLUMN_LATITUDE + ") + (" + currentLocation.longitude + " - " + TABLE_COLUMN_LONGITUDE + ") * ("
                        + currentLocation.longitude + " - " + TABLE_COLUMN_LONGITUDE + "))")
            val customers = ArrayList<Customer>()

            val db = DbManager.getInstance().writableDb
            val cursor = db.query(
                TABLE_NAME, ALL_COLUMNS, TABLE_COLUMN_LATITUDE + " <> 0 and " + TABLE_COLUMN_ENABLED + " = 1",
                null, null, null, sortBy, numberOfResults.toString() + ""
            )

            cursor.moveToFirst()
            while (cursor.isAfterLast == false) {
                val customer = cursorToCustomer(cursor)

                customers.add(customer)

                cursor.moveToNext()
            }
            cursor.close()
            return customers
        }

        //Clientes habilitados con ubicación, ordenados por cercanía, con sus visitas de hoy
        fun listWithTodayVisits(currentLocation: Location): List<CustomerVisit> {
            // Today's bounds come from Util.startOfToday and Util.endOfToday and go into the join
            // with BETWEEN, which includes both ends.
            val todayMillis = Util.startOfToday().time
            val todayMillisMore1Day = Util.endOfToday().time
            // The left join keeps customers with no visit today as one row with null visit
            // columns, and repeats a customer once per visit in range. The select list has 32
            // columns (no price_list or customer_father, visit columns then payment_type last), so
            // these rows go to CustomerVisit.cursorToCustomer rather than the private
            // cursorToCustomer.
            val db = DbManager.getInstance().writableDb
            //@formatter:off
            val query = "select customer."+TABLE_COLUMN_ID+", customer."+TABLE_COLUMN_CODE+", customer."+TABLE_COLUMN_DESCRIPTION+
                    ", customer."+TABLE_COLUMN_LATITUDE+" ,customer."+TABLE_COLUMN_LONGITUDE+", customer."+
                    TABLE_COLUMN_ACCURACY+", customer."+TABLE_COLUMN_ZONE_ID+", customer."+TABLE_COLUMN_ENABLED+", customer."+TABLE_COLUMN_ADDRESS+
                    ", customer."+TABLE_COLUMN_CITY+", customer."+TABLE_COLUMN_POSTAL_CODE+", customer."+TABLE_COLUMN_OWNER+", customer."+
                    TABLE_COLUMN_PHONE_NUMBER+", customer."+TABLE_COLUMN_COMMENTS+", customer."+TABLE_COLUMN_DATE_CREATED+", customer."+
                    TABLE_COLUMN_IS_MOBILE+", customer."+TABLE_COLUMN_EMAIL+", customer."+TABLE_COLUMN_DISCOUNT+", customer."+TABLE_COLUMN_PROSPECT+", customer."+
                    TABLE_COLUMN_CREATED_BY_ME+", customer."+TABLE_COLUMN_SENT+", customer."+TABLE_COLUMN_BALANCE+", customer."+TABLE_COLUMN_CREDIT+
                    ", customer."+TABLE_COLUMN_CUSTOMER_PICTURES+", customer."+TABLE_COLUMN_CATEGORY+", customer."+TABLE_COLUMN_NEIGHBORHOOD+
                    ", customer."+TABLE_COLUMN_TAX_ID+", customer."+TABLE_COLUMN_BILLABLE+
                    ", visits.id, visits.result_id, visits.start" +", customer."+TABLE_COLUMN_PAYMENT_TYPE+" from "+ TABLE_NAME +" left outer join "+
                    "visits  on "+ TABLE_NAME+"."+TABLE_COLUMN_ID+" = visits.customer_id"+
                    " AND start BETWEEN "+todayMillis+ " AND "+todayMillisMore1Day+
                    " where "+ TABLE_COLUMN_ENABLED+" = 1 AND customer."+TABLE_COLUMN_LATITUDE+" != 0.0 " +
                    " order by ((" + currentLocation.latitude + " - customer."+TABLE_COLUMN_LATITUDE+") * (" + currentLocation.latitude + " - customer."+
                    TABLE_COLUMN_LATITUDE+") + (" + currentLocation.longitude + " - customer."+TABLE_COLUMN_LONGITUDE+") * ("+currentLocation.longitude+
                    " - customer."+TABLE_COLUMN_LONGITUDE+")) limit 1000"
            //@formatter:on
            val cursor = db.rawQuery(query, null)

            // The limit of 1000 counts joined rows, so a customer with several visits uses several
            // of them.
            cursor.moveToFirst()

            val list: ArrayList<CustomerVisit> = ArrayList<CustomerVisit>()
            while (!cursor.isAfterLast) {
                // Each row, with or without a visit, becomes one CustomerVisit.
                list.add(CustomerVisit.cursorToCustomer(cursor))
                cursor.moveToNext()
            }
            cursor.close()

            return list
        }

        //Clientes habilitados con ubicación, ordenados por cercanía, con sus visitas entre startCalendar y endCalendar
        fun listWithVisitsByDate(
            currentLocation: Location,
            startCalendar: Calendar,
            endCalendar: Calendar
        ): List<CustomerVisit> {
            // Same query as listWithTodayVisits, with the visit range taken from the two calendars
            // in milliseconds; BETWEEN includes both ends.
            val startTime = startCalendar.timeInMillis
            val endTime = endCalendar.timeInMillis

            // Distance ordering, 1000-row limit and the one-row-per-visit rule are the same as in
            // listWithTodayVisits.
            val db = DbManager.getInstance().writableDb
            //@formatter:off
            val query = "select customer."+TABLE_COLUMN_ID+", customer."+TABLE_COLUMN_CODE+", customer."+TABLE_COLUMN_DESCRIPTION+
                    ", customer."+TABLE_COLUMN_LATITUDE+" ,customer."+TABLE_COLUMN_LONGITUDE+", customer."+
                    TABLE_COLUMN_ACCURACY+", customer."+TABLE_COLUMN_ZONE_ID+", customer."+TABLE_COLUMN_ENABLED+", customer."+TABLE_COLUMN_ADDRESS+
                    ", customer."+TABLE_COLUMN_CITY+", customer."+TABLE_COLUMN_POSTAL_CODE+", customer."+TABLE_COLUMN_OWNER+", customer."+
                    TABLE_COLUMN_PHONE_NUMBER+", customer."+TABLE_COLUMN_COMMENTS+", customer."+TABLE_COLUMN_DATE_CREATED+", customer."+
                    TABLE_COLUMN_IS_MOBILE+", customer."+TABLE_COLUMN_EMAIL+", customer."+TABLE_COLUMN_DISCOUNT+", customer."+
                    TABLE_COLUMN_PROSPECT+", customer."+TABLE_COLUMN_CREATED_BY_ME+", customer."+TABLE_COLUMN_SENT+
                    ", customer."+TABLE_COLUMN_BALANCE+", customer."+TABLE_COLUMN_CREDIT+", customer."+
                    TABLE_COLUMN_CUSTOMER_PICTURES+", customer."+TABLE_COLUMN_CATEGORY+", customer."+TABLE_COLUMN_NEIGHBORHOOD+
                    ", customer."+TABLE_COLUMN_TAX_ID+", customer."+TABLE_COLUMN_BILLABLE+
                    ", visits.id, visits.result_id, visits.start" +", customer."+TABLE_COLUMN_PAYMENT_TYPE+" from "+ TABLE_NAME +" left outer join "+
                    "visits  on "+ TABLE_NAME+"."+TABLE_COLUMN_ID+" = visits.customer_id"+
                    " AND start BETWEEN "+startTime+ " AND "+endTime+
                    " where "+ TABLE_COLUMN_ENABLED+" = 1 AND customer."+TABLE_COLUMN_LATITUDE+" != 0.0 " +
                    " order by ((" + currentLocation.latitude + " - customer."+TABLE_COLUMN_LATITUDE+") * (" + currentLocation.latitude + " - customer."+
                    TABLE_COLUMN_LATITUDE+") + (" + currentLocation.longitude + " - customer."+TABLE_COLUMN_LONGITUDE+") * ("+currentLocation.longitude+
                    " - customer."+TABLE_COLUMN_LONGITUDE+")) limit 1000"
            //@formatter:on
            val cursor = db.rawQuery(query, null)

            cursor.moveToFirst()

            val list: ArrayList<CustomerVisit> = ArrayList<CustomerVisit>()
            while (!cursor.isAfterLast) {
                list.add(CustomerVisit.cursorToCustomer(cursor))
                cursor.moveToNext()
            }
            cursor.close()

            return list
        }

        fun countByDate(date: Calendar): Int {
            try {
                // This mutates the caller's Calendar. Afterwards it is left at 23:59:59.999 of the
                // same day, and the bounds run from 00:00:00.000.
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                val initialDateMillis = date.timeInMillis.toString()

                date[Calendar.HOUR_OF_DAY] = 23
                date[Calendar.MINUTE] = 59
                date[Calendar.SECOND] = 59
                date[Calendar.MILLISECOND] = 999
                val finalDateMillis = date.timeInMillis.toString()

                val selectionArgs = arrayOf<String?>(
                    initialDateMillis,
                    finalDateMillis
                )

                val writableDb = DbManager.getInstance().writableDb
                // BETWEEN includes both bounds and disabled customers are counted; count(_id)
                // returns exactly one row, read at column 0.
                val cursor = writableDb.query(
                    TABLE_NAME,
                    arrayOf<String?>("count(" + TABLE_COLUMN_ID + ")"),
                    TABLE_COLUMN_DATE_CREATED + " BETWEEN ? AND ?",
                    selectionArgs,
                    null,
                    null,
                    TABLE_COLUMN_ID + " desc"
                )

                cursor.moveToFirst()
                val result = cursor.getInt(0)
                cursor.close()
                return result
            } catch (e: Exception) {
                // Any error is logged and reported as 0, so 0 can mean either no customers or a
                // failure.
                LogService.error("Error al obtener clientes para hoy", e)
                return 0
            }
        }

        fun findAllByDate(date: Calendar): List<Customer> {
            try {
                // Like countByDate, this moves the caller's Calendar to 23:59:59.999. The BETWEEN
                // bounds include both ends of the day.
                date[Calendar.HOUR_OF_DAY] = 0
                date[Calendar.MINUTE] = 0
                date[Calendar.SECOND] = 0
                date[Calendar.MILLISECOND] = 0
                val initialDateMillis = date.timeInMillis.toString()

                date[Calendar.HOUR_OF_DAY] = 23
                date[Calendar.MINUTE] = 59
                date[Calendar.SECOND] = 59
                date[Calendar.MILLISECOND] = 999
                val finalDateMillis = date.timeInMillis.toString()

                val selectionArgs = arrayOf<String?>(
                    initialDateMillis,
                    finalDateMillis
                )

                val result = ArrayList<Customer>()
                val writableDb = DbManager.getInstance().writableDb
                // Full rows for that day, disabled ones included, highest id first.
                val cursor = writableDb.query(
                    TABLE_NAME,
                    ALL_COLUMNS,
                    TABLE_COLUMN_DATE_CREATED + " BETWEEN ? AND ?",
                    selectionArgs,
                    null,
                    null,
                    TABLE_COLUMN_ID + " desc"
                )

                cursor.moveToFirst()
                while (cursor.isAfterLast == false) {
                    result.add(cursorToCustomer(cursor))
                    cursor.moveToNext()
                }
                cursor.close()
                return result
            } catch (e: Exception) {
                // Any error is logged and gives an empty list, the same result as a day with no
                // customers.
                LogService.error("Error al obtener clientes para hoy", e)
                return ArrayList<Customer>()
            }
        }


        /**
         * Reads a row by the fixed index constants, so the cursor must come from a query that
         * projects ALL_COLUMNS in its order.
         */
        private fun cursorToCustomer(cursor: Cursor): Customer {
            // Starts from the no-arg constructor, so fields with no column (lastVisit, zone,
            // distanceInMeters and others) keep their defaults.
            val customer = Customer()

            customer.id = cursor.getLong(TABLE_COLUMN_ID_INDEX)
            customer.code = cursor.getString(TABLE_COLUMN_CODE_INDEX)
            // description is read into a non-null field; the table declares this column not null.
            customer.description =
                cursor.getString(TABLE_COLUMN_DESCRIPTION_INDEX)
            customer.latitude = cursor.getDouble(TABLE_COLUMN_LATITUDE_INDEX)
            customer.longitude = cursor.getDouble(TABLE_COLUMN_LONGITUDE_INDEX)
            customer.accuracy = cursor.getFloat(TABLE_COLUMN_ACCURACY_INDEX)
            customer.zone_id = cursor.getLong(TABLE_COLUMN_ZONE_ID_INDEX)
            customer.address = cursor.getString(TABLE_COLUMN_ADDRESS_INDEX)
            customer.postalCode =
                cursor.getString(TABLE_COLUMN_POSTAL_CODE_INDEX)
            customer.city = cursor.getString(TABLE_COLUMN_CITY_INDEX)
            customer.owner = cursor.getString(TABLE_COLUMN_OWNER_INDEX)
            customer.phoneNumber =
                cursor.getString(TABLE_COLUMN_PHONE_NUMBER_INDEX)
            customer.email = cursor.getString(TABLE_COLUMN_EMAIL_INDEX)
            customer.comments = cursor.getString(TABLE_COLUMN_COMMENTS_INDEX)
            customer.dateCreated =
                Date(cursor.getLong(TABLE_COLUMN_DATE_CREATED_INDEX))
            // Stored flags become true only for the integer 1.
            customer.isEnabled = cursor.getInt(TABLE_COLUMN_IS_ENABLED_INDEX) == 1
            customer.discount = cursor.getDouble(TABLE_COLUMN_DISCOUNT_INDEX)
            customer.isProspect = cursor.getInt(TABLE_COLUMN_IS_PROSPECT_INDEX) == 1
            customer.isCreatedByMe =
                cursor.getInt(TABLE_COLUMN_IS_CREATED_BY_ME_INDEX) == 1
            customer.isSent = cursor.getInt(TABLE_COLUMN_IS_SENT_INDEX) == 1
            customer.priceList = cursor.getLong(TABLE_COLUMN_PRICE_LIST_INDEX)
            customer.balance = cursor.getDouble(TABLE_COLUMN_BALANCE_INDEX)
            customer.credit = cursor.getDouble(TABLE_COLUMN_CREDIT_INDEX)
            // Read with getLong, so the field is non-null after loading.
            customer.customerFather =
                cursor.getLong(TABLE_COLUMN_CUSTOMER_FATHER_INDEX)
            customer.pictures =
                cursor.getString(TABLE_COLUMN_PICTURES_INDEX)
            customer.category =
                cursor.getLong(TABLE_COLUMN_CATEGORY_INDEX)
            customer.neighborhood =
                cursor.getString(TABLE_COLUMN_NEIGHBORHOOD_INDEX)
            customer.customerTaxId =
                cursor.getString(TABLE_COLUMN_CUSTOMER_TAX_ID_INDEX)
            customer.isBillable =
                cursor.getInt(TABLE_COLUMN_IS_BILLABLE_INDEX) == 1
            // is_mobile is written as a Boolean by getContentValues and read back here as an int
            // compared with 1.
            customer.isMobile =
                cursor.getInt(TABLE_COLUMN_IS_MOBILE_INDEX) == 1
            customer.visitDays =
                cursor.getString(TABLE_COLUMN_VISIT_DAYS_INDEX)
            customer.visitInterval =
                cursor.getInt(TABLE_COLUMN_VISIT_INTERVAL_INDEX)
            customer.visitScheduleEnd =
                cursor.getString(TABLE_COLUMN_VISIT_SCHEDULE_END_INDEX)
            customer.visitScheduleStart =
                cursor.getString(TABLE_COLUMN_VISIT_SCHEDULE_START_INDEX)
            customer.visitFrequency =
                cursor.getString(TABLE_COLUMN_VISIT_FREQUENCY_INDEX)
            customer.favoritePictureUrl =
                cursor.getString(TABLE_COLUMN_FAVORITE_PICTURE_URL_INDEX)
            customer.businessName =
                cursor.getString(TABLE_COLUMN_BUSINESS_NAME_INDEX)
            customer.cfdiUse =
                cursor.getLong(TABLE_COLUMN_CFDI_USE_INDEX)
            customer.fiscalRegimen =
                cursor.getLong(
                    TABLE_COLUMN_FISCAL_REGIME_INDEX
                )
            customer.paymentMethods =
                cursor.getLong(
                    TABLE_COLUMN_PAYMENT_METHOD_INDEX
                )
            customer.paymentForms =
                cursor.getLong(TABLE_COLUMN_PAYMENT_FORM_INDEX)
            customer.facturamaId =
                cursor.getString(TABLE_COLUMN_FACTURAMA_ID_INDEX)
            customer.paymentType =
                cursor.getString(TABLE_COLUMN_PAYMENT_TYPE_INDEX)
            customer.paymentTypeDefault =
                cursor.getString(TABLE_COLUMN_PAYMENT_TYPE_DEFAULT_INDEX)
            customer.creditDays =
                cursor.getInt(TABLE_COLUMN_CREDIT_DAYS_INDEX)
            customer.effectiveSaleThreshold =
                cursor.getDouble(TABLE_COLUMN_EFFECTIVE_SALE_THRESHOLD_INDEX)
            // Rebuilt from the loaded description, since descriptionForMap has no column of its
            // own.
            customer.descriptionForMap =
                customer.description.replace(" ", "+").replace(",", "%2C")

            return customer
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Customer> =
            object : Parcelable.Creator<Customer> {
                override fun createFromParcel(source: Parcel): Customer {
                    // Delegates to the private Parcel constructor, which reads fields in
                    // writeToParcel order.
                    return Customer(source)
                }

                // Returns an array of nulls of the requested size for the parcel framework to
                // fill.
                override fun newArray(size: Int): Array<Customer?> {
                    return arrayOfNulls<Customer>(size)
                }
            }
    }
}
