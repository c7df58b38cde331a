/*
 * Orders product groups ascending by title through compareValues, which puts a null title before
 * any other.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductGroupList

class ArrangedGroupTitleComparator<T> : Comparator<ProductGroupList> {
    override fun compare(first: ProductGroupList, second: ProductGroupList): Int {
        return compareValues(first.title, second.title)
    }
}
