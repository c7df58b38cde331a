/*
 * Runs the query only over products priced for the customer or its father, delegating to catalogDb
 * with idsToIgnoreCommand and the inventory flag.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductItemList

private suspend fun ProductsCatalogPresenter.searchItemsOnlyCustomerPricesItems(
	query: String,
	customerId: Long,
	customerFatherId: Long,
	searchOnlyWithCompanyInventory: Boolean
): List<ProductItemList> =
	catalogDb.getProductsOnlyCustomerPricesWithQuery(
		query,
		customerId,
		customerFatherId,
		idsToIgnoreCommand,
		searchOnlyWithCompanyInventory
	)
