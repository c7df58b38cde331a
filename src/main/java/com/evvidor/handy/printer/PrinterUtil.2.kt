package com.evvidor.handy.printer

import android.content.Context
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.PrinterCommand.POS_S_Align
import com.evvidor.handy.printer.command.PrinterCommand.POS_Set_Absolute
import com.evvidor.handy.printer.command.PrinterCommand.POS_Set_Bold
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrinterUtil {

    /**
     * Prints a delivery ticket over Bluetooth. isDeliveryQuote switches to the pending-delivery
     * quote layout. ticketType must be non-null, and the printer is disconnected once the ticket
     * has been sent.
     */
    fun printDeliveryTicket(
        context: Context,
        specialData: String?,
        specialDataBottomLine: String?,
        deliveryPaymentType: String?,
        date: String,
        salesman: String,
        customerName: String,
        customerAddress: String?,
        customerCity: String?,
        phoneNumber: String,
        delivery: Delivery,
        ticketType: String?,
        isDeliveryQuote: Boolean
    ) {
        val deliveryItemList = delivery.deliveryItemList
        // Falls back to the single salesOrderCode when the delivery has no salesOrders value.
        val salesOrderCodes = if (null == delivery.salesOrders) delivery.salesOrderCode else delivery.salesOrders
        val configurations = ConfigurationsManager.loadConfigurations()
        // Delivered tickets count only what was delivered; quotes count every product and piece on
        // the delivery.
        val totalOfDifProducts =
            if (!isDeliveryQuote) delivery.uniqueDeliveredProducts else delivery.uniqueProducts
        val totalOfPieces =
            if (!isDeliveryQuote) delivery.totalDeliveredQuantity else delivery.totalQuantity
        if (ConfigurationsManager.loadConfigurations().isPrintCompanyLogo) {
            printCompanyLogo(context)
        }
        printCompanyName(context)

        BluetoothHandler.printByteData(context, POS_S_Align(0))

        // The top special text is printed only on delivered tickets, and only when it is
        // non-empty.
        if (!isDeliveryQuote && specialData != null && specialData.isNotEmpty()) {
            printText(context, specialData)
            BluetoothHandler.printSpace(context, 2)
        }

        // ticketType!! throws here if it is null, after the logo and company name have already
        // been sent to the printer.
        if (isDeliveryQuote) {
            printText(context, "     " + ticketType!!.uppercase())
        } else {
            printText(context, "            " + ticketType!!.uppercase())
        }
        BluetoothHandler.printSpace(context, 2)
        printCustomerAndSalesmanData(
            context,
            date,
            salesman,
            customerName,
            customerAddress,
            customerCity,
            true
        )
        BluetoothHandler.printSpace(context, 1)

        printText(
            context,
            String.format(context.getString(R.string.printer_activity_ticket_phone_number_format), phoneNumber)
        )
        BluetoothHandler.printSpace(context, 1)

        if (!isDeliveryQuote) {
            if (deliveryPaymentType != null && deliveryPaymentType.isNotEmpty()) {
                BluetoothHandler.printSpace(context, 1)
                printText(context, deliveryPaymentType)
            }

            // A due date is printed only for CREDIT payments with more than zero credit days.
            // Calendar.add carries over into the next month or year, so 30 days from the 15th
            // lands in the following month.
            if (delivery.customer?.creditDays != null && delivery.customer!!.creditDays > 0) {
                if (delivery.paymentType == "CREDIT") {
                    // Due date is the delivered date plus the customer's credit days
                    val calendar = Calendar.getInstance()
                    // Uses Spanish month names whatever the device locale is.
                    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale("es", "ES"))

                    calendar.time = delivery.deliveredDate
                    calendar.add(Calendar.DATE, delivery.customer!!.creditDays)
                    printText(
                        context, String.format(
                            context.getString(R.string.delivery_overdue_date),
                            dateFormat.format(calendar.time)
                        )
                    )
                    BluetoothHandler.printSpace(context, 1)

                }
            }
        }

        printText(
            context, String.format(
                context.getString(R.string.printer_activity_ticket_sales_order_id_format),
                salesOrderCodes
            )
        )
        BluetoothHandler.printSpace(context, 2)

        BluetoothHandler.printByteData(context, POS_Set_Absolute(0))
        printText(context, context.getString(R.string.in_this_delivery))
        BluetoothHandler.printSpace(context, 1)

        if (isDeliveryQuote) {
            printText(
                context, String.format(
                    context.getString(R.string.in_this_pending_delivery_products),
                    totalOfDifProducts
                )
            )
        } else {
            printText(
                context, String.format(
                    context.getString(R.string.in_this_delivery_products),
                    totalOfDifProducts
                )
            )
        }
        BluetoothHandler.printSpace(context, 1)

        if (isDeliveryQuote) {
            printText(
                context, String.format(
                    context.getString(R.string.in_this_pending_delivery_pieces),
                    totalOfPieces
                )
            )
        } else {
            printText(
                context, String.format(
                    context.getString(R.string.in_this_delivery_pieces),
                    totalOfPieces
                )
            )
        }

        BluetoothHandler.printSpace(context, 1)

        printDivider(context)

        BluetoothHandler.printSpace(context, 1)
        // The header row is printed in bold. Bold is turned off again after the row, so keep both
        // calls or every item line prints bold.
        BluetoothHandler.printByteData(context, POS_Set_Absolute(0))
        BluetoothHandler.printByteData(context, POS_Set_Bold(1))

        printText(context, context.getString(R.string.sales_order_ticket_description))

        // Quotes without totals show only a quantity label, placed in the rightmost column.
        if (isDeliveryQuote && configurations.isDeliveryQuotePrintTotals.not()) {
            BluetoothHandler.printByteData(context, POS_Set_Absolute(subtotalAbsolutePosition))
            printText(context, context.getString(R.string.label_quantity))
        } else {
            // On two-inch printers the column labels go on their own line and use the full
            // quantity label. Wider printers keep them on the description line with the
            // abbreviation.
            if (isPrinterTwoInches) {
                BluetoothHandler.printSpace(context, 1)
            }
            BluetoothHandler.printByteData(context, POS_Set_Absolute(quantityAbsolutePosition))
            if (isPrinterTwoInches) {
                printText(context, context.getString(R.string.label_quantity))
            } else {
                printText(context, context.getString(R.string.sales_order_ticket_quantity_abbreviated))
            }

            BluetoothHandler.printByteData(context, POS_Set_Absolute(salesOrderPriceAbsolutePosition))
            printText(context, context.getString(R.string.sales_order_ticket_price))

            BluetoothHandler.printByteData(context, POS_Set_Absolute(subtotalAbsolutePosition))
            printText(context, context.getString(R.string.sales_order_ticket_subtotal))
        }

        BluetoothHandler.printSpace(context, 1)
        BluetoothHandler.printByteData(context, POS_Set_Absolute(0))
        BluetoothHandler.printByteData(context, POS_Set_Bold(0))

        printDivider(context)
        BluetoothHandler.printSpace(context, 1)

        // Holds the total original price and the total discount returned by the item printer. Both
        // are reused for the totals block.
        val totalOriginalPriceAndTotalDiscount: Pair<Double, Double>

        if (isDeliveryQuote) {
            totalOriginalPriceAndTotalDiscount =
                printDeliveryQuoteItems(context, deliveryItemList, isDeliveryQuote)
        } else {
            totalOriginalPriceAndTotalDiscount =
                printDeliveryItems(context, deliveryItemList, isDeliveryQuote)
        }

        BluetoothHandler.printByteData(context, POS_S_Align(0))

        printDivider(context)
        BluetoothHandler.printSpace(context, 1)

        // Delivered tickets always print totals. Quotes print them only when the configuration
        // allows it.
        if (isDeliveryQuote.not()) {
            printDeliveryTotal(
                context,
                delivery,
                isDeliveryQuote,
                totalOriginalPriceAndTotalDiscount
            )

        } else if (configurations.isDeliveryQuotePrintTotals) {
            printDeliveryTotal(
                context,
                delivery,
                isDeliveryQuote,
                totalOriginalPriceAndTotalDiscount
            )
        }
        BluetoothHandler.printSpace(context, 2)

        if (configurations.isShowPromoBreakdown && !isDeliveryQuote) {
            printDeliveryDiscountSource(context, deliveryItemList, delivery)
        }

        // Quotes end with a signature line and the pending-delivery alert. The bottom special text
        // is printed only on delivered tickets.
        if (isDeliveryQuote) {
            BluetoothHandler.printSpace(context, 3)

            BluetoothHandler.printByteData(context, POS_Set_Absolute(signatureLinePosition))
            printText(context, "------------------------")
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(context, POS_Set_Absolute(signaturePosition))
            printText(context, "Firma")
            BluetoothHandler.printSpace(context, 2)

            printText(context, context.getString(R.string.pending_delivery_alert))

        } else if (specialDataBottomLine != null && specialDataBottomLine.isNotEmpty()) {
            printText(context, specialDataBottomLine)
        }

        BluetoothHandler.printSpace(context, 4)
        // Launched after every print call has been issued, so the disconnect must stay last. It
        // runs on the main dispatcher and is not tied to the caller's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            BluetoothHandler.disconnect(context)
        }
    }

}
