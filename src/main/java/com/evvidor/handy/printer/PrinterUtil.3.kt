package com.evvidor.handy.printer

import android.content.Context
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.bluetooth.BluetoothHandler.printSpace
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.util.DailyRecapUtil
import com.evvidor.handy.util.SauronListener
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Stateless helpers that build tickets by sending text and printer commands through
 * BluetoothHandler one call at a time. Paper output follows call order, so reordering calls
 * reorders the printed ticket.
 */
object PrinterUtil {

    /**
     * Prints a sales order or return ticket. ticketType must be non-null, because the !! throws
     * otherwise. On a two-inch printer inThisText and inThisQuantityText must be non-null; on any
     * other printer inThis3inText must be. Return sales skip the item table but still get returned
     * lines, totals and taxes.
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
        // Configuration is read on each call, so a logo setting change applies to the next ticket
        // without a restart.
        if (ConfigurationsManager.loadConfigurations().isPrintCompanyLogo) {
            printCompanyLogo(context)
        }

        printCompanyName(context)

        // A null or empty specialData prints nothing, not even its two blank lines.
        if (specialData != null && specialData.isNotEmpty()) {
            printText(context, specialData)
            printSpace(context, 2)
        }

        // The pending label gets 2 leading spaces and every other type gets 12. The comparison is
        // case-sensitive against the uppercased resource, so ticketType must already be uppercase
        // to match.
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

        if(ConfigurationsManager.loadConfigurations().isShowUserCommentInTickets) {
            // This prints salesOrder.comment, not the comment parameter.
            printText(context, context.getString(R.string.create_customer_comments) +": "+ salesOrder.comment)
            printSpace(context, 1)
        }

        printCustomerBalanceBySalesOrder(context, salesOrder)

        if (salesOrderType != null && salesOrderType.isNotEmpty()) {
            printText(context, salesOrderType)
        }

        if (salesOrderPaymentType != null && salesOrderPaymentType.isNotEmpty()) {
            printText(context, salesOrderPaymentType)
        }

        // An empty server id drops the order-number line. The label switches to the return wording
        // only when salesType is exactly "RETURNSALE".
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

        // Like the pending check above, this matches only an uppercase ticketType.
        if(ticketType == context.getString(R.string.operation_type_sales_name).uppercase(Locale.getDefault())){
            printSpace(context, 1)
            printText(context, "Entrega programada: " + scheduledDate)
        }

        if(!salesOrder.salesType.equals("RETURNSALE")) {
            printSpace(context, 2)

            // On two-inch paper an empty quantity text is skipped along with its blank line.
            if (isPrinterTwoInches()) {
                printText(context, inThisText!!)
                printSpace(context, 1)
                if (inThisQuantityText!!.isNotEmpty()) {
                    printText(context, inThisQuantityText)
                    printSpace(context, 1)
                }
            } else {
                printText(context, inThis3inText!!)
                printSpace(context, 1)
            }

            // Bold stays on for the dividers and column headers and is turned off before the item
            // lines are printed.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(1))

            // Resets the horizontal position to the left edge so the divider is not offset by an
            // earlier absolute-position command.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            printDivider(context)
            BluetoothHandler.printSpace(context, 1)

            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))

            printText(
                context,
                context.getString(R.string.sales_order_ticket_description),
            )

            // On two-inch paper the description header sits on its own line, and the quantity,
            // price and subtotal headers print on the next line.
            if (isPrinterTwoInches()) {
                BluetoothHandler.printSpace(context, 1)
            }

            // Header labels are placed with absolute horizontal positions, not padding, so their
            // columns do not depend on label length.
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


            // Returns to column 0 before the closing divider. Otherwise it would start at the
            // subtotal offset.
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
            printDivider(context)
            BluetoothHandler.printSpace(context, 1)
            BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Bold(0))
            printSalesOrderLines(context, salesOrder)
        }

        printReturnedLines(context, salesOrder)

        printSalesOrderTotal(context, salesOrder)

        printTaxesLines(context, salesOrder)


        if(ConfigurationsManager.loadConfigurations().isShowPromoBreakdown) {
            printSalesOrderDiscountsSource(context, salesOrder)
        }

        // Returns to the left edge so the footer does not start at the last column offset used by
        // the totals or discounts.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
        BluetoothHandler.printSpace(context, 1)

        if (specialDataBottomLine != null && specialDataBottomLine.isNotEmpty()) {
            printText(context, specialDataBottomLine)
            printSpace(context, 2)
        }

        // Alignment is printer state, so this setting stays in effect for whatever is sent after
        // the ticket.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_S_Align(1))
        BluetoothHandler.printSpace(context, 2)
        GlobalScope.launch(Dispatchers.Main) {
        }
    }


    fun printDailyRecap(
        context: Context,
        date: String
    ) {
        // All figures are gathered before any printing starts, so the print sequence below only
        // formats values that were already read.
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
        val configurations: Configurations = ConfigurationsManager.loadConfigurations()
        val salesOrderItems = DailyRecapUtil().getSalesOrderItems()
        val salesOrderItemsAmount = DailyRecapUtil().getSalesOrderItemsAmount()
        // Counts become strings here because printText takes text.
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

        // Each recap row prints a label, jumps to a shared absolute column, then prints the value.
        // This keeps values aligned no matter how long the labels are.
        printText(context, "Primer visita")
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


        // The return figures come from the sales-order-item getters.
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


        // The signature line and the "Firma" label use separate offsets, so the label can be
        // placed under the line independently.
        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSignatureLinePosition()));
        printText(context, "------------------------")

        printSpace(context, 1)

        BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(getSignaturePosition()));
        printText(context, "Firma")

        printSpace(context, 5)

        // Logged only after every print call above has returned.
        SauronListener.logTracking("android-daily-recap")

    }

}
