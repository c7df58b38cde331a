/*
 * Searches by query within a single price list through catalogDb, passing idsToIgnoreCommand and
 * the inventory flag unchanged.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductItemList

private suspend fun ProductsCatalogPresenter.searchItemsOnlyCustomerPricesListItems(
	query: String,
	priceListId: Long,
	searchOnlyWithCompanyInventory: Boolean
): List<ProductItemList> =
	catalogDb.getProductsOnlyCustomerPricesListWithQuery(
		query,
		priceListId,
		idsToIgnoreCommand,
		searchOnlyWithCompanyInventory
	)
