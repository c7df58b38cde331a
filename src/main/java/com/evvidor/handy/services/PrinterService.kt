/*
 * Builds Android Intents that open PrinterActivity with ticket data for sales orders, payments and
 * deliveries, and with bare marker extras for the daily recap and route resume. Each builder sets
 * ACTION_VIEW and FLAG_ACTIVITY_NEW_TASK and starts the activity from HandyApplication.appContext.
 * The sales order, payment and delivery builders read the current configurations on each call and
 * pass header and footer text through the private special-data cleaner. Apart from the Intent
 * builders, getPrinterFormatLine wraps or centers text for a fixed-width line, and
 * convertStringToExtendedASCII turns a string into one byte per character. The object holds no
 * state of its own.
 */
package com.evvidor.handy.services

import android.content.Intent
import android.os.Parcelable
import android.text.format.DateUtils
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.activities.util.PrinterActivity
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.printer.PrinterUtil
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.util.SauronListener
import java.util.Date
import org.jetbrains.anko.longToast

object PrinterService {

    /**
     * Collects printable text blocks, customer fields, a ticket title and summary texts for one
     * sales order, packs them as extras, and opens PrinterActivity. If any step throws, including
     * startActivity, the user sees a long toast, the error is logged, and no ticket is opened.
     */
    fun buildSalesOrderPrintIntent(salesOrder: SalesOrder) {
        try {
            // Configurations are read on every call, so a settings change shows on the next
            // printed ticket.
            val configurations = ConfigurationsManager.loadConfigurations()
            val currency = configurations.currency
            val fractionsInQuantityAllowed = configurations.isFractionsInQuantityAllowed
            val salesOrderRepresentation = salesOrder.buildPrinterRepresentation(currency, fractionsInQuantityAllowed)
            val salesOrderReturnRepresentation = salesOrder.buildPrinterRepresentationForReturn(currency, fractionsInQuantityAllowed)
            val salesOrderTaxesDetailRepresentation = salesOrder.buildPrinterRepresentationForTaxes(currency, PrinterUtil.taxesLines(salesOrder))
            val salesOrderPromosBreakdown = salesOrder.buildPrinterRepresentationForPromosBreakdown()
            val salesOrderTotalRepresentation = salesOrder.buildTotalPrinterRepresentation(currency,PrinterUtil.taxesLines(salesOrder))
            val intent = Intent(HandyApplication.appContext, PrinterActivity::class.java)
            val customer = salesOrder.customer
            // The sales order header and footer are the defaults. They are swapped for the quote
            // variants below whenever serverId is 0, which is the same test the first when branch
            // uses.
            var specialData = buildTotalPrinterRepresentationForSpecialData(configurations.salesOrderTicketSpecialData)
            var specialDataBottomLine = buildTotalPrinterRepresentationForSpecialData(configurations.salesOrderTicketSpecialDataBottomLine)
            if (salesOrder.serverId == 0L) {
                specialData = buildTotalPrinterRepresentationForSpecialData(configurations.quoteTicketSpecialData)
                specialDataBottomLine = buildTotalPrinterRepresentationForSpecialData(configurations.quoteTicketSpecialDataBottomLine)
            }
            val hasDiscount = salesOrder.isHasDiscount
            // The empty string keeps the discount_indicator extra present even when there is no
            // discount, so the receiver always finds a String.
            var discountIndicator = ""
            if (hasDiscount) {
                discountIndicator = "# -> Descuento"
            }
            // This literal equals Intent.ACTION_VIEW, which the other builders use.
            val intentAction = "android.intent.action.VIEW"
            val parcelArrayKey = "sale_order_object"
            val saleOrderKey = "sale_order"
            val saleOderReturnKey = "sales_order_return_key"
            val totalKey = "total"
            val salesDateKey = "sales_date"
            val idServer = "id_server"
            val customerId = "customer_id"
            val customerCode = "customer_code"
            val customerDescription = "customer_description"
            val customerAddress = "customer_address"
            val customerCity = "customer_city"
            val specialDataKey = "special_data"
            val specialDataBottomKey = "special_data_bottom_line"
            val customerTotalBalance = "sales_order_customer_balance"
            val printedType = "ticket_type"
            val salesOrderPaymentType = "sales_order_payment_type"
            val inThisText = "in_this_text"
            val inThisQuantity = "in_this_quantity"
            val in3InText = "in_this_3in_text"
            val promos = "promos_breakdown"
            val commentKey = "comment"
            val scheduledDateKey = "scheduled_date"
            val phone = "phone_number"
            val type = "type"
            val context = HandyApplication.appContext
            var greaterText: String
            var smallerText: String
            var totalQuantity: String
            var ticketType: String
            // These vars are declared without values, and every when branch assigns all five.
            // Kotlin's definite-assignment check then lets them be read after the when.
            var scheduledDate: Long

            // The branches are tested in order, so serverId 0 wins over salesType. For example, a
            // ROUTESALE order with serverId 0 still gets quote or pending texts, no piece count
            // and a scheduled date of 0.
            when {
                salesOrder.serverId == 0L -> {
                    val printTypeUnSentAsQuote = configurations.isPrintTypeUnSentAsQuote
                    // An order with local id 0, or any unsent order when the configuration flag is
                    // on, prints as a quote. Otherwise it prints as a pending sales order.
                    if (salesOrder.id == 0L || printTypeUnSentAsQuote) {
                        ticketType = context.getString(R.string.printer_activity_quote).toUpperCase()
                        greaterText = context.getString(R.string.in_this_quote)
                        smallerText = context.getString(R.string.in_this_quote)
                    } else {
                        ticketType = context.getString(R.string.printer_activity_pending_sales_order).toUpperCase()
                        greaterText = context.getString(R.string.in_this_pending_sales_order)
                        smallerText = context.getString(R.string.in_this_pending_sales_order)

                    }
                    totalQuantity = ""
                    scheduledDate = 0
                }
                salesOrder.salesType == "ROUTESALE" -> {
                    ticketType = context.getString(R.string.sales_label).toUpperCase()
                    greaterText = context.getString(R.string.in_this_sales_order)
                    greaterText = String.format(greaterText, salesOrder.uniqueProducts)
                    smallerText = context.getString(R.string.in_this_sales_order_3in)
                    smallerText = String.format(smallerText, salesOrder.uniqueProducts, salesOrder.totalQuantity)
                    totalQuantity = context.getString(R.string.in_this_sales_order_pieces)
                    totalQuantity = String.format(totalQuantity, salesOrder.totalQuantity)
                    scheduledDate = 0
                }
                // Return orders get only a title. The three summary texts are empty and the
                // scheduled date is 0.
                salesOrder.salesType == "RETURNSALE" -> {
                    ticketType = context.getString(R.string.return_order_label).toUpperCase()
                    greaterText = ""
                    smallerText = ""
                    totalQuantity = ""
                    scheduledDate = 0
                }
                else -> {
                    ticketType = context.getString(R.string.operation_type_sales_name).toUpperCase()
                    greaterText = context.getString(R.string.in_this_sales_order)
                    greaterText = String.format(greaterText, salesOrder.uniqueProducts)
                    smallerText = context.getString(R.string.in_this_sales_order_3in)
                    smallerText = String.format(smallerText, salesOrder.uniqueProducts, salesOrder.totalQuantity)
                    totalQuantity = context.getString(R.string.in_this_sales_order_pieces)
                    totalQuantity = String.format(totalQuantity, salesOrder.totalQuantity)
                    // Without an explicit scheduled date, the ticket shows creation time plus one
                    // day. For example, a creation timestamp of 1,000,000 ms yields 1,000,000 +
                    // 86,400,000 = 87,400,000 ms.
                    scheduledDate = salesOrder.scheduledDate?.time ?: (salesOrder.dateCreated.time + DateUtils.DAY_IN_MILLIS)
                }
            }

            var finalBalance = ""
            // The balance block stays empty unless a payment log exists for this order. If it
            // does, the block has two CRLF-terminated lines, the balance before and the final
            // balance.
            val paymentLog = PaymentLog.findBySalesOrderId(salesOrder.id)
            if(paymentLog != null) {
                finalBalance = context.getString(R.string.printer_activity_ticket_payment_log_balance_before) + " " + paymentLog.initialTotal + "\r\n" +
                        context.getString(R.string.printer_activity_ticket_payment_log_balance_final) + " " + paymentLog.total + "\r\n"
            }

            intent.action = intentAction
            // The activity is started from the application context, not from an Activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The cast picks the Parcelable overload of putExtra. If the order were not
            // Parcelable, the cast would throw into the catch below.
            intent.putExtra(parcelArrayKey, salesOrder as Parcelable)
            intent.putExtra(saleOrderKey, salesOrderRepresentation)
            intent.putExtra(saleOderReturnKey, salesOrderReturnRepresentation)
            intent.putExtra(commentKey, salesOrder.comment)
            intent.putExtra(totalKey, salesOrderTotalRepresentation)
            intent.putExtra(salesDateKey, salesOrder.dateCreated.time)
            intent.putExtra(idServer, salesOrder.serverId)
            intent.putExtra(customerId, customer.id)
            intent.putExtra(customerCode, customer.code)
            intent.putExtra(customerDescription, customer.description)
            intent.putExtra(customerAddress, customer.address)
            intent.putExtra(customerCity, customer.city)
            intent.putExtra(specialDataKey, specialData)
            intent.putExtra(specialDataBottomKey, specialDataBottomLine)
            intent.putExtra(salesOrderPaymentType, salesOrder.routeSalePaymentType)
            intent.putExtra(inThisText, greaterText)
            intent.putExtra(inThisQuantity, totalQuantity)
            intent.putExtra(in3InText, smallerText)
            intent.putExtra(printedType, ticketType)
            intent.putExtra(scheduledDateKey, scheduledDate)
            intent.putExtra(phone, salesOrder.customer.phoneNumber)
            // When the order has no type, the type extra is left out entirely instead of being set
            // to null.
            if (salesOrder.type != null) {
                intent.putExtra(type, salesOrder.type!!.description)
            }
            intent.putExtra(customerTotalBalance, finalBalance)
            intent.putExtra("discount_indicator", discountIndicator)
            intent.putExtra("taxes_detail", salesOrderTaxesDetailRepresentation)
            intent.putExtra(promos, salesOrderPromosBreakdown)

            HandyApplication.appContext.startActivity(intent)
        } catch (exception: Exception) {
            // Only this builder shows a toast on failure. The payment builder only logs, and the
            // delivery builder lets the exception escape.
            HandyApplication.appContext.longToast(HandyApplication.appContext.getString(R.string.sales_order_escpos_exception))
            LogService.error("Error al envíar datos del pedido a printerActivity", exception)
        }
    }

