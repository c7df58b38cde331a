package com.evvidor.handy.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.util.PrinterActivity
import com.evvidor.handy.databinding.ActivityVirtualPrinterBinding
import com.evvidor.handy.databinding.SelectPrinterTypeActivityBinding
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.printer.bluetooth.BluetoothHandler
import com.evvidor.handy.product.PrintRouteUnsentListener
import com.evvidor.handy.product.ProductsCatalogFragment
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.services.PrinterService
import com.evvidor.handy.services.SessionService
import handyprinter.BluetoothPrinter
import java.io.File
import java.io.PipedInputStream
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Tickets printed through PrinterActivity to the Bluetooth printer stand-in, which records what
 * BluetoothService writes on the link (target/printed-tickets/).
 */
@RunWith(RobolectricTestRunner::class)
class PrinterActivityTest : SessionTest() {

    private lateinit var device: BluetoothDevice
    private lateinit var link: PipedInputStream
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Impresora")
        shadowOf(adapter).setBondedDevices(setOf(device))
        // The seed company prints its logo above every ticket.
        val logo = Bitmap.createBitmap(40, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        val logoFile = File(app.filesDir, "company_picture.png")
        logoFile.outputStream().use { logo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.companyPicturePath = logoFile.path
        ConfigurationsManager.saveConfigurations(configurations)
    }

    @After
    fun tearDown() {
        BluetoothHandler.closeConnection(app)
    }

    /** A printer stand-in on the far end of the next link BluetoothService opens. */
    private fun plugPrinter(name: String): BluetoothPrinter {
        ShadowBluetoothDevice.reset()
        val socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID())
        link = shadowOf(socket).outputStreamSink
        return BluetoothPrinter(File("target/printed-tickets/$name.bin")).also { it.attach(link) }
    }

    /** Opens PrinterActivity with the intent the app started last, as the system would. */
    private fun openStartedPrinter(): PrinterActivity {
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(PrinterActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PrinterActivity::class.java, intent).setup().get()
    }

    /** Waits for the ticket to be sent (the screen closes), then for the stand-in to have recorded it all. */
    private fun ticket(printer: BluetoothPrinter, activity: PrinterActivity): String {
        var recorded = -1
        TestSession.waitUntil("ticket", 10_000) {
            val size = printer.received().size
            (activity.isFinishing && link.available() == 0 && size == recorded).also { recorded = size }
        }
        return BluetoothPrinter.render(printer.received())
    }

    /** The texts the ticket sent, one per text command (ESC t n, GS ! n, ESC M n, text), in order. */
    private fun texts(bytes: ByteArray) = Regex("\u001Bt.\u001D!.\u001BM.([^\u001B\u001D\n]*)", RegexOption.DOT_MATCHES_ALL)
        .findAll(String(bytes, Charsets.ISO_8859_1)).map { it.groupValues[1] }.toList()

    private fun savedOrder(): SalesOrder {
        val customer = Customer[101L]!!
        val order = SalesOrder()
        order.customer = customer
        order.customerDescription = customer.description
        order.salesType = "PRESALE"
        order.items.add(SalesOrderItem(Product[1L]!!, 3.0, customer, null, false, false))
        order.items.add(SalesOrderItem(Product[2L]!!, 2.0, customer, null, false, false))
        return order.save()!!
    }

    private fun lines(paper: String) = paper.lines().map { it.trim().split(Regex("\\s+")) }

