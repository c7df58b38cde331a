/*
 * Backs an expandable list of products grouped by family, where each row shows a product's
 * description, code and editable quantity, and passes plus, minus, quantity and detail taps to the
 * InventoryProductChangedListener instead of changing quantities itself. Items come in through add
 * or setItems; add files each item under the group whose id equals its familyId, creating that
 * group on first use. The summary properties and getItems all read the same groups list, so they
 * show whatever quantities were last stored on the items. Of these two methods, only setItems
 * calls notifyDataSetChanged.
 */
package com.evvidor.handy.inventory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evvidor.handy.R
import com.evvidor.handy.product.model.ProductGroupList
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util

class InventoryProductsExpandableListAdapter(private val context: Context,
                                             private val eventsListener: InventoryProductChangedListener,
                                             private val fractionsInQuantityAllowed: Boolean) : BaseExpandableListAdapter() {
    /**
     * Group positions used by the list are indices into this list, in the order families were
     * first added.
     */
    private val groups = ArrayList<ProductGroupList>()
    var negativesAllowed: Boolean = false

    override fun getGroupCount(): Int = groups.size

    override fun getChildrenCount(groupPosition: Int): Int = getGroup(groupPosition).itemsCount

    override fun getGroup(groupPosition: Int): ProductGroupList = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): ProductItemList =
            getGroup(groupPosition).items[childPosition]

    override fun getGroupId(groupPosition: Int): Long = getGroup(groupPosition).id

    override fun getChildId(groupPosition: Int, childPosition: Int): Long =
            getChild(groupPosition, childPosition).productId

    /**
     * Group ids are family ids, which add keeps unique by reusing an existing group, and child ids
     * are product ids.
     */
    override fun hasStableIds(): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convert: View?, parent: ViewGroup): View {
        var convertView = convert
        // If no view, then inflate row layout
        if (convertView == null) {
            val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.sales_order_product_list_group, null)
        }
        // Otherwise, reuse view
        val productGroupList = getGroup(groupPosition)
        // Non-null here, because the view was either passed in for reuse or inflated just above.
        val titleView = convertView!!.findViewById<TextView>(R.id.title)
        titleView.text = productGroupList.title

        return convertView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convert: View?, parent: ViewGroup): View {
        var convertView = convert
        // If no view, then inflate row layout
        if (convertView == null) {
            val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.sales_order_product_list_item_quantity_editable, null)
        }

        // Stripes follow the sum of both positions, so group 0 child 0 (sum 0) gets oddBackground
        // while group 1 child 0 (sum 1) gets white.
        val backgroundColor = if ((childPosition + groupPosition) % 2 == 0)
            ContextCompat.getColor(context, R.color.oddBackground)
        else
            ContextCompat.getColor(context, R.color.white)
        convertView!!.setBackgroundColor(backgroundColor)


        val productItemList = getChild(groupPosition, childPosition)

        // Listeners are set again on every bind, so a recycled row always reports the item it
        // currently shows, not the one it was first built for.
        val productRowsClickListener = View.OnClickListener { eventsListener.showProductDetails(productItemList) }

        val descriptionView = convertView.findViewById<TextView>(R.id.description)
        descriptionView.text = productItemList.description
        descriptionView.setOnClickListener(productRowsClickListener)

        val productCodeView = convertView.findViewById<TextView>(R.id.product_code)
        productCodeView.text = productItemList.code
        productCodeView.setOnClickListener(productRowsClickListener)

        // Some fields are not needed: hide them
        convertView.findViewById<View>(R.id.edit_price).visibility = View.GONE
        convertView.findViewById<View>(R.id.subtotal).visibility = View.GONE
        convertView.findViewById<View>(R.id.discount).visibility = View.GONE
        convertView.findViewById<View>(R.id.sales_info_layout).visibility = View.GONE
        convertView.findViewById<View>(R.id.delivery_inventory_info_layout).visibility = View.GONE
        convertView.findViewById<View>(R.id.inventories_separator_info_layout).visibility = View.GONE
        convertView.findViewById<View>(R.id.inventories_bottom_info_layout).visibility = View.GONE
        convertView.findViewById<View>(R.id.discPromoOptions).visibility = View.GONE

        val plus = convertView.findViewById<ImageButton>(R.id.plus)
        plus.setOnClickListener { eventsListener.addQuantity(productItemList) }

        val minus = convertView.findViewById<ImageButton>(R.id.minus)
        minus.setOnClickListener { eventsListener.subtractQuantity(productItemList) }

        val quantity = convertView.findViewById<EditText>(R.id.quantity)
        quantity.setOnClickListener { eventsListener.setQuantity(productItemList) }
        // With fractions a quantity of 2.5 is formatted by Util.formatNumber; without them toInt
        // truncates toward zero, so 2.5 shows as "2" and -1.7 as "-1".
        if (fractionsInQuantityAllowed) {
            quantity.setText(Util.formatNumber(productItemList.quantity))
        } else {
            quantity.setText(productItemList.quantity.toInt().toString())
        }

        return convertView
    }

    /**
     * Rows are not selectable as a whole; taps are handled only by the listeners on their inner
     * views.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    /**
     * Adds item to the group of its family
     * @param item new product to add
     */
    fun add(item: ProductItemList) {
        val familyId = item.familyId
        // A linear search over groups, matched by family id.
        var group: ProductGroupList? = groups.find { productGroupList -> productGroupList.id == familyId }
        val familyDescription = item.familyDescription

        if (group == null) {
            // Group of products for this family does not exist yet: create it
            group = ProductGroupList(familyId, familyDescription)
            groups.add(group)
        } else {
            // If group already exists, check if product has not been added before
            val productItemList = group.getItemByProductCode(item.code)
            if (productItemList != null) {
                val message = context.getString(R.string.product_expandable_list_the_product) +
                        " " + productItemList.description + " (" + productItemList.code +
                        ") " + context.getString(R.string.product_expandable_list_already_added)
                // The duplicate is reported to the user and dropped, and the existing item keeps
                // its quantity.
                NotificationService.Toast(message)
                return
            }
        }
        group.add(item)
    }

    /**
     * Double because quantities may be fractional; e.g. groups with totals 3.0 and 1.5 give 4.5.
     */
    val numberOfItems: Double
        get() {
            var sum = 0.0
            for (group in groups) {
                sum += group.quantityTotal
            }
            return sum
        }

    /**
     * Counts groups, not items: of three groups where one has no item above zero, the result is 2.
     */
    val numberOfCategoriesWithQuantityAboveZero: Int
        get() {
            var sum = 0
            for (group in groups) {
                if (group.itemsWithQuantityAboveZeroCount > 0) {
                    sum++
                }
            }
            return sum
        }

    val numberOfProductsWithQuantityAboveZero: Int
        get() {
            var sum = 0
            for (group in groups) {
                sum += group.itemsWithQuantityAboveZeroCount
            }
            return sum
        }

    /**
     * Flattened in group order and then item order within each group.
     */
    fun getItems(onlyWithQuantityAboveZero: Boolean): List<ProductItemList> {
        val productItemLists = ArrayList<ProductItemList>()
        for (group in groups) {
            productItemLists.addAll(if (onlyWithQuantityAboveZero) group.getItemsWithQuantityAboveZero() else group.items)
        }
        return productItemLists
    }

    fun setItems(items: List<ProductItemList>) {
        for (productItemToSet in items) {
            // Searched across every group by code, and the first match wins, so the incoming
            // item's familyId is not used to find it.
            var productInGroup: ProductItemList? = null
            for (group in groups) {
                productInGroup = group.getItemByProductCode(productItemToSet.code)
                if (productInGroup != null) {
                    break
                }
            }

            // Only the quantity is copied onto a match; description, code and family of the
            // existing item stay as they were. An unmatched item goes through add, which files it
            // by family and may show the duplicate toast.
            if (productInGroup != null) {
                //If product already exists, update quantity
                productInGroup.quantity = productItemToSet.quantity
            } else {
                //If product does not exist, add to inventory
                add(productItemToSet)
            }
        }

        // The list is refreshed once for the whole batch rather than once per item.
        notifyDataSetChanged()
    }
}
