/*
 * Wraps a sales order item with a count so that items can be ranked by it.
 */
package com.evvidor.handy.salesorder.models

/**
 * Equality and hashCode depend only on the product id.
 */
data class SortedSalesOrderItem(var salesOrderItem: SalesOrderItem, var times: Int = 0) :
    Comparable<SortedSalesOrderItem> {
    override fun equals(other: Any?): Boolean {
        return other != null && other is SortedSalesOrderItem && other.salesOrderItem.product.id == salesOrderItem.product.id
    }

    override fun hashCode(): Int {
        return salesOrderItem.product.id.hashCode()
    }

    /**
     * Higher counts sort first: times 5 against 2 gives -3, placing the 5 ahead.
     */
    override fun compareTo(other: SortedSalesOrderItem): Int {
        return other.times - this.times
    }
}
