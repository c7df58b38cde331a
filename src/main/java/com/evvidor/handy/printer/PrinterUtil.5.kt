package com.evvidor.handy.printer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliverySalesOrderItem
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.printer.command.Command
import com.evvidor.handy.printer.command.PrinterCommand
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import zj.com.customize.sdk.Other

object PrinterUtil {

    private fun printDeliveryItems(context: Context, deliveryItemList: ArrayList<DeliveryItem>, isDeliveryQuote: Boolean): Pair<Double, Double> {
        val maxQuantityLength = getMaxQuantityLength(context, deliveryItemList)
        val maxPriceLength = getMaxDeliveryPriceLength(context, deliveryItemList)
        val maxSubtotalLength = getMaxDeliveryPriceLength(context, deliveryItemList)

        var total = 0.0
        var totalDiscount = 0.0
        deliveryItemList.sort()
        deliveryItemList.forEach { item ->
            item.salesOrderItemsMergedByPrice.values.forEach { salesOrdersSamePrice ->
                val (subtotal, totalWithDiscount) = printDeliverySalesOrderItems(context, item, salesOrdersSamePrice, maxQuantityLength, maxPriceLength, maxSubtotalLength, isDeliveryQuote)
                total += subtotal
                totalDiscount += totalWithDiscount
            }
        }
        return Pair(total, totalDiscount)
    }

    private fun printDeliveryQuoteItems(context: Context, deliveryItemList: ArrayList<DeliveryItem>, isDeliveryQuote: Boolean): Pair<Double, Double> {
        val maxQuantityLength = getMaxQuantityLength(context, deliveryItemList)
        val maxPriceLength = getMaxDeliveryPriceLength(context, deliveryItemList)
        val maxSubtotalLength = getMaxDeliveryPriceLength(context, deliveryItemList)

        var total = 0.0
        var totalDiscount = 0.0
        deliveryItemList.sort()
        deliveryItemList.forEach { item ->
            item.salesOrderItemsPrice.values.forEach { salesOrdersSamePrice ->
                val (subtotal, totalWithDiscount) = printDeliverySalesOrderItems(context, item, salesOrdersSamePrice, maxQuantityLength, maxPriceLength, maxSubtotalLength, isDeliveryQuote)
                total += subtotal
                totalDiscount += totalWithDiscount
            }
        }
        return Pair(total, totalDiscount)
    }

    private fun printDeliverySalesOrderItems(context: Context, deliveryItem: DeliveryItem, salesOrderItemList: List<DeliverySalesOrderItem>, maxQuantityLength: Int, maxSubtotalLength: Int, maxPriceLength: Int, isDeliveryQuote: Boolean): Pair<Double, Double> {
        var name = deliveryItem.description
        val configurations = ConfigurationsManager.loadConfigurations()

        var totalDeliveredQuantity = 0.0
        salesOrderItemList.forEach { soi ->
            totalDeliveredQuantity += soi.deliveredQuantity
        }

        if (totalDeliveredQuantity == 0.0 && !isDeliveryQuote) {
            name = context.getString(R.string.delivery_ticket_not_delivered_format).format(name)
        }

        if (salesOrderItemList[0].isPromo) {
            name = "$name (Promo)"
        } else if (salesOrderItemList[0].withDiscount) {
            name += " (${context.getString(R.string.label_discount)})"
        }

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
        var priceStr = if (isDeliveryQuote && !configurations.isDeliveryQuotePrintTotals) {
            ""
        } else if (salesOrderItemList[0].withDiscount) {
            context.getString(R.string.product_discount_item_price).format(priceKI)
        } else {
            context.getString(R.string.printer_price_format).format(priceKI)
        }
        while (priceStr.length < maxPriceLength) {
            priceStr = " $priceStr"
        }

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
                val promotionalLineSubtotal: Double = totalAssignedQuantity * finalPriceKi
                totalWithDiscount = subtotalKI - promotionalLineSubtotal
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

    private fun printCompanyLogo(context: Context) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val path = configurations.companyPicturePath!!
        if (path.isEmpty()) return
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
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
        val nMode = 0
        // printable width in dots, depending on the printer size
        val nPaperWidth = if (isPrinterTwoInches()) 384 else 576

        val printWidth = (nPaperWidth + 7) / 8 * 8
        val printHeight = (mBitmap.height * printWidth / mBitmap.width + 7) / 8 * 8
        var rszBitmap = mBitmap
        if (mBitmap.width != printWidth) {
            rszBitmap = Other.resizeImage(mBitmap, printWidth, printHeight)
        }
        val grayBitmap = bitmapToGrayscale(rszBitmap)
        val src = bitmapToByteArray(grayBitmap)
        return Other.eachLinePixToCmd(src, printWidth, nMode)
    }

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

    private fun bitmapToByteArray(mBitmap: Bitmap): ByteArray {
        val pixels = IntArray(mBitmap.width * mBitmap.height)
        val data = ByteArray(mBitmap.width * mBitmap.height)
        mBitmap.getPixels(pixels, 0, mBitmap.width, 0, 0, mBitmap.width, mBitmap.height)
        applyThresholdToBitmap(pixels, mBitmap.width, mBitmap.height, data)
        return data
    }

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
        val thresh = ihist / (imageWidth * imageHeight)

        // On bright images the darker pixels are printed, otherwise the brighter ones
        val aboveValue: Byte
        val belowValue: Byte
        if (thresh > 128) {
            aboveValue = 0x00
            belowValue = 0x01
        } else {
            aboveValue = 0x01
            belowValue = 0x00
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


}
