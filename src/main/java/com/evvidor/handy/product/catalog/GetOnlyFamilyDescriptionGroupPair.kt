/*
 * Resolves the family with the given description, narrowed to customer-priced families when asked,
 * chooses which families to count, counts their groups with the customer-price or general counter,
 * and passes the counts to processGroupList.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList

private suspend fun ProductsCatalogPresenter.getOnlyFamilyDescriptionGroupPair(
	familyDescription: String,
	onlyCustomerPrices: Boolean,
	customerId: Long,
	customerFatherId: Long,
	searchOnlyWithCompanyInventory: Boolean
): Pair<ArrayList<ProductGroupList>, Boolean> {
	val activeFamily = catalogDb.getFamilyWithDescription(familyDescription)
	// When customer prices are not required, the plain lookup is reused, so this is null only when
	// no family has that description.
	val activeFamilyCustomerPrices =
		if (onlyCustomerPrices) {
			catalogDb.getFamilyWithDescriptionAndOnlyCustomerPrices(
				familyDescription,
				customerId,
				customerFatherId
			)
		} else activeFamily

	// A family that exists but has no customer prices yields no groups;
	// an unknown family falls back to every applicable family.
	val families = activeFamilyCustomerPrices?.run { listOf(this) } ?: run {
		if (onlyCustomerPrices && activeFamily != null) {
			emptyList()
		} else {
			when {
				!onlyCustomerPrices -> catalogDb.getEnabledFamilies()
				else -> catalogDb.getOnlyCustomerPricesFamilies(customerId, customerFatherId)
			}
		}
	}

	val list = if (onlyCustomerPrices) {
		getOnlyCustomerPricesGroupsCount(families, customerId, customerFatherId, searchOnlyWithCompanyInventory)
	} else {
		getGroupsCount(families, searchOnlyWithCompanyInventory)
	}
	return processGroupList(list)
}
