package com.evvidor.handy.printer

import android.content.Context
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.Command
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.TaxItem
import java.util.Locale

/**
 * Builds tickets as a sequence of BluetoothHandler calls, so the order of calls is the order of
 * output on paper.
 */
object PrinterUtil {

    ////////////////////////////////////////////////////////////////////////////////
    //                               Printer Format                               //
    ////////////////////////////////////////////////////////////////////////////////

    private const val maxPriceColumnWidth = 10

    // =================================================================================================================
    // Common
    // =================================================================================================================

    private fun printCustomerAndSalesmanData(
        context: Context,
        date: String,
        salesman: String,
        customerName: String,
        customerAddress: String?,
        customerCity: String?,
        isDelivery: Boolean
    ) {
        printText(context, date)

        BluetoothHandler.printSpace(context, 1)

        // Delivery tickets label the person with the delivery-man template instead of the salesman
        // one.
        var stringTemplate = R.string.printer_activity_ticket_salesman_format
        if (isDelivery) {
            stringTemplate = R.string.printer_activity_ticket_delivery_man_format
        }
        var text = String.format(context.getString(stringTemplate), salesman)

        printText(context, text)

        BluetoothHandler.printSpace(context, 1)

        text = String.format(
            context.getString(R.string.printer_activity_ticket_customer_name_format),
            customerName
        )
        printText(context, text)

        // This blank line is printed even when the address is null, whereas the city's spacing is
        // printed only with the city.
        BluetoothHandler.printSpace(context, 1)
        customerAddress?.let {
            text = String.format(
                context.getString(R.string.printer_activity_ticket_customer_address_format),
                customerAddress
            )
            printText(context, text)
        }

        customerCity?.let {
            BluetoothHandler.printSpace(context, 1)
            text = String.format(
                context.getString(R.string.printer_activity_ticket_customer_city_format),
                customerCity
            )
            printText(context, text)
        }
        return
    }

    private fun printCompanyName(context: Context) {
        val name = ConfigurationsManager.loadConfigurations().company

        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(1))
        BluetoothHandler.printByteData(context, Command.ESC_ALIGN_CENTER)
        // The company name must be present in the configuration; the !! throws if it is null.
        printText(context, name!!, 1, 1, false, true)

