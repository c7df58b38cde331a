/*
 * Compares sales order lines by description, so a sorted list follows the descriptions' natural
 * order.
 */
package com.evvidor.handy.printer

import com.evvidor.handy.salesorder.models.SalesOrderItem

internal class PrinterUtilSalesOrderLineComparator : Comparator<SalesOrderItem> {
    override fun compare(p0: SalesOrderItem, p1: SalesOrderItem): Int {
        return compareValues(p0.description, p1.description)
    }
}
