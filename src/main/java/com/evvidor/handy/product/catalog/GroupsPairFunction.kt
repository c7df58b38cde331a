/*
 * Builds the catalog's group list by loading the enabled families, having the presenter count
 * their groups under the company-inventory setting, and returning the presenter's processed pair
 * of groups and flag.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList

class GroupsPairFunction(private val presenter: ProductsCatalogPresenter,
                         private val searchOnlyWithCompanyInventory: Boolean
) {
    suspend operator fun invoke(): Pair<ArrayList<ProductGroupList>, Boolean> {
        val data = presenter.catalogDb.getEnabledFamilies()
        val groupList = presenter.getGroupsCount(data, searchOnlyWithCompanyInventory)

        return presenter.processGroupList(groupList)
    }
}
