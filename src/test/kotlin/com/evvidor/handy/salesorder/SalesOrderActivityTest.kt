package com.evvidor.handy.salesorder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.product.catalog.ProductsCatalogActivity
import com.evvidor.handy.salesorder.SalesTestSupport.addFromSearch
import com.evvidor.handy.salesorder.SalesTestSupport.childRow
import com.evvidor.handy.salesorder.SalesTestSupport.list
import com.evvidor.handy.salesorder.SalesTestSupport.openOrder
import com.evvidor.handy.salesorder.dialogs.ChangeItemPriceDialogFragment
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.util.Util
import com.google.gson.JsonObject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SalesOrderActivityTest : SessionTest() {

    private fun orderRow(activity: SalesOrderActivity, code: String, reward: Boolean = false) =
            childRow(list(activity, R.id.activity_sales_order_details_layout).adapter!!, null) {
                (it as ProductItem).code == code && it.isReward == reward
            }

    private fun text(activity: SalesOrderActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun presaleOrderWithPromotionIsTotalledAndSent() {
        val activity = openOrder()
        addFromSearch(activity, "P001", "P001")
        addFromSearch(activity, "papas", "P003")
        val plus = orderRow(activity, "P001").findViewById<View>(R.id.plus)
        repeat(9) { plus.performClick() }

        // promo-001: every 10 P001 give one P002 at no charge (HplPromoManager over the seed promos).
        TestSession.waitUntil(millis = 30_000) { activity.orderItems.any { it.isReward && it.code == "P002" && it.quantity == 1.0 } }
        val reward = activity.orderItems.first { it.isReward }
        orderRow(activity, "P002", reward = true).findViewById<View>(R.id.plus).performClick()
        assertEquals("a reward stops at what the promotion gives", 1.0, reward.quantity, 0.0)

        // 10 x 17.00 (customer price) + 1 x 25.00 + 1 x 0.00; IVA 16% and IEPS 8% inside the prices.
        assertEquals(Util.formatMoney(195.0, false, true), text(activity, R.id.activity_sales_order_total))
        assertEquals(Util.formatMoney(37.74, false, true), text(activity, R.id.activity_sales_order_taxes))
        assertEquals("10 P001 + 1 P002", text(activity, R.id.activity_sales_order_reward_text))

        activity.findViewById<Toolbar>(R.id.activity_product_selection_toolbar).menu
                .performIdentifierAction(SalesOrderActivity.SAVE_MENU_ID, 0)
        ShadowLooper.idleMainLooper()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        var sent: JsonObject? = null
        TestSession.waitUntil(millis = 30_000) {
            sent = backend.store().where("salesOrders") { it.get("customerId")?.asLong == 101L && it.has("promoIds") }.firstOrNull()
            sent != null
        }
        val order = sent!!
        assertEquals("PRESALE", order.get("salesType").asString)
        assertEquals("promo-001", order.get("promoIds").asString)
        val items = order.getAsJsonArray("items").map { it.asJsonObject }
        assertEquals(3, items.size)
        val rewardItem = items.first { it.get("product_id").asLong == 2L }
        assertEquals(0.0, rewardItem.get("price").asDouble, 0.0)
        assertEquals("promo-001", rewardItem.get("promoIds").asString)
        assertEquals(10.0, items.first { it.get("product_id").asLong == 1L }.get("quantity").asDouble, 0.0)
    }

    @Test
    fun seedQuantityDiscountLowersTheLine() {
        val activity = openOrder()
        addFromSearch(activity, "agua", "P002")
        val plus = orderRow(activity, "P002").findViewById<View>(R.id.plus)
        repeat(11) { plus.performClick() }
        TestSession.waitUntil { activity.orderItems.any { it.code == "P002" && it.quantity == 12.0 } }
        // "Agua por volumen": 12 to 47 P002 at 5% off, 12 x 12.00 x 0.95.
        assertEquals(Util.formatMoney(136.8, false, true), text(activity, R.id.activity_sales_order_total))
    }

    @Test
    fun priceBelowTheMinimumIsRefusedAndAnAllowedOneStays() {
        val activity = openOrder()
        addFromSearch(activity, "P001", "P001")
        val item = activity.orderItems.first { it.code == "P001" }
        orderRow(activity, "P001").findViewById<View>(R.id.edit_price).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag(ChangeItemPriceDialogFragment::class.java.simpleName)
        assertNotNull(dialog)
        val dialogView = dialog!!.requireView()
        val price = dialogView.findViewById<EditText>(R.id.fragment_set_price_value_dialog_edit)
        val yes = dialogView.findViewById<View>(R.id.fragment_set_price_value_dialog_yes_button)

        // P001's minimum price is 15.00.
        price.setText("14")
        yes.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, dialogView.findViewById<View>(R.id.fragment_set_price_value_dialog_error).visibility)
        assertTrue(dialog.isAdded)
        assertEquals(17.0, item.price, 0.0)

        price.setText("16")
        yes.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(16.0, item.price, 0.0)
        assertEquals(Util.formatMoney(16.0, false, true), text(activity, R.id.activity_sales_order_total))

        // P001 has the customer price 17.00; the seller's 16.00 stays when its row is drawn again.
        val row = orderRow(activity, "P001")
        assertEquals(16.0, item.price, 0.0)
        assertEquals(Util.formatMoney(16.0, false, true), row.findViewById<TextView>(R.id.price).text.toString())
    }

    @Test
    fun routeSaleCatalogPickWithoutStockIsRefused() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SalesOrderActivity::class.java)
                .putExtra("customerId", 101L).putExtra("is_route_type", true)
        val activity = Robolectric.buildActivity(SalesOrderActivity::class.java, intent).setup().get()
        TestSession.waitUntil { activity.orderItems.any { it.code == "P001" } }
        activity.findViewById<View>(R.id.activity_sales_order_show_products_catalog).performClick()
        val catalog = shadowOf(activity).nextStartedActivity

        // P005 is not on the seller's route, so there is none of it to sell.
        shadowOf(activity).receiveResult(catalog, Activity.RESULT_OK,
                Intent().putExtra(ProductsCatalogActivity.SELECTED_PRODUCT_IDS_EXTRA, longArrayOf(5L)))
        assertTrue(activity.orderItems.none { it.code == "P005" })
    }
}