    @Test
    fun salesOrderTicketAfterChoosingThePrinter() {
        val printer = plugPrinter("sales-order")
        val order = savedOrder()
        PrinterService.buildSalesOrderPrintIntent(order)
        val activity = openStartedPrinter()

        // No printer chosen yet: the type is asked for and nothing is sent.
        val types = SelectPrinterTypeActivityBinding.bind(TestSession.contentOf(activity))
        assertEquals(View.GONE, types.selectPrinterTypeCpclTwoInchesOption.visibility)
        types.selectPrinterTypeActivityOkButton.performClick()
        assertEquals(0, printer.received().size)
        types.selectPrinterTypeEscPosThreeInchesOption.performClick()
        types.selectPrinterTypeActivityOkButton.performClick()
        assertEquals(PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES, PrinterUtil.getPrinterType())

        val paired = activity.findViewById<ListView>(R.id.paired_devices)
        shadowOf(paired).performItemClick(0)
        val paper = ticket(printer, activity)
        val bytes = printer.received()

        assertEquals(listOf(0x1B, 0x40), bytes.take(2).map { it.toInt() })
        assertTrue("cut", bytes.toList().windowed(3).contains(listOf<Byte>(0x1D, 0x56, 1)))
        assertTrue(paper.contains("Cliente: Abarrotes La Esperanza"))
        assertTrue(paper.contains("Vendedor: Vendedor Uno"))
        val lines = lines(paper)
        for (item in order.items) {
            assertTrue(paper.contains(item.product.description))
            val subtotal = item.price * item.quantity
            assertTrue(item.product.code, lines.contains(listOf(item.quantity.toString(), "$%.2f".format(item.price), "$%.2f".format(subtotal))))
        }
        val taxes = PrinterUtil.taxesLines(order)
        assertTrue(taxes.isNotEmpty())
        for (tax in taxes) {
            assertTrue(tax.tax, lines.contains(listOf(tax.tax, "$%.2f".format(tax.basePrice), "$%.2f".format(tax.amount))))
        }
        // The printer is remembered for the next ticket.
        assertEquals(device.address, PrinterUtil.getLastPrinterMacAddress())
        assertEquals("Impresora", PreferenceManager.getDefaultSharedPreferences(app).getString("menumy_bluetooth_printer", null))
    }

    @Test
    fun twoAndThreeInchTicketsWrapAsTheirWidths() {
        DbManager.getInstance().writableDb.execSQL("update products set description = 'Refresco de cola sabor original en botella de 600 ml' where _id = 1")
        val order = savedOrder()
        PrinterUtil.saveLastPrinterMacAddress(device.address)
        val printed = mutableMapOf<Int, List<String>>()
        for (type in listOf(PrinterUtil.PRINTER_TYPE_ESC_POS_2_INCHES, PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES)) {
            PrinterUtil.savePrinterType(type)
            BluetoothHandler.closeConnection(app)
            val printer = plugPrinter("width-$type")
            PrinterService.buildSalesOrderPrintIntent(order)
            ticket(printer, openStartedPrinter())
            printed[type] = texts(printer.received())
        }
        val two = printed.getValue(PrinterUtil.PRINTER_TYPE_ESC_POS_2_INCHES)
        val three = printed.getValue(PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES)
        // Names wrap at 36 characters on two inches and 68 on three; dividers span the paper.
        assertTrue(two.containsAll(listOf("Refresco de cola sabor original en ", "botella de 600 ml ")))
        assertTrue(three.contains("Refresco de cola sabor original en botella de 600 ml "))
        assertTrue(two.contains("-".repeat(31)) && !two.contains("-".repeat(48)))
        assertTrue(three.contains("-".repeat(48)) && !three.contains("-".repeat(31)))
    }

    /** A word longer than the line is cut into pieces of the line, and none of its letters is lost. */
    @Test
    fun wordsLongerThanTheLineKeepEveryLetter() {
        assertEquals("abcdefghi\r\njklmnopqr\r\ns", PrinterService.getPrinterFormatLine("abcdefghijklmnopqrs", 10))
        assertEquals("uno \r\nabcdefghi\r\njklmnopqr\r\ns", PrinterService.getPrinterFormatLine("uno abcdefghijklmnopqrs", 10))
    }

    @Test
    fun paymentAndDeliveryTickets() {
        PrinterUtil.savePrinterType(PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES)
        PrinterUtil.saveLastPrinterMacAddress(device.address)
        val payment = PaymentLog(amount = 200.0, type = "cash", comment = "Abono", customer = Customer[101L], dateCreated = System.currentTimeMillis())
        assertTrue(payment.save())
        var printer = plugPrinter("payment")
        PrinterService.buildPaymentPrinterIntent(payment)
        var paper = ticket(printer, openStartedPrinter())
        assertTrue(paper.contains("PAGOS"))
        assertTrue(paper.contains("Cliente: Abarrotes La Esperanza"))
        assertTrue(paper.contains("Monto: " + com.evvidor.handy.util.Util.formatMoney(200.0)))

        BluetoothHandler.closeConnection(app)
        printer = plugPrinter("delivery")
        val delivery = Delivery[1L]!!
        PrinterService.buildDeliveryPrinterIntent(delivery)
        paper = ticket(printer, openStartedPrinter())
        assertTrue(paper.contains("Cliente: " + delivery.customer!!.description))
        assertTrue(paper, paper.contains(delivery.deliveryItemList.first().description))
    }

