/*
 * Orders product items ascending by description through compareValues, which puts a null
 * description before any other.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductItemList

class ArrangedItemDescriptionComparator<T> : Comparator<ProductItemList> {
    override fun compare(first: ProductItemList, second: ProductItemList): Int {
        return compareValues(first.description, second.description)
    }
}
