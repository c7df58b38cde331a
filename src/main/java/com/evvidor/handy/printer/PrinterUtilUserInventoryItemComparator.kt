/*
 * Compares products by description, so a sorted list follows the descriptions' natural order.
 */
package com.evvidor.handy.printer

import com.evvidor.handy.product.model.Product

internal class PrinterUtilUserInventoryItemComparator : Comparator<Product> {
    override fun compare(p0: Product, p1: Product): Int {
        return compareValues(p0.description, p1.description)
    }
}
