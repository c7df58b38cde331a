/*
 * Delegates a query search to catalogDb for the customer, its father and a price list, passing
 * idsToIgnoreCommand and the inventory flag.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductItemList

private suspend fun ProductsCatalogPresenter.searchItemsItems(
	query: String,
	customerId: Long,
	customerFatherId: Long,
	priceListId: Long,
	searchOnlyWithCompanyInventory: Boolean
): List<ProductItemList> = catalogDb.getProductsWithQuery(
	query,
	customerId,
	customerFatherId,
	priceListId,
	idsToIgnoreCommand,
	searchOnlyWithCompanyInventory
)
