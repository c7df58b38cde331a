package com.evvidor.handy.salesorder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import androidx.appcompat.widget.SearchView
import com.evvidor.handy.R
import com.evvidor.handy.TestSession
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.salesorder.product.ProductsListFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Test helpers of the sales screens and their product lists. */
object SalesTestSupport {

    /** A presale order for the seed customer 101, with P001 (a boost product) already suggested. */
    fun openOrder(): SalesOrderActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SalesOrderActivity::class.java)
                .putExtra("customerId", 101L).putExtra("is_presale_type", true)
        val activity = Robolectric.buildActivity(SalesOrderActivity::class.java, intent).setup().get()
        TestSession.waitUntil { activity.orderItems.any { it.code == "P001" } }
        return activity
    }

    fun list(activity: SalesOrderActivity, containerId: Int) =
            activity.supportFragmentManager.findFragmentById(containerId) as ProductsListFragment

    fun addFromSearch(activity: SalesOrderActivity, query: String, code: String) {
        activity.findViewById<SearchView>(R.id.activity_sales_order_search_view).setQuery(query, true)
        val search = list(activity, R.id.activity_sales_order_search_products_layout)
        TestSession.waitUntil { search.items.any { it.code == code } }
        childRow(search.adapter!!, null) { (it as ProductItem).code == code }
                .findViewById<View>(R.id.sales_order_product_search_list_item_add_button).performClick()
    }

    /** The row the list shows for the first child that matches. */
    fun childRow(adapter: ExpandableListAdapter, parent: ViewGroup?, matches: (Any) -> Boolean): View {
        for (group in 0 until adapter.groupCount) {
            for (child in 0 until adapter.getChildrenCount(group)) {
                if (matches(adapter.getChild(group, child))) {
                    return adapter.getChildView(group, child, false, null, parent)
                }
            }
        }
        throw AssertionError("no such row")
    }
}
