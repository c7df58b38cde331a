/*
 * Declares the product catalog screen as four nested interfaces. View receives group lists,
 * per-group item lists, search results and completion or error messages. Presenter takes the
 * user's requests. Db answers local family, count and product queries. Api runs remote operations
 * that report back through callbacks. The Presenter takes ignore lists as LongArray, while Db
 * takes them as a nullable String command.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList

interface ProductsCatalogContract {
    interface View {
        /**
         * The completion and error callbacks have empty default bodies, so a View overrides only
         * the ones it reacts to. The list setters, setRealTimeSearchEnabled and
         * showToastEmptyFamily have no body and must be implemented.
         */
        fun finishedUpdatingTaxes() {}
        fun finishedUpdatingProducts() {}
        fun finishedUpdatingFamilyProducts() {}
        fun errorUpdatingTaxes(message: String) {}
        fun errorUpdatingProducts(message: String) {}
        fun errorUpdatingFamilyProducts(message: String) {}
        fun setGroupsList(groups: ArrayList<ProductGroupList>)
        /**
         * The target group is identified by an Int position, not by the ProductGroupList object,
         * whereas setGroupsList and setSearchResult take the whole ArrayList.
         */
        fun setItemsToGroup(groupPosition: Int, items: List<ProductItemList>)
        fun setSearchResult(groups: ArrayList<ProductGroupList>)
        fun setRealTimeSearchEnabled(enabled: Boolean)
        fun finishedSendingInventoryStatus() {}
        fun finishedSendingInventoryStatusDenied() {}
        fun errorSendingInventoryStatus(message: String) {}
        fun finishedProcessingFamilyDescription(description: String) {}
        /**
         * inventoryEmpty is false when the caller omits it.
         */
        fun showToastEmptyFamily(inventoryEmpty: Boolean = false)
    }

    /**
     * Every method returns Unit, so any result has to come back through some channel other than a
     * return value.
     */
    interface Presenter {
        fun updateTaxes()
        fun updateProducts()
        fun updateFamilyProducts()
        /**
         * getGroups is the only grouping call with a nullable ignore list that defaults to null.
         * The customer-price, price-list and family-description variants all require a non-null
         * LongArray.
         */
        fun getGroups(itemIdsToIgnore: LongArray? = null, searchOnlyWithCompanyInventory: Boolean = false)
        fun getOnlyCustomerPricesGroups(
            itemIdsToIgnore: LongArray,
            customerId: Long,
            customerFatherId: Long,
            searchOnlyWithCompanyInventory: Boolean,
        )
        /**
         * priceListId and searchOnlyWithCompanyInventory may be omitted, giving 0L and false.
         * getOnlyCustomerPricesGroups above has no defaults at all.
         */
        fun getOnlyCustomerListPricesGroups(
            itemIdsToIgnore: LongArray,
            priceListId: Long = 0L,
            searchOnlyWithCompanyInventory: Boolean = false,
        )
        /**
         * The customer ids default to 0L and the inventory flag to false, so a caller that omits
         * them passes zeros rather than null.
         */
        fun getOnlyFamilyDescriptionGroup(itemIdsToIgnore: LongArray, familyDescription: String, onlyCustomerPrices: Boolean, customerId: Long = 0L, customerFatherId: Long = 0L, searchOnlyWithCompanyInventory: Boolean = false)
        fun getGroupsForCompanyInventory()
        /**
         * Both onlyCustomerPrices and onlyCustomerPricesList are required flags, and the id
         * parameters default to 0L when not given.
         */
        fun getItemsForGroup(groupPosition: Int, group: ProductGroupList, onlyCustomerPrices: Boolean, onlyCustomerPricesList: Boolean, customerId: Long = 0L, customerFatherId: Long = 0L, priceListId: Long = 0L, searchOnlyWithCompanyInventory: Boolean = false)
        /**
         * None of the search methods declares defaults, so every id and the inventory flag must be
         * passed explicitly.
         */
        fun searchItems(query: String, customerId: Long, customerFatherId: Long, priceListId: Long, searchOnlyWithCompanyInventory: Boolean)
        fun searchItemsOnlyCustomerPrices(query: String, customerId: Long, customerFatherId: Long, searchOnlyWithCompanyInventory: Boolean)
        fun searchItemsOnlyCustomerPricesList(query: String, priceListId: Long, searchOnlyWithCompanyInventory: Boolean)
        fun searchItemsOnlyFamilyDescription(query: String, familyDescription: String, onlyCustomerPrices: Boolean, customerId: Long, customerFatherId: Long, priceListId: Long, searchOnlyWithCompanyInventory: Boolean)
        fun getIfRealTimeSearchEnabled()
        fun changeSort(sort: Boolean = false)
        fun setInventoryAccepted()
        fun setInventoryDenied()
        fun processFamilyDescription(description: String)
    }

    /**
     * getEnabledProductsCount reports through a listener, while every other member is a suspend
     * function. It is therefore the only one callable outside a coroutine.
     */
    interface Db {
        fun getEnabledProductsCount(listener: (Int) -> Unit)
        suspend fun getEnabledFamilies(): List<ProductFamily>
        /**
         * The description is nullable and the lookup may return no family.
         */
        suspend fun getFamilyWithDescription(description: String?): ProductFamily?
        suspend fun getFamilyWithDescriptionAndOnlyCustomerPrices(description: String?, customerId: Long, customerFatherId: Long): ProductFamily?
        suspend fun getOnlyCustomerPricesFamilies(customerId: Long, customerFatherId: Long): List<ProductFamily>
        suspend fun getOnlyCustomerListPricesFamilies(priceListId: Long = 0L): List<ProductFamily>
        /**
         * The ignore list is a nullable String here. searchOnlyWithCompanyInventory defaults to
         * false only in this count; the other count variants require it.
         */
        suspend fun getProductsCountForFamily(familyId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean = false): Int
        suspend fun getOnlyCustomerPricesProductsCountForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): Int
        suspend fun getOnlyCustomerPricesListProductsCountForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): Int
        /**
         * This is the only count returned as a Double rather than an Int, and it takes no ignore
         * list or inventory flag.
         */
        suspend fun getProductsCompanyInventoryCountForFamily(familyId: Long): Double
        suspend fun getProductsForFamily(familyId: Long, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
        suspend fun getProductsOnlyCustomerPricesForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
        suspend fun getProductsOnlyCustomerPricesListForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
        suspend fun getProductsWithQuery(query: String?, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
        suspend fun getProductsOnlyCustomerPricesWithQuery(query: String?, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
        suspend fun getProductsOnlyCustomerPricesListWithQuery(query: String?, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
        suspend fun getProductsOnlyFamilyDescriptionWithQuery(query: String?, familyDescription: String?, onlyCustomerPrices: Boolean, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList>
    }

    /**
     * Remote operations report through an onFinished callback and an onError callback that carries
     * a String message. Only updateFamilyProductsRemotely accepts null callbacks, so only its
     * outcome can be ignored by the caller.
     */
    interface Api {
        fun updateTaxRemotely(onFinished: () -> Unit, onError: (String) -> Unit)
        fun updateProductsRemotely(onFinished: () -> Unit, onError: (String) -> Unit)
        fun updateFamilyProductsRemotely(onFinished: (() -> Unit)?, onError: ((String) -> Unit)?)
        fun sendInventoryAcceptedStatus(onFinished: () -> Unit, onError: (String) -> Unit)
        fun sendInventoryDeniedStatus(onFinished: () -> Unit, onError: (String) -> Unit)
    }
}
