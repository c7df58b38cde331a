/*
 * Feeds an Android ExpandableListView with product groups and their product rows, binding each
 * row's description, code, price, stock columns and selection state. Every position lookup goes
 * through getGroup, which reads searchGroups when it is set and non-empty and otherwise groups, so
 * assigning a filtered list to searchGroups switches the whole view to it. The mode flags pick
 * layouts and decide which views are shown or coloured. They are read on each bind, so a change
 * appears only when rows are bound again. getChildView passes each row to setupInventories, which
 * fills the count columns and their green or grey backgrounds.
 */
package com.evvidor.handy.product.catalog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.product.model.ProductUnit
import com.evvidor.handy.util.Util

/**
 * isCompanyInventory is fixed at construction, so rows inflated with one layout are never recycled
 * into the other mode; it also swaps the header count fields and ends getChildView before the
 * selection code.
 */
class ProductsCatalogExpandableListAdapter(private val context: Context, private val isCompanyInventory: Boolean = false) : BaseExpandableListAdapter() {

    var groups: ArrayList<ProductGroupList> = arrayListOf()
    /**
     * Null means no search is active; getGroupView uses exactly this null check to choose between
     * the pre-counts and the counts.
     */
    var searchGroups: ArrayList<ProductGroupList>? = null
    public var isMultipleSelection = false
    public var isInventoryConfirmation = false
    public var isFinishedRoute = false

    override fun getGroupCount(): Int {
        // A non-null but empty searchGroups gives a count of 0 here and does not fall back to
        // groups, while getGroup does fall back in that case.
        val groups = searchGroups ?: groups
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return getGroup(groupPosition).itemsCount
    }

    override fun getGroup(groupPosition: Int): ProductGroupList {
        if (searchGroups != null && searchGroups!!.isNotEmpty()) {
            val groupSize = searchGroups!!.size
            // Positions past the end are clamped to the last group, e.g. with 3 groups position 5
            // reads index 2; negative positions are not clamped.
            return searchGroups!![if (groupPosition >= groupSize) groupSize - 1 else groupPosition]
        }

        if (groups.isNotEmpty()) {
            val groupSize = groups.size
            return groups[if (groupPosition >= groupSize) groupSize - 1 else groupPosition]
        }

        // With no groups at all a placeholder with id 0 is returned instead of throwing.
        return ProductGroupList(0, "No product groups")
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ProductItemList {
        // childPosition is used as given, with none of the clamping applied to groupPosition.
        return getGroup(groupPosition).items[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).id
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The product id is the child id, so with hasStableIds true the list expects a product to
        // keep its id across data changes.
        return getChild(groupPosition, childPosition).productId
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // This method allow to catch the click event on each Item of the child list
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val item: View
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's LayoutParams.
            item = inflater.inflate(R.layout.sales_order_product_list_group, null)
        } else {
            item = convertView
        }

        val group = getGroup(groupPosition)
        val titleView = item.findViewById<TextView>(R.id.title)
        titleView.text = group.title

        val total = item.findViewById<TextView>(R.id.total)
        // Without a search the header shows itemsPreCount, during a search itemsCount; in company
        // inventory mode the company counterparts overwrite that text.
        total.text = if (searchGroups == null) "${group.itemsPreCount}" else "${group.itemsCount}"

        if (isCompanyInventory)
            total.text = if (searchGroups == null) "${group.itemsCompanyInventoryPreCount}" else "${group.itemsCompanyInventoryCount}"

        return item
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val item: View = if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (isCompanyInventory) inflater.inflate(R.layout.company_inventory_product_list_item, null)
            else inflater.inflate(R.layout.sales_order_product_list_item_single_selection, null)
        } else {
            convertView
        }

        val child = getChild(groupPosition, childPosition)
        val descriptionView = item.findViewById<TextView>(R.id.description)
        descriptionView.text = child.description

        val codeView = item.findViewById<TextView>(R.id.product_code)
        codeView.text = child.code

        val priceView = item.findViewById<TextView>(R.id.price)
        priceView.text = Util.formatMoney(child.price, false, true)
        // The colour is reset before the conditional green so that a recycled row does not keep
        // the green of an earlier product.
        priceView.setTextColor(ContextCompat.getColor(context, R.color.text_black))
        if (child.hasCustomerProductPrice)
            priceView.setTextColor(ContextCompat.getColor(context, R.color.green_handy))

        if (isInventoryConfirmation)
            priceView.visibility = View.GONE

        setupInventories(item, child)

        // Company inventory rows skip the checkbox and background handling below.
        if (isCompanyInventory) {
            return item
        }

