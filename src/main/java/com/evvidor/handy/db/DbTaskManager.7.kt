package com.evvidor.handy.db

import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.domain.customer.CustomerProduct
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.form.QuestionResponse
import com.evvidor.handy.inventory.models.Inventory
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.salesorder.models.product.PriceListItem
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * One object serves as the Db dependency for several screen contracts; all shared work sits in the
 * companion so it can also be called statically.
 */
class DbTaskManager :
        HomeContract.Db,
        ProductDetailContract.Db,
        MainMenuContract.Db,
        MapContract.Db,
        ScheduleVisitDialogContract.Db,
        ProductsListFragmentContract.Db,
        CheckOutContract.Db,
        ProductScanContract.Db,
        AssetScanContract.Db {

    companion object {

        /**
         * Signatures
         */

        fun getFormSignatureById(formSignatureId: Long, listener: (FormSignature) -> Unit) {
            // Every async helper here reads or writes off the main thread and hands the result
            // back through uiThread, so listeners may touch views directly.
            doAsync {
                val signature = FormSignature.get(formSignatureId)
                uiThread {
                    // The non-null assertion runs on the UI thread, so a missing signature id
                    // throws there instead of reaching the listener.
                    listener(signature!!)
                }
            }
        }

        /**
         * Form Responses
         */

        fun getFormResponseById(formResponseId: Long, listener: (FormResponse) -> Unit) {
            doAsync {
                val response = FormResponse.get(formResponseId)
                // Question responses are loaded in the background before the callback, so the
                // listener receives the response with its children already attached.
                response.questionResponses = QuestionResponse.getQuestionResponsesByFormResponseId(formResponseId)
                uiThread {
                    listener(response)
                }
            }
        }

        /**
         * Inventory
         */

        fun saveInventory(inventory: Inventory, listener: (Boolean) -> Unit) {
            doAsync {
                val save = inventory.save()
                uiThread {
                    listener(save)
                }
            }
        }

        /**
         * Products
         */

        /** Product by Family **/

        fun getEnabledProductsCount(listener: (Int) -> Unit) {
            doAsync {
                val countEnabled = Product.countEnabled()
                uiThread {
                    listener(countEnabled)
                }
            }
        }

        /**
         * These lookups run synchronously on the calling thread, unlike the listener-based
         * methods, so callers choose the thread themselves.
         */
        fun getEnabledFamilies(): List<ProductFamily> {
            return ProductFamily.getAllEnabledProductFamilies()
        }

        //Buscar la familia completa de productos por descripcion
        fun getFamilyWithDescription(description: String): ProductFamily? {
            return ProductFamily.findByDescriptionLike(description)
        }

        //Buscar la familia completa de productos por descripcion, y que tengan precios de lista del cliente
        fun getFamilyWithDescriptionAndOnlyCustomerPrices(description: String, customerId: Long, customerFatherId: Long): ProductFamily? {
            return ProductFamily.findOnlyWithCustomerPricesByDescriptionLike(description, customerId, customerFatherId)
        }

        fun getOnlyCustomerPricesFamilies(customerId: Long, customerFatherId: Long): List<ProductFamily> {
            return ProductFamily.findOnlyWithCustomerPrices(customerId, customerFatherId)
        }

        fun getOnlyCustomerListPricesFamilies(priceListId: Long): List<ProductFamily> {
            return ProductFamily.findOnlyWithCustomerPricesList(priceListId)
        }

        /**
         * The ignore command string and the inventory flag are passed through unchanged; their
         * format is defined by Product.countForFamily.
         */
        fun getProductsCountForFamily(familyId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): Int {
            return Product.countForFamily(familyId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        /**
         * Returns a Double because it sums inventory quantities, which can be fractional, rather
         * than counting rows.
         */
        fun getProductsCompanyInventoryCountForFamily(familyId: Long): Double {
            return Product.companyInventoryCountForFamily(familyId)
        }

        /**
         * Customer id, parent customer id and price list id are all forwarded; the query decides
         * which of them applies.
         */
        fun getProductsForFamily(familyId: Long, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsForFamily(familyId, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductListItemsWithUserInventoryForFamily(familyId: Long): Int {
            return ProductItemList.getTotalItemsWithUserInventoryForFamily(familyId)
        }

        fun getTotalItemsWithUserRechargeForFamily(familyId: Long): Int {
            return ProductItemList.getTotalItemsWithUserRechargeForFamily(familyId)
        }

        fun getTotalItemsWithUserInventory(): Int {
            return ProductItemList.getTotalItemsWithUserInventory()
        }

        fun getProductsOnlyCustomerPricesForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsOnlyCustomerPricesForFamily(familyId, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsOnlyCustomerPricesListForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsOnlyCustomerPricesListForFamily(familyId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsWithQuery(query: String, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsByDescriptionOrCode(query, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsOnlyCustomerPricesWithQuery(query: String, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsByDescriptionOrCodeOnlyCustomerPricesWithQuery(query, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun getProductsOnlyCustomerPricesListWithQuery(query: String, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsByDescriptionOrCodeOnlyCustomerPricesListWithQuery(query, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        /**
         * onlyCustomerPrices chooses between customer price filtering and the general listing
         * inside the query, with the same id arguments in both cases.
         */
        fun getProductsOnlyFamilyDescriptionWithQuery(query: String, familyDescription: String, onlyCustomerPrices: Boolean, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
            return ProductItemList.getItemsOnlyFamilyDescriptionWithQuery(query, familyDescription, onlyCustomerPrices, customerId, customerFatherId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        /**
         * This count comes from CustomerProduct, while getProductsCountForFamily counts Product,
         * so the two totals can differ for the same family.
         */
        fun getOnlyCustomerPricesProductsCountForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): Int {
            return CustomerProduct.countForFamily(familyId, customerId, customerFatherId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        /**
         * Counts through PriceListItem, matching the rows returned by
         * getProductsOnlyCustomerPricesListForFamily.
         */
        fun getOnlyCustomerPricesListProductsCountForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String, searchOnlyWithCompanyInventory: Boolean): Int {
            return PriceListItem.countForFamily(familyId, priceListId, idsToIgnoreCommand, searchOnlyWithCompanyInventory)
        }

        fun saveDelivery(delivery: Delivery, listener: (Boolean) -> Unit) {
            doAsync {
                val save = delivery.save()
                uiThread {
                    listener(save)
                }
            }
        }

        /**
         * Only deliveries that are both delivered and not yet sent are returned.
         */
        fun getNotSentDeliveries(listener: (List<Delivery>) -> Unit) {
            doAsync {
                val deliveredAndNotSent = Delivery.getDeliveredAndNotSent()
                uiThread {
                    listener(deliveredAndNotSent)
                }
            }
        }

        fun saveDelivery(delivery: Delivery) {
            // No listener is given, so the save result is discarded and the caller cannot tell
            // when or whether the write finished.
            doAsync {
                delivery.save()
            }
        }

        fun saveDeliveryPicture(deliveryPicture: DeliveryPicture, listener: (Boolean) -> Unit) {
            doAsync {
                val save = deliveryPicture.save()
                uiThread {
                    listener(save)
                }
            }
        }

        fun saveItemPicture(itemPicture: SalesOrderItemPicture, listener: (Boolean) -> Unit) {
            doAsync {
                val save = itemPicture.save()
                uiThread {
                    listener(save)
                }
            }
        }

        fun getProductItemsFromDeliveryItems(deliveryItemList: ArrayList<DeliveryItem>, listener: (ArrayList<ProductItem>) -> Unit) {
            doAsync {
                val list = ArrayList<ProductItem>()
                deliveryItemList.forEach { item ->
                    val product = Product.get(item.productId)
                    // A delivery item whose product id has no local Product is dropped without
                    // notice, so the result can be shorter than the input list.
                    product?.let {
                        // The confirmed quantity is always emitted, even when it is zero, as long
                        // as the product exists.
                        list.add(ProductItem(product, item.confirmedQuantity, 0L, null, ArrayList()))
                        // Any quantity delivered beyond the confirmed one is added as a negative item
                        if (item.realQuantity - item.confirmedQuantity > 0.0) {
                            // Negated surplus, e.g. confirmed 5.0 and real 7.0 gives a second item
                            // of -2.0 next to the 5.0 one; it is added only when real exceeds
                            // confirmed, so a shortfall yields just the confirmed item.
                            list.add(ProductItem(product, (item.realQuantity - item.confirmedQuantity) * -1, 0L, null, ArrayList()))
                        }
                    }
                }
                uiThread {
                    listener(list)
                }
            }
        }

        fun getDeliveryPictures(deliveryId: Long, listener: (List<DeliveryPicture>) -> Unit) {
            doAsync {
                val list = DeliveryPicture.findAllByDelivery(deliveryId)
                uiThread {
                    listener(list)
                }
            }
        }

        /**
         * Pictures are looked up by the item's string id, not by a numeric key like the delivery
         * pictures.
         */
        fun getItemPictures(itemId: String, listener: (List<SalesOrderItemPicture>) -> Unit) {
            doAsync {
                val list = SalesOrderItemPicture.findAllByItem(itemId)
                uiThread {
                    listener(list)
                }
            }
        }
    }
}
