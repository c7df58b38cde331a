package com.evvidor.handy.product

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.evvidor.handy.R
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.activities.productscan.ProductScanActivity
import com.evvidor.handy.customer.CustomerDetailActivity
import com.evvidor.handy.databinding.ActivityProductDetailBinding
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.ProductMedia
import com.evvidor.handy.inventory.InventoryActivity
import com.evvidor.handy.inventory.InventoryProductsExpandableListAdapter
import com.evvidor.handy.product.catalog.ProductsCatalogActivity
import com.evvidor.handy.product.catalog.ProductsCatalogApi
import com.evvidor.handy.product.catalog.ProductsCatalogDb
import com.evvidor.handy.product.catalog.ProductsCatalogPresenter
import com.evvidor.handy.product.catalog.ProductsCatalogExpandableListAdapter
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.salesorder.SalesOrderActivity
import com.evvidor.handy.salesorder.SalesTestSupport.childRow

import handybackend.Store
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProductScreensTest : SessionTest() {

    @Test
    fun catalogSearchFindsByDescriptionAndByCode() {
        val activity = Robolectric.buildActivity(ProductsCatalogActivity::class.java).setup().get()
        val adapter = activity.findViewById<ExpandableListView>(android.R.id.list).expandableListAdapter as ProductsCatalogExpandableListAdapter
        val searchView = activity.findViewById<SearchView>(R.id.activity_list_with_search_search_view)
        fun found() = adapter.searchGroups.orEmpty().flatMap { it.items }.map { it.code }

        searchView.setQuery("papas", true)
        TestSession.waitUntil { found() == listOf("P003") }
        searchView.setQuery("p004", true)
        TestSession.waitUntil { found() == listOf("P004") }
    }

    /** Bebidas holds P001, which has a price for C101, and P002, which has none. */
    @Test
    fun aFamilySearchWithOnlyCustomerPricesCountsOnlyThePricedProducts() {
        val catalog = Robolectric.buildActivity(ProductsCatalogActivity::class.java).setup().get()
        val presenter = ProductsCatalogPresenter(catalog, ProductsCatalogDb(), ProductsCatalogApi(), Dispatchers.Unconfined, Dispatchers.Unconfined)
        val groupPair = Class.forName("com.evvidor.handy.product.catalog.GetOnlyFamilyDescriptionGroupPairKt").declaredMethods
            .single { it.name == "getOnlyFamilyDescriptionGroupPair" }.apply { isAccessible = true }
        fun count(onlyCustomerPrices: Boolean) = runBlocking {
            suspendCoroutineUninterceptedOrReturn<Pair<ArrayList<ProductGroupList>, Boolean>> {
                groupPair.invoke(null, presenter, "Bebidas", onlyCustomerPrices, 101L, 0L, false, it)
            }
        }.first.single().itemsPreCount

        assertEquals(2, count(false))
        assertEquals(1, count(true))
    }

    /** The login sync leaves the seller's assigned load unconfirmed; the customer panel's route sale sends to the catalog to accept it. */
    @Test
    fun unconfirmedLoadIsAcceptedInTheCatalogThenARouteSaleStarts() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity::class.java).putExtra("customerId", 101L)
        val detail = Robolectric.buildActivity(CustomerDetailActivity::class.java, intent).setup().get()
        val sales = detail.findViewById<View>(R.id.customer_detail_sales_button)
        sales.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val catalog = Robolectric.buildActivity(ProductsCatalogActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val accept = catalog.findViewById<View>(R.id.activity_list_with_search_confirm_button)
        assertTrue(accept.isShown)
        accept.performClick()
        TestSession.waitUntil { catalog.isFinishing }
        assertEquals("ACCEPTED", Store.str(backend.store().byId("routes", 1), "inventoryStatus"))

        sales.performClick()
        val sale = shadowOf(detail).nextStartedActivity
        assertEquals(SalesOrderActivity::class.java.name, sale.component?.className)
        assertTrue(sale.getBooleanExtra("is_route_type", false))
    }

    @Test
    fun inventoryCountIsSavedAndSent() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InventoryActivity::class.java).putExtra("customerId", 101L)
        val activity = Robolectric.buildActivity(InventoryActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ExpandableListView>(R.id.activity_inventory_expandable_list_view)
        val adapter = list.expandableListAdapter as InventoryProductsExpandableListAdapter
        TestSession.waitUntil { adapter.getItems(false).any { it.code == "P001" } }
        val plus = childRow(adapter, list) { (it as ProductItemList).code == "P001" }.findViewById<View>(R.id.plus)
        repeat(3) { plus.performClick() }

        activity.findViewById<Toolbar>(R.id.activity_inventory_toolbar).menu.performIdentifierAction(InventoryActivity.SAVE_MENU_ID, 0)
        TestSession.waitUntil { backend.store().all("inventories").isNotEmpty() }
        val inventory = backend.store().all("inventories").single()
        assertEquals(101L, inventory.get("customer_id").asLong)
        val item = inventory.getAsJsonArray("items").single().asJsonObject
        assertEquals(1L, item.get("product_id").asLong)
        assertEquals(3.0, item.get("quantity").asDouble, 0.0)
    }

    /** Saving with nothing counted stores and sends an inventory with no items. */
    @Test
    fun inventoryWithNothingCountedIsSavedEmpty() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InventoryActivity::class.java).putExtra("customerId", 101L)
        val activity = Robolectric.buildActivity(InventoryActivity::class.java, intent).setup().get()
        val adapter = activity.findViewById<ExpandableListView>(R.id.activity_inventory_expandable_list_view).expandableListAdapter as InventoryProductsExpandableListAdapter
        TestSession.waitUntil { adapter.getItems(false).any { it.code == "P001" } }

        activity.findViewById<Toolbar>(R.id.activity_inventory_toolbar).menu.performIdentifierAction(InventoryActivity.SAVE_MENU_ID, 0)
        TestSession.waitUntil("the inventory at the stand-in") { backend.store().all("inventories").isNotEmpty() }
        val inventory = backend.store().all("inventories").single()
        assertEquals(101L, inventory.get("customer_id").asLong)
        assertEquals(0, inventory.getAsJsonArray("items").size())
    }

    @Test
    fun scannedCodeFindsItsProductAndAnUnknownCodeIsReported() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductScanActivity::class.java).putExtra("customerId", 101L)
        val activity = Robolectric.buildActivity(ProductScanActivity::class.java, intent).setup().get()
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ProductScanActivity.SCAN_ACTION, scan.action)

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "0000000000"))
        val instructions = activity.findViewById<TextView>(R.id.activity_scan_instructions)
        TestSession.waitUntil { instructions.text.contains("0000000000") }

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "7501000000035"))
        TestSession.waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val product = shadowOf(activity).resultIntent.getParcelableExtra<ProductItemList>(ProductScanActivity.SCANNED_PRODUCT_EXTRA)!!
        assertEquals("P003", product.code)
        assertEquals(25.0, product.price, 0.0)
    }

    /** Product 1 has two pictures; after a rotation the share item takes the one on screen. */
    @Test
    fun thePictureOnScreenIsSharedAfterARotation() {
        val app = RuntimeEnvironment.getApplication()
        val pictures = listOf(41, 42).map { id ->
            val picture = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$id").apply { writeText("") }
            val media = ProductMedia(JSONObject().put("id", id).put("url", picture.path), ProductMedia.TYPE_PICTURE, 1)
            DbManager.getInstance().writableDb.insert(ProductMedia.TABLE_NAME, null, media.contentValues)
            picture.path
        }
        val controller = Robolectric.buildActivity(ProductDetailActivity::class.java,
                Intent(app, ProductDetailActivity::class.java).putExtra("product id", 1L)).setup()
        fun binding() = ActivityProductDetailBinding.bind(TestSession.contentOf(controller.get()))
        TestSession.waitUntil { binding().activityProductDetailPager.adapter?.count == 2 }
        controller.recreate()
        TestSession.waitUntil { binding().activityProductDetailPager.adapter?.count == 2 }

        val pager = binding().activityProductDetailPager
        pager.currentItem = 1
        val toolbar = binding().activityProductDetailToolbar
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        assertEquals(pictures[1], (pager.adapter as ImageSwipeAdapter).getCurrentBitmapPath(pager.currentItem).second)
    }

    /** Accepting a load, a row recycled from a counted product for one with nothing counted shows no green icons. */
    @Test
    fun aRecycledRowOfAnUncountedProductShowsNoGreenIcons() {
        val adapter = ProductsCatalogExpandableListAdapter(RuntimeEnvironment.getApplication()).apply { isInventoryConfirmation = true }
        fun item(id: Long, count: Double) = ProductItemList(0.0, 10.0, false, id, "Producto $id", "P00$id", "", 1, "", true,
                count, 0.0, count, 0.0, 0.0)
        adapter.groups = arrayListOf(ProductGroupList(1, "Bebidas").apply { items.add(item(1, 5.0)); items.add(item(2, 0.0)) })
        val row = adapter.getChildView(0, 0, false, null, null)
        adapter.getChildView(0, 1, false, row, null)

        for (icon in listOf(R.id.sales_quantity_icon, R.id.delivery_quantity_icon, R.id.total_inventory_icon)) {
            assertNull(row.findViewById<ImageView>(icon).drawable)
        }
    }
}
