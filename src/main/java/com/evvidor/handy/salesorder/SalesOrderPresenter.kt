/*
 * Connects the sales order screen to its data layer. Each public method passes a request to the
 * Api, and the callback turns the result into a call on the View. Saving starts in
 * validateBalanceForShowWarningAndSaveSalesOrder, which checks credit before calling
 * saveSalesOrder. That method may change the customer balance and write a payment log before the
 * View is told the order is saved. Deleting removes the order on the server first and only then
 * from the local database, after which the View opens the main activity. The promo and reward
 * helpers use only the lists they are given, and some of them change those lists in place.
 */
package com.evvidor.handy.salesorder

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.product.ProductItem
import java.util.Date

/**
 * Holds no state besides the View and the Api it is built with, so every result reaches the screen
 * only through the callbacks handed to the Api.
 */
class SalesOrderPresenter(
    private val salesOrderView: SalesOrderContract.View,
    private val salesOrderApi: SalesOrderContract.Api
) : SalesOrderContract.Presenter {

    /**
     * A null visit is dropped, so the View gets no call when there is no current visit.
     */
    override fun getCurrentVisit() {
        salesOrderApi.getCurrentVisit{
            it?.let { visit -> salesOrderView.onCurrentVisitFetched(visit) }
        }
    }

    /**
     * The server is addressed by the server id and the View by the local id, so both must name the
     * same order; the View hears of the new date only after the server confirms.
     */
    override fun updateSalesOrderScheduledDate(salesOrderId: Long, salesOrderServerId: Long, newScheduledTimestamp: Long) {
        salesOrderApi.updateSalesOrderScheduledDate(salesOrderServerId, newScheduledTimestamp,
            listener = {
                salesOrderView.onScheduledDateUpdated(salesOrderId, Date(newScheduledTimestamp))
            }, errorListener = {
                salesOrderView.onErrorSendingRequest(it)
            }
        )
    }

    override fun saveNewScheduledDate(salesOrderId: Long, newScheduledDate: Date) {
        salesOrderApi.saveNewScheduledDate(salesOrderId, newScheduledDate) { success ->
            if (success) {
                salesOrderView.onNewScheduledDateSaved()
            } else {
                salesOrderView.onErrorSavingNewScheduledDate()
            }
        }
    }

    override fun getMostUsedProducts(customer: Customer) {
        salesOrderApi.getMostUsedProducts(customer) {
            salesOrderView.onMostUsedProductsFetched(it, customer)
        }
    }

    /**
     * Only a count of exactly zero reaches the View; any other count produces no call.
     */
    override fun getProductCount() {
        salesOrderApi.getProductCount {
            if (it == 0) {
                salesOrderView.displayProductCountZeroToast()
            }
        }
    }

    override fun getPriceListsForShow() {
        salesOrderApi.getPriceListsForShow {
            salesOrderView.setupPriceLists(it)
        }
    }

    override fun getSalesOrderTypeList() {
        salesOrderApi.getSalesOrderTypeList {
            salesOrderView.setSalesOrderTypes(it)
        }
    }

    /**
     * A positive id loads that customer directly; zero or a negative id falls back to the current
     * visit's customer, and the id is passed on only for the error call.
     */
    override fun getCustomer(customerId: Long) {
        if (customerId > 0) {
            getCustomerById(customerId)
        } else {
            getCurrentVisit(customerId)
        }
    }

    override fun reduceCompanyInventory(productItemList: ArrayList<ProductItem>) {
        salesOrderApi.reduceCompanyInventory(productItemList)
    }

    override fun reduceInventory(productItemList: ArrayList<ProductItem>, typeSalesOrder: String) {
        salesOrderApi.reduceInventory(productItemList, typeSalesOrder)
    }

    override fun saveSalesOrder(
        salesOrder: SalesOrder,
        modifyPaymentBalance: Boolean,
        isEditingSalesOrder: Boolean,
        initialEditingSalesOrderTotal: Double
    ) {
        // A null saved order means the save failed.
        salesOrderApi.saveSalesOrder(salesOrder) { savedSalesOrder ->
            if (savedSalesOrder != null) {
                // && binds before ||, so this reads (modifyPaymentBalance and not cash) or credit.
                // A credit order always takes the payment log path, even with modifyPaymentBalance
                // false, while a cash order goes straight to onSalesOrderSaved.
                if (modifyPaymentBalance && salesOrder.routeSalePaymentType != SalesOrder.cashType ||
                    salesOrder.routeSalePaymentType == SalesOrder.creditType) {
                    // When editing, the old total comes off the balance before a new payment log
                    // is written; in both branches onSalesOrderSaved is called only from the log's
                    // callback.
                    if (isEditingSalesOrder) {
                        updateCustomerBalance(
                            customer = savedSalesOrder.customer,
                            initialEditingSalesOrderTotal = initialEditingSalesOrderTotal
                        )
                        createAndSavePaymentLog(savedSalesOrder)
                    } else {
                        createAndSavePaymentLog(savedSalesOrder)
                    }
                } else {
                    salesOrderView.onSalesOrderSaved(savedSalesOrder)
                }
            } else {
                salesOrderView.displayErrorSavingSalesOrder()
            }
        }
    }

    /**
     * Changes the customer object taken from the saved order and then saves it. For example, a
     * balance of 500.0 with an old total of 120.0 becomes 380.0. No callback is given, so nothing
     * waits for this save.
     */
    private fun updateCustomerBalance(customer: Customer, initialEditingSalesOrderTotal: Double) {
        customer.balance -= initialEditingSalesOrderTotal
        salesOrderApi.saveCustomer(customer)
    }

    /**
     * The View is told the order is saved only once the payment log save calls back.
     */
    private fun createAndSavePaymentLog(salesOrder: SalesOrder) {
        val paymentLog = PaymentLog(salesOrder)
        salesOrderApi.savePaymentLog(paymentLog) { salesOrderView.onSalesOrderSaved(salesOrder) }
    }

    /**
     * The returned registration is the caller's handle for stopping the listener; each delivery
     * from it goes to onFirestorePromosFetched.
     */
    override fun fetchFirestorePromos(firestoreDb: FirebaseFirestore, companyId: Long, promoCollectionName: String, customerId: Long): ListenerRegistration {
        return salesOrderApi.fetchFirestorePromos(firestoreDb, companyId, promoCollectionName, customerId
        ) { promoHashMapList -> salesOrderView.onFirestorePromosFetched(promoHashMapList)}
    }

    override fun getRewardProducts(promoList: ArrayList<Promo>) {
        salesOrderApi.getRewardProducts(promoList) { promoRewardList ->
            salesOrderView.addRewardsToProductList(promoList)
        }
    }

    /**
     * The local row is removed only after the server deletion succeeds; that removal then sends
     * the View to the main activity.
     */
    override fun deleteSalesOrder(salesOrder: SalesOrder) {
        salesOrderApi.deleteSalesOrder(salesOrder.serverId, listener = {
            deleteSalesOrderFromDb(salesOrder.id)
        }, errorListener = {
            salesOrderView.onErrorDeletingSalesOrder(it)
        })
    }

    /**
     * The local order is refreshed only when the delivery assignment flag differs from the server
     * copy. In that case it takes the server id and scheduled date, is marked sent, and is
     * persisted with update(). In every case the View gets the local object, with isDeleting
     * passed through unchanged.
     */
    override fun getSalesOrder(salesOrder: SalesOrder, isDeleting: Boolean) {
        salesOrderApi.getSalesOrder(salesOrder.serverId, {
            if (it.isAssignedDelivery != salesOrder.isAssignedDelivery) {
                salesOrder.serverId = it.id
                salesOrder.isSent = true
                salesOrder.scheduledDate = Date(it.deliveryScheduledDateTimestamp)
                salesOrder.isAssignedDelivery = it.isAssignedDelivery
                salesOrder.update()
            }
            salesOrderView.onFetchSalesOrder(salesOrder, isDeleting)
        }, {
            salesOrderView.onErrorGettingSalesOrder(it)
        })
    }

    /**
     * Returns true when any reward item with a quantity above zero shares a product id with a
     * promo reward. Example: items [reward id 7 qty 0, reward id 9 qty 2] against rewards [9]
     * gives true, but against [7] it gives false because the zero-quantity item is filtered out. A
     * null list gives false.
     */
    fun isRewardProductInPromo(productItemList: List<SalesOrderItem>?, promoRewardList: ArrayList<Product>): Boolean {
        if (productItemList == null) return false

        val rewardProductList = arrayListOf<SalesOrderItem>()
        for (salesOrderItem in productItemList) {
            if (salesOrderItem.isReward && salesOrderItem.quantity > 0) {
                rewardProductList.add(salesOrderItem)
            }
        }

        for (promoRewardProduct in promoRewardList) {
            for (rewardProduct in rewardProductList) {
                if (rewardProduct.product.id == promoRewardProduct.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Removes every invalid promo in the company list from activatedPromoList. For a valid
     * activated promo, it finds the copy in activatedPromoList with the same firestoreId. If that
     * copy has a different multiplier, it returns true at once, and any later invalid promos are
     * not removed. Otherwise the result is whether any removal happened.
     */
    fun thereWasPromoChanges(allPromosForCompanyList: ArrayList<Promo>,
                             activatedPromoList: ArrayList<Promo>): Boolean {
        var promoWasRemoved = false
        for (promo in allPromosForCompanyList) {
            if (!promo.isValid) {
                val promoWasDeleted = activatedPromoList.remove(promo)
                if (promoWasDeleted) promoWasRemoved = true
            } else if (activatedPromoList.contains(promo)) {
                val firestorePromo = activatedPromoList.firstOrNull { it.firestoreId == promo.firestoreId }
                if (firestorePromo != null) {
                    if (firestorePromo.multiplier != promo.multiplier) return true
                }
            }
        }
        return promoWasRemoved
    }

    /**
     * Splits each product's pooled quantity across the promos in list order, capping each promo at
     * its multiplier. Example: one product with quantity 5 in promos A (multiplier 3) then B
     * (multiplier 3) gives A 3 and leaves 2 in the pool. B then gets 2 and the pool reaches 0, so
     * any further promo gets 0. The passed promos are changed in place, and the returned list
     * holds those same objects.
     */
    fun setupPromosToSave(salesOrderPromoList: ArrayList<Promo>): ArrayList<Promo> {
        val editedPromosList = arrayListOf<Promo>()
        //We copy the products for process them
        val salesOrderProducts = arrayListOf<ProductItem>()
        for (salesOrderPromo in salesOrderPromoList) {
            val promoProducts = salesOrderPromo.productItemList
            // Each item is swapped for its copy(), and one pooled entry is kept per item by
            // equals; its quantity is the quantity of the first copy met.
            for (i in promoProducts.indices) {
                val productItem = promoProducts[i].copy()
                promoProducts[i] = productItem
                if (!salesOrderProducts.contains(productItem)) {
                    salesOrderProducts.add(productItem)
                }
            }
        }
        // Spread the available quantity of each product among the promos, up to each promo's multiplier
        for (salesOrderPromo in salesOrderPromoList) {
            val promoProducts = salesOrderPromo.productItemList
            for (i in promoProducts.indices) {
                val originalSalesOrderItemProduct = promoProducts[i].copy()
                for (productItemQuantity in salesOrderProducts) {
                    if (originalSalesOrderItemProduct == productItemQuantity) {
                        if (productItemQuantity.quantity > salesOrderPromo.multiplier) {
                            originalSalesOrderItemProduct.quantity = salesOrderPromo.multiplier.toDouble()
                            productItemQuantity.quantity = productItemQuantity.quantity - salesOrderPromo.multiplier
                        } else if (productItemQuantity.quantity > 0 && productItemQuantity.quantity <= salesOrderPromo.multiplier) {
                            originalSalesOrderItemProduct.quantity = productItemQuantity.quantity
                            productItemQuantity.quantity -= originalSalesOrderItemProduct.quantity
                        } else {
                            // An exhausted pool gives this promo zero.
                            originalSalesOrderItemProduct.quantity = 0.0
                        }
                    }
                }
                // The adjusted copy replaces the item, so the caller's promo objects carry the
                // split quantities.
                promoProducts[i] = originalSalesOrderItemProduct
            }
            editedPromosList.add(salesOrderPromo)
        }
        return editedPromosList
    }

    private fun deleteSalesOrderFromDb(salesOrderId: Long) {
        salesOrderApi.deleteSalesOrderFromDb(salesOrderId) {
            salesOrderView.startMainActivity()
        }
    }

    /**
     * A missing customer goes to the error call with the id that was asked for.
     */
    private fun getCustomerById(customerId: Long) {
        salesOrderApi.getCustomerById(customerId) { customer ->
            if (customer == null) {
                salesOrderView.displayErrorGettingCustomer(customerId)
            } else {
                salesOrderView.processNewSalesOrder(customer)
            }
        }
    }

    /**
     * Both a missing visit and a visit without a customer lead to the error call.
     */
    private fun getCurrentVisit(customerId: Long) {
        salesOrderApi.getCurrentVisit { visit ->
            if (visit != null && visit.customer != null) {
                val customer = visit.customer!!
                salesOrderView.processNewSalesOrder(customer)
            } else {
                salesOrderView.displayErrorGettingCustomer(customerId)
            }
        }
    }

    override fun addInventory(productItemList: ArrayList<ProductItem>) {
        salesOrderApi.addInventory(productItemList)
    }

    fun editSalesOrder(salesOrder: SalesOrder) {
        salesOrderView.onSalesOrdersEdited(salesOrder)
    }

    /**
     * After the server removes the order, the last local order with that server id is deleted,
     * which then opens the main activity. With no local match, the main activity opens directly.
     */
    override fun deleteSalesOrderFromEdited(salesOrderServerId: Long) {
        salesOrderApi.deleteSalesOrderFromEdited(salesOrderServerId
            , listener = {
                val salesOrder = SalesOrder.findLastSalesOrderByServerId(salesOrderServerId)
                if (salesOrder != null) {
                    deleteSalesOrderFromDb(salesOrder.id)
                } else {
                    salesOrderView.startMainActivity()
                }
        }, errorListener = {
            salesOrderView.onErrorDeletingSalesOrderFromEdited(it)
        })
    }

    override fun getProductsWithBoostSales(customer: Customer, priceListId: Long) {
        salesOrderApi.getProductsWithBoostSales(customer, priceListId) { productItemsWithBoostSales ->
            salesOrderView.addItemsWithBoost(productItemsWithBoostSales)
        }
    }

    /**
     * Decides whether the order goes over credit, then either saves it or shows the over-credit
     * alert. When editing, unless the edit turns cash into credit, the check uses the new and the
     * old total, and salesOrderForEdit must then be non-null or requireNotNull throws. A new
     * order, or a cash-to-credit edit, is checked on its full total.
     */
    override fun validateBalanceForShowWarningAndSaveSalesOrder(
        salesOrder: SalesOrder,
        isEditingSalesOrder: Boolean,
        salesOrderForEdit: SalesOrder?,
        initialEditingSalesOrderTotal: Double,
        configurations: Configurations,
        networkQualityLevel: Int
    ) {
        val editedSalesOrderWithTransferFromCashToCredit =
            isEditingSalesOrder && salesOrderForEdit?.routeSalePaymentType == SalesOrder.cashType &&
                salesOrder.routeSalePaymentType == SalesOrder.creditType
        val isNewBalanceOverCredit = if (isEditingSalesOrder && !editedSalesOrderWithTransferFromCashToCredit)
            salesOrder.customer.isNewBalanceOverCreditForEdit(salesOrder.total, requireNotNull(salesOrderForEdit).total)
        else
            salesOrder.customer.isNewBalanceOverCredit(salesOrder.total)

        // With the credit-limit setting on, only the order total against the customer's credit
        // counts and the balance check above is ignored. For example, a total of 600 against a
        // credit of 500 is over the limit whatever the balance.
        val isOverCreditLimit = if (configurations.isUseCreditLimitForSalesOrders) salesOrder.total > salesOrder.customer.credit else isNewBalanceOverCredit

        // The signal level is set before either save path, so it is stored whichever branch saves.
        salesOrder.networkSignalQuality = networkQualityLevel
        if (!isOverCreditLimit) {
            saveSalesOrder(
                salesOrder = salesOrder,
                modifyPaymentBalance = configurations.isSalesOrderModifiesBalance,
                isEditingSalesOrder = isEditingSalesOrder,
                initialEditingSalesOrderTotal = initialEditingSalesOrderTotal
            )
        } else {
            // && binds before ||, so presales block whenever their setting is BLOCK. Route sales
            // block only when their setting is BLOCK and payment is not cash, so a cash route sale
            // over credit still saves.
            val isBlockCreditWarningOnSales =
                salesOrder.salesType == "PRESALE" && configurations.overCreditLimitPreSales == "BLOCK" ||
                    salesOrder.salesType == "ROUTESALE" && configurations.overCreditLimitRouteSale == "BLOCK"
                        && salesOrder.routeSalePaymentType != SalesOrder.cashType
            if (!isBlockCreditWarningOnSales) {
                saveSalesOrder(
                    salesOrder = salesOrder,
                    modifyPaymentBalance = configurations.isSalesOrderModifiesBalance,
                    isEditingSalesOrder = isEditingSalesOrder,
                    initialEditingSalesOrderTotal = initialEditingSalesOrderTotal
                )
            } else {
                // Nothing is saved in this case.
                salesOrderView.showOverCreditAlertFromSave()
            }
        }
    }
}
