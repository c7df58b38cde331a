/*
 * Orders product groups ascending by title through compareValues, so a null title sorts before any
 * other.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList

class CompanyInventoryGroupTitleComparator<T> : Comparator<ProductGroupList> {
    override fun compare(first: ProductGroupList, second: ProductGroupList): Int {
        return compareValues(first.title, second.title)
    }
}
