/*
 * Drives the return order screen by forwarding each request to the sales order Api and turning the
 * asynchronous results into view calls. A return request completes as soon as it is saved, while
 * any other return first stores a payment log. Deleting removes the order remotely, then locally,
 * then returns to the main activity. The customer is found either by id or through the current
 * visit, and inventory changes go straight to the Api.
 */
package com.evvidor.handy.salesorder

import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.services.SalesOrderService

class ReturnOrderPresenter(private val salesOrderView: SalesOrderContract.BaseView,
                           private val salesOrderApi: SalesOrderContract.BaseApi) : SalesOrderContract.BasePresenter {

    override fun getCurrentVisit() {
        salesOrderApi.getCurrentVisit {
            // A missing visit is ignored; the view is notified only when one exists.
            if (it != null) {
                salesOrderView.onCurrentVisitFetched(it)
            }
        }
    }

    override fun getProductCount() {
        salesOrderApi.getProductCount {
            // Only a count of zero produces feedback; other counts are ignored.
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

    override fun getCustomer(customerId: Long) {
        // Positive ids are looked up directly, while zero or negative ids fall back to the current
        // visit, e.g. an id of 0 takes the customer of the visit in progress.
        when (customerId > 0) {
            true -> getCustomerById(customerId)
            false -> getCurrentVisit(customerId)
        }
    }

    override fun reduceInventory(productItemList: ArrayList<ProductItem>, typeSalesOrder: String) {
        salesOrderApi.reduceInventory(productItemList, typeSalesOrder)
    }

    override fun saveSalesOrder(salesOrder: SalesOrder, modifyPaymentBalance: Boolean, isEditingSalesOrder: Boolean, initialEditingSalesOrderTotal: Double) {
        salesOrderApi.saveSalesOrder(salesOrder) { savedSalesOrder ->
            if (savedSalesOrder != null && savedSalesOrder.salesType == "RETURNSALE") {
                try {
                    // Return requests finish at once. Other returns record a payment log built
                    // from the saved order and start the picture uploads, and the view hears about
                    // the save only once the log is stored.
                    when (salesOrder.isReturnRequest) {
                        true -> salesOrderView.onSalesOrderSaved(salesOrder)
                        false -> {
                            createAndSavePaymentLog(savedSalesOrder)
                            SalesOrderService.asyncUploadPicturesRemotely()
                        }
                    }

                } catch (error: Exception) {
                    // Exceptions thrown while these steps run are shown as a save failure instead
                    // of propagating.
                    salesOrderView.displayErrorSavingSalesOrder()
                }
            } else {
                salesOrderView.displayErrorSavingSalesOrder()
            }
        }
    }

    private fun createAndSavePaymentLog(salesOrder: SalesOrder) {
        var paymentLog = PaymentLog(salesOrder)
        salesOrderApi.savePaymentLog(paymentLog) {
            salesOrderView.onSalesOrderSaved(salesOrder)
        }
    }

    override fun deleteSalesOrder(salesOrder: SalesOrder) {
        // The remote delete must succeed before the local row is removed; on failure the local
        // order stays and the error message goes to the view.
        salesOrderApi.deleteSalesOrderObject(salesOrder, {
            deleteSalesOrderFromDb(salesOrder.id)
        }, {
            salesOrderView.onErrorDeletingSalesOrder(it)
        })
    }

    private fun deleteSalesOrderFromDb(salesOrderId: Long) {
        salesOrderApi.deleteSalesOrderFromDb(salesOrderId) {
            salesOrderView.startMainActivity()
        }
    }

    private fun getCustomerById(customerId: Long) {
        salesOrderApi.getCustomerById(customerId) {
            if (it == null) {
                salesOrderView.displayErrorGettingCustomer(customerId)
            } else {
                salesOrderView.processNewSalesOrder(it)
            }
        }
    }

    private fun getCurrentVisit(customerId: Long) {
        salesOrderApi.getCurrentVisit {
            // Both the visit and its customer must be present, and the error reports the original
            // id passed to getCustomer.
            if (it != null && it.customer != null) {
                salesOrderView.processNewSalesOrder(it.customer)
            } else {
                salesOrderView.displayErrorGettingCustomer(customerId)
            }
        }
    }

    override fun addInventory(productItemList: ArrayList<ProductItem>) {
        salesOrderApi.addInventory(productItemList)
    }

    /**
     * Only hands the order to the view; no Api call is made.
     */
    fun editSalesOrder(salesOrder: SalesOrder) {
        salesOrderView.onSalesOrdersEdited(salesOrder)
    }

    override fun validateBalanceForShowWarningAndSaveSalesOrder(salesOrder: SalesOrder, isEditingSalesOrder: Boolean, salesOrderForEdit: SalesOrder?, initialEditingSalesOrderTotal: Double, configurations: Configurations, networkQualityLevel: Int) = Unit

    override fun deleteSalesOrderFromEdited(salesOrderServerId: Long) {
        salesOrderApi.deleteSalesOrderFromEdited(salesOrderServerId, {
            // The server id is mapped back to a local order through findLastSalesOrderByServerId.
            // If none is found, there is nothing local to delete and the screen goes straight to
            // the main activity.
            val salesOrder = SalesOrder.findLastSalesOrderByServerId(salesOrderServerId)
            if (salesOrder != null) {
                deleteSalesOrderFromDb(salesOrder.id)
            } else {
                salesOrderView.startMainActivity()
            }
        }, {
            salesOrderView.onErrorDeletingSalesOrderFromEdited(it)
        })
    }
}
