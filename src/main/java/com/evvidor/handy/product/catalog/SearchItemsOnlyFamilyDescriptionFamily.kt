/*
 * Returns the family with the given description, or null when catalogDb finds none.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductFamily

private suspend fun ProductsCatalogPresenter.searchItemsOnlyFamilyDescriptionFamily(
    familyDescription: String
): ProductFamily? {
    return catalogDb.getFamilyWithDescription(familyDescription)
}
