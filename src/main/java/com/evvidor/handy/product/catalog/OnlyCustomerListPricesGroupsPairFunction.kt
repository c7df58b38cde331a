/*
 * Like the general groups loader, but limited to one price list. It fetches the families that have
 * customer list prices for priceListId and counts their groups for that same list.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList

class OnlyCustomerListPricesGroupsPairFunction(private val presenter: ProductsCatalogPresenter,
                                               private val priceListId: Long,
                                               private val searchOnlyWithCompanyInventory: Boolean
) {
    suspend operator fun invoke(): Pair<ArrayList<ProductGroupList>, Boolean> {
        val data = presenter.catalogDb.getOnlyCustomerListPricesFamilies(priceListId)
        // The same priceListId feeds both the family query and the count, so the groups stay
        // consistent with one list.
        val groupList = presenter.getOnlyCustomerPricesListGroupsCount(data, priceListId, searchOnlyWithCompanyInventory)

        return presenter.processGroupList(groupList)
    }
}
