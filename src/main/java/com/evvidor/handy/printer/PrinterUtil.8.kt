package com.evvidor.handy.printer

import android.content.Context
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.TaxItem
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Builds values and blocks for receipts sent to the Bluetooth printer.
 */
class PrinterUtil {

    /**
     * Builds one tax line per tax of the sales order, summing the base price and the
     * tax amount of its items. Return items only count for return sales.
     *
     * @param salesOrder
     */
    fun taxesLines(salesOrder: SalesOrder): ArrayList<TaxItem> {

        val salesOrderItems = salesOrder.items
        val taxItems = ArrayList<TaxItem>()

        val df = DecimalFormat("#.##")

        // Use a dot as decimal separator
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        df.decimalFormatSymbols = dfs

        df.roundingMode = RoundingMode.HALF_UP
        for (item in salesOrderItems) {
            // Return items count only on a RETURNSALE order. On any other sales type they are left
            // out of every tax line.
            if (item.isReturn && salesOrder.salesType != "RETURNSALE") {
                continue
            }
            if (item.tax != null && item.taxOptional != null && item.isCompoundTax) {
                // Prices include both taxes, with the optional tax charged on top of price plus
                // tax: gross = p·(1+t)·(1+o). With t=10, o=5, a gross of 115.5 gives p = 115.5 /
                // (1 + 0.05·1.1 + 0.1) = 100, tax 10, priceWithTax 110 and optional tax 5.5.
                val price = item.price / (1 + item.taxOptional!!.amount / 100.0 * (1 + item.tax!!.amount / 100.0) + item.tax!!.amount / 100.0)
                val taxPrice = item.tax!!.amount / 100.0 * price
                var taxItem: TaxItem? = null
                for (taxItem1 in taxItems) {
                    if (taxItem1.id == item.tax!!.id && !taxItem1.compoundTax) {
                        taxItem = taxItem1
                        break
                    }
                }
                if (taxItem == null) {
                    taxItem = TaxItem(
                        item.tax!!.id, item.tax!!.name + "(" + item.tax!!.amount + "%)", df.format(price * item.quantity).toDouble(),
                        df.format(
                            item.quantity *
                                    taxPrice
                        ).toDouble()
                    )

                    taxItems.add(taxItem)
                } else {
                    // Each item's share is rounded to two decimals before it is added, so the
                    // totals are sums of rounded values, not rounded sums.
                    taxItem.basePrice += df.format(price * item.quantity).toDouble()
                    taxItem.amount += df.format(
                        item.quantity *
                                taxPrice
                    ).toDouble()
                }

                val priceWithTax = price + taxPrice
                val taxOptionalPrice = priceWithTax * (item.taxOptional!!.amount / 100.0)
                var taxOptionalItem: TaxItem? = null
                for (taxItem1 in taxItems) {
                    // Lines are keyed by tax id plus the compound flag, so the same tax id can
                    // appear once as a plain line and once as a compound line.
                    if (taxItem1.id == item.taxOptional!!.id && taxItem1.compoundTax) {
                        taxOptionalItem = taxItem1
                        break
                    }
                }
                if (taxOptionalItem == null) {
                    taxOptionalItem = TaxItem(
                        item.taxOptional!!.id, item.taxOptional!!.name + "(" + item.taxOptional!!.amount + "%)",
                        df.format(
                            item.quantity *
                                    priceWithTax
                        ).toDouble(), df.format(item.quantity * taxOptionalPrice).toDouble(), true
                    )
                    taxItems.add(taxOptionalItem)
                } else {
                    taxOptionalItem.basePrice += df.format(
                        item.quantity *
                                priceWithTax
                    ).toDouble()
                    taxOptionalItem.amount += df.format(item.quantity * taxOptionalPrice).toDouble()
                }
            } else if (item.tax != null && item.taxOptional != null) {
                val priceTotal = item.price * item.quantity
                // Both taxes apply to the same net price here. With t=10 and o=5, a total of 115
                // gives 100, and both tax lines add 100 to their basePrice.
                val price = df.format(priceTotal / (1 + (item.tax!!.amount + item.taxOptional!!.amount) / 100)).toDouble()
                var taxItem: TaxItem? = null
                for (taxItem1 in taxItems) {
                    if (taxItem1.id == item.tax!!.id && !taxItem1.compoundTax) {
                        taxItem = taxItem1
                        break
                    }
                }
                if (taxItem == null) {
                    taxItem = TaxItem(item.tax!!.id, item.tax!!.name + "(" + item.tax!!.amount + "%)", price, df.format(item.tax!!.amount * price / 100).toDouble())
                    taxItems.add(taxItem)
                } else {
                    taxItem.basePrice += price
                    taxItem.amount += df.format(item.tax!!.amount * price / 100).toDouble()
                }
                var tax = df.format(item.tax!!.amount * price / 100).toDouble()
                var taxOptionalItem: TaxItem? = null
                for (taxItem1 in taxItems) {
                    if (taxItem1.id == item.taxOptional!!.id && !taxItem1.compoundTax) {
                        taxOptionalItem = taxItem1
                        break
                    }
                }
                if (taxOptionalItem == null) {
                    taxOptionalItem = TaxItem(item.taxOptional!!.id, item.taxOptional!!.name + "(" + item.taxOptional!!.amount + "%)", price, df.format(item.taxOptional!!.amount * price / 100).toDouble())
                    taxItems.add(taxOptionalItem)
                } else {
                    taxOptionalItem.basePrice += price
                    taxOptionalItem.amount += df.format(item.taxOptional!!.amount * price / 100).toDouble()
                }
                tax = df.format(price * item.taxOptional!!.amount / 100).toDouble()
            } else if (item.tax != null) {
                // The gross line total is reduced to its net amount by this item's single tax.
                // With a 10% tax, a gross of 110 gives a net of 100.
                val price = df.format(item.price * item.quantity / (1 + item.tax!!.amount / 100)).toDouble()
                var taxItem: TaxItem? = null
                for (taxItem1 in taxItems) {
                    if (taxItem1.id == item.tax!!.id && !taxItem1.compoundTax) {
                        taxItem = taxItem1
                        break
                    }
                }
                if (taxItem == null) {
                    taxItem = TaxItem(item.tax!!.id, item.tax!!.name + "(" + item.tax!!.amount + "%)", price, df.format(item.tax!!.amount * price / 100).toDouble())
                    taxItems.add(taxItem)
                } else {
                    taxItem.basePrice += price
                    taxItem.amount += df.format(item.tax!!.amount * price / 100).toDouble()
                }
                val tax = df.format(price * item.tax!!.amount / 100).toDouble()
            } else if (item.taxOptional != null) {
                val price = df.format(item.price * item.quantity / (1 + item.taxOptional!!.amount / 100)).toDouble()
                var taxItem: TaxItem? = null
                for (taxItem1 in taxItems) {
                    if (taxItem1.id == item.taxOptional!!.id && !taxItem1.compoundTax) {
                        taxItem = taxItem1
                        break
                    }
                }
                if (taxItem == null) {
                    taxItem = TaxItem(item.taxOptional!!.id, item.taxOptional!!.name + "(" + item.taxOptional!!.amount + "%)", price, df.format(item.taxOptional!!.amount * price / 100).toDouble())
                    taxItems.add(taxItem)
                } else {
                    taxItem.basePrice += price
                    taxItem.amount += df.format(item.taxOptional!!.amount * price / 100).toDouble()
                }
                val tax = df.format(price * item.taxOptional!!.amount / 100).toDouble()
            }
        }
        return taxItems
    }
    /**
     * Prints a discount summary split into Handy promotions and external sources. It is based on
     * delivered quantities, not ordered ones.
     */
    fun printDeliveryDiscountSource(
        context: Context,
        deliveryItemList: ArrayList<DeliveryItem>, delivery: Delivery
    ) {
        var externalDiscount = 0.0
        var handyDiscount = 0.0
        var discountSource: String? = ""
        var totalDiscount = 0.0

        for (item in deliveryItemList) {

            for (items in item.getSalesOrderItemsMergedByPrice().values) {
                for (internalItem in items) {
                    if (internalItem.discountSource == "Promoci\u00f3n Handy") {
                        // The discount is the per-unit drop from originalPrice, times the
                        // delivered quantity. A price above originalPrice lowers the total.
                        handyDiscount += (internalItem.originalPrice - internalItem.price) * internalItem.deliveredQuantity
                    } else if (internalItem.discountSource != "null") {
                        // Only the last non-Handy source seen is kept, so one name is printed for
                        // the sum of all external discounts.
                        discountSource = internalItem.discountSource
                        externalDiscount += (internalItem.originalPrice - internalItem.price) * internalItem.deliveredQuantity
                    }
                }
            }

            // Both sums accumulate across all delivery items, so the value left after the loop is
            // the overall total. An empty list leaves it at 0.
            totalDiscount = handyDiscount + externalDiscount
        }
        // Nothing is printed unless the combined discount is positive.
        if (totalDiscount <= 0.0) {
            return
        }
        BluetoothHandler.printSpace(context, 1)
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, context.getString(R.string.printer_activity_discount_source_title))
        BluetoothHandler.printSpace(context, 1)
        printDivider(context)
        if (handyDiscount > 0) {
            BluetoothHandler.printSpace(context, 1)
            printText(
                context,
                String.format(
                    context.getString(R.string.printer_activity_discount_source_handy),
                    handyDiscount
                ),
                )
            BluetoothHandler.printSpace(context, 1)
        }
        if (externalDiscount > 0) {
            BluetoothHandler.printSpace(context, 1)
            printText(context,
                String.format(
                    context.getString(R.string.printer_activity_discount_source_external),
                    discountSource,
                    externalDiscount
                )
            )
            BluetoothHandler.printSpace(context, 1)

        }
        printText(context,
            String.format(
                context.getString(R.string.printer_activity_total_savings),
                totalDiscount
            )
        )
        BluetoothHandler.printSpace(context, 1)
        printDivider(context)
        BluetoothHandler.printSpace(context, 2)

    }
}
