/*
 * Drives the finish-delivery screen: the view sets a result and a location, then validateDelivery
 * checks that a result exists and that the delivery point is near the customer before calling
 * saveDelivery. saveDelivery merges promo lines into their normal lines, adjusts the customer
 * balance by payment type, fills in a missing customer location, and saves the delivery locally.
 * Only after that save succeeds is the delivery sent to the API and inventory reduced. Every
 * method works on the shared delivery, which must be assigned before any call.
 */
package com.evvidor.handy.activities.delivery

import android.location.Location
import com.evvidor.handy.R
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.domain.delivery.DeliverySalesOrderItem
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.delivery.DeliveryService
import java.util.Date
import kotlin.math.abs

/**
 * Handles behaviour when finishing a delivery
 */
class FinishDeliveryPresenter(private val finishDeliveryView: FinishDeliveryContract.View,
                              private val finishDeliveryDb: FinishDeliveryContract.Db,
                              private val finishDeliveryApi: FinishDeliveryContract.Api
) : FinishDeliveryContract.Presenter {
    /**
     * Must be set before any presenter method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delivery: Delivery

    override fun validateDelivery(distanceThreshold: Int, commentsString: String, deliveryMustMatchAddress: Boolean, askIfDeliveryAddressDoesNotMatch: Boolean, isShowDialogAfterConfirmDelivery: Boolean) {
        // Comments are stored before the result check, so they are kept even when validation stops
        // early.
        delivery.comments = commentsString

        if (delivery.result == null) {
            finishDeliveryView.showToast(R.string.you_have_to_select_a_result)
            return
        }

        val isCloseToCustomerCheckIn = isDeliveryWithinRange(distanceThreshold)
        // The must-match rule takes precedence over the ask dialog; when the delivery is within
        // range or neither flag is set, the delivery is saved at once.
        if (deliveryMustMatchAddress && !isCloseToCustomerCheckIn) {
            finishDeliveryView.showDeliveryMustMatchLocationErrorDialog(delivery)
        } else if (askIfDeliveryAddressDoesNotMatch && !isCloseToCustomerCheckIn) {
            finishDeliveryView.showAskIfDeliveryAddressDoesNotMatchErrorDialog()
        } else {
            saveDelivery(isShowDialogAfterConfirmDelivery)
        }
    }

    /**
     * For an empty item list, all() returns true, so this and isNothingDelivered both report true.
     */
    override fun isDeliveryComplete(): Boolean =
        delivery.deliveryItemList.all { it.status == DeliveryItem.STATUS_COMPLETED }

    override fun isNothingDelivered(): Boolean =
        delivery.deliveryItemList.all { it.status == DeliveryItem.STATUS_NOT_DELIVERED }

    override fun saveDelivery(isShowDialogAfterConfirmDelivery: Boolean) {
        //merge promos with normal line
        mergePromosWithNormalItems()

        //update delivery
        val customer = delivery.customer!!
        delivery.deliveredDate = Date()

        var isBalanceChanged = false
        // Credit deliveries add the delivered total to the customer's balance.
        if (delivery.paymentType == SalesOrder.creditType) {
            customer.balance += delivery.calculateDeliveredTotal()
            isBalanceChanged = true
        }

        // A cash delivery pays down a negative balance without taking it above zero: with a
        // balance of -50, a total of 80 gives 0, while a total of 30 gives -20.
        if (customer.balance < 0 && delivery.paymentType == SalesOrder.cashType) {
            val deliveredTotal = delivery.calculateDeliveredTotal()
            if (deliveredTotal > abs(customer.balance)) {
                customer.balance = 0.0
            } else {
                customer.balance += deliveredTotal
            }
            isBalanceChanged = true
        }

        // A latitude of 0.0 is treated as no stored location. The delivery coordinates are copied
        // in, and the customer is saved locally and sent remotely; that save also keeps any
        // balance change made above.
        if (customer.latitude == 0.0) {
            customer.latitude = delivery.latitude
            customer.longitude = delivery.longitude
            customer.accuracy = delivery.accuracy
            finishDeliveryDb.saveCustomer(customer)
            finishDeliveryApi.sendEditedCustomerLocation(customer,
                {finishDeliveryView.showToast(R.string.location_updated)},
                {finishDeliveryView.showToast(R.string.volley_error_edit_customer)}
            )
        } else if (isBalanceChanged) {
            finishDeliveryDb.saveCustomer(customer)
        }

        // Sending and inventory reduction happen only after the local save succeeds.
        finishDeliveryDb.saveDelivery(delivery, listener = { saved ->
            if (saved) {
                sendPendingDelivery(delivery)
                reduceInventory()
                finishDeliveryView.onDeliverySaved()
            } else {
                finishDeliveryView.showToast(R.string.label_generic_error)
            }
        })
    }

    /**
     * Merges promo line into their corresponding normal line.
     */
    private fun mergePromosWithNormalItems() {
        // Matched promo lines are collected and removed after the loop. A promo line whose items
        // match no normal line stays in the list.
        val deliveryItemListToRemove = mutableListOf<DeliveryItem>()

        for (deliveryItem in delivery.deliveryItemList.filter { it.isPromo }) {
            for (promoSoItem in deliveryItem.salesOrderItems) {
                val deliveryItemId = promoSoItem.deliveryItemId
                val normalItem = getNonPromoDeliveryItemWithId(deliveryItemId) ?: continue
                deliveryItemListToRemove.add(deliveryItem)
                normalItem.salesOrderItems.add(promoSoItem)
                // Quantities add up: a normal line with 5 delivered plus a promo item with 2 gives
                // 7.
                normalItem.deliveredQuantity += promoSoItem.deliveredQuantity
            }
        }
        delivery.deliveryItemList.removeAll(deliveryItemListToRemove)
    }

    private fun getNonPromoDeliveryItemWithId(deliveryItemId: Long): DeliveryItem? {
        return delivery.deliveryItemList.find { !it.isPromo && deliveryItemId == it.id }
    }

    override fun setDeliveryLocation(location: Location) {
        delivery.latitude = location.latitude
        delivery.longitude = location.longitude
        delivery.accuracy = location.accuracy

        // The location toast appears only while no result has been chosen yet.
        if (delivery.result == null) {
            finishDeliveryView.showToast(R.string.delivery_activity_got_location)
        }
    }

    override fun setDeliveryResult(deliveryResult: DeliveryResult) {
        this.delivery.result = deliveryResult
    }

    private fun reduceInventory() {
        val deliveryItemList = delivery.deliveryItemList
        finishDeliveryDb.getProductItemsFromDeliveryItems(deliveryItemList) { productItemList ->
            finishDeliveryDb.reduceInventory(productItemList)
        }
    }

    /**
     * On success, pictures and location are sent and the delivery is marked as sent. The error
     * listener does nothing, so a failed send leaves the delivery unmarked.
     */
    private fun sendPendingDelivery(delivery: Delivery) {
        finishDeliveryApi.sendConfirmedDelivery(delivery,
            listener = {
                sendPicturesAndLocation()
                saveSentDelivery(delivery)
            },
            errorListener = { }
        )
    }

    private fun sendPicturesAndLocation() {
        finishDeliveryApi.sendPicturesAndLocation()
    }

    private fun saveSentDelivery(delivery: Delivery) {
        delivery.markAsSent()
        // Only credit deliveries trigger the remote update of the pending balance.
        if (delivery.paymentType == SalesOrder.creditType) {
            DeliveryService.updateRemotelyPendingDeliveryBalance()
        }
    }

    override fun getDeliveryResultList() {
        finishDeliveryDb.getDeliveryResultList (listener = {
            finishDeliveryView.setupResultSpinner(it)
        })
    }

    override fun getAllDeliveryResultList() {
        finishDeliveryDb.getAllDeliveryResultList(listener = {
            finishDeliveryView.setupResultSpinner(it)
        })
    }

    override fun getIneffectiveDeliveryResultList() {
        finishDeliveryDb.getIneffectiveDeliveryResultList(listener = {
            finishDeliveryView.setupResultSpinner(it)
        })
    }

    private fun isDeliveryWithinRange(distanceThreshold: Int): Boolean {
        val customer = delivery.customer!!
        // A customer without a stored location counts as in range, so the distance checks in
        // validateDelivery never block.
        if (customer.latitude == 0.0) return true

        val deliveryLoc = Location("")
        deliveryLoc.latitude = delivery.latitude
        deliveryLoc.longitude = delivery.longitude

        val customerLoc = Location("")
        customerLoc.latitude = customer.latitude
        customerLoc.longitude = customer.longitude
        // distanceTo returns meters, so the threshold is read as meters: 120 m with a threshold of
        // 100 gives false.
        return deliveryLoc.distanceTo(customerLoc) <= distanceThreshold
    }
}
