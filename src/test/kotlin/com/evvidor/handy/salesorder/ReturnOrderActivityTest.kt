package com.evvidor.handy.salesorder

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Spinner

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.WholeImageActivity
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.mission.MissionTestSupport
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.salesorder.SalesTestSupport.childRow
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragment
import com.evvidor.handy.util.BasePhotosActivity
import com.google.gson.JsonObject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReturnOrderActivityTest : SessionTest() {

    @Test
    fun returnOrderIsSavedAndSent() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReturnOrderActivity::class.java).putExtra("customerId", 101L)
        val activity = Robolectric.buildActivity(ReturnOrderActivity::class.java, intent).setup().get()
        TestSession.waitUntil { activity.findViewById<android.widget.TextView>(R.id.activity_sales_order_customer_name).text.isNotEmpty() }

        activity.findViewById<SearchView>(R.id.activity_sales_order_search_view).setQuery("papas", true)
        val search = activity.supportFragmentManager.findFragmentById(R.id.activity_sales_order_search_products_layout) as ProductsListFragment
        TestSession.waitUntil { search.items.any { it.code == "P003" } }
        // Picking the row makes it a return of one piece, added with the return button.
        childRow(search.adapter!!, null) { (it as ProductItem).code == "P003" }.findViewById<View>(R.id.description).performClick()
        childRow(search.adapter!!, null) { (it as ProductItem).code == "P003" }
                .findViewById<View>(R.id.sales_order_product_search_list_item_add_button_two).performClick()
        val order = activity.supportFragmentManager.findFragmentById(R.id.activity_sales_order_details_layout) as ProductsListFragment
        childRow(order.adapter!!, null) { (it as ProductItem).code == "P003" }.findViewById<View>(R.id.plus).performClick()
        assertEquals(2.0, activity.orderItems.single().quantity, 0.0)
        assertTrue(activity.orderItems.single().isReturn)

        // Merma, the seed's ullage reason, offers photos of the returned line once the spinner draws it.
        val row = childRow(order.adapter!!, null) { (it as ProductItem).code == "P003" }
        val reasons = row.findViewById<Spinner>(R.id.return_reason_spinner)
        reasons.setSelection((0 until reasons.count).first { (reasons.getItemAtPosition(it) as ReturnReason).type == "ullage" })
        reasons.measure(0, 0)
        row.findViewById<View>(R.id.cameraText).performClick()
        assertEquals(SalesOrderPhotosActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<Toolbar>(R.id.activity_product_selection_toolbar).menu
                .performIdentifierAction(ReturnOrderActivity.SAVE_MENU_ID, 0)
        var sent: JsonObject? = null
        TestSession.waitUntil {
            sent = backend.store().where("salesOrders") { it.get("salesType")?.asString == "RETURNSALE" }.firstOrNull()
            sent != null
        }
        val item = sent!!.getAsJsonArray("items").single().asJsonObject
        assertTrue(item.get("is_return").asBoolean)
        assertEquals(2.0, item.get("quantity").asDouble, 0.0)
        assertEquals(25.0, item.get("price").asDouble, 0.0)
        TestSession.waitUntil { SalesOrder.list().any { it.salesType == "RETURNSALE" && it.isSent } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // photos are decoded from their files, as on the device
    fun anItemPhotoOpensWhole() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val intent = Intent(RuntimeEnvironment.getApplication(), SalesOrderPhotosActivity::class.java).putExtra("item_id", "item-1")
        val activity = Robolectric.buildActivity(SalesOrderPhotosActivity::class.java, intent).setup().get()
        activity.findViewById<Toolbar>(R.id.activity_delivery_photos_toolbar).menu
                .performIdentifierAction(BasePhotosActivity.TAKE_PHOTO_MENU_ID, 0)
        MissionTestSupport.takePicture(activity)
        val list = activity.findViewById<RecyclerView>(R.id.activity_delivery_photos_recycler)
        TestSession.waitUntil("photo listed") { list.adapter?.itemCount == 1 }

        SeedUserSession.rows(list).single().performClick()
        val whole = shadowOf(activity).nextStartedActivity
        assertEquals(WholeImageActivity::class.java.name, whole.component?.className)
        assertTrue(File(whole.getStringExtra("image url")!!).isFile && whole.getBooleanExtra("is local images", false))
    }
}