        val productCheckedView = item.findViewById<ImageView>(R.id.product_checked)
        // The checkbox is hidden by default and shown only in multiple-selection mode. The
        // background is cleared by default and highlighted only inside that mode.
        productCheckedView.visibility = View.GONE
        item.setBackgroundColor(Color.TRANSPARENT)
        if (isMultipleSelection) {
            productCheckedView.visibility = View.VISIBLE
            if (child.isSelected) {
                item.setBackgroundColor(context.resources.getColor(R.color.green_handy_pressed))
                productCheckedView.setImageResource(R.drawable.ic_check_box_black_24dp)
            } else {
                item.setBackgroundColor(Color.TRANSPARENT)
                productCheckedView.setImageResource(R.drawable.ic_check_box_outline_blank)
            }
        }

        return item
    }

    /**
     * Fills four columns, namely company stock, captured sales, delivery and their total, all
     * through the same format string taking a number and a unit text.
     */
    private fun setupInventories(convertView: View, item: ProductItemList) {
        val companyInventoryView = convertView.findViewById<TextView>(R.id.company_inventory)
        val companyInventory = item.companyInventoryCount
        // The unit comes from the stored product; if that or its unit is missing, the default
        // unit's code is used, then an empty string.
        var companyInventoryUnit = Product.get(item.productId)?.productUnit?.code
        if (companyInventoryUnit == null) companyInventoryUnit = ProductUnit.getDefault()?.code ?: ""
        companyInventoryView.text = context.getString(R.string.inventory_two_decimals_format).format(companyInventory, companyInventoryUnit)

        val salesQuantityView = convertView.findViewById<TextView>(R.id.sales_quantity)
        var capturedInventory = item.userInventoryCount
        // With recharge active, the recharge counts replace the user counts, both for display and
        // for the total and colours below; the configuration is loaded again for each of the two
        // columns on every bind.
        if (ConfigurationsManager.loadConfigurations().isHasRechargeActive) {
            capturedInventory = item.userRechargeCount
        }
        salesQuantityView.text = context.getString(R.string.inventory_two_decimals_format).format(capturedInventory, "")
        // The typeface is set back to normal on every bind so a recycled view carries no earlier
        // style.
        salesQuantityView.setTypeface(null, Typeface.NORMAL)

        val deliveryQuantityView = convertView.findViewById<TextView>(R.id.delivery_quantity)
        var deliveryCaptured = item.deliveryInventoryCount
        if (ConfigurationsManager.loadConfigurations().isHasRechargeActive) {
            deliveryCaptured = item.userRechargeDeliveryCount
        }
        deliveryQuantityView.text = context.getString(R.string.inventory_two_decimals_format).format(deliveryCaptured, "")
        deliveryQuantityView.setTypeface(null, Typeface.NORMAL)

        val totalInventoryView = convertView.findViewById<TextView>(R.id.total_inventory)
        // The total is the sum of the two shown values, e.g. 2.5 sales plus 1.0 delivery gives
        // 3.5; the company stock is not part of it.
        val totalInventory = capturedInventory + deliveryCaptured
        var totalInventoryUnit = ""
        totalInventoryView.text = context.getString(R.string.inventory_two_decimals_format).format(totalInventory, totalInventoryUnit)
        totalInventoryView.setTypeface(null, Typeface.NORMAL)

        // A column turns green only when its value is above zero and the route is not finished; a
        // finished route greys all three captured columns whatever their values.
        if (capturedInventory > 0.0 && !isFinishedRoute)
            salesQuantityView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        else
            salesQuantityView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)

        if (deliveryCaptured > 0.0 && !isFinishedRoute)
            deliveryQuantityView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        else
            deliveryQuantityView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)

        if (totalInventory > 0.0 && !isFinishedRoute)
            totalInventoryView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        else
            totalInventoryView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)

        // The company stock colour depends on its value alone and ignores isFinishedRoute.
        if (companyInventory > 0.0)
            companyInventoryView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        else
            companyInventoryView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)

        // The three icons are only set in confirmation mode, using the same
        // positive-and-unfinished rule as the backgrounds.
        if (isInventoryConfirmation) {
            // A column with nothing counted goes back to no icon, as a new row shows it (the
            // layout gives none), so a recycled row keeps no green icon of an earlier row.
            if (capturedInventory > 0.0 && !isFinishedRoute)
                convertView.findViewById<ImageView>(R.id.sales_quantity_icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sales_icon_green))
            else
                convertView.findViewById<ImageView>(R.id.sales_quantity_icon).setImageDrawable(null)

            if (deliveryCaptured > 0.0 && !isFinishedRoute)
                convertView.findViewById<ImageView>(R.id.delivery_quantity_icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_delivery_box_green))
            else
                convertView.findViewById<ImageView>(R.id.delivery_quantity_icon).setImageDrawable(null)

            if (totalInventory > 0.0 && !isFinishedRoute)
                convertView.findViewById<ImageView>(R.id.total_inventory_icon).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_truck_green))
            else
                convertView.findViewById<ImageView>(R.id.total_inventory_icon).setImageDrawable(null)
        }
    }
}