        BluetoothHandler.printSpace(context, 2)
        // Alignment is restored after the company name so the lines that follow don't inherit it.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(0))
    }

    private fun getMaxPriceLength(
        context: Context,
        salesOrderItemList: ArrayList<SalesOrderItem>,
        isSubtotal: Boolean = true
    ): Int {
        // Starting from the header text keeps the column at least as wide as its title, even when
        // every price is shorter.
        var maxLength = (if (isSubtotal) {
            context.getString(R.string.sales_order_ticket_subtotal)
        } else {
            context.getString(R.string.sales_order_ticket_price)
        }).length
        for (salesOrderItem in salesOrderItemList) {
            var price = salesOrderItem.price

            if (isSubtotal) {
                // For the subtotal column the width is measured on price * quantity, the same
                // product printed per row below.
                price *= salesOrderItem.quantity
            }

            val formattedPrice =
                String.format(context.getString(R.string.printer_price_format), price)
            if (formattedPrice.length > maxLength) {
                maxLength = formattedPrice.length
            }
        }
        // The width is capped at maxPriceColumnWidth (10). A value whose formatted text is longer
        // gets no padding and prints at full length, pushing past its column.
        return minOf(maxLength, maxPriceColumnWidth)
    }

    /**
     * Unlike getMaxPriceLength, this width has no upper cap.
     */
    private fun getMaxDeliveryPriceLength(context: Context, deliveryItemList: ArrayList<DeliveryItem>): Int {
        val titleSubtotal = context.getString(R.string.sales_order_ticket_subtotal)

        var maxLength = titleSubtotal.length
        for (deliveryItem in deliveryItemList) {
            val price = deliveryItem.price
            val formattedPrice =
                String.format(context.getString(R.string.printer_price_format), price)
            if (formattedPrice.length > maxLength) {
                maxLength = formattedPrice.length
            }
        }
        return maxLength
    }

    private fun getMaxQuantityLength(context: Context, deliveryItemList: ArrayList<DeliveryItem>): Int {
        val titleSubtotal = context.getString(R.string.quantity)

        var maxLength = titleSubtotal.length
        for (deliveryItem in deliveryItemList) {
            val quantity = deliveryItem.quantity.toString()
            if (quantity.length > maxLength) {
                maxLength = quantity.length
            }
        }
        return maxLength
    }

    private fun printReturnedLines(context: Context, salesOrder: SalesOrder) {
        val returnedLines: ArrayList<SalesOrderItem> = ArrayList()
        var returnedLinesTotal = 0.0

        for (item in salesOrder.items) {
            if (item.isReturn) {
                returnedLines.add(item)
                // The footer total sums item.total rather than the price * quantity shown on each
                // row.
                returnedLinesTotal += item.total
            }
        }

        // With no returned items, the whole section is skipped, including its leading blank lines.
        if (returnedLines.isEmpty()) {
            return
        }

        BluetoothHandler.printSpace(context, 2)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, "Devoluciones")
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printDivider(context)
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        var textToPrint = context.getString(R.string.label_discount)
        printText(context, textToPrint)

        // On two-inch paper the column headers move to the next line under the description label,
        // and quantity uses the full label instead of the abbreviation.
        if (isPrinterTwoInches()) {
            BluetoothHandler.printSpace(context, 1)
        }
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getQuantityAbsolutePosition()))

        if (isPrinterTwoInches()) {
            textToPrint = context.getString(R.string.label_quantity)
            printText(context, textToPrint)
        } else {
            textToPrint = context.getString(R.string.sales_order_ticket_quantity_abbreviated)
            printText(context, textToPrint)
        }

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition()))
        textToPrint = context.getString(R.string.sales_order_ticket_price)
        printText(context, textToPrint)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition()))
        textToPrint = context.getString(R.string.sales_order_ticket_subtotal)
        printText(context, textToPrint)
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printDivider(context)
        BluetoothHandler.printSpace(context, 1)

        val maxTotalLength = getMaxPriceLength(context, returnedLines)
        val maxPriceLength = getMaxPriceLength(context, returnedLines, false)

        for (line in returnedLines) {
            // Every returned line's product must exist through Product.get. Otherwise the !!
            // throws after the section header has already been sent to the printer.
            val product = Product.get(line.productId)!!
            val name = product.description
            val price = line.price
            val quantity = line.quantity.toDouble()
            val total = price * quantity

            val quantityText = line.quantity.toString()

            var formattedPrice = String.format(context.getString(R.string.printer_price_format), price)
            // Left padding to the column width right-aligns each number under its header.
            while (formattedPrice.length < maxPriceLength) {
                formattedPrice = " $formattedPrice"
            }

            var formattedTotal = String.format(context.getString(R.string.printer_price_format), total)
            while (formattedTotal.length < maxTotalLength) {
                formattedTotal = " $formattedTotal"
            }

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            // Print Name in Multiple Lines.
            val words = ArrayList<String>(name.split(" "))
            val wordCount = words.count()
            var wordIndex = 0
            while (wordIndex < wordCount) {
                var sentence = ""
                var didReachEndOfLine = false
                // Wrapping stops before a word that would push the line past
                // getMaxProductNameLength(). Because the loop always runs once on an empty
                // sentence, a single word longer than the limit still prints alone, unbroken. With
                // a limit of 10, "AGUA MINERAL NATURAL" prints as "AGUA ", "MINERAL ", "NATURAL ",
                // since 5 + 7 = 12 and 8 + 7 = 15 both exceed 10.
                while (sentence.length <= getMaxProductNameLength() && wordIndex < wordCount && !didReachEndOfLine) {
                    sentence += words[wordIndex] + " "
                    wordIndex += 1
                    if (wordIndex < wordCount) {
                        didReachEndOfLine = (sentence.length + words[wordIndex].length > getMaxProductNameLength())
                    }
                }
                printText(context, sentence)
                // printSpace(context, 0) goes only between wrapped lines. The break after the last
                // line comes from printSpace(context, 1) below.
                if (wordIndex < wordCount) {
                    BluetoothHandler.printSpace(context, 0)
                }
            }
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getQuantityAbsolutePosition()))
            printText(context, quantityText)

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition()))
            printText(context, formattedPrice)

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition()))
            printText(context, formattedTotal)
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        }

        printDivider(context)
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderSubTotalAbsolutePosition()))

        val formattedTotal = String.format(context.getString(R.string.printer_sales_order_total_format), returnedLinesTotal)
        printText(context, formattedTotal)
    }

    private fun printSalesOrderTotal(context: Context, salesOrder: SalesOrder) {
        // Return sales skip the original, discount, subtotal and tax block. The TOTAL line below
        // is printed for every sales type.
        if (salesOrder.salesType != "RETURNSALE") {
            // Descuento, menús debajo del total
            val configurations = ConfigurationsManager.loadConfigurations()
            if (ConfigurationsManager.loadConfigurations().isShowDiscountPercentage) {
                BluetoothHandler.printSpace(context, 1)
                // TOTAL
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
                BluetoothHandler.printByteData(
                    context,
                    PrinterCommand.POS_Set_Absolute(getSalesOrderTotalOriginalAbsolutePosition())
                )
                var text = String.format(
                    context.getString(R.string.printer_total_original_format),
                    if (usesSpecialTaxHandling(configurations.companyId)) {
                        salesOrder.originalPriceNoTaxesTotal
                    } else {
                        salesOrder.originalPriceTotal
                    }
                )
                printText(context, text)

                BluetoothHandler.printSpace(context, 1)
                // TOTAL DESCUENTO
                BluetoothHandler.printByteData(
                    context,
                    PrinterCommand.POS_Set_Absolute(getSalesOrderTotalDiscountAbsolutePosition())
                )
                text = String.format(
                    context.getString(R.string.printer_total_discount_format),
                    if (usesSpecialTaxHandling(configurations.companyId)) {
                        salesOrder.discountedAmountTotalTaxes
                    } else {
                        salesOrder.discountedAmountTotal
                    }
                )
                printText(context, text)

                if (usesSpecialTaxHandling(configurations.companyId)) {
                    BluetoothHandler.printSpace(context, 1)
                    // SUBTOTAL
                    BluetoothHandler.printByteData(
                        context,
                        PrinterCommand.POS_Set_Absolute(getSalesOrderTotalOriginalAbsolutePosition())
                    )
                    // Bold is never turned off until after the TOTAL line, so subtotal, taxes and
                    // total all print bold.
                    BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
                    val taxesLines: ArrayList<TaxItem> = taxesLines(salesOrder)
                    var totalTaxes = 0.0
                    if (taxesLines.isNotEmpty()) {
                        for (t in taxesLines) {
                            totalTaxes += t.amount.toDouble()
                        }
                    }
                    // The subtotal is derived, not stored: the order total minus the summed tax
                    // lines. For example, 116.00 with taxes of 16.00 prints 100.00. With no tax
                    // lines it equals the total.
                    val subtotalWithDecimals = salesOrder.total.toDouble() - totalTaxes.toDouble()
                    text = String.format(
                        context.getString(R.string.printer_sales_order_subtotal_format),
                        subtotalWithDecimals
                    )
                    // uppercase uses the device's default locale, so casing follows the phone's
                    // language setting.
                    printText(context, text.uppercase(Locale.getDefault()))
                    BluetoothHandler.printSpace(context, 1)
                    // TAXES
                    BluetoothHandler.printByteData(
                        context,
                        PrinterCommand.POS_Set_Absolute(getSalesOrderTaxesAbsolutePosition())
                    )
                    BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
                    val taxesWithDecimals = totalTaxes.toDouble()
                    text = String.format(
                        context.getString(R.string.printer_sales_order_taxes_format),
                        taxesWithDecimals
                    )
                    printText(context, text.uppercase(Locale.getDefault()))
                }
            }
        }
        BluetoothHandler.printSpace(context, 1)
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderTotalAbsolutePosition()))
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))

        val text = String.format(context.getString(R.string.printer_total_format), salesOrder.total)
        printText(context, text)
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))

        BluetoothHandler.printSpace(context, 1)
    }
}
