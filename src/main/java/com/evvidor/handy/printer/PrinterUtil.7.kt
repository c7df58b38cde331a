package com.evvidor.handy.printer

import android.content.Context
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.PrinterCommand
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.models.TaxItem
import java.util.Locale

object PrinterUtil {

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
        text: String,
        widthTime: Int = 0,
        heightTime: Int = 0,
        uppercase: Boolean = false,
        isCompanyName: Boolean = false,
        totalLine: Boolean = false,
    ) {
        val processedText = text

        // Uppercasing happens before accent removal, which works because accentMap maps upper and
        // lower case forms to plain letters of the same case.
        val upperCase = if (uppercase) processedText.uppercase(Locale.getDefault()) else processedText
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
        val taxesLines: ArrayList<TaxItem> =
            taxesLines(salesOrder)

        // With no taxes, nothing is printed, not even the dividers.
        if (taxesLines.isEmpty()) {
            return
        }
        val configurations = ConfigurationsManager.loadConfigurations()
        val companyId = configurations.companyId

        // Configuration is loaded only after the empty check, and companies with special tax
        // handling return before any output.
        if (usesSpecialTaxHandling(companyId)) {
            // Companies with special tax handling get no separate taxes section
            return
        } else {
            // Resetting to position 0 makes the divider start at the left edge regardless of the
            // previous column.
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
            // The header uses the same absolute positions as the tax rows below, so base and
            // amount values line up under their headers.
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
                // The "*" is appended to the last word of the name, so wrapping keeps the compound
                // marker with the name.
                val compoundTax = if (taxLine.compoundTax) "*" else ""
                val taxNameLine = taxLine.tax + compoundTax
                val baseLine = String.format(context.getString(R.string.printer_price_format), taxLine.basePrice)

                val amountLine = String.format(context.getString(R.string.printer_price_format), taxLine.amount)

                // Reset position
                BluetoothHandler.printByteData(context, PrinterCommand.POS_Set_Absolute(0))
                // Wrap the tax name into lines no longer than the product name limit
                val words = ArrayList(taxNameLine.split(spacesBetweenText))
                val wordsCount = words.size
                var wordIndex = 0
                while (wordIndex < wordsCount) {
                    taxNameText = ""
                    var lineFull = false
                    // Each pass appends whole words, each followed by a space, until the next word
                    // would push the line past getMaxProductNameLength(). The first word always
                    // goes in because the line starts empty, so a single word longer than the
                    // limit still gets a line of its own. For example, "VAT 21%*" with a limit of
                    // 36 becomes one line, "VAT 21%* ".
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
                // taxNameText now holds only the last wrapped line, trailing space included. Up to
                // 13 characters on two-inch printers, or 20 otherwise, it gets printSpace(0);
                // longer, it gets printSpace(1) before the base column is positioned.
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
        // Only reward items count, each adding (originalPrice - price) * quantity. For example,
        // originalPrice 5.0, price 3.0 and quantity 2 add 4.0; all other items add 0.0.
        val displayedDiscounts = salesOrder.items.sumOf { appliedDiscount: SalesOrderItem ->
            if (appliedDiscount.isReward) {
                (appliedDiscount.originalPrice - appliedDiscount.price) * appliedDiscount.quantity
            } else {
                0.0
            }
        }

        // The comparison is exact, so a negative sum, where a price is above its original price,
        // still prints the section. The same amount is printed as both the source line and the
        // total savings.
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

        // The original total (first) and the discount (second) are printed only when the discount
        // is positive and the configuration enables discount percentages. The configuration is
        // loaded on every call.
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

        if (delivery.totalCouponsAmount > 0.0) {
            // Add coupons list
            val couponsList = delivery.getCouponsList(delivery.couponsJson)
            // Only when coupons exist, a subtotal computed with the false argument is printed
            // above them. The final total below calls the same method without that argument.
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
                // A missing or non-string code prints as "N/A", and a missing or non-numeric
                // amount prints as 0.0.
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

        // A quote shows the assigned total, and any other delivery shows the delivered total.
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
        // The map is rebuilt on every call, and printText calls this for every printed string.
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

        // Null input prints as an empty string.
        if (original == null) {
            return ""
        }

        // The StringBuilder keeps the original length and characters are replaced one for one, so
        // the cleaned text is exactly as long as the input. Characters absent from accentMap pass
        // through unchanged.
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
        // Each position helper returns the two-inch value first and the wider-printer value
        // second, as absolute horizontal positions passed to POS_Set_Absolute.
        return if (isPrinterTwoInches()) 280 else 470
    }

    private fun getSignaturePosition(): Int {
        return if (isPrinterTwoInches()) 140 else 270
    }

    private fun getSignatureLinePosition(): Int {
        return if (isPrinterTwoInches()) 40 else 70
    }

    private fun getSubtotalAbsolutePosition(): Int {
        // On two-inch printers the subtotal column (270) sits to the right of the base column
        // (150), matching the order used in printTaxesLines.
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
            // The original total (133/313) starts left of the total (170/350), and the discount
            // (110/290) starts further left still.
            return if (isPrinterTwoInches()) 133 else 313
    }

    private fun getSalesOrderTotalDiscountAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 110 else 290
    }


    private fun getSalesOrderTaxesAbsolutePosition(): Int {
        return if (isPrinterTwoInches()) 150 else 330
    }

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
     * This is also the wrap limit for tax names in printTaxesLines.
     */
    private fun getMaxProductNameLength(): Int {
        return if (isPrinterTwoInches()) 36 else 68
    }

    private fun getDescriptionMaxLength(): Int {
        return if (isPrinterTwoInches()) 13 else 20
    }

    /**
     * The dash count differs by printer width so the divider spans the line on each.
     */
    private fun printDivider(context: Context) {
        // Print a divider of repeated dashes
        printText(
            context,
            if (isPrinterTwoInches()) {
                "-------------------------------"
            } else {
                "------------------------------------------------"
            }
        )
    }

    //endregion

}
