/*
 * Local storage for finishing a delivery. Each call is forwarded to DbTaskManager, and the
 * caller's listener is passed through unchanged.
 */
package com.evvidor.handy.activities.delivery

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.salesorder.models.product.ProductItem

class FinishDeliveryDb : FinishDeliveryContract.Db {

    override fun getDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
        // The plain getter uses the effective-only query, while getAllDeliveryResultList below
        // uses the unfiltered one.
        DbTaskManager.getEffectiveDeliveryResultList(listener)
    }

    override fun getAllDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
        DbTaskManager.getDeliveryResultList(listener)
    }

    override fun getIneffectiveDeliveryResultList(listener: (List<DeliveryResult>) -> Unit) {
        DbTaskManager.getIneffectiveDeliveryResultList(listener)
    }

    override fun saveCustomer(customer: Customer) {
        // An empty callback is passed, so the outcome of the customer save is dropped.
        DbTaskManager.saveCustomer(customer) {}
    }

    override fun saveDelivery(delivery: Delivery, listener: (Boolean) -> Unit) {
        DbTaskManager.saveDelivery(delivery, listener)
    }

    override fun getNotSentDeliveries(listener: (List<Delivery>) -> Unit) {
        DbTaskManager.getNotSentDeliveries(listener)
    }

    override fun reduceInventory(productItemList: ArrayList<ProductItem>) {
        // Passes true and null as DbTaskManager's extra arguments and gives the caller no
        // completion signal.
        DbTaskManager.reduceInventory(productItemList, true, null)
    }

    override fun getProductItemsFromDeliveryItems(
            deliveryItemList: ArrayList<DeliveryItem>,
            listener: (ArrayList<ProductItem>) -> Unit
    ) {
        DbTaskManager.getProductItemsFromDeliveryItems(deliveryItemList, listener)
    }

}
