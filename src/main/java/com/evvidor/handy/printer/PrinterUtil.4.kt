package com.evvidor.handy.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.Command
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.DailyRecapUtil
import com.evvidor.handy.util.Util
import zj.com.customize.sdk.Other

object PrinterUtil {
    private val TAG: String = this::class.java.simpleName

    /**
     * prints the route resume data
     */
    fun printRouteResume(context: Context, date: String) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val routeSalesResume = DailyRecapUtil().getRouteSalesTotal()
        val returnDailyResume = DailyRecapUtil().getRouteReturnsTotal()
        val paymentsDailyResume = DailyRecapUtil().getRoutePaymentLogsAmount().toDouble()
        val dailyTotalSales = routeSalesResume.toDouble()
        val returnDailyTotal = returnDailyResume.toDouble()
        val deliveriesResume = DailyRecapUtil().getRouteDeliveries()

        val configuration = ConfigurationsManager.loadConfigurations()
        if (configuration.isPrintCompanyLogo) {
            printCompanyLogo(context)
        }
        printCompanyName(context)

        BluetoothHandler.printSpace(context, 1)
        val formattedTitle = context.resources.getString(R.string.route_resume_title).toUpperCase()
        // Indent the title with a fixed number of spaces
        val centeredTitle = "       " + formattedTitle
        printText(context, centeredTitle)
        BluetoothHandler.printSpace(context, 2)

        //set route date
        printText(context, date)
        BluetoothHandler.printSpace(context, 1)

        //set seller
        printText(context, "Vendedor: " + configurations.name)
        BluetoothHandler.printSpace(context, 2)

        printText(context, context.resources.getString(R.string.current_inventory))
        BluetoothHandler.printSpace(context, 2)

        printText(context, context.getString(R.string.sales_order_ticket_description))

        // The quantity header sits at the subtotal column because printUserInventoryItems prints
        // each count at that same position.
        BluetoothHandler.printByteData(
            context, PrinterCommand.POS_Set_Absolute(
                getSubtotalAbsolutePosition()
            )
        )

        printText(context, context.getString(R.string.label_quantity))
        BluetoothHandler.printSpace(context, 1)
        // Back to the left margin so the divider starts at column 0.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        //set init divider
        printDivider(context)

        BluetoothHandler.printSpace(context, 1)

        printUserInventoryItems(context)

        printDivider(context)

        BluetoothHandler.printSpace(context, 1)

        printText(context, context.getString(R.string.total_sales, dailyTotalSales))
        BluetoothHandler.printSpace(context, 1)
        printText(context, context.getString(R.string.total_payment_logs, paymentsDailyResume))
        BluetoothHandler.printSpace(context, 1)
        printText(context, context.getString(R.string.total_deliveries, deliveriesResume))
        BluetoothHandler.printSpace(context, 1)
        printText(context, context.getString(R.string.total_return_sales, returnDailyTotal))
        BluetoothHandler.printSpace(context, 2)
        // Returns are printed above but are not added to this total.
        printText(
            context,
            context.getString(
                R.string.total_amount,
                dailyTotalSales + paymentsDailyResume + deliveriesResume
            )
        )

        BluetoothHandler.printSpace(context, 6)
        printDivider(context)

        BluetoothHandler.printSpace(context, 1)

