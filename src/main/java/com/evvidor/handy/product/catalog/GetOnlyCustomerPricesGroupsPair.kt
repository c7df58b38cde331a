/*
 * Fetches the families with prices for the customer or its father, counts their groups under the
 * inventory filter, and lets processGroupList build the returned pair.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList

private suspend fun ProductsCatalogPresenter.getOnlyCustomerPricesGroupsPair(
	customerId: Long,
	customerFatherId: Long,
	searchOnlyWithCompanyInventory: Boolean
): Pair<ArrayList<ProductGroupList>, Boolean> {
	val activeFamilies = catalogDb.getOnlyCustomerPricesFamilies(customerId, customerFatherId)
	val list = getOnlyCustomerPricesGroupsCount(
		activeFamilies, customerId, customerFatherId, searchOnlyWithCompanyInventory
	)
	return processGroupList(list)
}
