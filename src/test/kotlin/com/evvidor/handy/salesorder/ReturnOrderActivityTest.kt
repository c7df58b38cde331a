package com.evvidor.handy.salesorder

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.salesorder.SalesTestSupport.childRow
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragment
import com.google.gson.JsonObject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
