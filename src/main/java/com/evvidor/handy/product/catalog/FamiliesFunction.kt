/*
 * Suspend wrapper that loads the enabled product families from the presenter's catalog database.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductFamily

class FamiliesFunction(private val presenter: ProductsCatalogPresenter) {
    suspend operator fun invoke(): List<ProductFamily> {
        return presenter.catalogDb.getEnabledFamilies()
    }
}
