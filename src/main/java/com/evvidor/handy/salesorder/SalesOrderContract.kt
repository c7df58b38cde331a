/*
 * Declares the sales-order screen contract as paired interfaces: View and BaseView receive
 * results, Presenter and BasePresenter start work, and Api and BaseApi read or store data and
 * answer through Kotlin function listeners. Each narrower interface extends its Base one, so an
 * implementation of View, Presenter or Api must also supply every Base method. Among presenter
 * methods only fetchFirestorePromos returns a value, and every other outcome reaches the screen
 * later through a View callback.
 */
package com.evvidor.handy.salesorder

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.evvidor.handy.domain.Configurations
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

interface SalesOrderContract {
    interface View : BaseView {
        fun setSalesOrderTypes(salesOrderTypeList: List<SalesOrderType>)
        fun onNewScheduledDateSaved()
        fun onErrorSavingNewScheduledDate()
        /**
         * isDeleting has the same name as the flag taken by Presenter.getSalesOrder, which lets
         * the screen tell a fetch made for deletion from an ordinary one.
         */
        fun onFetchSalesOrder(salesOrder: SalesOrder, isDeleting: Boolean)
        fun onErrorGettingSalesOrder(errorMessage: String)
        fun onScheduledDateUpdated(salesOrderId: Long, scheduledDate: Date)
        fun onMostUsedProductsFetched(salesOrderItemList: List<SalesOrderItem>, customer:Customer)
        /**
         * Promos arrive as a list of raw String-keyed maps rather than as Promo objects, so any
         * conversion happens on the View side.
         */
        fun onFirestorePromosFetched(promoHashMapList: ArrayList<HashMap<String, Any>> )
        fun addItemsWithBoost(products: List<ProductItem>)
        fun addRewardsToProductList(promoList: java.util.ArrayList<Promo>)
    }

    /**
     * Callbacks common to sales-order screens; View adds the order-type, scheduling, promo and
     * product callbacks on top.
     */
    interface BaseView {
        fun startMainActivity()
        fun onSalesOrderSaved(savedSalesOrder: SalesOrder)
        fun onErrorSendingRequest(errorMessage: String)
        fun showOverCreditAlertFromSave()
        fun processNewSalesOrder(customer: Customer)
        fun setupPriceLists(priceLists: List<PriceList>)
        fun onCurrentVisitFetched(visit: Visit)
        fun displayErrorSavingSalesOrder()
        fun displayErrorGettingCustomer(customerId: Long)
        fun onErrorDeletingSalesOrder(errorMessage: String)
        fun onSalesOrdersDeleted()
        fun onSalesOrdersEdited(salesOrder: SalesOrder)
        fun onErrorDeletingSalesOrderFromEdited(errorMessage: String)
        fun displayProductCountZeroToast()
    }

    interface Presenter : BasePresenter {
        fun saveNewScheduledDate(salesOrderId: Long, newScheduledDate: Date)
        fun getSalesOrderTypeList()
        /**
         * The date comes as a Long timestamp, not a Date, and two ids are passed although
         * Api.updateSalesOrderScheduledDate receives only salesOrderId.
         */
        fun updateSalesOrderScheduledDate(salesOrderId: Long, salesOrderServerId: Long, newScheduledTimestamp: Long)
        /**
         * Takes the whole order, while Api.getSalesOrder needs only a server id, so the id must
         * come from this object.
         */
        fun getSalesOrder(salesOrder: SalesOrder, isDeleting: Boolean)
        fun getMostUsedProducts(customer: Customer)
        fun getProductsWithBoostSales(customer: Customer, priceListId: Long)
        /**
         * Returns the Firestore ListenerRegistration, which the caller must keep and call remove()
         * on to stop listening; View.onFirestorePromosFetched takes the same map list type as the
         * Api listener.
         */
        fun fetchFirestorePromos(firestoreDb: FirebaseFirestore, companyId:Long, promoCollectionName:String, customerId: Long): ListenerRegistration
        fun reduceCompanyInventory(productItemList: ArrayList<ProductItem>)
        fun getRewardProducts(promoList: ArrayList<Promo>)
    }

