/*
 * Implements the catalog Db contract by handing each call straight to DbTaskManager. The only work
 * done on the way is null handling. A null description makes the two family lookups return null
 * without calling DbTaskManager at all. Nullable query, family-description and ignore-list strings
 * are turned into empty strings with orEmpty before the call. getEnabledProductsCount passes its
 * listener through unchanged, and the suspend members return whatever DbTaskManager returns.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.product.model.ProductItemList

/**
 * Holds no fields, so separate instances behave identically.
 */
class ProductsCatalogDb : ProductsCatalogContract.Db {
    /**
     * Nothing is returned here; the count arrives only through the listener handed to
     * DbTaskManager.
     */
    override fun getEnabledProductsCount(listener: (Int) -> Unit) {
        DbTaskManager.getEnabledProductsCount(listener)
    }

    override suspend fun getEnabledFamilies(): List<ProductFamily> {
        return DbTaskManager.getEnabledFamilies()
    }

    /**
     * The elvis with return exits the whole function with null when description is null, so
     * DbTaskManager only ever receives a non-null description. For example,
     * getFamilyWithDescription(null) returns null without any DbTaskManager call.
     */
    override suspend fun getFamilyWithDescription(description: String?): ProductFamily? {
        return DbTaskManager.getFamilyWithDescription(description ?: return null)
    }

    /**
     * Same early return: for a null description, customerId and customerFatherId are never used.
     */
    override suspend fun getFamilyWithDescriptionAndOnlyCustomerPrices(description: String?, customerId: Long, customerFatherId: Long): ProductFamily? {
        return DbTaskManager.getFamilyWithDescriptionAndOnlyCustomerPrices(description ?: return null, customerId, customerFatherId)
    }

    override suspend fun getOnlyCustomerPricesFamilies(customerId: Long, customerFatherId: Long): List<ProductFamily> {
        return DbTaskManager.getOnlyCustomerPricesFamilies(customerId, customerFatherId)
    }

    /**
     * Overrides inherit the interface's default of 0L for priceListId, so a call without it passes
     * 0L whether made through the interface or this class.
     */
    override suspend fun getOnlyCustomerListPricesFamilies(priceListId: Long): List<ProductFamily> {
        return DbTaskManager.getOnlyCustomerListPricesFamilies(priceListId)
    }

    /**
     * orEmpty turns a null ignore list into an empty string, so DbTaskManager always gets a
     * non-null String. A null and an empty ignore list therefore reach it identically. The same
     * normalization repeats in every method below that takes idsToIgnoreCommand.
     */
    override suspend fun getProductsCountForFamily(familyId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): Int {
        return DbTaskManager.getProductsCountForFamily(familyId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    override suspend fun getOnlyCustomerPricesProductsCountForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): Int {
        return DbTaskManager.getOnlyCustomerPricesProductsCountForFamily(familyId, customerId, customerFatherId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    override suspend fun getOnlyCustomerPricesListProductsCountForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): Int {
        return DbTaskManager.getOnlyCustomerPricesListProductsCountForFamily(familyId, priceListId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    /**
     * Passed through unchanged; this count has no ignore list or inventory flag to normalize.
     */
    override suspend fun getProductsCompanyInventoryCountForFamily(familyId: Long): Double {
        return DbTaskManager.getProductsCompanyInventoryCountForFamily(familyId)
    }

    /**
     * The only per-family product query that forwards the customer ids and the price list
     * together.
     */
    override suspend fun getProductsForFamily(familyId: Long, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsForFamily(familyId, customerId, customerFatherId, priceListId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    override suspend fun getProductsOnlyCustomerPricesForFamily(familyId: Long, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsOnlyCustomerPricesForFamily(familyId, customerId, customerFatherId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    override suspend fun getProductsOnlyCustomerPricesListForFamily(familyId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsOnlyCustomerPricesListForFamily(familyId, priceListId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    /**
     * Both query and idsToIgnoreCommand go through orEmpty, so a null query reaches DbTaskManager
     * as an empty string.
     */
    override suspend fun getProductsWithQuery(query: String?, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsWithQuery(query.orEmpty(), customerId, customerFatherId, priceListId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    override suspend fun getProductsOnlyCustomerPricesWithQuery(query: String?, customerId: Long, customerFatherId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsOnlyCustomerPricesWithQuery(query.orEmpty(), customerId, customerFatherId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    override suspend fun getProductsOnlyCustomerPricesListWithQuery(query: String?, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsOnlyCustomerPricesListWithQuery(query.orEmpty(), priceListId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }

    /**
     * Unlike getFamilyWithDescription, a null familyDescription does not return early here. It is
     * normalized with orEmpty, so the query still runs with an empty description.
     */
    override suspend fun getProductsOnlyFamilyDescriptionWithQuery(query: String?, familyDescription: String?, onlyCustomerPrices: Boolean, customerId: Long, customerFatherId: Long, priceListId: Long, idsToIgnoreCommand: String?, searchOnlyWithCompanyInventory: Boolean): List<ProductItemList> {
        return DbTaskManager.getProductsOnlyFamilyDescriptionWithQuery(query.orEmpty(), familyDescription.orEmpty(), onlyCustomerPrices, customerId, customerFatherId, priceListId, idsToIgnoreCommand.orEmpty(), searchOnlyWithCompanyInventory)
    }
}
