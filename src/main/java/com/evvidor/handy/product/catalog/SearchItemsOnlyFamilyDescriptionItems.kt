/*
 * Chooses one of three catalog database searches from the filter state and returns its items: a
 * non-null family selects the family-description search, otherwise onlyCustomerPrices selects the
 * customer-price search, otherwise the general search runs. Every branch passes the presenter's
 * idsToIgnoreCommand and the company-inventory flag through unchanged.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductFamily
import com.evvidor.handy.product.model.ProductItemList

internal suspend fun searchItemsOnlyFamilyDescriptionItems(
    family: ProductFamily?,
    presenter: ProductsCatalogPresenter,
    query: String,
    familyDescription: String,
    onlyCustomerPrices: Boolean,
    customerId: Long,
    customerFatherId: Long,
    priceListId: Long,
    searchOnlyWithCompanyInventory: Boolean
): List<ProductItemList> = if (family != null) {
    presenter.catalogDb.getProductsOnlyFamilyDescriptionWithQuery(
        query, familyDescription, onlyCustomerPrices, customerId, customerFatherId, priceListId, presenter.idsToIgnoreCommand, searchOnlyWithCompanyInventory)
} else if (onlyCustomerPrices) {
    // priceListId is not passed in this branch, so only the customer and parent-customer ids
    // narrow this search.
    presenter.catalogDb.getProductsOnlyCustomerPricesWithQuery(
        query, customerId, customerFatherId, presenter.idsToIgnoreCommand, searchOnlyWithCompanyInventory)
} else {
    presenter.catalogDb.getProductsWithQuery(
        query, customerId, customerFatherId, priceListId, presenter.idsToIgnoreCommand, searchOnlyWithCompanyInventory)
}
