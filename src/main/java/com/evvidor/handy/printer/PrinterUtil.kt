/*
 * Turns sales orders, deliveries, payment logs and end-of-day summaries into printer commands for
 * a Bluetooth ticket printer, and stores which printer and paper width the user chose. Each public
 * print method builds its ticket from top to bottom by calling BluetoothHandler.printByteData and
 * printSpace in sequence, so the order of the calls is the order on paper. Layout follows the
 * stored printer type: every column position, wrap width and divider is picked through
 * isPrinterTwoInches, which reloads the configuration on each call. Text passes through printText,
 * which uppercases it if asked and strips accents before encoding. Images are scaled, greyed and
 * thresholded into one-bit rows before sending. Absolute position, bold and alignment stay set on
 * the printer between calls, so each section resets them itself.
 */
package com.evvidor.handy.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliverySalesOrderItem
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.payments.PaymentOption
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.bluetooth.BluetoothHandler.printSpace
import com.evvidor.handy.printer.command.Command
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.printer.command.PrinterCommand.POS_S_Align
import com.evvidor.handy.printer.command.PrinterCommand.POS_Set_Absolute
import com.evvidor.handy.printer.command.PrinterCommand.POS_Set_Bold
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.TaxItem
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.DailyRecapUtil
import com.evvidor.handy.util.SauronListener
import com.evvidor.handy.util.Util
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import zj.com.customize.sdk.Other

/**
 * Holds no ticket state of its own apart from the three tracking-name fields. Configuration is
 * loaded from ConfigurationsManager on demand and never cached here, so a printer or setting
 * change applies to the next print call.
 */
object PrinterUtil {
    /**
     * Dividers printed by printDivider. The three-inch one is longer so that it spans the wider
     * paper.
     */
    private const val PRINTER_DIVIDER_TWO_INCHES = "-------------------------------"
    private const val PRINTER_DIVIDER_THREE_INCHES = "------------------------------------------------"

    /**
     * Word-wrap limits for product, tax and return names. On two-inch paper a name line holds
     * 13*2+10 = 36 characters, and on three-inch paper 20*3+8 = 68; getMaxProductNameLength
     * returns these. The base values 13 and 20 are reused by getDescriptionMaxLength.
     */
    private const val NAME_MAX_LENGTH_TWO_INCHES = 13
    private const val SALES_ORDER_NAME_NAME_MAX_LENGTH_TWO_INCHES = NAME_MAX_LENGTH_TWO_INCHES * 2 + 10
    private const val NAME_MAX_LENGTH_THREE_INCHES = 20
    private const val SALES_ORDER_NAME_NAME_MAX_LENGTH_THREE_INCHES = NAME_MAX_LENGTH_THREE_INCHES * 3 + 8

    /**
     * Stored printer-type codes. savePrinterType persists one of these values and the is* helpers
     * compare against them. PRINTER_TYPE_UNASSIGNED (-1) means no printer was chosen. Any code
     * other than the three two-inch ones is laid out as three-inch paper.
     */
    const val PRINTER_TYPE_CPCL_2_INCHES = 0
    const val PRINTER_TYPE_CPCL_3_INCHES = 1
    const val PRINTER_TYPE_ESC_POS_2_INCHES = 2
    const val PRINTER_TYPE_ESC_POS_3_INCHES = 3
    const val PRINTER_TYPE_VIRTUAL_PRINTER_2_INCHES = 4
    const val PRINTER_TYPE_VIRTUAL_PRINTER_3_INCHES = 5
    const val PRINTER_TYPE_UNASSIGNED = -1

    const val TWO_INCHES_IN_MILLIMETERS = 48
    const val THREE_INCHES_IN_MILLIMETERS = 80

    const val TWO_INCHES = 2
    const val THREE_INCHES = 3

    /**
     * Values written into the one-byte-per-pixel buffer by applyThresholdToBitmap: 1 marks a dot
     * to print and 0 marks a blank dot.
     */
    private const val BLACK_BYTE: Byte = 0x01
    private const val WHITE_BYTE: Byte = 0x00

    val TAG: String = PrinterUtil::class.java.simpleName

    /**
     * Company ids, compared as strings against configurations.companyId. For these ids,
     * sales-order lines and totals use the no-tax figures when discount percentages are shown.
     * Their taxes appear inside the totals block instead of in a separate taxes section.
     */
    private val SPECIAL_TAX_HANDLING_COMPANIES = setOf("1368", "17930", "3577", "35800")

    /**
     * Exact string membership. An id with surrounding spaces or leading zeros does not match.
     */
    private fun usesSpecialTaxHandling(companyId: String): Boolean {
        return companyId in SPECIAL_TAX_HANDLING_COMPANIES
    }

    /**
     * Builds the QR payload for a sales order: a JSON object with the email, ticketId, total and a
     * fixed app field. The values are inserted verbatim between quotes.
     */
    fun getSalesOrderTicketQr(
        context: Context,
        userEmail: String,
        salesOrderId: Long,
        total: Double,
    ): String {
        // The total is formatted with the two-decimal resource first and then embedded as a quoted
        // string, not as a JSON number.
        val totalFormatted = context.getString(R.string.two_decimals_price_format, total)
        return "{\n" +
            "   \"email\":\"$userEmail\",\n" +
            "   \"ticketId\":\"$salesOrderId\",\n" +
            "   \"total\": \"$totalFormatted\",\n" +
            "   \"app\": \"Handy\"\n" +
            "}"
    }

