package com.evvidor.handy.delivery

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.delivery.DeliveryDetailsActivity
import com.evvidor.handy.activities.delivery.DeliveryPhotosActivity
import com.evvidor.handy.activities.delivery.DeliveryScanActivity
import com.evvidor.handy.activities.delivery.FinishDeliveryActivity
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.databinding.ActivityFinishDeliveryBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.main.SeedUserSession.rows
import com.evvidor.handy.mission.MissionTestSupport
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.adapters.DeliveryItemAdapter
import handybackend.Backend
import handybackend.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The delivery user's screens on the seed delivery ENT-3 (customer C103, credit, form 2 after it): 10 x P005 at
 * 45.00, 30 x P001 at 16.00 and the promotion line of promo-001 (1 x P002 for each 10 x P001, up to 3).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // photos are decoded from their files, as on the device
class DeliveryScreensTest : SessionTest("repartidor@handy.test", "reparto789") {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The device's storage, where photos and signatures are kept.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The user stands at Restaurante El Buen Sabor (C103).
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.484; longitude = -99.118 })
    }

    private fun itemRow(list: RecyclerView, code: String) = rows(list).first {
        it.findViewById<TextView>(R.id.list_view_delivery_item_product_code_text)?.text?.toString() == code
    }

    private fun sentDelivery(): com.google.gson.JsonObject? =
            backend.store().byId("deliveries", Store.prim(3L))?.takeIf { Store.num(it, "resultId") > 0 }

    /** The finish screen for the delivery, with every item delivered, once its results show. */
    private fun finishScreen(delivery: Delivery): ActivityFinishDeliveryBinding {
        val intent = Intent(app, FinishDeliveryActivity::class.java).putExtra(FinishDeliveryActivity.DELIVERY_KEY, delivery)
        val activity = Robolectric.buildActivity(FinishDeliveryActivity::class.java, intent).setup().get()
        val binding = ActivityFinishDeliveryBinding.bind(TestSession.contentOf(activity))
        TestSession.waitUntil("results") { (binding.activityFinishDeliveryResultsSpinner.adapter?.count ?: 0) > 0 }
        binding.activityFinishDeliveryResultsSpinner.setSelection(0)
        return binding
    }

    @Test
    fun signedDeliveryWithOneItemRejectedIsFinishedAndSent() {
        val toDeliver = Product.get(5)!!.deliveryInventoryCount
        val rejectedInStock = Product.get(1)!!.userInventoryCount
        val intent = Intent(app, DeliveryDetailsActivity::class.java).putExtra("id", 3L)
        val details = Robolectric.buildActivity(DeliveryDetailsActivity::class.java, intent).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.fragment_delivery_general_recycler)
        TestSession.waitUntil("items") { (list.adapter?.itemCount ?: 0) >= 3 }
        itemRow(list, "P005").findViewById<View>(R.id.list_view_delivery_item_complete_radio_button).performClick()
        // The promotion line follows what is delivered of P001.
        val promo = { itemRow(list, "P002").findViewById<TextView>(R.id.list_view_delivery_item_promo_count_text).text.toString() }
        itemRow(list, "P001").findViewById<View>(R.id.list_view_delivery_item_complete_radio_button).performClick()
        TestSession.waitUntil("the promotion") { promo() == "Promociones: 3 de 3" }
        itemRow(list, "P001").findViewById<View>(R.id.list_view_delivery_item_not_delivered_radio_button).performClick()
        assertEquals("Promociones: 0 de 3", promo())
        assertEquals("Confirmado: " + Util.formatMoney(450.0),
                details.findViewById<TextView>(R.id.fragment_delivery_detail_total_confirmed_text).text.toString())

        // The customer signs from the list's header.
        rows(list).first().findViewById<View>(R.id.fragment_delivery_details_signature_button).performClick()
        MissionTestSupport.sign()
        assertEquals("Firmado", rows(list).first().findViewById<TextView>(R.id.fragment_delivery_details_signature_button).text.toString())
        details.findViewById<Toolbar>(R.id.activity_delivery_toolbar).menu.performIdentifierAction(DeliveryDetailsActivity.FINISH_MENU_ID, 0)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(FinishDeliveryActivity::class.java.name, next.component?.className)

        val finish = finishScreen(next.getParcelableExtra(FinishDeliveryActivity.DELIVERY_KEY)!!)
        finish.activityFinishDeliveryCommentsEdit.setText("Refresco rechazado")
        finish.activityFinishDeliveryButton.performClick()

        TestSession.waitUntil("delivery sent", 20_000) { sentDelivery() != null }
        val sent = sentDelivery()!!
        assertEquals(1L, Store.num(sent, "resultId"))
        assertEquals("Refresco rechazado", Store.str(sent, "comments"))
        val items = sent.getAsJsonArray("items").map { it.asJsonObject }.associateBy { Store.num(it, "productId") }
        assertEquals(10.0, Store.dbl(items[5L]!!, "deliveredQuantity"), 0.0)
        assertEquals(0L, Store.num(items[5L]!!, "status"))
        assertEquals(0.0, Store.dbl(items[1L]!!, "deliveredQuantity"), 0.0)
        assertEquals(2L, Store.num(items[1L]!!, "status"))
        // On credit the delivered 450.00 stays owed, and the customer's balance grows by it.
        assertEquals("PENDING_PAYMENT", Store.str(sent, "paymentStatus"))
        assertTrue(Delivery.get(3)!!.signatureFile.exists())
        assertEquals(450.0, Customer.get(103)!!.balance, 0.001)
        // The user's configuration asks for the delivery's form next.
        val form = shadowOf(app).nextStartedActivity
        assertEquals(FormActivity::class.java.name, form.component?.className)
        assertEquals(2L, form.getLongExtra(FormActivity.FORM_ID_KEY, 0))
        // The route inventory: P005 left the delivery stock, the rejected P001 went back to the user's.
        TestSession.waitUntil("inventory") { Product.get(1)!!.userInventoryCount == rejectedInStock + 30 }
        assertEquals(toDeliver - 10, Product.get(5)!!.deliveryInventoryCount, 0.0)
    }

    @Test
    fun aReasonTypedInAReusedRowStaysWithItsItem() {
        val intent = Intent(app, DeliveryDetailsActivity::class.java).putExtra("id", 3L)
        val details = Robolectric.buildActivity(DeliveryDetailsActivity::class.java, intent).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.fragment_delivery_general_recycler)
        TestSession.waitUntil("items") { (list.adapter?.itemCount ?: 0) >= 3 }
        // One item row scrolled from the first item onto the second, where a reason is typed.
        val adapter = list.adapter as DeliveryItemAdapter
        val (first, second) = (1 until adapter.itemCount).filter { adapter.getItemViewType(it) == 0 }
        val row = adapter.createViewHolder(list, 0)
        val reason = row.itemView.findViewById<EditText>(R.id.list_view_delivery_item_reason_edit)
        adapter.bindViewHolder(row, first)
        adapter.bindViewHolder(row, second)
        reason.setText("Cerrado")
        adapter.bindViewHolder(row, first)
        assertEquals("", reason.text.toString())
    }

    @Test
    fun deliveryFarFromTheCustomerIsRefusedOrConfirmedAsConfigured() {
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.30; longitude = -99.20 })
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.isDeliveryMustMatchAddress = true
        ConfigurationsManager.saveConfigurations(configurations)
        val delivery = Delivery.get(3)!!
        delivery.deliveryItemList.forEach { it.status = 0; it.deliveredQuantity = it.realQuantity }

        finishScreen(delivery).activityFinishDeliveryButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Estás lejos del cliente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertNull(sentDelivery())
        assertNull(Delivery.get(3)!!.deliveredDate)

        // Asked instead, the user may confirm the delivery where they are.
        configurations.isDeliveryMustMatchAddress = false
        configurations.isAskIfDeliveryAddressDoesNotMatch = true
        ConfigurationsManager.saveConfigurations(configurations)
        finishScreen(delivery).activityFinishDeliveryButton.performClick()
        ShadowLooper.idleMainLooper()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSession.waitUntil("delivery sent", 20_000) { sentDelivery() != null }
        assertEquals(19.30, Store.dbl(sentDelivery()!!, "latitude"), 0.0001)
    }

    /** A customer with no location takes the delivery's; the user is told when the backend fails to save it. */
    @Test
    fun aCustomerLocationTheBackendFailsToSaveIsReported() {
        backend.route("POST", "/sync/editCustomer") { Backend.Response.status(500) }
        val delivery = Delivery.get(3)!!
        delivery.customer!!.latitude = 0.0
        delivery.deliveryItemList.forEach { it.status = 0; it.deliveredQuantity = it.realQuantity }

        finishScreen(delivery).activityFinishDeliveryButton.performClick()
        TestSession.waitUntil("the error toast", 20_000) { ShadowToast.showedToast(app.getString(R.string.volley_error_edit_customer)) }
    }

    @Test
    fun deliveryPhotosAreStoredAndDeleted() {
        val intent = Intent(app, DeliveryPhotosActivity::class.java).putExtra(DeliveryPhotosActivity.DELIVERY_ID_KEY, 3L)
        val activity = Robolectric.buildActivity(DeliveryPhotosActivity::class.java, intent).setup().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.activity_delivery_photos_toolbar)
        val list = activity.findViewById<RecyclerView>(R.id.activity_delivery_photos_recycler)
        for ((taken, comment) in listOf("Fachada", "Mercancia").withIndex()) {
            toolbar.menu.performIdentifierAction(DeliveryPhotosActivity.TAKE_PHOTO_MENU_ID, 0)
            MissionTestSupport.takePicture(activity)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            MissionTestSupport.views<EditText>(dialog.window!!.decorView).first().setText(comment)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            TestSession.waitUntil("photo listed") { list.adapter?.itemCount == taken + 1 && DeliveryPicture.findAllByDelivery(3).size == taken + 1 }
        }
        val stored = DeliveryPicture.findAllByDelivery(3)
        assertEquals(listOf("Fachada", "Mercancia"), stored.map { it.comment })
        assertTrue(stored.all { it.file.exists() && it.file.name.startsWith("HANDY_DELIVERY_") })

        // A long press selects the first photo for deletion.
        rows(list).first().performLongClick()
        toolbar.menu.performIdentifierAction(DeliveryPhotosActivity.DELETE_MENU_ID, 0)
        TestSession.waitUntil("photo deleted") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Mercancia"), DeliveryPicture.findAllByDelivery(3).map { it.comment })
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra(DeliveryPhotosActivity.PHOTOS_TAKEN_KEY, 0))
    }

    @Test
    fun scannedQrCodeBecomesAScheduledDelivery() {
        val main = SeedUserSession.startMainMenu()
        main.findViewById<View>(R.id.activity_main_delivery_qr_fab).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val scan = Robolectric.buildActivity(DeliveryScanActivity::class.java, request.intent).setup().get()

        // The Handy layout: code, customer, order, items (code,description), no date, ..., address;
        // a valid code starts the next scan, and a code with no fields is refused.
        val qr = "QR-77|C104|PED-77|P003,Papas||Tocar timbre|07300|Miscelanea Don Pepe|Ciudad de Mexico|Norte|" +
                "19.4905|-99.125|Jose Perez|5500115544|cliente104@correo.test||Calle 5 de Mayo 8"
        for (code in listOf(qr, "sin tuberias")) {
            val scanner = shadowOf(scan).nextStartedActivityForResult
            shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        }
        assertEquals("El código no corresponde a una entrega",
                scan.findViewById<TextView>(R.id.activity_scan_instructions).text.toString())
        scan.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).resultIntent)

        var created: com.google.gson.JsonObject? = null
        TestSession.waitUntil("delivery scheduled", 20_000) {
            created = backend.store().find("deliveries", "code", "QR-77"); created != null
        }
        assertEquals(104L, Store.num(created!!, "customerId"))
        assertEquals("PED-77", Store.str(created!!, "salesOrderCode"))
        assertEquals(listOf(3L), created!!.getAsJsonArray("items").map { Store.num(it.asJsonObject, "productId") })
    }
}
