/*
 * Suspend wrapper that asks the presenter's catalog database for the company inventory count of
 * one product family, returned as a Double.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductFamily

class CompanyInventoryCountDeferred(
    private val presenter: ProductsCatalogPresenter,
    private val family: ProductFamily
) {
    suspend operator fun invoke(): Double {
        return presenter.catalogDb.getProductsCompanyInventoryCountForFamily(family.id)
    }
}