    // methods that are needed on any "salesOrder" presenter
    interface BasePresenter {
        fun getPriceListsForShow()
        fun getCurrentVisit()
        fun validateBalanceForShowWarningAndSaveSalesOrder(salesOrder: SalesOrder, isEditingSalesOrder: Boolean, salesOrderForEdit: SalesOrder?, initialEditingSalesOrderTotal: Double, configurations: Configurations, networkQualityLevel: Int)
        fun saveSalesOrder(salesOrder: SalesOrder, modifyPaymentBalance: Boolean, isEditingSalesOrder: Boolean, initialEditingSalesOrderTotal: Double)
        fun getCustomer(customerId: Long)
        fun deleteSalesOrder(salesOrder: SalesOrder)
        fun deleteSalesOrderFromEdited(salesOrderServerId: Long)
        fun getProductCount()
        fun addInventory(productItemList: ArrayList<ProductItem>)
        /**
         * typeSalesOrder is a plain String here, not the SalesOrderType model used by
         * setSalesOrderTypes.
         */
        fun reduceInventory(productItemList: ArrayList<ProductItem>, typeSalesOrder: String)
    }

    // methods that are needed on any "salesOrder" api
    interface BaseApi {
        /**
         * Of the four delete variants, only deleteSalesOrderFromDb has no error listener and takes
         * salesOrderId, so its failures cannot reach the caller.
         */
        fun deleteSalesOrderObject(salesOrder: SalesOrder, listener: () -> Unit, errorListener: (String) -> Unit)
        fun deleteSalesOrderFromDb(salesOrderId: Long, listener: () -> Unit)
        fun deleteSalesOrder(salesOrderServerId: Long, listener: () -> Unit, errorListener: (String) -> Unit)
        fun deleteSalesOrderFromEdited(salesOrderServerId: Long, listener: () -> Unit, errorListener: (String) -> Unit)
        fun getPriceListsForShow(listener: (List<PriceList>) -> Unit)
        /**
         * The listener may receive null, but BaseView.onCurrentVisitFetched takes a non-null
         * Visit, so a missing visit must be handled before the view is called.
         */
        fun getCurrentVisit(listener: (Visit?) -> Unit)
        /**
         * Same pattern: a null result cannot be passed to onSalesOrderSaved, which takes a
         * non-null SalesOrder.
         */
        fun saveSalesOrder(salesOrder: SalesOrder, listener: (SalesOrder?) -> Unit)
        fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit)
        fun saveCustomer(customer: Customer)
        fun savePaymentLog(paymentLog: PaymentLog, listener: () -> Unit)
        fun getProductCount(listener: (count: Int) -> Unit)
        fun addInventory(productItemList: ArrayList<ProductItem>)
        fun reduceInventory(productItemList: ArrayList<ProductItem>, typeSalesOrder: String)
    }

    // methods that are needed on the "salesOrder" api
    interface Api : BaseApi {
        fun saveNewScheduledDate(salesOrderId: Long, newScheduledDate: Date, listener: (isSuccessful: Boolean) -> Unit)
        fun getSalesOrderTypeList(listener: (List<SalesOrderType>) -> Unit)
        fun updateSalesOrderScheduledDate(salesOrderId: Long, newScheduledTimestamp: Long, listener: () -> Unit, errorListener: (String) -> Unit)
        fun getSalesOrder(salesOrderServerId: Long, listener: (SalesOrder) -> Unit, errorListener: (String) -> Unit)
        fun getMostUsedProducts(customer:Customer, listener: (salesOrderItemList: List<SalesOrderItem>) -> Unit)
        fun getProductsWithBoostSales(customer: Customer, priceListId: Long, listener: (List<ProductItem>) -> Unit)
        fun fetchFirestorePromos(firestoreDb: FirebaseFirestore, companyId:Long, promoCollectionName:String, customerId: Long,  listener: (ArrayList<HashMap<String, Any>>) -> Unit): ListenerRegistration
        fun reduceCompanyInventory(productItemList: ArrayList<ProductItem>)
        fun getRewardProducts(promoList: ArrayList<Promo>, listener: (ArrayList<Promo>) -> Unit)
    }
}
