/*
 * Suspend wrapper that counts a family's products in the presenter's catalog database, leaving out
 * the presenter's ids to ignore.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductFamily

class CountDeferred(
    private val presenter: ProductsCatalogPresenter,
    private val family: ProductFamily
) {
    suspend operator fun invoke(): Int {
        // The last argument is always false here, so this count never depends on a caller's
        // setting.
        return presenter.catalogDb.getProductsCountForFamily(
            family.id,
            presenter.idsToIgnoreCommand,
            false
        )
    }
}