    /**
     * Reads the whole configuration, replaces only the printer address (null is allowed) and
     * writes the configuration back.
     */
    fun saveLastPrinterMacAddress(macAddress: String?) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.printer = macAddress
        ConfigurationsManager.saveConfigurations(configurations)
    }

    /**
     * A null or blank name is stored as an empty string, never as null.
     */
    fun saveLastPrinterFriendlyName(friendlyName: String?) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.syncedPrinterName = if (friendlyName.isNullOrBlank()) "" else friendlyName
        ConfigurationsManager.saveConfigurations(configurations)
    }

    fun getLastPrinterMacAddress(): String {
        return ConfigurationsManager.loadConfigurations().printer
    }

    /**
     * Returns true for any stored type other than -1, including the virtual printer types.
     */
    fun isPrinterSelected(): Boolean {
        val printerType = getPrinterType()
        return printerType != PRINTER_TYPE_UNASSIGNED
    }

    fun isPrinterTypeCPCL(): Boolean {
        val printerType = getPrinterType()
        return printerType == PRINTER_TYPE_CPCL_2_INCHES ||
            printerType == PRINTER_TYPE_CPCL_3_INCHES
    }

    fun isVirtualPrinter(): Boolean {
        val printerType = getPrinterType()
        return printerType == PRINTER_TYPE_VIRTUAL_PRINTER_2_INCHES ||
            printerType == PRINTER_TYPE_VIRTUAL_PRINTER_3_INCHES
    }

    /**
     * Virtual printers count as ESC/POS here, so code that branches on this method formats their
     * output the same way as for a real ESC/POS printer.
     */
    fun isPrinterTypeESCPOS(): Boolean {
        val printerType = getPrinterType()
        return printerType == PRINTER_TYPE_ESC_POS_2_INCHES ||
            printerType == PRINTER_TYPE_ESC_POS_3_INCHES ||
            printerType == PRINTER_TYPE_VIRTUAL_PRINTER_2_INCHES ||
            printerType == PRINTER_TYPE_VIRTUAL_PRINTER_3_INCHES
    }

    /**
     * This is the single switch for the layout: every position, width and wrap helper below calls
     * it. Because getPrinterType reloads the configuration, each call reads the type stored at
     * that moment. Both unassigned (-1) and all three-inch types return false, so an unassigned
     * printer is laid out as three-inch.
     */
    fun isPrinterTwoInches(): Boolean {
        val printerType = getPrinterType()
        return printerType == PRINTER_TYPE_CPCL_2_INCHES ||
            printerType == PRINTER_TYPE_ESC_POS_2_INCHES ||
            printerType == PRINTER_TYPE_VIRTUAL_PRINTER_2_INCHES
    }

    fun savePrinterType(printerType: Int) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.printerType = printerType
        ConfigurationsManager.saveConfigurations(configurations)
    }

    fun getPrinterType(): Int {
        return ConfigurationsManager.loadConfigurations().printerType
    }

    /**
     * Prints a payment receipt in this order: optional logo, company name, optional header text,
     * title, customer block, comments, payment id, payment type, paid documents, balance before,
     * amount, final balance, signature line and optional footer. Each value line is preceded by
     * POS_Set_Absolute(0) so that it starts at the left margin.
     */
    fun printPaymentLog(
        context: Context, serverId: Long, date: String, salesman: String,
        customerName: String, customerAddress: String, comments: String?,
        paymentType: String, balanceBefore: Double, amount: Double,
        finalBalance: Double, specialData: String?, specialDataBottomLine: String?,
        customerCity: String?, paidDeliveries: String,
    ) {
        // The logo is printed only when isPrintCompanyLogo is on. printCompanyLogo also returns
        // without printing when the stored path is empty or the file cannot be decoded.
        val companyConfigurations = ConfigurationsManager.loadConfigurations()
        if (companyConfigurations.isPrintCompanyLogo) {
            printCompanyLogo(context)
        }

        // Sets left alignment before the company name. printCompanyName switches to centred for
        // the name and goes back to left afterwards.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(0))
        printCompanyName(context)

        if (specialData != null && specialData.isNotEmpty()) {
            printText(context, specialData)
            BluetoothHandler.printSpace(context, 2)
        }

        // With left alignment active, the title is pushed toward the centre by twelve leading
        // spaces. The label is uppercased using the default locale.
        printText(context, "            " + context.getString(R.string.label_payments).uppercase(Locale.getDefault()))
        BluetoothHandler.printSpace(context, 2)

        // false selects the salesman wording rather than the delivery-man wording for the second
        // line of the customer block.
        printCustomerAndSalesmanData(context, date, salesman, customerName,
            customerAddress, customerCity, false)
        BluetoothHandler.printSpace(context, 1)

        // A null comment skips this line entirely. An empty string still prints the label with
        // nothing after it.
        if (comments != null) {
            printText(context, String.format(
                context.getString(R.string.printer_activity_ticket_payment_log_comments_format),
                comments))
            BluetoothHandler.printSpace(context, 1)
        }

        printText(context, String.format(
            context.getString(R.string.printer_activity_ticket_payment_log),
            serverId.toString()))
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, String.format(
            context.getString(R.string.printer_activity_ticket_payment_log_type),
            PaymentOption.getPaymentName(paymentType)))
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        // paidDeliveries arrives as a list written with brackets. The regex removes every '[' and
        // ']', so "[12, 15]" becomes "12, 15". An empty string or "[]" means no paid documents,
        // and the paid-documents line below is skipped.
        val deliveryIdsList = if (paidDeliveries != "" && paidDeliveries != "[]") {
            paidDeliveries.replace("[\\[\\]]".toRegex(), "")
        } else {
            ""
        }

        if (paidDeliveries != "" && paidDeliveries != "[]") {
            printText(context, String.format(
                context.getString(R.string.printer_activity_ticket_payment_log_paid_document),
                deliveryIdsList))
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        }

        // The balances go through Util.formatMoney. The delivery and sales-order tickets format
        // their money with printer_price_format instead.
        printText(context, String.format(
            context.getString(R.string.printer_activity_ticket_payment_log_balance_before_with_string_amount),
            Util.formatMoney(balanceBefore)))
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, String.format(
            context.getString(R.string.printer_activity_ticket_payment_log_amount_with_string_amount),
            Util.formatMoney(amount)))
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, String.format(
            context.getString(R.string.printer_activity_ticket_payment_log_final_balance),
            Util.formatMoney(finalBalance)))
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        // The blank lines leave room for a handwritten signature above the centred line.
        BluetoothHandler.printSpace(context, 3)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(1))
        printText(context, "------------------------")
        BluetoothHandler.printSpace(context, 1)
        printText(context, context.getString(R.string.label_signature))
        BluetoothHandler.printSpace(context, 1)

        // Alignment returns to left so that the footer, and whatever is printed next, starts at
        // the margin.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(0))

        if (specialDataBottomLine != null && specialDataBottomLine.isNotEmpty()) {
            printText(context, specialDataBottomLine)
        }

        BluetoothHandler.printSpace(context, 4)
        // Launched on GlobalScope with the main dispatcher, so printPaymentLog(context) runs after
        // this method has already returned. Nothing ties the coroutine to the caller's lifecycle
        // or waits for it.
        GlobalScope.launch(Dispatchers.Main) { printPaymentLog(context) }
    }

    /**
     * Tracking event names chosen by paper width. They are evaluated once, when PrinterUtil is
     * first initialised, from the printer type stored at that moment. Choosing another printer
     * later does not change them unless they are reassigned.
     */
    var sauronSO: String = if (isPrinterTwoInches()) "printed-sales-order-in-escpos-2inches" else "printed-sales-order-in-escpos-3inches"
    var sauronDelivery: String = if (isPrinterTwoInches()) "printed-delivery-in-escpos-2inches" else "printed-delivery-in-escpos-3inches"
    var sauronPayment: String = if (isPrinterTwoInches()) "printed-paymentLog-in-escpos-2inches" else "printed-paymentLog-in-escpos-3inches"

    /**
     * Prints a delivery ticket, or a pending-delivery quote when isDeliveryQuote is true. Quotes
     * count products and pieces from assigned quantities, group lines by getSalesOrderItemsPrice
     * and print totals only when isDeliveryQuotePrintTotals is on. Real deliveries use delivered
     * quantities and the merged-by-price grouping, always print totals, and may add a promotion
     * breakdown. ticketType must be non-null, or the !! below throws.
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
        // Falls back to the single salesOrderCode when the delivery carries no salesOrders value.
        val salesOrderCodes = if (null == delivery.salesOrders) delivery.salesOrderCode else delivery.salesOrders
        val configurations = ConfigurationsManager.loadConfigurations()
        // These counts feed the summary lines: distinct products and total pieces, delivered ones
        // for a delivery and pending ones for a quote.
        val totalOfDifProducts =
            if (!isDeliveryQuote) delivery.getUniqueDeliveredProducts() else delivery.getUniqueProducts()
        val totalOfPieces =
            if (!isDeliveryQuote) delivery.getTotalDeliveredQuantity() else delivery.getTotalQuantity()
        if (ConfigurationsManager.loadConfigurations().isPrintCompanyLogo) {
            printCompanyLogo(context)
        }
        printCompanyName(context)

        BluetoothHandler.printByteData(context, POS_S_Align(0))

        // Quotes never print the header text, even when specialData is set.
        if (!isDeliveryQuote && specialData != null && specialData.isNotEmpty()) {
            printText(context, specialData)
            BluetoothHandler.printSpace(context, 2)
        }

        // Quote titles get five leading spaces and delivery titles twelve, to approximate centring
        // under left alignment.
        if (isDeliveryQuote) {
            printText(context, "     " + ticketType!!.uppercase())
        } else {
            printText(context, "            " + ticketType!!.uppercase())
        }
        BluetoothHandler.printSpace(context, 2)
        // true selects the delivery-man label for the second line of the customer block.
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

            // A due date is printed only when the delivery has a customer with positive credit
            // days and its paymentType is exactly "CREDIT".
            if (delivery.customer?.creditDays != null && delivery.customer!!.creditDays > 0) {
                if (delivery.paymentType == "CREDIT") {
                    // Due date is the delivered date plus the customer's credit days
                    val calendar = Calendar.getInstance()
                    // The month abbreviations are fixed to Spanish whatever the device locale is.
                    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale("es", "ES"))

                    calendar.time = delivery.deliveredDate
                    // Example: a delivery made on 3 January to a customer with 15 credit days
                    // prints a due date of 18 January.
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

        // Resets to the left margin before the summary block, since earlier lines may have moved
        // the position.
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
        BluetoothHandler.printByteData(context, POS_Set_Absolute(0))
        BluetoothHandler.printByteData(context, POS_Set_Bold(1))

        printText(context, context.getString(R.string.sales_order_ticket_description))

        // A quote without totals shows only the description and quantity columns, with the
        // quantity header placed at the subtotal column. Every other ticket shows four columns:
        // description, quantity, price and subtotal.
        if (isDeliveryQuote && configurations.isDeliveryQuotePrintTotals.not()) {
            BluetoothHandler.printByteData(context, POS_Set_Absolute(getSubtotalAbsolutePosition()))
            printText(context, context.getString(R.string.label_quantity))
        } else {
            // On two-inch paper the quantity column starts at position 0, so the description
            // header needs its own row before the quantity header is placed.
            if (isPrinterTwoInches()) {
                BluetoothHandler.printSpace(context, 1)
            }
            BluetoothHandler.printByteData(context, POS_Set_Absolute(getQuantityAbsolutePosition()))
            if (isPrinterTwoInches()) {
                printText(context, context.getString(R.string.label_quantity))
            } else {
                printText(context, context.getString(R.string.sales_order_ticket_quantity_abbreviated))
            }

            BluetoothHandler.printByteData(context, POS_Set_Absolute(getSalesOrderPriceAbsolutePosition()))
            printText(context, context.getString(R.string.sales_order_ticket_price))

            BluetoothHandler.printByteData(context, POS_Set_Absolute(getSubtotalAbsolutePosition()))
            printText(context, context.getString(R.string.sales_order_ticket_subtotal))
        }

        BluetoothHandler.printSpace(context, 1)
        BluetoothHandler.printByteData(context, POS_Set_Absolute(0))
        // Bold is switched off before the divider so the item rows start from a known state.
        // printDeliverySalesOrderItems turns bold on and off itself.
        BluetoothHandler.printByteData(context, POS_Set_Bold(0))

        printDivider(context)
        BluetoothHandler.printSpace(context, 1)

        // first is the sum of the line subtotals at original prices, and second is the sum of the
        // discount amounts. The item printers return this pair and printDeliveryTotal consumes it.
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

        // Deliveries always get the totals block. Quotes get it only when
        // isDeliveryQuotePrintTotals is on.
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

        // The promotion breakdown is shown only for real deliveries, never for quotes.
        if (configurations.isShowPromoBreakdown && !isDeliveryQuote) {
            printDeliveryDiscountSource(context, deliveryItemList, delivery)
        }

        // Quotes end with a signature line and the pending-delivery notice. Deliveries end with
        // the optional footer text.
        if (isDeliveryQuote) {
            BluetoothHandler.printSpace(context, 3)

            BluetoothHandler.printByteData(context, POS_Set_Absolute(getSignatureLinePosition()))
            printText(context, "------------------------")
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(context, POS_Set_Absolute(getSignaturePosition()))
            printText(context, "Firma")
            BluetoothHandler.printSpace(context, 2)

            printText(context, context.getString(R.string.pending_delivery_alert))

        } else if (specialDataBottomLine != null && specialDataBottomLine.isNotEmpty()) {
            printText(context, specialDataBottomLine)
        }

        BluetoothHandler.printSpace(context, 4)
        // As with the payment log, this call runs in a detached coroutine after the ticket
        // commands have already been sent.
        GlobalScope.launch(Dispatchers.Main) {
            printDeliveryTicketLog(context)
        }
    }

    /**
     * Prints a sale, pre-sale or return ticket. The sections come in this order: logo, company
     * name, header text, title, customer, phone, optional comment, customer balance, type and
     * payment lines, order number, scheduled date, item table, returned lines, totals, taxes,
     * optional promotion breakdown and footer. ticketType must be non-null. For orders that are
     * not RETURNSALE, inThisText and inThisQuantityText (two-inch) or inThis3inText (three-inch)
     * must be non-null.
     */
    fun printSalesOrderTicket(
        context: Context,
        isQuote: Boolean,
        specialData: String?,
        specialDataBottomLine: String?,
        salesOrderPaymentType: String?,
        date: String,
        salesman: String,
        customerName: String,
        customerAddress: String?,
        phoneNumber: String,
        customerCity: String,
        salesOrderType: String?,
        formattedSalesOrderServerId: String,
        salesOrder: SalesOrder,
        ticketType: String?,
        inThisText: String?,
        inThisQuantityText: String?,
        inThis3inText: String?,
        scheduledDate: String?,
        comment: String?
    ) {
        if (ConfigurationsManager.loadConfigurations().isPrintCompanyLogo) {
            printCompanyLogo(context)
        }

        printCompanyName(context)

        if (specialData != null && specialData.isNotEmpty()) {
            printText(context, specialData)
            printSpace(context, 2)
        }

        // The pending-order title is long, so it gets two leading spaces while other titles get
        // twelve. The match compares against the resource text uppercased with the default locale,
        // so the caller must pass ticketType uppercased the same way for it to succeed.
        if (ticketType!! == context.getString(R.string.printer_activity_pending_sales_order).uppercase(
                Locale.getDefault()
            )) {
            printText(context, "  " + ticketType.uppercase(Locale.getDefault()))
        } else {
            printText(context, "            " + ticketType.uppercase(Locale.getDefault()))
        }

        printSpace(context, 2)

        printCustomerAndSalesmanData(context, date, salesman, customerName, customerAddress, customerCity, false)
        printSpace(context, 1)

        printText(
            context, String.format(
                context.getString(R.string.printer_activity_ticket_phone_number_format),
                phoneNumber
            )
        )
        printSpace(context, 1)

        // When enabled, prints the comments label followed by salesOrder.comment; a null comment
        // would be concatenated as text.
        if(ConfigurationsManager.loadConfigurations().isShowUserCommentInTickets) {
            printText(context, context.getString(R.string.create_customer_comments) +": "+ salesOrder.comment)
            printSpace(context, 1)
        }

        // Depending on settings and sales type, this prints balance lines or nothing at all.
        printCustomerBalanceBySalesOrder(context, salesOrder)

        if (salesOrderType != null && salesOrderType.isNotEmpty()) {
            printText(context, salesOrderType)
        }

        if (salesOrderPaymentType != null && salesOrderPaymentType.isNotEmpty()) {
            printText(context, salesOrderPaymentType)
        }

        // An empty formatted id skips the order-number line. A RETURNSALE order uses the
        // return-order label instead of the sales-order label.
        if(formattedSalesOrderServerId != ""){
            var orderType = context.getString(R.string.printer_activity_sales_order)
            if(salesOrder.salesType.equals("RETURNSALE")){
                orderType = context.getString(R.string.printer_activity_return_order)
            }
            printText(
                context,
                orderType + " " + formattedSalesOrderServerId
            )
        }

        // The scheduled delivery line appears only when the title equals the uppercased sale
        // operation name. A null scheduledDate is concatenated as text.
        if(ticketType == context.getString(R.string.operation_type_sales_name).uppercase(Locale.getDefault())){
            printSpace(context, 1)
            printText(context, "Entrega programada: " + scheduledDate)
        }

        // Return sales skip the summary lines and the item table. Their lines are listed only by
        // printReturnedLines below.
        if(!salesOrder.salesType.equals("RETURNSALE")) {
            printSpace(context, 2)

            if (isPrinterTwoInches()) {
                printText(context, inThisText!!)
                printSpace(context, 1)
                // The second summary line on two-inch paper is printed only when it is non-empty.
                if (inThisQuantityText!!.isNotEmpty()) {
                    printText(context, inThisQuantityText)
                    printSpace(context, 1)
                }
            } else {
                printText(context, inThis3inText!!)
                printSpace(context, 1)
            }

            // The header row is printed in bold, with the divider at the left margin.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            printDivider(context)
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))

            printText(
                context,
                context.getString(R.string.sales_order_ticket_description),
            )

            if (isPrinterTwoInches()) {
                BluetoothHandler.printSpace(context, 1)
            }

            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Set_Absolute(getQuantityAbsolutePosition())
            )

            if (isPrinterTwoInches()) {
                printText(context, context.getString(R.string.label_quantity))
            } else {
                printText(
                    context,
                    context.getString(R.string.sales_order_ticket_quantity_abbreviated),
                )
            }

            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition())
            )

            printText(
                context,
                context.getString(R.string.sales_order_ticket_price),
            )
            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition())
            )
            printText(
                context,
                context.getString(R.string.sales_order_ticket_subtotal),
            )


            printSpace(context, 1)


            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            printDivider(context)
            BluetoothHandler.printSpace(context, 1)
            // Bold is turned off before the lines. printSalesOrderLines switches it on and off
            // around each description and subtotal.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            printSalesOrderLines(context, salesOrder)
        }

        // Runs for every order. It returns early when the order has no return items, so non-return
        // tickets without returns are unaffected.
        printReturnedLines(context, salesOrder)

        printSalesOrderTotal(context, salesOrder)

        printTaxesLines(context, salesOrder)


        if(ConfigurationsManager.loadConfigurations().isShowPromoBreakdown) {
            printSalesOrderDiscountsSource(context, salesOrder)
        }

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        BluetoothHandler.printSpace(context, 1)

        if (specialDataBottomLine != null && specialDataBottomLine.isNotEmpty()) {
            printText(context, specialDataBottomLine)
            printSpace(context, 2)
        }

        // Centred alignment is left active after the final spaces, so the next print starts
        // centred unless it resets alignment.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(1))
        BluetoothHandler.printSpace(context, 2)
        // The tracking call runs in a detached main-dispatcher coroutine after the ticket has been
        // sent.
        GlobalScope.launch(Dispatchers.Main) {
            printSalesOrderTicket(context)
        }
    }


    /**
     * Prints the end-of-day summary. Labels are fixed Spanish strings. Each value is placed on the
     * same row as its label at the recap column, which is 280 on two-inch paper and 470 otherwise.
     * Money values get a literal dollar sign in front. The summary ends with a signature line and
     * the android-daily-recap tracking event.
     */
    fun printDailyRecap(
        context: Context,
        date: String
    ) {
        // Every metric comes from a new DailyRecapUtil instance, and all of them are gathered
        // before anything is printed. If one of these calls throws, the printer receives nothing.
        val visits = DailyRecapUtil().getVisits()
        val presales = DailyRecapUtil().getPresales()
        val sales = DailyRecapUtil().getSales()
        val salesAmount = DailyRecapUtil().getSalesAmount()
        val presalesAmount = DailyRecapUtil().getPresalesAmount()
        val paymentLogs = DailyRecapUtil().getPaymentLogs()
        val paymentLogsAmount = DailyRecapUtil().getPaymentLogsAmount()
        val deliveries = DailyRecapUtil().getDeliveries()
        val deliveriesAmount = DailyRecapUtil().getDeliveriesAmount()
        val scheduledVisits = DailyRecapUtil().getScheduledVisits()
        val firstVisit = DailyRecapUtil().getFirstVisit()
        val lastVisit = DailyRecapUtil().getLastVisit()
        // Used only for the salesman name, which comes from the stored configuration rather than
        // from a parameter.
        val configurations: Configurations = ConfigurationsManager.loadConfigurations()
        val salesOrderItems = DailyRecapUtil().getSalesOrderItems()
        val salesOrderItemsAmount = DailyRecapUtil().getSalesOrderItemsAmount()
        val scheduledDone = DailyRecapUtil().scheduledDone().toString()
        val scheduledNotDone = DailyRecapUtil().scheduledNotDone().toString()
        val notScheduledDone = DailyRecapUtil().notScheduledDone().toString()
        val visitsPercent = DailyRecapUtil().getVisitsPercent().toString()

        if (ConfigurationsManager.loadConfigurations().isPrintCompanyLogo) {
            printCompanyLogo(context)
        }

        printCompanyName(context)

        printSpace(context, 1)

        printText(context, "       " + context.getString(R.string.daily_recap_title).uppercase(Locale.getDefault()))

        printSpace(context, 2)

        printText(context, date)

        printSpace(context, 1)

        printText(context, "Vendedor: " + configurations.name)

        printSpace(context, 2)

        printText(context, "Primer visita")
        // Each row prints its label from the current position, jumps to the recap column for the
        // value, and then printSpace ends the row. The same pattern repeats for every figure
        // below.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, firstVisit)
        printSpace(context, 1)
        printText(context, "Última visita")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, lastVisit)
        printSpace(context, 2)


        printText(context, "VISITAS:")
        printSpace(context, 1)

        printText(context, "Programadas:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, scheduledVisits)
        printSpace(context, 1)

        printText(context, "Prog. realizadas:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, scheduledDone)
        printSpace(context, 1)

        printText(context, "NO prog. realizadas:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, notScheduledDone)
        printSpace(context, 1)

        printText(context, "Totales realizadas:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, visits)
        printSpace(context, 1)

        printText(context, "Prog. NO realizadas:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, scheduledNotDone)
        printSpace(context, 1)

        printText(context, "Cumplimiento de visitas")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, visitsPercent + "%")
        printSpace(context, 2)


        printText(context, "PEDIDOS PREVENTA:")
        printSpace(context, 1)

        printText(context, "Cantidad:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, presales)
        printSpace(context, 1)

        printText(context, "Monto:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        // The amount is printed exactly as DailyRecapUtil returns it, with only a dollar sign
        // prepended and no price formatting.
        printText(context, "$" + presalesAmount)
        printSpace(context, 2)


        printText(context, "PEDIDOS VENTA EN RUTA:")
        printSpace(context, 1)

        printText(context, "Cantidad")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, sales)
        printSpace(context, 1)

        printText(context, "Monto:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, "$" + salesAmount)
        printSpace(context, 2)


        printText(context, "COBROS:")
        printSpace(context, 1)

        printText(context, "Cantidad:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, paymentLogs)
        printSpace(context, 1)

        printText(context, "Monto:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, "$" + paymentLogsAmount)
        printSpace(context, 2)


        printText(context, "DEVOLUCIONES:")
        printSpace(context, 1)

        printText(context, "Cantidad:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, salesOrderItems)
        printSpace(context, 1)

        printText(context, "Monto:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, "$" + salesOrderItemsAmount)
        printSpace(context, 2)


        printText(context, "ENTREGAS:")
        printSpace(context, 1)

        printText(context, "Cantidad:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, deliveries)
        printSpace(context, 1)

        printText(context, "Monto:")
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getRecapAbsolutePosition()));
        printText(context, "$" + deliveriesAmount)
        printSpace(context, 3)


        // The signature line and label use the shared signature positions, so they line up with
        // the quote signature on delivery tickets.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSignatureLinePosition()));
        printText(context, "------------------------")

        printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSignaturePosition()));
        printText(context, "Firma")

        printSpace(context, 5)

        // The tracking event is logged synchronously at the end, unlike the ticket printers, which
        // use a coroutine.
        SauronListener.logTracking("android-daily-recap")

    }

    /**
     * prints the route resume data
     */
    fun printRouteResume(context: Context, date: String) {
        // Prints the route summary: the current inventory per product, the day's sales, payments,
        // deliveries and returns, a combined total and a signature.
        val configurations = ConfigurationsManager.loadConfigurations()
        val routeSalesResume = DailyRecapUtil().getRouteSalesTotal()
        val returnDailyResume = DailyRecapUtil().getRouteReturnsTotal()
        // The route figures must be non-null; each !! throws a NullPointerException when
        // DailyRecapUtil returns null.
        val paymentsDailyResume = DailyRecapUtil().getRoutePaymentLogsAmount()!!.toDouble()
        val dailyTotalSales = routeSalesResume!!.toDouble()
        val returnDailyTotal = returnDailyResume!!.toDouble()
        val deliveriesResume = DailyRecapUtil().getRouteDeliveries()

        val configuration = ConfigurationsManager.loadConfigurations()
        if (configuration.isPrintCompanyLogo) {
            printCompanyLogo(context)
        }
        printCompanyName(context)

        BluetoothHandler.printSpace(context, 1)
        // toUpperCase without an argument uppercases using the default locale.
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

        // The inventory table has only two columns, so its quantity header sits at the subtotal
        // column.
        BluetoothHandler.printByteData(
            context, PrinterCommand.POS_Set_Absolute(
                getSubtotalAbsolutePosition()
            )
        )

        printText(context, context.getString(R.string.label_quantity))
        BluetoothHandler.printSpace(context, 1)
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        //set init divider
        printDivider(context)

        BluetoothHandler.printSpace(context, 1)

        // Prints one row per product with stock; see printUserInventoryItems for the filter.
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
        // The combined amount adds sales, payments and deliveries; the returns printed above are
        // not part of this sum. Example: sales 1000, payments 200 and deliveries 300 print 1500.
        printText(
            context,
            context.getString(
                R.string.total_amount,
                dailyTotalSales + paymentsDailyResume + deliveriesResume
            )
        )

        // Six blank lines leave room for a handwritten signature above the closing divider.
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
        // Encodes the payload from getSalesOrderTicketQr into a 256 by 256 QR matrix and paints it
        // into an RGB_565 bitmap. The bitmap is turned into one byte per pixel by
        // bitmapToByteArray and sent centred. A paper feed of 30, a cut and a printer init follow.
        // If encoding fails, the error is logged and nothing is printed.
        val salesOrderTicketId = getSalesOrderTicketQr(context, userEmail, salesOrderId, total)
        var bm: Bitmap
        val writer = QRCodeWriter()
        try {
            // Width and height are read back from the returned matrix rather than assumed to be
            // 256.
            val bitMatrix = writer.encode(salesOrderTicketId, BarcodeFormat.QR_CODE, 256, 256)
            val width = bitMatrix.width
            val height = bitMatrix.height
            bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (i in 0 until width) {
                for (j in 0 until height) {
                    // bitMatrix[i, j] takes x then y, matching the argument order of setPixel(x,
                    // y).
                    bm.setPixel(i, j, if (bitMatrix[i, j]) Color.BLACK else Color.WHITE)
                }
            }

            // The bitmap width is passed as the row length so that eachLinePixToCmd splits the
            // flat buffer into rows, using mode 0 as printBitmap does.
            val bytes: ByteArray =
                Other.eachLinePixToCmd(bitmapToByteArray(bm), width, 0)
            BluetoothHandler.printByteData(context, Command.ESC_ALIGN_CENTER)
            BluetoothHandler.printByteData(context, bytes)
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

    /**
     * Prints the item table of a sales order. Each non-return line gets a wrapped bold
     * description, then a row with quantity, unit price and subtotal, plus two extra rows when the
     * line is discounted. The method adds up the net amounts of the printed lines, and if any
     * return lines were skipped it prints that sum under the closing divider. items must be
     * non-null and every product must exist, or the !! operators throw.
     */
    private fun printSalesOrderLines(context: Context, salesOrder: SalesOrder): Boolean {
        val itemsList = salesOrder.items
        // If the setting is enabled, sort the lines alphabetically
        if (ConfigurationsManager.loadConfigurations().isPrintSalesOrderTicketInAlphabeticalOrder) {
            // sortBy sorts the list in place. Products that are missing or have a null description
            // sort first.
            itemsList!!.sortBy { Product.get(it.productId)?.description }
        }

        // Column widths: the subtotal width is measured from price times quantity and the price
        // width from the unit price. Each starts at its header length and is capped at 10
        // characters.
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

            val product = Product.get(item.productId)!!
            var startIndex = 0
            var productDescription = product.description
            val isDiscount = item.discountPercentage > 0.0
            // Selects the unit price shown. It is the original no-tax price when discount
            // percentages are shown for a listed company, the original price for other discounted
            // lines, and the current price for the rest.
            val priceWithTaxes =
                if (configurations.isShowDiscountPercentage && usesSpecialTaxHandling(configurations.companyId))
                    item.originalPriceNoTaxes
                else if (isDiscount)
                    item.originalPrice
                else item.price

            // Example: 2 units at an original price of 100 with a 10% discount give a subTotal of
            // 200, printed before the discount rows.
            val subTotal = priceWithTaxes * item.quantity

            val quantityString = item.quantity.toString()
            // Formats the price with the printer price format
            val priceString = if (isDiscount) {
                context.getString(R.string.product_discount_item_price)
            } else {
                context.getString(R.string.printer_price_format)
            }.format(priceWithTaxes)
                .let { formattedPrice ->
                    // Add spaces at the beginning to make the formatted price align to the right within a fixed space (priceMaxLength)
                    formattedPrice.padStart(priceMaxLength)
                }

            val subTotalString =
                context.getString(R.string.printer_price_format).format(subTotal).padStart(subTotalLength)

            // Prints the product description
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
            // Greedy word wrap. A word, plus a trailing space, is appended while the line and the
            // next word together fit within getMaxProductNameLength. The first word of a line is
            // always taken, so a single word longer than the limit prints alone. Example on
            // two-inch paper (limit 36): five 9-letter words reach 30 characters after three
            // words, and 30+9 > 36, so the first line holds three words and the second holds two.
            val words = productDescription.split(" ") // Split the string into words
            val wordCount = words.size
            var productStartIndex = startIndex

            while (productStartIndex < wordCount) {
                var currentLine = ""
                var addWord = true
                // Every line, including the last, ends with one trailing space.
                while (currentLine.length <= getMaxProductNameLength() && productStartIndex < wordCount && addWord) {
                    currentLine += words[productStartIndex] + " "
                    productStartIndex++
                    if (productStartIndex < wordCount) {
                        addWord = (currentLine.length + words[productStartIndex].length) <= getMaxProductNameLength()
                    }
                }
                // Print the current line
                printText(context, currentLine)
                if (productStartIndex < wordCount) {
                    BluetoothHandler.printSpace(context, 0)
                }
            }
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))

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
                // Non-discounted lines show their subtotal in bold. Discounted lines keep the
                // gross subtotal plain and bold the net amount instead.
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
                // The net unit price after discount. It uses the no-tax price for listed companies
                // when percentages are shown, so that it matches the no-tax original price printed
                // above.
                val priceToDeduct: Double = if (configurations.isShowDiscountPercentage && usesSpecialTaxHandling(configurations.companyId)) {
                    item.priceNoTaxes
                } else {
                    item.price
                }
                val priceToDeductTotal = priceToDeduct * item.quantity
                // Example: a subTotal of 200 and a net of 90 x 2 = 180 give a discountAmount of
                // 20. That amount prints as a negative 20 at the subtotal column, and the net 180
                // then prints in bold. The 180 is what gets added to calculatedSubTotal.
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
                // Discount rows: the first holds the percentage text under the quantity column and
                // the negative discount at the subtotal column. The second holds the net unit
                // price and the bold net total.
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
                // Undiscounted lines add their full subtotal to the running sum.
                calculatedSubTotal += subTotal
            }
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        }

        // Prints the last divider space of the products
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printDivider(context)
        // The sum of the printed lines is shown only when at least one return line was skipped
        // from this table.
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
        return false
    }

    /**
     * Print the user inventory, by adding delivery and user inventory counts
     * of each product
     */
    private fun printUserInventoryItems(context: Context) {
        // Lists every product, sorted by description, whose user or delivery inventory count is
        // positive, and prints the sum of both counts at the subtotal column. Products whose two
        // counts are both zero or negative are skipped.
        val userInventoryProducts = Product.list().sortedBy { it.description }

        for (product in userInventoryProducts) {
            if (!(product.userInventoryCount > 0.0) && !(product.deliveryInventoryCount > 0.0)) {
                continue
            }
            // Example: 3 units in user inventory and 2 in delivery inventory print 5. The sum is
            // converted with toString, without any price formatting.
            val productDescription = product.description
            //User inventory plus Delivery inventory counts
            val totalInventoryCount =
                (product.userInventoryCount + product.deliveryInventoryCount).toString()
            // Prints the product description
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            printText(context, productDescription)
            // The 25-character threshold is the same on both paper widths, unlike the wrap limits
            // used elsewhere.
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

    /**
     * Prints the customer's balance before and after the order, taken from the payment log linked
     * to the sales order. It is shown for every return sale, and for other orders only when
     * isShowCustomerBalanceInSalesOrderTicket is on. Nothing is printed when the order is null or
     * has no payment log.
     */
    private fun printCustomerBalanceBySalesOrder(
        context: Context,
        salesOrder: SalesOrder?
    ) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val isPrintCustomerBalanceWithTicket =
            configurations.isShowCustomerBalanceInSalesOrderTicket

        val isReturnSale = salesOrder?.salesType == "RETURNSALE"
        if (!isReturnSale && !isPrintCustomerBalanceWithTicket) {
            return
        }

        if (salesOrder != null) {
            val customerBalance = PaymentLog.findBySalesOrderId(salesOrder.id)
            if (customerBalance != null) {
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
                val customerDebtBeforeText = context.getString(R.string.printer_activity_ticket_payment_log_balance_before).format()
                printText(context, customerDebtBeforeText)
                // Print the initial balance of the customer
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(180))
                // The amounts sit at the fixed position 180 on both paper widths, so this column
                // does not follow isPrinterTwoInches.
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
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            }
        }
    }

    /**
     * Prints every line of a real delivery and returns the summed subtotals at original prices
     * together with the summed discount amounts. The list is first sorted in place by
     * DeliveryItem's natural order. Each item is then split into groups of sales-order lines
     * merged by price, and each group prints as one row through printDeliverySalesOrderItems.
     */
    private fun printDeliveryItems(context: Context, deliveryItemList: ArrayList<DeliveryItem>, isDeliveryQuote: Boolean): Pair<Double, Double> {
        val maxQuantityLength = getMaxQuantityLength(context, deliveryItemList)
        // The price width and the subtotal width both come from getMaxDeliveryPriceLength, so the
        // two values are always equal.
        val maxPriceLength = getMaxDeliveryPriceLength(context, deliveryItemList)
        val maxSubtotalLength = getMaxDeliveryPriceLength(context, deliveryItemList)

        var total = 0.0
        var totalDiscount = 0.0
        deliveryItemList.sort()
        deliveryItemList.forEach { item ->
            item.getSalesOrderItemsMergedByPrice().values.forEach { salesOrdersSamePrice ->
                val (subtotal, totalWithDiscount) = printDeliverySalesOrderItems(context, item, salesOrdersSamePrice, maxQuantityLength, maxPriceLength, maxSubtotalLength, isDeliveryQuote)
                total += subtotal
                totalDiscount += totalWithDiscount
            }
        }
        return Pair(total, totalDiscount)
    }

    /**
     * Works like printDeliveryItems, but groups each item's lines with getSalesOrderItemsPrice.
     * Used for delivery quotes.
     */
    private fun printDeliveryQuoteItems(context: Context, deliveryItemList: ArrayList<DeliveryItem>, isDeliveryQuote: Boolean): Pair<Double, Double> {
        val maxQuantityLength = getMaxQuantityLength(context, deliveryItemList)
        val maxPriceLength = getMaxDeliveryPriceLength(context, deliveryItemList)
        val maxSubtotalLength = getMaxDeliveryPriceLength(context, deliveryItemList)

        var total = 0.0
        var totalDiscount = 0.0
        deliveryItemList.sort()
        deliveryItemList.forEach { item ->
            item.getSalesOrderItemsPrice().values.forEach { salesOrdersSamePrice ->
                val (subtotal, totalWithDiscount) = printDeliverySalesOrderItems(context, item, salesOrdersSamePrice, maxQuantityLength, maxPriceLength, maxSubtotalLength, isDeliveryQuote)
                total += subtotal
                totalDiscount += totalWithDiscount
            }
        }
        return Pair(total, totalDiscount)
    }

    /**
     * Prints one group of a product. The bold wrapped name carries a not-delivered, promo or
     * discount mark, followed by quantity, unit price and subtotal, plus two discount rows for a
     * discounted group. isPromo, withDiscount, originalPrice and percentageDiscount are read from
     * the first element, so the list must be non-empty. Returns the group subtotal at original
     * price and the discount amount, which is 0 when the group has no discount.
     */
    private fun printDeliverySalesOrderItems(context: Context, deliveryItem: DeliveryItem, salesOrderItemList: List<DeliverySalesOrderItem>, maxQuantityLength: Int, maxSubtotalLength: Int, maxPriceLength: Int, isDeliveryQuote: Boolean): Pair<Double, Double> {
        var name = deliveryItem.description
        val configurations = ConfigurationsManager.loadConfigurations()

        // Summed over the whole group. This total decides the not-delivered mark and is the
        // quantity shown for ordinary lines.
        var totalDeliveredQuantity = 0.0
        salesOrderItemList.forEach { soi ->
            totalDeliveredQuantity += soi.deliveredQuantity
        }

        // A delivery group with nothing delivered is renamed through the not-delivered format.
        // Quotes are never renamed.
        if (totalDeliveredQuantity == 0.0 && !isDeliveryQuote) {
            name = context.getString(R.string.delivery_ticket_not_delivered_format).format(name)
        }

        // The promo mark takes precedence; a group that is both a promo and discounted shows only
        // "(Promo)".
        if (salesOrderItemList[0].isPromo) {
            name = "$name (Promo)"
        } else if (salesOrderItemList[0].withDiscount) {
            name += " (${context.getString(R.string.label_discount)})"
        }

        // Quotes show the assigned total. Promo groups show delivered and assigned together,
        // without decimals when both are whole: 2.0 and 3.0 use the no-decimals format, while 2.5
        // and 3.0 use the decimal one. Other groups show the delivered total, and
        // totalAssignedQuantity is set to that total so the discount math below counts delivered
        // units.
        val quantityStr: String
        var totalAssignedQuantity: Double
        if (isDeliveryQuote) {
            totalAssignedQuantity = 0.0
            salesOrderItemList.forEach { soi ->
                totalAssignedQuantity += soi.assignedQuantity
            }
            quantityStr = totalAssignedQuantity.toString()
        } else if (salesOrderItemList[0].isPromo) {
            totalAssignedQuantity = 0.0
            salesOrderItemList.forEach { soi ->
                totalAssignedQuantity += soi.assignedQuantity
            }
            quantityStr = if (totalDeliveredQuantity == totalDeliveredQuantity.toInt().toDouble() && totalAssignedQuantity == totalAssignedQuantity.toInt().toDouble()) {
                context.getString(R.string.delivered_promo_quantity_no_decimals_format, totalDeliveredQuantity, totalAssignedQuantity)
            } else {
                context.getString(R.string.delivered_promo_quantity_format, totalDeliveredQuantity, totalAssignedQuantity)
            }
        } else {
            totalAssignedQuantity = totalDeliveredQuantity
            quantityStr = totalDeliveredQuantity.toString()
        }

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))

        // The loop overwrites priceKI on every pass, so the unit price shown is the last
        // element's. That is the original price for discounted groups, otherwise the delivered
        // price for a delivery or the price for a quote.
        var priceKI = 0.0
        salesOrderItemList.forEach { soi ->
            priceKI = if (!isDeliveryQuote) {
                if (salesOrderItemList[0].withDiscount) {
                    soi.originalPrice
                } else {
                    soi.deliveredPrice
                }
            } else {
                if (salesOrderItemList[0].withDiscount) {
                    soi.originalPrice
                } else {
                    soi.price
                }
            }
        }
        // A quote without totals prints no price, and the padding below then yields only spaces.
        var priceStr = if (isDeliveryQuote && !configurations.isDeliveryQuotePrintTotals) {
            ""
        } else if (salesOrderItemList[0].withDiscount) {
            context.getString(R.string.product_discount_item_price).format(priceKI)
        } else {
            context.getString(R.string.printer_price_format).format(priceKI)
        }
        // Left-pads to the column width. A longer string is left as it is.
        while (priceStr.length < maxPriceLength) {
            priceStr = " $priceStr"
        }

        // The subtotal sums each element's price times its delivered quantity (delivery) or
        // assigned quantity (quote). Example: two elements at an original price of 10 with 1 and 2
        // units delivered give 30.
        var subtotalKI = 0.0
        salesOrderItemList.forEach { soi ->
            val price: Double
            subtotalKI += if (!isDeliveryQuote) {
                price = if (salesOrderItemList[0].withDiscount) {
                    soi.originalPrice
                } else {
                    soi.deliveredPrice
                }

                price * soi.deliveredQuantity
            } else {
                price = if (salesOrderItemList[0].withDiscount) {
                    soi.originalPrice
                } else {
                    soi.price
                }

                price * soi.assignedQuantity
            }
        }
        var subtotalStr: String
        subtotalStr = if (isDeliveryQuote && !configurations.isDeliveryQuotePrintTotals) {
            ""
        } else {
            context.getString(R.string.printer_price_format).format(subtotalKI)
        }
        while (subtotalStr.length < maxSubtotalLength) {
            subtotalStr = " $subtotalStr"
        }

        // ITEM DESCRIPTION
        val words = name.split(" ").toCollection(ArrayList())
        // Uses the same greedy wrap as the sales-order lines, limited by getMaxProductNameLength.
        val totalLength = words.size

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
        var i = 0
        while (i < totalLength) {
            var line = ""
            var endOfLine = false
            while (line.length <= getMaxProductNameLength() && i < totalLength && !endOfLine) {
                line += words[i] + " "
                i++
                if (i < totalLength) {
                    val nextLength = line.length + words[i].length
                    endOfLine =  nextLength > getMaxProductNameLength()
                    BluetoothHandler.printSpace(context, 0)
                }

            }

            printText(context, line)
            if (i < totalLength) {
                BluetoothHandler.printSpace(context, 0)
            }
        }

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))

        var totalWithDiscount = 0.0
        // A quote without totals puts only the quantity, at the subtotal column, on the row after
        // the name.
        if (isDeliveryQuote && !configurations.isDeliveryQuotePrintTotals) {
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition()))
            printText(context, quantityStr)
            BluetoothHandler.printSpace(context, 1)
        } else {
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getQuantityAbsolutePosition()))
            printText(context, quantityStr)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition()))
            printText(context, priceStr)

            if (!salesOrderItemList[0].withDiscount) {
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
            }
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition()))
            printText(context, subtotalStr)
            if (!salesOrderItemList[0].withDiscount) {
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            }

            if (salesOrderItemList[0].withDiscount) {
                // The net unit price is again the last element's value: price for a quote,
                // delivered price for a delivery.
                val finalPriceKi = if (isDeliveryQuote) {
                    salesOrderItemList.forEach { soi ->
                        priceKI = soi.price
                    }
                    priceKI
                } else {
                    salesOrderItemList.forEach { soi ->
                        priceKI = soi.deliveredPrice
                    }
                    priceKI
                }
                // Example: an original price of 10, a net price of 8 and 3 units give subtotalKI
                // 30 and promotionalLineSubtotal 24. totalWithDiscount is then 6, printed as -6
                // and returned as this group's discount.
                val promotionalLineSubtotal: Double = totalAssignedQuantity * finalPriceKi
                totalWithDiscount = subtotalKI - promotionalLineSubtotal
                // The stored percentage is used when it is positive. Otherwise the percentage is
                // derived from the first element's original price and the net price: (10 - 8) / 10
                // * 100 = 20.
                val discount = if (salesOrderItemList[0].percentageDiscount > 0) salesOrderItemList[0].percentageDiscount else ((salesOrderItemList[0].originalPrice - finalPriceKi) / salesOrderItemList[0].originalPrice * 100)

                var finalPriceStr = context.getString(R.string.printer_price_format).format(finalPriceKi)
                var discountStr = context.getString(R.string.product_discount_detail).format(discount)
                var totalWithDiscountStr = context.getString(R.string.printer_price_format).format(totalWithDiscount * -1)
                var discountSubTotalStr = context.getString(R.string.printer_price_format).format(promotionalLineSubtotal)
                while (finalPriceStr.length < maxPriceLength) {
                    finalPriceStr = " $finalPriceStr"
                }

                while (totalWithDiscountStr.length < maxPriceLength) {
                    totalWithDiscountStr = " $totalWithDiscountStr"
                }
                while (discountSubTotalStr.length < maxSubtotalLength) {
                    discountSubTotalStr = " $discountSubTotalStr"
                }
                BluetoothHandler.printSpace(context, 1)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getQuantityAbsolutePosition()))
                printText(context, discountStr)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition()))
                printText(context, totalWithDiscountStr)
                BluetoothHandler.printSpace(context, 1)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition()))
                printText(context, finalPriceStr)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition()))
                printText(context, discountSubTotalStr)
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            }

            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        }

        return Pair(subtotalKI, totalWithDiscount)
    }

    /**
     * Prints the stored company picture at the top of a ticket. companyPicturePath must be
     * non-null. An empty path or a file that does not decode prints nothing. The image is
     * converted by printBitmap and framed by an init, a line feed and centring before it, and by a
     * feed of 30, a cut and a printer init after it.
     */
    private fun printCompanyLogo(context: Context) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val path = configurations.companyPicturePath!!
        if (path.isEmpty()) return
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // Decoding goes through the New Relic wrapper around BitmapFactory.decodeFile, and a null
        // result skips printing.
        val bitmap = BitmapFactoryInstrumentation.decodeFile(path, options)
        if (bitmap != null) {
            val data = printBitmap(bitmap)

            BluetoothHandler.printByteData(context, Command.ESC_Init)
            BluetoothHandler.printByteData(context, Command.LF)
            BluetoothHandler.printByteData(context, Command.ESC_ALIGN_CENTER)
            BluetoothHandler.printByteData(context, data)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_PrtAndFeedPaper(30))
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Cut(1))
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_PrtInit())
        }
    }

    /**
     * return the data byte array about converted bitmap data
     */
    private fun printBitmap(mBitmap: Bitmap): ByteArray {
        // Scales the image to the printable width, converts it to grey, thresholds it and turns
        // its rows into printer commands. The width is rounded up to a multiple of 8, and the
        // height is scaled proportionally and then rounded up to a multiple of 8. Example: a 200
        // by 100 logo on two-inch paper gives printWidth 384 and printHeight (100*384/200 + 7) / 8
        // * 8 = 192.
        val nMode = 0
        // printable width in dots, depending on the printer size
        val nPaperWidth = if (isPrinterTwoInches()) 384 else 576

        val printWidth = (nPaperWidth + 7) / 8 * 8
        val printHeight = (mBitmap.height * printWidth / mBitmap.width + 7) / 8 * 8
        var rszBitmap = mBitmap
        // An image that is already at the print width is not resized, so its height is not rounded
        // to a multiple of 8.
        if (mBitmap.width != printWidth) {
            rszBitmap = Other.resizeImage(mBitmap, printWidth, printHeight)
        }
        val grayBitmap = bitmapToGrayscale(rszBitmap)
        val src = bitmapToByteArray(grayBitmap)
        return Other.eachLinePixToCmd(src, printWidth, nMode)
    }

    /**
     * Draws the image through a zero-saturation colour matrix so that R, G and B become equal.
     * applyThresholdToBitmap relies on this when it reads only the lowest colour byte.
     */
    private fun bitmapToGrayscale(bmpOriginal: Bitmap): Bitmap {
        val height = bmpOriginal.height
        val width = bmpOriginal.width

        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        paint.colorFilter = f
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)
        return bmpGrayscale
    }

    /**
     * Reads all pixels as ARGB ints row by row and fills a byte array of the same length with 1 or
     * 0 per pixel, in the same order.
     */
    private fun bitmapToByteArray(mBitmap: Bitmap): ByteArray {
        val pixels = IntArray(mBitmap.width * mBitmap.height)
        val data = ByteArray(mBitmap.width * mBitmap.height)
        mBitmap.getPixels(pixels, 0, mBitmap.width, 0, 0, mBitmap.width, mBitmap.height)
        applyThresholdToBitmap(pixels, mBitmap.width, mBitmap.height, data)
        return data
    }

    /**
     * Makes two passes. The first sums the lowest colour byte of every pixel to get an integer
     * mean. The second marks each pixel by comparing it with that mean. Example: with a mean of
     * 200, pixels brighter than 200 become 0 and the rest become 1. With a mean of 100 the values
     * flip, so pixels brighter than 100 become 1. A mean of exactly 128 takes the second branch.
     * Alpha is ignored.
     */
    private fun applyThresholdToBitmap(originalPixels: IntArray, imageWidth: Int, imageHeight: Int, resultPixels: ByteArray) {
        // Global thresholding at the mean grey level
        var ihist = 0
        var index = 0
        for (i in 0 until imageHeight) {
            for (j in 0 until imageWidth) {
                ihist += originalPixels[index] and 0x0000FF // For a grey scale image R=G=B so for
                // simplicity we can just check one colour
                index++
            }
        }
        // ihist is an Int. At most 255 per pixel, it stays in range for images up to about 8.4
        // million pixels.
        val thresh = ihist / (imageWidth * imageHeight)

        // On bright images the darker pixels are printed, otherwise the brighter ones
        val aboveValue: Byte
        val belowValue: Byte
        if (thresh > 128) {
            aboveValue = WHITE_BYTE
            belowValue = BLACK_BYTE
        } else {
            aboveValue = BLACK_BYTE
            belowValue = WHITE_BYTE
        }

        index = 0
        for (i in 0 until imageHeight) {
            for (j in 0 until imageWidth) {
                if (originalPixels[index] and 0x0000FF > thresh) {
                    resultPixels[index] = aboveValue
                } else {
                    resultPixels[index] = belowValue
                }
                index++
            }
        }
    }

    /**
     * Walks the rows in steps of 24, starting a band at rows 0, 24, 48 and so on. For each band it
     * sends one slice per column of the band's first row, taken from
     * ImageConverter.recollectSlice. Example: 50 rows give bands at 0, 24 and 48.
     */
    fun printImage(pixels: Array<IntArray>, context: Context) {
        var i = 0

        // The image is sent in bands of 24 rows
        while (i < pixels.size) {
            BluetoothHandler.printByteData(context, byteArrayOf())
            BluetoothHandler.printByteData(context, byteArrayOf())

            val row = pixels[i]
            BluetoothHandler.printByteData(context, byteArrayOf())
            var c = 0
            while (c < row.size) {
                BluetoothHandler.printByteData(context, ImageConverter.recollectSlice(i, c, pixels))
                c++
            }

            BluetoothHandler.printByteData(context, byteArrayOf())

            i += 24
        }
    }

    /**
     * Builds tickets as a sequence of BluetoothHandler calls, so the order of calls is the order of
     * output on paper.
     */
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
        // Prints the date, the salesman or delivery man, and the customer name, then the address
        // and city only when they are non-null. It does not end the last line, so callers add the
        // space that follows.
        printText(context, date)

        BluetoothHandler.printSpace(context, 1)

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

        BluetoothHandler.printSpace(context, 1)
        // The address needs no space of its own before it because the one after the name already
        // serves it. The city adds its own space before printing.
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

    /**
     * name must be non-null. Centring is requested twice, through POS_S_Align(1) and
     * ESC_ALIGN_CENTER. The name is then printed in the company-name style with width and height
     * factors of 1. Left alignment is restored after two spaces.
     */
    private fun printCompanyName(context: Context) {
        val name = ConfigurationsManager.loadConfigurations().company

        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(1))
        BluetoothHandler.printByteData(context, Command.ESC_ALIGN_CENTER)
        printText(context, name!!, 1, 1, false, true)

        BluetoothHandler.printSpace(context, 2)
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(0))
    }

    /**
     * Width of the price or subtotal column: the longest of the header text and every formatted
     * price, or price times quantity, capped at maxPriceColumnWidth. Example: an 8-character
     * header and a longest value of 12 characters give 10. padStart never truncates, so the
     * 12-character value still prints in full.
     */
    private fun getMaxPriceLength(
        context: Context,
        salesOrderItemList: ArrayList<SalesOrderItem>,
        isSubtotal: Boolean = true
    ): Int {
        var maxLength = (if (isSubtotal) {
            context.getString(R.string.sales_order_ticket_subtotal)
        } else {
            context.getString(R.string.sales_order_ticket_price)
        }).length
        for (salesOrderItem in salesOrderItemList) {
            var price = salesOrderItem.price

            if (isSubtotal) {
                price *= salesOrderItem.quantity
            }

            val formattedPrice =
                String.format(context.getString(R.string.printer_price_format), price)
            if (formattedPrice.length > maxLength) {
                maxLength = formattedPrice.length
            }
        }
        return minOf(maxLength, maxPriceColumnWidth)
    }

    /**
     * Returns the longest of the subtotal header and each item's formatted unit price. Unlike
     * getMaxPriceLength, this width has no cap.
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

    /**
     * Returns the longest of the quantity header and each item's quantity written with plain
     * toString.
     */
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

    /**
     * Prints a section for return lines: a title, its own header row, one row per line with
     * quantity, unit price and price times quantity, and a closing total. The closing total sums
     * item.total of the return lines, while each row shows price times quantity. When there are no
     * return lines, nothing is printed.
     */
    private fun printReturnedLines(context: Context, salesOrder: SalesOrder) {
        val returnedLines: ArrayList<SalesOrderItem> = ArrayList()
        var returnedLinesTotal = 0.0

        for (item in salesOrder.items) {
            if (item.isReturn) {
                returnedLines.add(item)
                returnedLinesTotal += item.total
            }
        }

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
        var textToPrint = context.getString(R.string.sales_order_ticket_description)
        printText(context, textToPrint)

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

        // The widths are measured only over the return lines, so this table's columns can differ
        // from those of the main table.
        val maxTotalLength = getMaxPriceLength(context, returnedLines)
        val maxPriceLength = getMaxPriceLength(context, returnedLines, false)

        for (line in returnedLines) {
            val product = Product.get(line.productId)!!
            val name = product.description
            val price = line.price
            val quantity = line.quantity.toDouble()
            val total = price * quantity

            val quantityText = line.quantity.toString()

            var formattedPrice = String.format(context.getString(R.string.printer_price_format), price)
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
            // Uses the same greedy wrap as the main item table.
            val wordCount = words.count()
            var wordIndex = 0
            while (wordIndex < wordCount) {
                var sentence = ""
                var didReachEndOfLine = false
                while (sentence.length <= getMaxProductNameLength() && wordIndex < wordCount && !didReachEndOfLine) {
                    sentence += words[wordIndex] + " "
                    wordIndex += 1
                    if (wordIndex < wordCount) {
                        didReachEndOfLine = (sentence.length + words[wordIndex].length > getMaxProductNameLength())
                    }
                }
                printText(context, sentence)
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
        // The total is placed at the sales-order subtotal position, the same spot as the
        // sold-lines sum in printSalesOrderLines.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSalesOrderSubTotalAbsolutePosition()))

        val formattedTotal = String.format(context.getString(R.string.printer_sales_order_total_format), returnedLinesTotal)
        printText(context, formattedTotal)
    }

    /**
     * Prints the totals block. For orders other than RETURNSALE with discount percentages shown,
     * it first prints the original total and the discount. Listed companies get the no-tax
     * variants of those two figures and then a subtotal and a taxes line computed from taxesLines.
     * The bold order total is printed for every order.
     */
    private fun printSalesOrderTotal(context: Context, salesOrder: SalesOrder) {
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
                    // Bold is switched on here and stays on through the taxes line and the order
                    // total, until POS_Set_Bold(0) after the total.
                    BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
                    val taxesLines: ArrayList<TaxItem> = taxesLines(salesOrder)
                    // Example: a total of 125.28 with tax lines of 16.00 and 9.28 gives a printed
                    // subtotal of 100.00 and taxes of 25.28.
                    var totalTaxes = 0.0
                    if (taxesLines.isNotEmpty()) {
                        for (t in taxesLines) {
                            totalTaxes += t.amount
                        }
                    }
                    val subtotalWithDecimals = salesOrder.total - totalTaxes
                    text = String.format(
                        context.getString(R.string.printer_sales_order_subtotal_format),
                        subtotalWithDecimals
                    )
                    printText(context, text.uppercase(Locale.getDefault()))
                    BluetoothHandler.printSpace(context, 1)
                    // TAXES
                    BluetoothHandler.printByteData(
                        context,
                        PrinterCommand.POS_Set_Absolute(getSalesOrderTaxesAbsolutePosition())
                    )
                    BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
                    text = String.format(
                        context.getString(R.string.printer_sales_order_taxes_format),
                        totalTaxes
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

    /* --------------------------------------------------
     * PRINT ACTIONS
     * -------------------------------------------------- */

    //region Print Actions


    //region Print Core Methods

    /* -------------------------------------------------
     * LOW LEVEL PRIMITIVES for textual printing
     * -------------------------------------------------*/

    /**
     * Prints [text] with accented characters replaced, optionally uppercased,
     * either as regular text or in the company name style.
     */
    private fun printText(
        context: Context,
        text: String?,
        widthTime: Int = 0,
        heightTime: Int = 0,
        uppercase: Boolean = false,
        isCompanyName: Boolean = false,
        totalLine: Boolean = false,
    ) {
        // Uppercasing, when requested, happens before accent removal, so accented lowercase
        // letters end up as plain uppercase ones. Null text becomes an empty string. The text goes
        // to PrinterCommand with the GBK charset, and characters missing from removeAccents' map
        // pass through unchanged.
        val upperCase = if (uppercase) text?.uppercase(Locale.getDefault()) else text
        // Replace accented characters with plain ones
        val cleanText = removeAccents(upperCase)

        if (isCompanyName) {
            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Print_Text_Company_Name(
                    cleanText, "GBK", 0, widthTime, heightTime, 0
                )
            )
        } else {
            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Print_Text(
                    cleanText, "GBK", 0, widthTime, heightTime, 0
                )
            )
        }
    }



    /**
     * Prints the taxes section: a header row and one row per tax with its base and amount.
     */
    private fun printTaxesLines(
        context: Context,
        salesOrder: SalesOrder
    ) {
        // Prints the per-tax table of name, base and amount for companies outside the listed set.
        // Nothing is printed when the order yields no tax lines. Compound taxes get a trailing
        // asterisk after their name.
        val taxesLines: ArrayList<TaxItem> =
            taxesLines(salesOrder)

        if (taxesLines.isEmpty()) {
            return
        }
        val configurations = ConfigurationsManager.loadConfigurations()
        val companyId = configurations.companyId

        if (usesSpecialTaxHandling(companyId)) {
            // Companies with special tax handling get no separate taxes section
            return
        } else {
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(0)
            )

            printDivider(context)
            BluetoothHandler.printSpace(context, 1)

            // Reset position
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            // Taxes title
            printText(context, context.getString(R.string.sales_order_ticket_tax_abbreviated))
            // Base column header
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(getBaseAbsolutePosition())
            )
            printText(context, context.getString(R.string.printer_base))

            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition())
            )
            printText(context, context.getString(R.string.sales_order_ticket_subtotal))
            BluetoothHandler.printSpace(context, 1)

            // Reset position
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))

            printDivider(context)
            BluetoothHandler.printSpace(context, 1)

            // Tax Items
            for (index in taxesLines.indices) {
                val taxLine = taxesLines[index]
                val spacesBetweenText = " "
                var taxNameText = ""
                // The asterisk is the only visible difference between a compound entry and a plain
                // entry for the same tax id.
                val compoundTax = if (taxLine.compoundTax) "*" else ""
                val taxNameLine = taxLine.tax + compoundTax
                val baseLine = String.format(context.getString(R.string.printer_price_format), taxLine.basePrice)

                val amountLine = String.format(context.getString(R.string.printer_price_format), taxLine.amount)

                // Reset position
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
                // Wrap the tax name into lines no longer than the product name limit
                val words = ArrayList(taxNameLine.split(spacesBetweenText))
                // Tax names wrap with the same greedy rule and limit as product names.
                val wordsCount = words.size
                var wordIndex = 0
                while (wordIndex < wordsCount) {
                    taxNameText = ""
                    var lineFull = false
                    while (taxNameText.length <= getMaxProductNameLength() && wordIndex < wordsCount && !lineFull) {
                        taxNameText = taxNameText + words[wordIndex] + spacesBetweenText
                        wordIndex++
                        if (wordIndex < wordsCount &&
                            taxNameText.length + words[wordIndex].length > getMaxProductNameLength()
                        ) {
                            lineFull = true
                        }
                    }
                    printText(context, taxNameText)
                    if (wordIndex < wordsCount) {
                        BluetoothHandler.printSpace(context, 0)
                    }
                }
                // When the last name line fits the short description width (13 or 20), the base
                // and amount follow on the same row. A longer name moves them to the next row.
                if (taxNameText.length <= getDescriptionMaxLength()) {
                    BluetoothHandler.printSpace(context, 0)
                } else {
                    BluetoothHandler.printSpace(context, 1)
                }
                BluetoothHandler.printByteData(
                    context, PrinterCommand.POS_Set_Absolute(getBaseAbsolutePosition())
                )
                printText(context, baseLine)

                BluetoothHandler.printByteData(
                    context, PrinterCommand.POS_Set_Absolute(getSubtotalAbsolutePosition())
                )
                printText(context, amountLine)
                BluetoothHandler.printSpace(context, 1)

                // Reset position
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            }

            printDivider(context)
            BluetoothHandler.printSpace(context, 1)
        }

    }


    /**
     * Prints the discount source section when reward items carry a discount.
     */
    private fun printSalesOrderDiscountsSource(
        context: Context,
        salesOrder: SalesOrder,
    ) {
        // Sums (originalPrice - price) * quantity over reward lines only. Example: a reward line
        // of 3 units reduced from 10 to 7 adds 9. The section prints whenever the sum is non-zero,
        // negative sums included, and shows the same figure as the promotion source and as the
        // total savings.
        val displayedDiscounts = salesOrder.items.sumOf { appliedDiscount: SalesOrderItem ->
            if (appliedDiscount.isReward) {
                (appliedDiscount.originalPrice - appliedDiscount.price) * appliedDiscount.quantity
            } else {
                0.0
            }
        }

        if (displayedDiscounts != 0.0) {
            // Reset position
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            BluetoothHandler.printSpace(context, 1)
            printText(
                context,
                context.getString(R.string.printer_activity_discount_source_title)
            )
            BluetoothHandler.printSpace(context, 1)

            printDivider(context)

            BluetoothHandler.printSpace(context, 1)
            printText(
                context,
                String.format(
                    context.getString(R.string.printer_activity_discount_source_handy),
                    displayedDiscounts
                )
            )
            BluetoothHandler.printSpace(context, 1)
            printText(
                context,
                String.format(
                    context.getString(R.string.printer_activity_total_savings), displayedDiscounts
                )
            )
            BluetoothHandler.printSpace(context, 1)

            printDivider(context)

            BluetoothHandler.printSpace(context, 2)
        }
    }
    /**
     * Prints the original total and discount, the applied coupons and the total of a delivery.
     */
    private fun printDeliveryTotal(
        context: Context,
        delivery: Delivery,
        isDeliveryQuote: Boolean,
        totalOriginalPriceAndTotalDiscount: Pair<Double, Double>
    ) {

        // The original total and the discount print only when the summed discount is positive and
        // percentages are enabled. Both figures are the pair summed by the item printers.
        if (
            totalOriginalPriceAndTotalDiscount.second > 0.0 &&
            ConfigurationsManager.loadConfigurations().isShowDiscountPercentage
        ) {
            // Reset position
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))

            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Set_Absolute(getSalesOrderTotalOriginalAbsolutePosition())
            )
            val formattedOriginalTotal = String.format(
                context.getString(R.string.printer_total_original_format),
                totalOriginalPriceAndTotalDiscount.first
            )
            printText(context, formattedOriginalTotal)
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(
                context,
                PrinterCommand.POS_Set_Absolute(getSalesOrderTotalDiscountAbsolutePosition())
            )
            val formattedTotalDiscount = String.format(
                context.getString(R.string.printer_total_discount_format),
                totalOriginalPriceAndTotalDiscount.second
            )
            printText(context, formattedTotalDiscount)
            BluetoothHandler.printSpace(context, 1)
        }

        // Coupons: first prints the subtotal before coupons, using each total method with false,
        // then one row per coupon with its code and negated amount at the price column.
        if (delivery.getTotalCouponsAmount() > 0.0) {
            // Add coupons list
            val couponsList = delivery.getCouponsList(delivery.couponsJson)
            printText(
                context,
                context.getString(R.string.printer_sales_order_subtotal_format, if (isDeliveryQuote) delivery.getAssignedTotal(false) else delivery.calculateDeliveredTotal(false))
            )
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(
                context, PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition())
            )
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
            for (appliedCoupon in couponsList) {
                // Entries with a missing or mistyped code or amount fall back to "N/A" and 0.0
                // instead of failing.
                val couponCode = appliedCoupon["code"] as? String ?: "N/A"
                val couponAmount = appliedCoupon["amount"] as? Number ?: 0.0
                printText(
                    context, "$couponCode: -" + String.format(
                        (context.getString(
                            R.string.printer_price_format
                        )), couponAmount
                    )
                )
                BluetoothHandler.printSpace(context, 1)
                // Reset
                BluetoothHandler.printByteData(
                    context, PrinterCommand.POS_Set_Absolute(getSalesOrderPriceAbsolutePosition())
                )
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            }
        }

        // The final total is the assigned total for quotes and the delivered total for deliveries,
        // using the default argument of those methods.
        val total = if (isDeliveryQuote) delivery.getAssignedTotal() else delivery.calculateDeliveredTotal()

        BluetoothHandler.printByteData(
            context, PrinterCommand.POS_Set_Absolute(getSalesOrderTotalAbsolutePosition())
        )
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))
        printText(
            context,
            context.getString(R.string.printer_total_format, total)
        )
        // Reset
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
    }

    //endregion

    /**
     * Replaces accented and special characters with their plain counterparts.
     */
    private fun removeAccents(original: String?): String {
        // The map is rebuilt on every call. Each character is looked up once and replaced in
        // place, so the length never changes. Example: "Peñón" becomes "Penon" and "Nº" becomes
        // "NO".
        val accentMap = HashMap<Char, Char>()
        accentMap['À'] = 'A'; accentMap['Á'] = 'A'; accentMap['Â'] = 'A'; accentMap['Ã'] = 'A'; accentMap['Ä'] = 'A'
        accentMap['È'] = 'E'; accentMap['É'] = 'E'; accentMap['Ê'] = 'E'; accentMap['Ë'] = 'E'
        accentMap['Í'] = 'I'; accentMap['Ì'] = 'I'; accentMap['Î'] = 'I'; accentMap['Ï'] = 'I'
        accentMap['Ù'] = 'U'; accentMap['Ú'] = 'U'; accentMap['Û'] = 'U'; accentMap['Ü'] = 'U'
        accentMap['Ò'] = 'O'; accentMap['Ó'] = 'O'; accentMap['Ô'] = 'O'; accentMap['Õ'] = 'O'; accentMap['Ö'] = 'O'
        accentMap['Ñ'] = 'N'; accentMap['Ç'] = 'C'

        accentMap['ª'] = 'A'; accentMap['º'] = 'O'; accentMap['§'] = 'S'
        accentMap['³'] = '3'; accentMap['²'] = '2'; accentMap['¹'] = '1'

        accentMap['à'] = 'a'; accentMap['á'] = 'a'; accentMap['â'] = 'a'; accentMap['ã'] = 'a'; accentMap['ä'] = 'a'
        accentMap['è'] = 'e'; accentMap['é'] = 'e'; accentMap['ê'] = 'e'; accentMap['ë'] = 'e'
        accentMap['í'] = 'i'; accentMap['ì'] = 'i'; accentMap['î'] = 'i'; accentMap['ï'] = 'i'
        accentMap['ù'] = 'u'; accentMap['ú'] = 'u'; accentMap['û'] = 'u'; accentMap['ü'] = 'u'
        accentMap['ò'] = 'o'; accentMap['ó'] = 'o'; accentMap['ô'] = 'o'; accentMap['õ'] = 'o'; accentMap['ö'] = 'o'
        accentMap['ñ'] = 'n'; accentMap['ç'] = 'c'

        if (original == null) {
            return ""
        }

        val buffer = StringBuilder(original)
        val length = original.length

        for (i in 0 until length) {
            val currentChar = buffer[i]
            val mappedChar = accentMap[currentChar]
            if (mappedChar != null) {
                buffer.setCharAt(i, mappedChar)
            }
        }
        return buffer.toString()
    }

    //endregion

    /* --------------------------------------------------
     * CALCULATIONS
     * -------------------------------------------------- */

    //region Calculations

    private fun getRecapAbsolutePosition(): Int {
        // Column positions passed to POS_Set_Absolute: the first value is for two-inch printers
        // and the second for every other type. The helpers below follow the same pattern.
        return if (isPrinterTwoInches()) 280 else 470
    }

    /**
     * The signature label position; it is paired with getSignatureLinePosition so the label sits
     * under the line.
     */
    private fun getSignaturePosition(): Int {
        return if (isPrinterTwoInches()) 140 else 270
    }

    private fun getSignatureLinePosition(): Int {
        return if (isPrinterTwoInches()) 40 else 70
    }

    /**
     * The subtotal column. It is also used for the quantity of quotes without totals, inventory
     * counts, tax amounts and the net amounts of discounted lines.
     */
    private fun getSubtotalAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 270 else 470
    }

    private fun getSalesOrderSubTotalAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 150 else 300
    }


    private fun getSalesOrderPriceAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 140 else 310
    }

    private fun getSalesOrderTotalAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 170 else 350
    }

    private fun getSalesOrderTotalOriginalAbsolutePosition(): Int {
            return if (isPrinterTwoInches()) 133 else 313
    }

    private fun getSalesOrderTotalDiscountAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 110 else 290
    }


    private fun getSalesOrderTaxesAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 150 else 330
    }

     /**
      * Zero on two-inch paper, where quantity shares the left edge with the description. This is
      * why callers put the quantity on a separate row there.
      */
     private fun getQuantityAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 0 else 230
    }

    private fun getDiscountAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 130 else 250
    }

    private fun getBaseAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 150 else 250
    }

    /**
     * The limit for each wrapped name line: 36 on two-inch paper, 68 otherwise.
     */
    private fun getMaxProductNameLength(): Int {
        return if (isPrinterTwoInches()) SALES_ORDER_NAME_NAME_MAX_LENGTH_TWO_INCHES else SALES_ORDER_NAME_NAME_MAX_LENGTH_THREE_INCHES
    }

    /**
     * The short width, 13 or 20, used to decide whether tax amounts fit on the same row as the
     * name.
     */
    private fun getDescriptionMaxLength(): Int {
        return if (isPrinterTwoInches()) NAME_MAX_LENGTH_TWO_INCHES else NAME_MAX_LENGTH_THREE_INCHES
    }

    /**
     * The divider is printed as ordinary text, so it inherits whatever bold and position state is
     * active.
     */
    private fun printDivider(context: Context) {
        // Print a divider of repeated dashes
        printText(
            context,
            if (isPrinterTwoInches()) {
                PRINTER_DIVIDER_TWO_INCHES
            } else {
                PRINTER_DIVIDER_THREE_INCHES
            }
        )
    }

    //endregion

    /**
     * Builds one tax line per tax of the sales order, summing the base price and the
     * tax amount of its items. Return items only count for return sales.
     *
     * @param salesOrder
     */
    fun taxesLines(salesOrder: SalesOrder): ArrayList<TaxItem> {

        // Groups the order's taxes by tax id. Each item price is treated as tax-inclusive: it is
        // divided back to a base, and the tax is computed from that base. Every per-item figure is
        // rounded to two decimals (half up) before being added to a running entry. Return items
        // are skipped unless the order itself is a RETURNSALE.
        val salesOrderItems = salesOrder.items
        val taxItems = ArrayList<TaxItem>()

        val df = DecimalFormat("#.##")

        // Use a dot as decimal separator
        val dfs = DecimalFormatSymbols()
        dfs.decimalSeparator = '.'
        df.decimalFormatSymbols = dfs

        df.roundingMode = RoundingMode.HALF_UP
        for (item in salesOrderItems) {
            if (item.isReturn && salesOrder.salesType != "RETURNSALE") {
                continue
            }
            // Compound case: the optional tax applies on the price plus the main tax. With a main
            // rate of 16 and an optional rate of 8, the divisor is 1 + 0.08 * 1.16 + 0.16 =
            // 1.2528. A price of 125.28 then gives a base of 100, a main tax of 16, a taxed price
            // of 116 and an optional tax of 9.28.
            if (item.tax != null && item.taxOptional != null && item.isCompoundTax) {
                val price = item.price / (1 + item.taxOptional!!.amount / 100.0 * (1 + item.tax!!.amount / 100.0) + item.tax!!.amount / 100.0)
                val taxPrice = item.tax!!.amount / 100.0 * price
                var taxItem: TaxItem? = null
                // The main tax is matched by id among non-compound entries only, so it merges with
                // the same tax from non-compound items.
                for (taxLine in taxItems) {
                    if (taxLine.id == item.tax!!.id && !taxLine.compoundTax) {
                        taxItem = taxLine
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
                    taxItem.basePrice += df.format(price * item.quantity).toDouble()
                    taxItem.amount += df.format(
                        item.quantity *
                                taxPrice
                    ).toDouble()
                }

                val priceWithTax = price + taxPrice
                val taxOptionalPrice = priceWithTax * (item.taxOptional!!.amount / 100.0)
                var taxOptionalItem: TaxItem? = null
                for (taxLine in taxItems) {
                    // The compound optional tax is matched only among compound entries, so the
                    // same tax id can appear once as compound and once as non-compound.
                    if (taxLine.id == item.taxOptional!!.id && taxLine.compoundTax) {
                        taxOptionalItem = taxLine
                        break
                    }
                }
                if (taxOptionalItem == null) {
                    // This is the only TaxItem created with a final true argument; its base is the
                    // taxed price times quantity.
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
                // Both taxes, not compound: the line total is divided by one plus the sum of both
                // rates over 100, and each tax is computed from that single rounded base.
                val priceTotal = item.price * item.quantity
                val price = df.format(priceTotal / (1 + (item.tax!!.amount + item.taxOptional!!.amount) / 100)).toDouble()
                var taxItem: TaxItem? = null
                for (taxLine in taxItems) {
                    if (taxLine.id == item.tax!!.id && !taxLine.compoundTax) {
                        taxItem = taxLine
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
                for (taxLine in taxItems) {
                    if (taxLine.id == item.taxOptional!!.id && !taxLine.compoundTax) {
                        taxOptionalItem = taxLine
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
                // Only the main tax: the line total is divided back by its single rate, and the
                // entry is keyed by the main tax id.
                val price = df.format(item.price * item.quantity / (1 + item.tax!!.amount / 100)).toDouble()
                var taxItem: TaxItem? = null
                for (taxLine in taxItems) {
                    if (taxLine.id == item.tax!!.id && !taxLine.compoundTax) {
                        taxItem = taxLine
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
                // Only the optional tax: it is handled like a main tax and keyed by the optional
                // tax id among non-compound entries.
                val price = df.format(item.price * item.quantity / (1 + item.taxOptional!!.amount / 100)).toDouble()
                var taxItem: TaxItem? = null
                for (taxLine in taxItems) {
                    if (taxLine.id == item.taxOptional!!.id && !taxLine.compoundTax) {
                        taxItem = taxLine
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
    fun printDeliveryDiscountSource(
        context: Context,
        deliveryItemList: ArrayList<DeliveryItem>, delivery: Delivery
    ) {
        // Splits the delivered discount into two parts: lines whose source equals the fixed
        // promotion label, and lines from any other source. Lines whose source is the text "null"
        // are skipped. Each part adds (originalPrice - price) * deliveredQuantity; for example, 4
        // units delivered at 12 down to 9 add 12. The external line names the last external source
        // seen.
        var externalDiscount = 0.0
        var handyDiscount = 0.0
        var discountSource: String? = ""
        var totalDiscount = 0.0

        for (item in deliveryItemList) {

            for (items in item.getSalesOrderItemsMergedByPrice().values) {
                for (internalItem in items) {
                    if (internalItem.discountSource == "Promoci\u00f3n Handy") {
                        handyDiscount += (internalItem.originalPrice - internalItem.price) * internalItem.deliveredQuantity
                    } else if (internalItem.discountSource != "null") {
                        discountSource = internalItem.discountSource
                        externalDiscount += (internalItem.originalPrice - internalItem.price) * internalItem.deliveredQuantity
                    }
                }
            }

            // Recomputed after each item, so after the loop it holds the full sum. An empty list
            // keeps 0 and the method returns without printing.
            totalDiscount = handyDiscount + externalDiscount
        }
        if (totalDiscount <= 0.0) {
            return
        }
        BluetoothHandler.printSpace(context, 1)
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, context.getString(R.string.printer_activity_discount_source_title))
        BluetoothHandler.printSpace(context, 1)
        printDivider(context)
        // Each part gets its own row only when positive, and the total savings row follows both.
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
