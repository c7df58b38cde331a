/*
 * Loads the product items of one group by picking one of three catalog database queries from two
 * flags. Each query uses the group id, leaves out the presenter's ids to ignore, and passes the
 * company-inventory search setting.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList

class ItemsPerFamilyDeferred(
    private val onlyCustomerPrices: Boolean,
    private val presenter: ProductsCatalogPresenter,
    private val group: ProductGroupList,
    private val customerId: Long,
    private val customerFatherId: Long,
    private val searchOnlyWithCompanyInventory: Boolean,
    private val onlyCustomerPricesList: Boolean,
    private val priceListId: Long
) {
    suspend operator fun invoke(): List<ProductItemList> {
        // onlyCustomerPrices is checked first, so it wins when both flags are true. This query
        // takes the customer and father customer ids but not the price list id.
        return if (onlyCustomerPrices) {
            presenter.catalogDb.getProductsOnlyCustomerPricesForFamily(
                group.id,
                customerId,
                customerFatherId,
                presenter.idsToIgnoreCommand,
                searchOnlyWithCompanyInventory
            )
        } else if (onlyCustomerPricesList) {
            // Reached only when onlyCustomerPrices is false. It filters by the price list id
            // alone, with no customer ids.
            presenter.catalogDb.getProductsOnlyCustomerPricesListForFamily(
                group.id,
                priceListId,
                presenter.idsToIgnoreCommand,
                searchOnlyWithCompanyInventory
            )
        } else {
            // Used when both flags are false. It combines the customer, father customer and price
            // list ids in one query.
            presenter.catalogDb.getProductsForFamily(
                group.id,
                customerId,
                customerFatherId,
                priceListId,
                presenter.idsToIgnoreCommand,
                searchOnlyWithCompanyInventory
            )
        }
    }
}
