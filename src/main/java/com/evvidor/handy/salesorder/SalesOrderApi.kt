/*
 * Implements the sales order Api as a delegation layer: local reads and writes go to
 * DbTaskManager, and server and Firestore operations go to HandyApiClient. No method here keeps
 * state or reshapes data; each passes its arguments and listeners through, so threading and error
 * behaviour come from those two objects. Results arrive through listeners rather than return
 * values, except for the Firestore promo subscription, which returns its registration.
 */
package com.evvidor.handy.salesorder

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.SalesOrderType
import com.evvidor.handy.salesorder.models.product.PriceList
import com.evvidor.handy.salesorder.models.product.ProductItem
import java.util.Date

class SalesOrderApi : SalesOrderContract.Api {

    override fun getProductCount(listener: (productCount: Int) -> Unit) {
        // The listener is passed itself, so it receives the count exactly as DbTaskManager reports
        // it.
        DbTaskManager.getProductCount(listener)
    }

    override fun getPriceListsForShow(listener: (priceLists: List<PriceList>) -> Unit) {
        DbTaskManager.getPriceListsForShow(listener)
    }

    override fun getSalesOrderTypeList(listener: (typeList: List<SalesOrderType>) -> Unit) {
        DbTaskManager.getSalesOrderTypeList(listener)
    }

    override fun getCustomerById(customerId: Long, listener: (customer: Customer?) -> Unit) {
        DbTaskManager.getCustomerById(customerId, listener)
    }

    override fun getCurrentVisit(listener: (visit: Visit?) -> Unit) {
        DbTaskManager.getCurrentVisit(listener)
    }

    /**
     * Unlike reduceInventory, this takes no sales order type and goes to a separate DbTaskManager
     * routine.
     */
    override fun reduceCompanyInventory(productItemList: ArrayList<ProductItem>) {
        DbTaskManager.reduceCompanyInventory(productItemList)
    }

    override fun reduceInventory(productItemList: ArrayList<ProductItem>, typeSalesOrder: String) {
        // Always passes false as the middle argument, so callers cannot choose that flag through
        // this Api.
        DbTaskManager.reduceInventory(productItemList, false, typeSalesOrder)
    }

    override fun saveSalesOrder(salesOrder: SalesOrder, listener: (salesOrder: SalesOrder?) -> Unit) {
        DbTaskManager.saveSalesOrder(salesOrder, listener)
    }

    override fun saveCustomer(customer: Customer) {
        // An empty callback is given, so neither completion nor failure of the save reaches the
        // caller.
        DbTaskManager.saveCustomer(customer) {}
    }

    override fun fetchFirestorePromos(firestoreDb: FirebaseFirestore,
                                      companyId: Long,
                                      promoCollectionName: String,
                                      customerId: Long,
                                      listener: (promos: ArrayList<HashMap<String, Any>>) -> Unit): ListenerRegistration {
        // The returned ListenerRegistration is the caller's handle: calling remove on it stops the
        // promo updates from being delivered to the listener.
        return HandyApiClient.fetchFirestorePromos(firestoreDb, companyId, promoCollectionName, customerId, listener)
    }

    override fun getRewardProducts(promoList: ArrayList<Promo>,
                                   listener: (rewardProductsList: ArrayList<Promo>) -> Unit) {
        // Reward products are resolved from the promos' product codes, and the listener receives a
        // promo list, not plain products.
        DbTaskManager.getProductsFromCodeList(promoList, listener)
    }

    override fun deleteSalesOrderFromDb(salesOrderId: Long, listener: () -> Unit) {
        // Takes the local row id, not the server id used by the remote delete methods.
        DbTaskManager.deleteSalesOrderFromDb(salesOrderId, listener)
    }

    override fun deleteSalesOrder(salesOrderServerId: Long, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit) {
        // Deletes by server id alone, while deleteSalesOrderObject sends the whole order.
        HandyApiClient.deleteSalesOrder(salesOrderServerId, listener, errorListener)
    }

    override fun deleteSalesOrderObject(salesOrder: SalesOrder, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit) {
        HandyApiClient.deleteSalesOrderObject(salesOrder, listener, errorListener)
    }


    override fun getSalesOrder(salesOrderServerId: Long, listener: (salesOrder: SalesOrder) -> Unit, errorListener: (errorMessage: String) -> Unit) {
        // Both callbacks are wrapped in lambdas that forward the value unchanged, so the behaviour
        // is the same as passing the listeners directly.
        HandyApiClient.getSalesOrder(salesOrderServerId,
                { result: SalesOrder ->
                    listener(result)
                }, { error: String ->
            errorListener(
                    error
            )
        }
        )
    }

    override fun savePaymentLog(paymentLog: PaymentLog, listener: () -> Unit) {
        DbTaskManager.savePaymentLog(paymentLog, listener)
    }

    /**
     * Sends the new schedule to the server as a Long timestamp; saveNewScheduledDate is the local
     * counterpart, taking a Date and reporting success as a Boolean.
     */
    override fun updateSalesOrderScheduledDate(
            salesOrderId: Long,
            newScheduledTimestamp: Long,
            listener: () -> Unit,
            errorListener: (errorMessage: String) -> Unit) {
        HandyApiClient.updateSalesOrderScheduledDate(salesOrderId, newScheduledTimestamp, listener, errorListener)
    }

    override fun saveNewScheduledDate(salesOrderId: Long, newScheduledDate: Date, listener: (success: Boolean) -> Unit) {
        DbTaskManager.saveNewScheduledDate(salesOrderId, newScheduledDate, listener)
    }

    override fun getMostUsedProducts(customer: Customer, listener: (mostUsedProducts: List<SalesOrderItem>) -> Unit) {
        DbTaskManager.getMostUsedProducts(customer, listener)
    }

    override fun addInventory(productItemList: ArrayList<ProductItem>) {
        DbTaskManager.addInventory(productItemList)
    }

    override fun deleteSalesOrderFromEdited(salesOrderServerId: Long, listener: () -> Unit, errorListener: (errorMessage: String) -> Unit) {
        // Removes the server copy of an edited order by server id; the caller does any local
        // cleanup in the success listener, as ReturnOrderPresenter does.
        HandyApiClient.deleteSalesOrderFromEdited(salesOrderServerId, listener, errorListener);
    }

    /**
     * Returns products with boost sales for the given customer and price list.
     */
    override fun getProductsWithBoostSales(
            customer: Customer,
            priceListId: Long,
            listener: (productsWithBoostSales: List<ProductItem>) -> Unit) {
        // The customer and the price list id are forwarded unchanged to the local database query.
        DbTaskManager.getProductsWithBoostSalesFromDb(customer, priceListId, listener)
    }
}
