package com.evvidor.handy.db

import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.mission.models.InventoryProduct
import com.evvidor.handy.mission.models.MissionQuestionResponse
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.mission.models.MissionSchedule
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.ProductService
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

// Database operations that run off the main thread and report their results back.
class DbTaskManager : HomeContract.Db, ProductDetailContract.Db, MainMenuContract.Db, MapContract.Db,
        ScheduleVisitDialogContract.Db, ProductsListFragmentContract.Db, CheckOutContract.Db, ProductScanContract.Db, AssetScanContract.Db {

    companion object {

        private fun findAllNewCustomersCallback(callback: (ArrayList<Customer>) -> Unit, customerList: List<Customer>, it: Companion) {
            callback(ArrayList(customerList))
        }

        fun <T> saveAllObjectsToDb(objectListToSave: ArrayList<T>, returnResult: (Boolean) -> Unit) {
            SaveAllObjectsAsync(objectListToSave, returnResult).execute()
        }

        fun saveMissionResponseFromDbTaskManager(missionResponse: MissionResponse, returnResult: (Long) -> Unit) {
            // The finished response is saved off the main thread. Its new id is handed back on the
            // UI thread.
            doAsync {
                val missionResponseId = missionResponse.saveFinished()
                uiThread {
                    returnResult(missionResponseId)
                }
            }
        }

        fun saveUnfinishedMissionResponseFromDbTaskManager(missionResponse: MissionResponse, returnResult: (Long) -> Unit) {
            SaveMissionResponseAsync(missionResponse, returnResult).execute()
        }

        fun saveMissionQuestionResponsesToDb(missionResponseId: Long, missionQuestionResponseList: ArrayList<MissionQuestionResponse>, returnResult: (Boolean) -> Unit) {
            SaveMissionQuestionResponsesAsync(missionQuestionResponseList, missionResponseId, returnResult).execute()
        }

        fun deleteMissionQuestionResponsesFromDbTaskManager(missionResponse: MissionResponse, listener:() -> Unit) {
            DeleteMissionResponseQuestionsAsync(missionResponse, listener).execute()
        }

        fun deleteMissionResponseFromDbTaskManager(missionResponse: MissionResponse, listener:() -> Unit) {
            RemoveMissionResponseAsync(missionResponse, listener).execute()
        }

        fun saveSalesOrder(salesOrder: SalesOrder, listener: (SalesOrder?) -> Unit){
            doAsync {
                try {
                    // If the order's customer id is not found locally, the customer is looked up
                    // by the order's customer description and the first match replaces it. An
                    // empty match list throws at the index, so the listener gets null instead of
                    // an order.
                    if (Customer.get(salesOrder.customer.id) == null) {
                        val customerList = Customer.findWhereDescriptionCodeOrOwner(salesOrder.customerDescription, 1)
                        salesOrder.customer = customerList[0]
                    }
                    // The customer's prospect flag is cleared and saved before the order itself,
                    // so a saved order never points at a customer still marked as prospect.
                    if(salesOrder.customer.isProspect) {
                        salesOrder.customer.isProspect = false
                        salesOrder.customer.save()
                    }
                    val salesOrderResponse = salesOrder.save()
                    uiThread {
                        listener(salesOrderResponse)
                    }
                }catch (e: Exception){
                    listener(null)
                }
            }
        }

        fun reduceCompanyInventory(productItemList: ArrayList<ProductItem>) {
            doAsync {
                try{
                    productItemList.forEach { productItem ->
                        val product = Product.get(productItem.product.id)

                        if (product != null) {
                            // Return items leave the company inventory unchanged, but the product
                            // is still written back either way.
                            if(!productItem.isReturn) {
                                product.companyInventory -= productItem.quantity
                            }
                            ProductService.createOrUpdate(product.contentValuesForInventory, product.id)
                        }

                    }
                }catch(e: Exception){
                    LogService.log("Error al reducir inventario de usuario", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        /**
         * Every product found is written back, even if nothing changed for it. Products whose id
         * is missing are skipped without error.
         */
        fun reduceInventory(productItemList: ArrayList<ProductItem>, isDeliveryInventory:Boolean = false, typeSalesOrder:String? = null) {
            doAsync {
                try{
                    var hasInventoryLessThanZero = false

                    var messageError = "Error reducing inventory, inventory is less than 0 for product ids:"
                    productItemList.forEach { productItem ->
                        val product = Product.get(productItem.product.id)
                        if (product != null) {
                            // For delivery inventory both signs take units out of the delivery
                            // count. A negative quantity also moves them into the user's count:
                            // with quantity -3, delivery drops by 3 and the user's count rises by
                            // 3. A positive 3 only drops delivery by 3.
                            if(isDeliveryInventory) {
                                if (productItem.quantity < 0) {
                                    product.deliveryInventoryCount += productItem.quantity
                                    product.userInventoryCount += (productItem.quantity*-1)
                                } else {
                                    product.deliveryInventoryCount -= productItem.quantity
                                }
                            } else
                            {
                                // User inventory changes only for a known, non-presale order type.
                                // With a null type or "PRESALE" the product is saved as it was.
                                if(typeSalesOrder != null && typeSalesOrder != "PRESALE") {
                                    if (productItem.isReturn) {
                                        // Returns with an ullage reason are not put back into the user's inventory.
                                        val returnReason = productItem.returnReason
                                        if(returnReason?.type != "ullage")
                                            product.userInventoryCount += productItem.quantity
                                    } else {
                                        product.userInventoryCount -= productItem.quantity
                                    }
                                }
                            }
                            ProductService.createOrUpdate(product.contentValuesForInventory, product.id)
                            // The check runs after the save, so a count below zero is still
                            // stored. Every such id goes into one message, and it is logged once,
                            // after the whole list is done.
                            if(product.userInventoryCount < 0){
                                hasInventoryLessThanZero = true
                                messageError += " ${product.id},"
                            }
                        }

                    }

                    if(hasInventoryLessThanZero){
                        LogService.log(messageError, LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder)
                    }
                }catch(e: Exception){
                    LogService.log("Error al reducir inventario de usuario", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        fun addInventory(productItemList: ArrayList<ProductItem>) {
            doAsync {
                try {
                    productItemList.forEach { productItem ->
                        val product = Product.get(productItem.product.id)!!
                        product.userInventoryCount += productItem.quantity
                        ProductService.createOrUpdate(product.contentValuesForInventory, product.id)
                    }
                } catch (e: Exception) {
                    LogService.log("Error al aumentar inventario de usuario", LogService.LogLevel.ERROR, LogService.LogCategory.SalesOrder, e)
                }
            }
        }

        fun getCurrentVisit(listener: (Visit?) -> Unit) {
            doAsync {
                val currentVisit = Visit.currentVisit()
                uiThread {
                    listener(currentVisit)
                }
            }
        }

        fun getProductsWithBoostSalesFromDb(customer: Customer, priceListId: Long, listener: (List<ProductItem>) -> Unit) {
            doAsync {
                val productList = Product.getProductsWithBoostSales()
                val productItemListWithBoostSales = ArrayList<ProductItem>()
                productList.forEach { product ->
                    val productItem = ProductItem(product, 0.0, priceListId, customer)
                    productItem.boostSale = true
                    productItemListWithBoostSales.add(productItem)
                }
                uiThread {
                    listener(productItemListWithBoostSales)
                }
            }
        }


        fun getAllObjectsFromDb(objectType: Any, listener: (ArrayList<out Any>) -> Unit){
            GetAllObjectsFromDbAsync(objectType, listener).execute()
        }

        fun getLastInventoryWithMissionAndQuestionId(customerId: Long, missionId: Long, questionId: Long, listener: (ArrayList<InventoryProduct>) -> Unit) {
            LastInventoryAsync(customerId, missionId, questionId, listener).execute()
        }

        fun convertInventoryToProducts(inventoryProductResponseList: ArrayList<InventoryProduct>, finishListener: (ArrayList<Product>) -> Unit) {
            InventoryAsync(inventoryProductResponseList, finishListener).execute()
        }

        fun getNumberOfCreatedCustomersBetweenTimes(initialTime: Long, finalTime: Long, listener: (Int) -> Unit) {
            CreatedCustomerAsync(initialTime, finalTime, listener).execute()
        }

        fun getMissionSchedulesBetweenTimes(initialTime: Long, finalTime: Long, listener: (ArrayList<MissionSchedule>) -> Unit) {
            MissionSchedulesBetweenTimesAsync(initialTime, finalTime, listener).execute()
        }

        fun setMissionScheduleAsCompletedOnDb(missionScheduleId: Long, listener: () -> Unit) {
            CompleteMissionScheduleAsync(missionScheduleId, listener).execute()
        }
    }
}