    @Test
    fun dailyRecapAndRouteSummaryGoToTheRememberedPrinter() {
        PrinterUtil.savePrinterType(PrinterUtil.PRINTER_TYPE_ESC_POS_2_INCHES)
        PrinterUtil.saveLastPrinterMacAddress(device.address)
        var printer = plugPrinter("daily-recap")
        PrinterService.buildDailyRecapPrinterIntent()
        var paper = ticket(printer, openStartedPrinter())
        assertTrue(paper.contains("RESUMEN DEL DIA"))
        assertTrue(paper.contains("Vendedor: Vendedor Uno"))

        BluetoothHandler.closeConnection(app)
        printer = plugPrinter("route-summary")
        // After a whole sync nothing is left unsent (the seed's delivered ENT-5 included), so the summary prints.
        TestSession.runSync("the sync") { SessionService.synchronizeEverything(false, false, it) }
        DbTaskManager.checkUnsentObjects(PrintRouteUnsentListener(ProductsCatalogFragment()))
        TestSession.waitUntil("the route summary") { shadowOf(app).peekNextStartedActivity() != null }
        paper = ticket(printer, openStartedPrinter())
        assertTrue(paper.contains("RESUMEN DE RUTA"))
        assertTrue(paper.contains("INVENTARIO ACTUAL"))
    }

    @Test
    fun virtualPrinterShowsTheTicketOnScreen() {
        PrinterUtil.savePrinterType(PrinterUtil.PRINTER_TYPE_VIRTUAL_PRINTER_2_INCHES)
        val printer = plugPrinter("virtual")
        PrinterService.buildDailyRecapPrinterIntent()
        val activity = openStartedPrinter()

        val screen = ActivityVirtualPrinterBinding.bind(TestSession.contentOf(activity)).root
        val paper = (screen.getChildAt(screen.childCount - 1) as TextView).text.toString()
        assertTrue(paper.contains("RESUMEN DEL DIA"))
        assertTrue(paper.contains("-".repeat(24)))
        assertEquals(0, printer.received().size)
    }

    @Test
    fun unreachablePrinterIsForgottenAndThePairedOnesListed() {
        PrinterUtil.savePrinterType(PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES)
        PrinterUtil.saveLastPrinterMacAddress(device.address)
        plugPrinter("unreachable")
        // Robolectric's socket refuses to connect once closed.
        device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close()
        PrinterService.buildDailyRecapPrinterIntent()
        val activity = openStartedPrinter()

        TestSession.waitUntil("device list") { activity.findViewById<ListView>(R.id.paired_devices) != null }
        assertEquals(1, activity.findViewById<ListView>(R.id.paired_devices).adapter.count)
        assertEquals("", PrinterUtil.getLastPrinterMacAddress())
        assertEquals(app.getString(R.string.printer_unable_to_connect), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scanAfterAFailedConnectionListsTheFoundPrinters() {
        PrinterUtil.savePrinterType(PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES)
        plugPrinter("rescan")
        device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close()
        PrinterService.buildDailyRecapPrinterIntent()
        val activity = openStartedPrinter()
        activity.findViewById<View>(R.id.button_scan).performClick()
        shadowOf(activity.findViewById<ListView>(R.id.paired_devices)).performItemClick(0)
        TestSession.waitUntil("device list again") { ShadowToast.getTextOfLatestToast() != null }

        activity.findViewById<View>(R.id.button_scan).performClick()
        val nearby = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB")
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nearby))
        shadowOf(Looper.getMainLooper()).idle()
        val found = activity.findViewById<ListView>(R.id.new_devices).adapter
        assertEquals(1, found.count)
        assertEquals(nearby, found.getItem(0))
    }

    /** Android 6 to 11 lists nearby devices only to apps that may see the location. */
    @Test
    fun locationIsAskedForBeforeScanningOnAndroidEleven() {
        PrinterUtil.savePrinterType(PrinterUtil.PRINTER_TYPE_ESC_POS_3_INCHES)
        PrinterService.buildDailyRecapPrinterIntent()
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        val activity = try { openStartedPrinter() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk) }
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
    }
}