    /**
     * Word-wraps data for lines of lengthOfLine characters, separating lines with CRLF and leaving
     * the last line unterminated. For example, "HOLA MUNDO BUENO" at width 10 gives "HOLA MUNDO
     * \r\nBUENO". Flushed lines keep the trailing space, because the check allows a line of
     * exactly lengthOfLine characters before its trailing space. Words of lengthOfLine characters
     * or more are cut into pieces of lengthOfLine - 1. A lengthOfLine of 1 reaches a division by
     * zero on any path that cuts text.
     */
    private fun parseStringWords(data: String, lengthOfLine: Int): String {
        var init = 0
        var roofLenght: Int = lengthOfLine - 1
        var stringToPrint = ""
        // Text with no space at all skips word splitting and is simply cut into fixed pieces in
        // the else branch.
        if (data.indexOf(" ") > -1) {
            val words: Array<String> = data.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var cadena = ""
            for (element in words) {
                // A pending line is flushed when adding the next word would exceed the width. A
                // word of lengthOfLine characters or more always triggers this if cadena is
                // non-empty, so a long word always starts on a fresh line.
                if (cadena.length + element.length > lengthOfLine) {
                    stringToPrint += cadena + "\r\n"
                    cadena = ""
                }
                // Only words strictly shorter than the line are added whole. A word exactly
                // lengthOfLine characters long is still cut.
                if (element.length < lengthOfLine) {
                    cadena += "$element ";
                } else {
                    // The loop runs (length - 1) / (lengthOfLine - 1) + 1 times. With lengthOfLine 10 and a
                    // 25-char word it makes three passes: 0..9, 9..18 and 18..25. Once roofLenght
                    // is clamped, substring must keep init <= roofLenght, or it throws.
                    for (j in (element.length - 1) / (lengthOfLine - 1) downTo 0) {
                        // check tamaño
                        if (roofLenght > element.length) roofLenght = element.length
                        cadena += element.substring(init, roofLenght)

                        if (cadena.length == lengthOfLine - 1) {
                            stringToPrint += cadena + "\r\n"
                            cadena = ""
                        }

                        init += lengthOfLine.minus(1)
                        roofLenght += lengthOfLine.minus(1)
                    }
                    // The tail of a cut word stays open so that following short words can join it
                    // on the same line. The space keeps them apart, and it is skipped when the
                    // last piece was already flushed.
                    if (cadena.isNotEmpty()) cadena += " "
                    // the next long word is cut from its own start
                    roofLenght = lengthOfLine - 1
                    init = 0
                }
            }
            // Removes the trailing space added after the last word. No CRLF is appended, so the
            // result never ends in a line break from this branch.
            if (cadena.length > 0) stringToPrint += cadena.substring(0, cadena.length - 1)
            // si no tiene espacios
        } else {
            var cadena = ""
            // Cuts the text into pieces of lengthOfLine - 1 characters. For example, a
            // 20-character string at width 10 runs 19 / 9 + 1 = 3 passes, giving 9 + CRLF, 9 +
            // CRLF and 2. Empty data runs once with substring(0, 0) and returns "".
            for (j in (data.length - 1) / (lengthOfLine - 1) downTo 0) {
                // check tamaño
                if (roofLenght > data.length) {
                    roofLenght = data.length
                }
                cadena += data.substring(init, roofLenght)

                // Only full-length pieces are flushed with CRLF. A shorter final piece stays in
                // cadena and is added without a line break below.
                if (cadena.length == lengthOfLine - 1) {
                    stringToPrint += cadena + "\r\n"
                    cadena = ""
                }

                init += lengthOfLine.minus(1)
                roofLenght += lengthOfLine.minus(1)
            }
            stringToPrint += cadena
        }
        return stringToPrint
    }

