/*
 * Holds one delivery scheduled for a customer, either built empty and filled field by field, or
 * parsed from a JSON object. The JSON constructor reads the scalar fields first, then resolves the
 * customer, then builds the item list, and each item is tagged with the delivery id read at the
 * start. As a Card, it exposes its scheduled date as the event date, and equality and hashing
 * depend only on id.
 */
package com.evvidor.handy.domain.delivery

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.services.CustomerService
import java.util.Date
import org.json.JSONObject

class ScheduledDelivery : Card {

    // Null and the literal "null" both read as an empty comment
    var comments: String? = ""
        get() = if (field != null && field != "null") field else ""

    var id: Long = 0
    var code: String? = null

    var customer: Customer? = null
    var scheduledDate: Date? = null
    var paymentType: String? = null
    var salesOrderCode: String? = null
    var rescheduleDate: Long = 0

    var answerFormId: Long = 0
    var formGroupVersion: Long = 0

    var result: DeliveryResult? = null
    var signatureName: String? = null
    var deliveryItemList: ArrayList<DeliveryItem> = arrayListOf()

    var picturesTaken: Int = 0
    var signaturePath: String? = null

    var isAnonymous: Boolean = false
    var isSent: Boolean = false
    var isSignatureSent: Boolean = false
    var isSentToPictureUploader: Boolean = false

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var accuracy: Float = 0f
    var deliveredDate: Date? = null
    var isBilled: Boolean = false
    var extras: String? = null

    override val eventDate: Date
        get() {
            // With no scheduled date this falls back to the epoch, so a Card always has a non-null
            // event date.
            return scheduledDate ?: Date(0)
        }

    constructor()

    /**
     * Every key is read with a throwing getter, so any missing key aborts construction with a
     * JSONException.
     */
    constructor(jsonObject: JSONObject) {
        id = jsonObject.getLong("id")
        code = jsonObject.getString("code")
        salesOrderCode = jsonObject.getString("salesOrderCode")
        paymentType = jsonObject.getString("paymentType")
        scheduledDate = Date(jsonObject.getLong("scheduledDate"))
        comments = jsonObject.getString("comment")
        answerFormId = jsonObject.getLong("answerForm")
        formGroupVersion = jsonObject.getLong("formGroupVersion")
        extras = jsonObject.getString("extras")

        // This is read before the local lookup, so a missing "customer" object throws even when
        // the customer already exists locally.
        val customerJsonObj = jsonObject.getJSONObject("customer")
        // The lookup uses the top-level "customerId"; only when it yields null is a Customer built
        // from the nested object and persisted under that object's own id.
        val fetchedCustomer = Customer.get(jsonObject.getLong("customerId"))
        customer = fetchedCustomer ?: Customer(customerJsonObj).also { newCustomer ->
            CustomerService.createOrUpdate(newCustomer, newCustomer.id)
        }

        deliveryItemList = arrayListOf()
        val jsonArray = jsonObject.getJSONArray("items")
        for (i in 0 until jsonArray.length()) {
            // Each item receives this delivery's id, which is why id must be assigned before the
            // list is built.
            deliveryItemList.add(DeliveryItem(jsonArray.getJSONObject(i), id))
        }
    }

    /**
     * Equality uses only the id, and hashCode is overridden to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is ScheduledDelivery && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
