/*
 * Orders products by description using Kotlin's compareValues, where a null description sorts
 * before any other value.
 */
package com.evvidor.handy.activities.util

import com.evvidor.handy.product.model.Product

class ProductDescriptionComparator : Comparator<Product> {
    override fun compare(o1: Product, o2: Product): Int {
        return compareValues(o1.description, o2.description)
    }
}
