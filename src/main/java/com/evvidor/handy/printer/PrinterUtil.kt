package com.evvidor.handy.printer

import android.content.Context
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.payments.PaymentOption
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.util.Util
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PrinterUtil {
    private const val PRINTER_DIVIDER_TWO_INCHES = "-------------------------------"
    private const val PRINTER_DIVIDER_THREE_INCHES = "------------------------------------------------"

    private const val NAME_MAX_LENGTH_TWO_INCHES = 13
    /**
     * 13 * 2 + 10 = 36 characters.
     */
    private const val SALES_ORDER_NAME_NAME_MAX_LENGTH_TWO_INCHES = NAME_MAX_LENGTH_TWO_INCHES * 2 + 10
    private const val NAME_MAX_LENGTH_THREE_INCHES = 20
    /**
     * 20 * 3 + 8 = 68 characters.
     */
    private const val SALES_ORDER_NAME_NAME_MAX_LENGTH_THREE_INCHES = NAME_MAX_LENGTH_THREE_INCHES * 3 + 8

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

    private const val BLACK_BYTE: Byte = 0x01
    private const val WHITE_BYTE: Byte = 0x00

    val TAG: String = PrinterUtil::class.java.simpleName

    private val SPECIAL_TAX_HANDLING_COMPANIES = setOf("1368", "17930", "3577", "35800")

    /**
     * Exact string match on the company id. Numeric ids must be passed as their decimal text.
     */
    private fun usesSpecialTaxHandling(companyId: String): Boolean {
        return companyId in SPECIAL_TAX_HANDLING_COMPANIES
    }

    fun getSalesOrderTicketQr(
        context: Context,
        userEmail: String,
        salesOrderId: Long,
        total: Double,
    ): String {
        // The total goes through a string resource and is quoted, so the QR payload carries it as
        // text rather than as a JSON number.
        val totalFormatted = context.getString(R.string.two_decimals_price_format, total)
        return "{\n" +
            "   \"email\":\"$userEmail\",\n" +
            "   \"ticketId\":\"$salesOrderId\",\n" +
            "   \"total\": \"$totalFormatted\",\n" +
            "   \"app\": \"Handy\"\n" +
            "}"
    }

    /**
     * Each setter loads the whole configuration, changes one field and saves it all back.
     */
    fun saveLastPrinterMacAddress(macAddress: String?) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.printer = macAddress
        ConfigurationsManager.saveConfigurations(configurations)
    }

    fun saveLastPrinterFriendlyName(friendlyName: String?) {
        val configurations = ConfigurationsManager.loadConfigurations()
        // Null or blank names are stored as "", so readers of syncedPrinterName never get null.
        configurations.syncedPrinterName = if (friendlyName.isNullOrBlank()) "" else friendlyName
        ConfigurationsManager.saveConfigurations(configurations)
    }

    fun getLastPrinterMacAddress(): String {
        return ConfigurationsManager.loadConfigurations().printer
    }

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
     * Virtual printers count as ESC/POS, so they follow the ESC/POS path. This set never overlaps
     * the CPCL types.
     */
    fun isPrinterTypeESCPOS(): Boolean {
        val printerType = getPrinterType()
        return printerType == PRINTER_TYPE_ESC_POS_2_INCHES ||
            printerType == PRINTER_TYPE_ESC_POS_3_INCHES ||
            printerType == PRINTER_TYPE_VIRTUAL_PRINTER_2_INCHES ||
            printerType == PRINTER_TYPE_VIRTUAL_PRINTER_3_INCHES
    }

    /**
     * Unassigned returns false here, so callers that branch on this treat it like a 3-inch
     * printer.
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

    fun printPaymentLog(
        context: Context, serverId: Long, date: String, salesman: String,
        customerName: String, customerAddress: String, comments: String?,
        paymentType: String, balanceBefore: Double, amount: Double,
        finalBalance: Double, specialData: String?, specialDataBottomLine: String?,
        customerCity: String?, paidDeliveries: String,
    ) {
        val companyConfigurations = ConfigurationsManager.loadConfigurations()
        // When enabled, the logo prints before the company name.
        if (companyConfigurations.isPrintCompanyLogo) {
            printCompanyLogo(context)
        }

        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(0))
        printCompanyName(context)

        if (specialData != null && specialData.isNotEmpty()) {
            printText(context, specialData)
            BluetoothHandler.printSpace(context, 2)
        }

        // Alignment is left here, so the leading spaces push the title towards the middle.
        printText(context, "            " + context.getString(R.string.label_payments).uppercase(Locale.getDefault()))
        BluetoothHandler.printSpace(context, 2)

        printCustomerAndSalesmanData(context, date, salesman, customerName,
            customerAddress, customerCity, false)
        BluetoothHandler.printSpace(context, 1)

        // Only null skips this line. An empty string still prints the label.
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

        // Resets the horizontal position to 0 before each payment line, so every line starts at
        // the left margin.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        printText(context, String.format(
            context.getString(R.string.printer_activity_ticket_payment_log_type),
            PaymentOption.getPaymentName(paymentType)))
        BluetoothHandler.printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        // Strips every square bracket, so "[12, 34]" prints as "12, 34". An empty string or "[]"
        // skips the paid-document line.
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
        BluetoothHandler.printSpace(context, 3)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(1))
        printText(context, "------------------------")
        BluetoothHandler.printSpace(context, 1)
        printText(context, context.getString(R.string.label_signature))
        BluetoothHandler.printSpace(context, 1)

        // Restores left alignment after the centred signature block, so the bottom line and any
        // later print start at the left.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(0))

        if (specialDataBottomLine != null && specialDataBottomLine.isNotEmpty()) {
            printText(context, specialDataBottomLine)
        }

        BluetoothHandler.printSpace(context, 4)
        // The feed above is queued before this task starts. The task runs on Main after this
        // function returns, in GlobalScope, so cancelling the caller's scope does not stop it.
        GlobalScope.launch(Dispatchers.Main) { printPaymentLogTask(context) }
    }

    /**
     * These three are computed once, when PrinterUtil is first accessed. Saving a new printer type
     * later does not change them unless they are reassigned. Any type that is not two inches,
     * including unassigned, gets the 3-inch name.
     */
    var sauronSO: String = if (isPrinterTwoInches()) "printed-sales-order-in-escpos-2inches" else "printed-sales-order-in-escpos-3inches"
    var sauronDelivery: String = if (isPrinterTwoInches()) "printed-delivery-in-escpos-2inches" else "printed-delivery-in-escpos-3inches"
    var sauronPayment: String = if (isPrinterTwoInches()) "printed-paymentLog-in-escpos-2inches" else "printed-paymentLog-in-escpos-3inches"

}
