package com.evvidor.handy

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.evvidor.handy.customer.CustomerDetailActivity
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.SeedUserSession
import com.evvidor.handy.mission.MissionTestSupport.views
import com.evvidor.handy.product.catalog.ProductsCatalogActivity
import com.evvidor.handy.salesorder.SalesTestSupport.childRow
import com.evvidor.handy.salesorder.SalesTestSupport.list
import com.evvidor.handy.salesorder.SalesTestSupport.openOrder
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.signup.SignUpActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The image-only controls of the main menu (home, map and catalog tabs), a sales order's product row, the
 * customer detail, sign-up and the product catalog show the worded placeholder PNG of the art table, and the main
 * menu's five tabs all show their words; at Robolectric's default density and at xxhdpi.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaceholderArtTest : SessionTest() {

    @Test
    fun controlsShowTheirWordsAtDefaultDensity() = checkScreens()

    @Test
    @Config(qualifiers = "xxhdpi")
    fun controlsShowTheirWordsAtXxhdpi() = checkScreens()

    /** Each control shows its drawable's PNG untinted (a same-named shape in res/drawable, wordless, would win at mdpi). */
    private fun assertArt(root: View, vararg art: Pair<Int, Int>) = art.forEach { (id, drawable) ->
        val view = root.findViewById<ImageView>(id)
        val shown = view.drawable
        val expected = root.context.getDrawable(drawable)
        assertTrue(root.resources.getResourceEntryName(id), shown is BitmapDrawable && expected is BitmapDrawable &&
            shown.intrinsicWidth > 0 && shown.intrinsicHeight > 0 && shown.bitmap.sameAs(expected.bitmap) &&
            ImageViewCompat.getImageTintList(view) == null)
    }

    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras)).setup().get()

    private fun checkScreens() {
        HandyRadar.setLastKnownLocation(Location("gps").apply { latitude = 19.4326; longitude = -99.1332 })
        val menu = SeedUserSession.startMainMenu()
        val navigation = menu.findViewById<BottomNavigationView>(R.id.activity_main_menu_bottom_navigation_view)
        val tabs = (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() }
        assertEquals(listOf("Inicio", "Mapa", "Actividad", "Catálogo", "Perfil"), tabs)
        assertEquals(tabs.toSet(), views<TextView>(navigation).filter { it.isShown }.map { it.text.toString() }.toSet())
        val screen = menu.window.decorView
        assertArt(screen, R.id.activity_main_plus_fab to R.drawable.ic_add, R.id.activity_main_daily_recap_fab to R.drawable.ic_daily_recap,
            R.id.activity_main_delivery_qr_fab to R.drawable.ic_qr)

        navigation.selectedItemId = 2
        TestSession.waitUntil("the map") { screen.findViewById<View>(R.id.fragment_map_zones_fab) != null }
        assertArt(screen, R.id.fragment_map_create_customer_fab to R.drawable.ic_add_customer,
            R.id.fragment_map_my_location_button to R.drawable.ic_my_location, R.id.fragment_map_user_list_fab to R.drawable.ic_users,
            R.id.fragment_map_next_day_button to R.drawable.ic_next_day, R.id.fragment_map_previous_day_button to R.drawable.ic_previous_day,
            R.id.fragment_map_route_customers_fab to R.drawable.ic_route, R.id.fragment_map_type_button to R.drawable.ic_map_type,
            R.id.fragment_map_zones_fab to R.drawable.ic_zones,
            R.id.slide_up_customer_detail_image_placeholder to R.drawable.card_options_ic_camera)
        navigation.selectedItemId = 4
        TestSession.waitUntil("the catalog tab") { screen.findViewById<View>(R.id.print_route) != null }
        assertArt(screen, R.id.print_route to R.drawable.ic_print)

        // A presale order for customer 101, with P001 suggested: the order's row.
        val order = openOrder()
        val rows = list(order, R.id.activity_sales_order_details_layout).adapter!!
        assertArt(order.window.decorView, R.id.activity_sales_order_show_products_catalog to R.drawable.ic_catalog)
        assertArt(childRow(rows, null) { (it as ProductItem).code == "P001" }, R.id.plus to R.drawable.ic_add,
            R.id.edit_price to R.drawable.ic_price, R.id.minus_discount to R.drawable.ic_discount_minus,
            R.id.plus_discount to R.drawable.ic_discount_plus)

        assertArt(open(CustomerDetailActivity::class.java) { putExtra("customerId", 101L) }.window.decorView, R.id.back_arrow to R.drawable.ic_back_arrow,
            R.id.activity_customer_detail_image_click to R.drawable.card_options_ic_camera,
            R.id.activity_customer_detail_image_placeholder to R.drawable.card_options_ic_camera)
        assertArt(open(SignUpActivity::class.java).window.decorView, R.id.activity_sign_up_back_arrow to R.drawable.ic_back_arrow)
        assertArt(open(ProductsCatalogActivity::class.java).window.decorView, R.id.activity_inventory_ok_button to R.drawable.ic_ok,
            R.id.activity_inventory_inventory_button to R.drawable.ic_inventory, R.id.activity_inventory_list_button to R.drawable.ic_list,
            R.id.activity_inventory_sort_button to R.drawable.ic_sort)
    }
}
