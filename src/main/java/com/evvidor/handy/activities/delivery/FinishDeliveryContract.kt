/*
 * Contract for the finish-delivery screen, split into view, presenter, local storage and remote
 * API roles that the presenter connects. Db and Api methods report results through callback
 * lambdas instead of return values, so callers carry on inside those callbacks. Db.saveCustomer,
 * Db.reduceInventory and Api.sendPicturesAndLocation take no callback.
 */
package com.evvidor.handy.activities.delivery

import android.location.Location

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.salesorder.models.product.ProductItem

interface FinishDeliveryContract {

    interface View {
        fun showAskIfDeliveryAddressDoesNotMatchErrorDialog()
        fun showDeliveryMustMatchLocationErrorDialog(delivery: Delivery)
        fun showToast(stringId: Int)
        fun onDeliverySaved()
        fun setupResultSpinner(deliveryResultList: List<DeliveryResult>)
        fun openMainMenuActivity()
    }

    interface Presenter {
        fun getDeliveryResultList()
        fun getIneffectiveDeliveryResultList()
        fun getAllDeliveryResultList()
        fun validateDelivery(distanceThreshold: Int,
                             commentsString: String,
                             deliveryMustMatchAddress: Boolean,
                             askIfDeliveryAddressDoesNotMatch: Boolean,
                             isShowDialogAfterConfirmDelivery: Boolean)

        fun saveDelivery(isShowDialogAfterConfirmDelivery: Boolean)
        fun setDeliveryResult(deliveryResult: DeliveryResult)
        fun setDeliveryLocation(location: Location)
        fun isDeliveryComplete(): Boolean
        fun isNothingDelivered(): Boolean
    }

    interface Db {
        fun saveCustomer(customer: Customer)
        fun saveDelivery(delivery: Delivery, listener: (Boolean) -> Unit)
        fun getNotSentDeliveries(listener: (List<Delivery>) -> Unit)
        /**
         * FinishDeliveryDb maps this plain-named getter to the effective-only query, while
         * getAllDeliveryResultList returns every result.
         */
        fun getDeliveryResultList(listener: (List<DeliveryResult>) -> Unit)
        fun getAllDeliveryResultList(listener: (List<DeliveryResult>) -> Unit)
        fun getIneffectiveDeliveryResultList(listener: (List<DeliveryResult>) -> Unit)
        fun reduceInventory(productItemList: ArrayList<ProductItem>)
        /**
         * Its result is an ArrayList of ProductItem, the same type that reduceInventory takes.
         */
        fun getProductItemsFromDeliveryItems(
                deliveryItemList: ArrayList<DeliveryItem>,
                listener: (ArrayList<ProductItem>) -> Unit
        )
    }

    /**
     * Remote calls. sendPicturesAndLocation has no listener, so its outcome never reaches the
     * presenter.
     */
    interface Api {
        fun sendPicturesAndLocation()
        fun sendConfirmedDelivery(
                delivery: Delivery,
                listener: () -> Unit,
                errorListener: (String) -> Unit
        )

        fun sendEditedCustomerLocation(
                customer: Customer,
                listener: () -> Unit,
                errorListener: (String) -> Unit
        )
    }

}