    private fun parseStringTittleOneLine(data: String, lengthOfLine: Int): String {
        var nativeData = ""
        // Left-pads so that data sits roughly centered. The downTo loop runs (lengthOfLine -
        // data.length) / 2 times, half the gap. For example, "HOLA" at
        // width 10 gets 3 spaces. The caller only routes data that fits the line, so the count is
        // never negative.
        for (j in (lengthOfLine - data.length) / 2 downTo 1) {
            nativeData += " "
        }
        return nativeData + data

    }

    private fun parseStringTittleWords(data: String, lengthOfLine: Int): String {
        val parrafo = data.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var nativeData = ""
        for (word in parrafo) {
            for (j in (lengthOfLine - word.length) / 2 downTo 0) nativeData += " "
            nativeData += word
            for (j in (lengthOfLine - word.length) / 2 downTo 0) nativeData += " "

        }
        return nativeData

    }

    /**
     * Titles that fit on one line are centered. Longer titles and all non-titles are wrapped by
     * parseStringWords. For example, a 12-character title at width 10 is wrapped rather than
     * padded, which is why the centering loop never gets a negative gap.
     */
    fun getPrinterFormatLine(data: String, lengthOfLine: Int, isTittle: Boolean = false): String {
        if (isTittle) {
            if (data.length > lengthOfLine) return parseStringWords(data, lengthOfLine)
            else return parseStringTittleOneLine(data, lengthOfLine)
        }
        return parseStringWords(data, lengthOfLine)
    }

