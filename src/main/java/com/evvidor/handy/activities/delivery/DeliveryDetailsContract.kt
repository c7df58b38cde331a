/*
 * Declares the contract of the delivery details screen. The View renders items, comments, results
 * and validation messages. The Presenter loads a delivery, changes item statuses and validates the
 * delivery before finishing. Db reads the delivery, its form, its pictures and its comments. Api
 * fetches promo documents from Firestore. Db and Api report back only through listener lambdas, so
 * the Presenter's results reach the View asynchronously.
 */
package com.evvidor.handy.activities.delivery

import com.google.firebase.firestore.FirebaseFirestore
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryListViewItem
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.util.Comment

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

interface DeliveryDetailsContract {
  interface View {
    fun onErrorGettingDelivery()
    fun setupDeliveryViews(
      deliveryListViewItemList: ArrayList<DeliveryListViewItem>,
      picturesTaken: Int,
      scheduledDate: Date,
      isDeliveryReview: Boolean)
    fun setupDeliveryResult(deliveryResult: DeliveryResult, deliveryCode: String)
    fun fetchFirestorePromos(promoIdList: List<String>)
    fun notifyAdapterDataChanged()
    fun addSignature()
    fun showInvalidDeliveryMessage(errorStringId: Int)
    fun openFinishDeliveryActivity(delivery: Delivery)
    fun validatePendingBalance(delivery: Delivery)
    fun showOverCreditLimit(customer: Customer)
  }

  interface Presenter {
    fun getDeliveryById(deliveryId: Long)
    fun fetchPromosWithIds(firestoreDb: FirebaseFirestore, promoIdList: List<String>, promoCollectionName: String)
    fun updateAllDeliveryItemStatus(newStatus: Int)
    /**
     * notDeliveredReason is nullable here, but the presenter dereferences it whenever any item is
     * still at the undefined status.
     */
    fun updateAllDeliveryItemStatusOverDueCreditCustomer(newStatus: Int, notDeliveredReason: String?)
    /**
     * notifyAfterProcess defaults to true. Bulk updates pass false and refresh the list once at
     * the end instead.
     */
    fun updateSalesOrderItemsQuantitiesForStatus(deliveryItem: DeliveryItem, notifyAfterProcess: Boolean = true)
    fun validateDelivery()
    fun getPiecesAndProductsTotals(): Triple<Double, Double, Double>
  }

  interface Db {
    /**
     * listener receives null when no delivery is found, and the presenter reports that through
     * onErrorGettingDelivery.
     */
    fun getDeliveryById(deliveryId: Long, listener: (Delivery?) -> Unit)
    fun getFormById(formId: Long, listener: (Form?) -> Unit)
    fun getDeliveryPictures(deliveryId: Long, listener: (List<DeliveryPicture>) -> Unit)
    fun getDeliveryComments(deliveryId: Long, listener: (List<Comment>) -> Unit)
  }

  interface Api {
    fun fetchPromosWithIds(firestoreDb: FirebaseFirestore, promoIdList: List<String>, promoCollectionName: String, listener: (ArrayList<HashMap<String, Any>>) -> Unit)
  }
}