        // Print Signature
        BluetoothHandler.printByteData(
            context, PrinterCommand.POS_Set_Absolute(
                getSignaturePosition()
            )
        )
        printText(context, context.getString(R.string.label_signature))
        BluetoothHandler.printSpace(context, 4)
    }


    /**
     * @param context context of activily.
     * @param salesOrderId generated salesOrder code.
     * @param total total of the sales order.
     * Print the qr Ticket
     */
    private fun printQrCode(context: Context, userEmail: String, salesOrderId: Long, total: Double) {
        val salesOrderTicketId = getSalesOrderTicketQr(context, userEmail, salesOrderId, total)
        var bm: Bitmap
        val writer = QRCodeWriter()
        try {
            // Fixed 256x256 matrix; the bitmap takes its size from the matrix, so width and height
            // follow it.
            val bitMatrix = writer.encode(salesOrderTicketId, BarcodeFormat.QR_CODE, 256, 256)
            val width = bitMatrix.width
            val height = bitMatrix.height
            // RGB_565 is enough because every pixel is either black or white.
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (i in 0 until width) {
                for (j in 0 until height) {
                    // The matrix is read as [x, y], matching setPixel's column and row order.
                    bm.setPixel(i, j, if (bitMatrix[i, j]) Color.BLACK else Color.WHITE)
                }
            }

            val bytes: ByteArray =
                Other.eachLinePixToCmd(bitmapToByteArray(bm), width, 0)
            BluetoothHandler.printByteData(context, Command.ESC_ALIGN_CENTER)
            BluetoothHandler.printByteData(context, bytes)
            // Feed, cut, then reinitialise so the centre alignment set above does not carry into
            // the next print job.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_PrtAndFeedPaper(30))
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Cut(1))
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_PrtInit())
        } catch (exc: WriterException) {
            exc.printStackTrace()
            LogService.log(
                TAG,
                "Error printing sales order QR",
                LogService.LogLevel.ERROR,
                LogService.LogCategory.SalesOrder,
                exc
            )
        }
    }

    private fun printSalesOrderLines(context: Context, salesOrder: SalesOrder): Boolean {
        val itemsList = salesOrder.items
        // If the setting is enabled, sort the lines alphabetically
        if (ConfigurationsManager.loadConfigurations().isPrintSalesOrderTicketInAlphabeticalOrder) {
            // sortBy reorders salesOrder.items in place, so the order stays changed after
            // printing; items whose product is missing or has a null description sort first.
            itemsList!!.sortBy { Product.get(it.productId)?.description }
        }

        // Widths for right-aligning subtotals and unit prices with padStart; a longer string is
        // left unpadded and can overrun its column.
        val subTotalLength: Int = getMaxPriceLength(context, itemsList!!)
        val priceMaxLength: Int = getMaxPriceLength(context, itemsList, false)
        val configurations = ConfigurationsManager.loadConfigurations()

        var hasReturns = false
        var calculatedSubTotal = 0.0

        for (item in itemsList) {
            if (item.isReturn) {
                hasReturns = true
                continue // Skip returns
            }

            // Every non-return item must have a stored product; a missing one throws here.
            val product = Product.get(item.productId)!!
            var startIndex = 0
            var productDescription = product.description
            val isDiscount = item.discountPercentage > 0.0
            // Unit price shown on the line: the pre-tax original price when discount percentages
            // are shown under special tax handling, the original price for other discounted items,
            // otherwise the charged price.
            val priceWithTaxes =
                if (configurations.isShowDiscountPercentage && usesSpecialTaxHandling(configurations.companyId))
                    item.originalPriceNoTaxes
                else if (isDiscount)
                    item.originalPrice
                else item.price

            val subTotal = priceWithTaxes * item.quantity

            val quantityString = item.quantity.toString()
            // Formats the price with the printer price format
            val priceString = if (isDiscount) {
                context.getString(R.string.product_discount_item_price)
            } else {
                context.getString(R.string.printer_price_format)
            }.format(priceWithTaxes)
                .let { startingSpaces ->
                    // Add spaces at the beginning to make the formatted price align to the right within a fixed space (priceMaxLength)
                    startingSpaces.padStart(priceMaxLength)
                }

            val subTotalString =
                context.getString(R.string.printer_price_format).format(subTotal).padStart(subTotalLength)

            // Prints the product description
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
            val words = productDescription.split(" ") // Split the string into words
            val wordCount = words.size
            var productStartIndex = startIndex

            while (productStartIndex < wordCount) {
                var currentLine = ""
                var addWord = true
                // The first word of each line is always added because the line starts empty, so a
                // word longer than the limit still prints on its own line and every outer pass
                // consumes at least one word.
                while (currentLine.length <= getMaxProductNameLength() && productStartIndex < wordCount && addWord) {
                    currentLine += words[productStartIndex] + " "
                    productStartIndex++
                    if (productStartIndex < wordCount) {
                        // Stops before a word that would push the line, including its trailing
                        // space, past the limit.
                        addWord = (currentLine.length + words[productStartIndex].length) <= getMaxProductNameLength()
                    }
                }
                // Print the current line
                printText(context, currentLine)
                // The line break is only sent between wrapped lines, not after the last one.
                if (productStartIndex < wordCount) {
                    BluetoothHandler.printSpace(context, 0)
                }
            }
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))

            // Moves below the description so quantity, price and subtotal share one row.
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(
                    getQuantityAbsolutePosition()
                )
            )
            printText(context, quantityString)
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(
                    getSalesOrderPriceAbsolutePosition()
                )
            )
            printText(context, priceString)

            // Print the subtotal, in bold when the item has no discount
            if (!isDiscount) {
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
            }
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(
                    getSubtotalAbsolutePosition()
                )
            )
            printText(context, subTotalString)
            if (!isDiscount) {
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            }

            if (isDiscount) {
                val priceToDeduct: Double = if (usesSpecialTaxHandling(configurations.companyId)) {
                    item.priceNoTaxes
                } else {
                    item.price
                }
                val priceToDeductTotal = priceToDeduct * item.quantity
                // Example without special tax handling: originalPrice 100, price 90, quantity 2
                // gives subTotal 200, priceToDeductTotal 180 and discountAmount 20, printed as
                // -20, and 180 is added to the running total.
                val discountAmount = subTotal - priceToDeductTotal
                calculatedSubTotal += priceToDeductTotal

                val priceToDeductString = context.getString(R.string.printer_price_format).format(priceToDeduct)
                val discountDetail = context.getString(R.string.product_discount_detail).format(
                    item.discountPercentage
                )
                val totalPriceToDeductString =
                    context.getString(R.string.printer_price_format).format(
                        discountAmount * -1
                    ).padStart(subTotalLength)
                val netAmountString =
                    context.getString(R.string.printer_price_format).format(priceToDeductTotal)
                        .padStart(subTotalLength)

                BluetoothHandler.printSpace(context, 1)
                BluetoothHandler.printByteData(
                    context, PrinterCommand.POS_Set_Absolute(
                        getQuantityAbsolutePosition()
                    )
                )
                printText(context, discountDetail)

                BluetoothHandler.printByteData(
                    context, PrinterCommand.POS_Set_Absolute(
                        getSubtotalAbsolutePosition()
                    )
                )
                printText(context, totalPriceToDeductString)
                BluetoothHandler.printSpace(context, 1)
                BluetoothHandler.printByteData(
                    context, PrinterCommand.POS_Set_Absolute(
                        getSalesOrderPriceAbsolutePosition()
                    )
                )
                printText(context, priceToDeductString)

                // ---- Net amount (bold) ----
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
                BluetoothHandler.printByteData(
                    context,
                    PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition())
                )
                printText(context, netAmountString)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            } else {
                calculatedSubTotal += subTotal
            }
            BluetoothHandler.printSpace(context, 1)
            // Resets to the left margin so the next item starts in column 0.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        }

        // Prints the last divider space of the products
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printDivider(context)
        // The order total is only printed when the order contains returns; calculatedSubTotal
        // never includes return items.
        if (hasReturns) {
            // Prints the label "Sales Order Total", at the end of the divider
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(
                    getSalesOrderSubTotalAbsolutePosition()
                )
            )
            val formattedTotal =
                context.getString(R.string.printer_sales_order_total_format).format(calculatedSubTotal)
            printText(context, formattedTotal)
        }
        // Always returns false, whatever was printed.
        return false
    }

    /**
     * Print the user inventory, by adding delivery and user inventory counts
     * of each product
     */
    private fun printUserInventoryItems(context: Context) {
        // Sorted by description so the inventory list prints in alphabetical order.
        val userInventoryProducts = Product.list().sortedBy { it.description }

        for (product in userInventoryProducts) {
            // Skips products where neither count is above zero, which also skips negative counts.
            if (!(product.userInventoryCount > 0.0) && !(product.deliveryInventoryCount > 0.0)) {
                continue
            }
            val productDescription = product.description
            //User inventory plus Delivery inventory counts
            val totalInventoryCount =
                (product.userInventoryCount + product.deliveryInventoryCount).toString()
            // Prints the product description
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            printText(context, productDescription)
            // Descriptions over 25 characters would reach the count column, so the count goes on
            // the next line.
            if (productDescription.length > 25) {
                // Long descriptions leave the quantity on the next line
                BluetoothHandler.printSpace(context, 1)
            }
            // Prints the quantity of the product
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(
                    getSubtotalAbsolutePosition()
                )
            )
            printText(context, totalInventoryCount)
            BluetoothHandler.printSpace(context, 1)
        }
    }

    private fun printCustomerBalanceBySalesOrder(
        context: Context,
        salesOrder: SalesOrder?
    ) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val isPrintCustomerBalanceWithTicket =
            configurations.isShowCustomerBalanceInSalesOrderTicket

        val isReturnSale = salesOrder?.salesType == "RETURNSALE"
        // Return sales always print the balance; other orders only when the setting is enabled.
        if (!isReturnSale && !isPrintCustomerBalanceWithTicket) {
            return
        }

        // A null order or one without a payment log prints nothing.
        if (salesOrder != null) {
            val customerBalance = PaymentLog.findBySalesOrderId(salesOrder.id)
            if (customerBalance != null) {
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
                val customerDebtBeforeText = context.getString(R.string.printer_activity_ticket_payment_log_balance_before).format()
                printText(context, customerDebtBeforeText)
                // Print the initial balance of the customer
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(180))
                val printCustomerInitialAmount = Util.formatMoney(customerBalance.initialTotal)
                printText(context, printCustomerInitialAmount)

                // Print the final balance of the customer
                BluetoothHandler.printSpace(context, 1)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))

                val customerDebtFinalText =
                    context.getString(R.string.printer_activity_ticket_payment_log_balance_final).format()
                printText(context, customerDebtFinalText)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(180))
                val printCustomerFinalAmount = Util.formatMoney(customerBalance.total)
                printText(context, printCustomerFinalAmount)
                BluetoothHandler.printSpace(context, 1)
                // Leaves the position at the left margin for whatever prints next.
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            }
        }
    }

}