    /**
     * Produces exactly one byte per UTF-16 char. Subtracting 256 does not change the low 8 bits,
     * so each byte is the char's code truncated to 8 bits. For example, 'ñ' (241) becomes -15, the
     * signed form of 0xF1, and chars above 255 lose their high bits.
     */
    fun convertStringToExtendedASCII(input: String): ByteArray {
        val length = input.length

        val written = ByteArray(length)

        for (i in 0 until length) {
            val value = input[i].toInt()

            if (value < 127) {
                written[i] = value.toByte()
            } else {
                written[i] = (value - 256).toByte()
            }

        }

        return written
    }

    /**
     * Opens PrinterActivity with the payment's amounts, the customer's identity, cleaned header
     * and footer text, and before and after balances. A failure is only logged, so the user gets
     * no feedback.
     */
    fun buildPaymentPrinterIntent(paymentLog: PaymentLog) {
        try {
            val context = HandyApplication.appContext
            val intent = Intent(HandyApplication.appContext, PrinterActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A payment without a customer throws here, and the catch handles it, so no ticket
            // opens.
            val customer = paymentLog.customer!!
            val printedType = "ticket_type"
            val configurations = ConfigurationsManager.loadConfigurations()
            val specialData = buildTotalPrinterRepresentationForSpecialData(configurations.paymentTicketSpecialData)
            val specialDataBottomLine = buildTotalPrinterRepresentationForSpecialData(configurations.paymentTicketSpecialDataBottomLine)
            intent.putExtra("payment", paymentLog.id)
            intent.putExtra("amount", paymentLog.amount)
            intent.putExtra("id_server", paymentLog.serverId)
            intent.putExtra("customer_id", customer.id)
            intent.putExtra("customer_description", customer.description)
            intent.putExtra("customer_code", customer.code)
            intent.putExtra("customer_address", customer.address)
            intent.putExtra("special_data", specialData)
            intent.putExtra("special_data_bottom_line", specialDataBottomLine)
            intent.putExtra("payment_date", paymentLog.dateCreated)
            intent.putExtra("in_this_text", context.getString(R.string.in_this_payment))
            intent.putExtra(printedType, context.getString(R.string.label_payments).toUpperCase())
            intent.putExtra("type", paymentLog.type)
            intent.putExtra("finalBalance", customer.balance)
            // The balance before the payment is rebuilt from the customer's balance and the
            // payment amount. For example, a balance of 300 and a payment of 200 give 500.
            intent.putExtra("balanceBefore", customer.balance + paymentLog.amount)
            intent.putExtra("comment", paymentLog.comment)
            // Paid deliveries are sent as the list's toString text, or as an empty string when
            // there are none.
            intent.putExtra("paid_deliveries", paymentLog.paidDeliveries?.toList()?.toString() ?: "")
            HandyApplication.appContext.startActivity(intent)
        } catch (exception: Exception) {
            // Exceptions are logged and nothing is rethrown.
            LogService.error("Error al envíar datos de la cobranza a printerActivity", exception)
        }

    }

    /**
     * Sends only the delivery id, header and footer text, a title and a date. This builder has no
     * try/catch, so configuration or startActivity errors reach the caller.
     */
    fun buildDeliveryPrinterIntent(delivery: Delivery) {
        val context = HandyApplication.appContext
        val configurations = ConfigurationsManager.loadConfigurations()
        val specialData = buildTotalPrinterRepresentationForSpecialData(configurations.deliveryTicketSpecialData)
        val specialDataBottomLine = buildTotalPrinterRepresentationForSpecialData(configurations.deliveryTicketSpecialDataBottomLine)
        val intent = Intent(HandyApplication.appContext, PrinterActivity::class.java)

        val printedType = "ticket_type"
        val printedTypeText: String
        val printedDate: Long
        // An undelivered delivery prints as pending and is stamped with the current time. A
        // delivered one uses its delivered date.
        if (delivery.deliveredDate == null) {
            printedTypeText = context.getString(R.string.pending_delivery_ticket).toUpperCase()
            printedDate = Date().time
        } else {
            printedTypeText = context.getString(R.string.delivery).toUpperCase()
            printedDate = delivery.deliveredDate!!.time
        }
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("delivery", delivery.id)
        intent.putExtra("special_data", specialData)
        intent.putExtra("special_data_bottom_line", specialDataBottomLine)
        intent.putExtra("in_this_text", context.getString(R.string.in_this_delivery))
        intent.putExtra("delivery_date", printedDate)
        intent.putExtra(printedType, printedTypeText)
        HandyApplication.appContext.startActivity(intent)
    }

    /**
     * The intent carries only a marker extra. Tracking is logged after startActivity, so if
     * starting the activity throws, the tracking call is skipped.
     */
    fun buildDailyRecapPrinterIntent() {
        val intent = Intent(HandyApplication.appContext, PrinterActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("dailyRecap", "daily_recap")
        HandyApplication.appContext.startActivity(intent)
        SauronListener.logTracking("android-daily-recap")
    }

    /**
     * Same pattern as the daily recap, with a different marker extra and tracking tag.
     */
    fun buildRouteResume() {
        val intent = Intent(HandyApplication.appContext, PrinterActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("routeResume", "route_resume")
        HandyApplication.appContext.startActivity(intent)
        SauronListener.logTracking("android-route-resume")
    }

    /**
     * Turns configured ticket header or footer text into printable text, or into an empty string
     * when nothing usable is configured.
     */
    private fun buildTotalPrinterRepresentationForSpecialData(specialDataWithoutFormat: String?): String {
        // The literal text "null" is treated like a missing value, so a stored "null" never gets
        // printed.
        if (specialDataWithoutFormat == null || specialDataWithoutFormat == "" || specialDataWithoutFormat == "null") {
            return ""
        }
        // Removes every '!' and turns each LF into CRLF. For example, "A!\nB" becomes "A\r\nB".
        return specialDataWithoutFormat.replace("!", "").replace("\n", "\r\n")
    }
}
