/*
 * Orders product items ascending by description through compareValues, so a null description sorts
 * before any other.
 */
package com.evvidor.handy.product.catalog

import com.evvidor.handy.product.model.ProductItemList

class GroupItemDescriptionComparator<T> : Comparator<ProductItemList> {
    override fun compare(first: ProductItemList, second: ProductItemList): Int {
        return compareValues(first.description, second.description)
    }
}
