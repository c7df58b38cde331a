/*
 * Binds groups of product items to an expandable list used by the sales-order item list, the
 * product search and return screens. Callers fill the public groups list. The list then asks for
 * group headers, which show a title and a money total, and for child rows. Each child row is
 * inflated from a layout picked by the forSearch and readOnly flags and filled by a fixed chain of
 * setup steps: search or regular content, then inventories, then discount, promo and boost-sale
 * badges for non-return orders. User actions are never handled here; they are forwarded to
 * eventsListener, and the shared companion total must be set before search rows are shown.
 */
package com.evvidor.handy.salesorder.product

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductUnit
import com.evvidor.handy.product.model.ReturnReason
import com.evvidor.handy.salesorder.BaseSalesOrderActivity
import com.evvidor.handy.salesorder.ReturnOrderActivity
import com.evvidor.handy.salesorder.SalesOrderActivity
import com.evvidor.handy.salesorder.SalesOrderPhotosActivity
import com.evvidor.handy.salesorder.models.Promo
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture
import com.evvidor.handy.salesorder.models.product.ProductGroup
import com.evvidor.handy.salesorder.models.product.ProductItem
import com.evvidor.handy.util.Util

/**
 * The constructor flags decide which layout and which setup path each row gets. forSearch wins
 * over readOnly when both are set. The three Configurations values are read once at construction,
 * so a later configuration change only shows up in a newly built adapter.
 */
class ProductsExpandableListAdapter(
        private val context: Context,
        private val eventsListener: ProductsListEventsListener,
        private val customer: Customer,
        configurations: Configurations,
        private val readOnly: Boolean = false,
        val forSearch: Boolean = false,
        private val salesOrder: SalesOrder? = null,
        val fromReturnRequests: Boolean = false)
    : BaseExpandableListAdapter() {

    /**
     * Filled and replaced directly by callers, because the adapter holds no copy of its own.
     * Positions passed in by the list index straight into this list and each group's items.
     */
    val groups = ArrayList<ProductGroup>()
    /**
     * Gates the discount description in setupDiscount and the discount picker in
     * setupDiscountOptions.
     */
    private val showDiscountLabel: Boolean = configurations.isSalesOrderDiscountLabelEnabled
    /**
     * When true, non-return editable rows get the plus/minus discount editor in setupEditableView.
     */
    private val enableDiscountModification: Boolean = configurations.isEnableDiscountModification
    /**
     * Chooses between showing quantities with formatNumber or truncated to a whole number in both
     * quantity setups.
     */
    private val fractionsInQuantityAllowed: Boolean = configurations.isFractionsInQuantityAllowed

    /**
     * Ids come from ProductGroup.id and ProductItem.id, so those must stay unique and unchanged
     * for the same entry across data refreshes.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Throws if childPosition is past the group's items list. getChildrenCount reports
     * getItemsCount, so that count must not exceed items.size.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): ProductItem {
        return getGroup(groupPosition).items[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    /**
     * The layout is chosen only from constructor values, so a recycled convertView always already
     * has the right layout and is reused without checking. The setup steps run in order, and later
     * steps override earlier ones. For example, setupEditableView shows the edit-price button, and
     * setupPromos then hides it again for an enabled reward item.
     */
    @SuppressLint("SetTextI18n", "InflateParams", "SetTextI18n")
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        @LayoutRes val childResource: Int
        val view = convertView ?: run {
            childResource = when {
                forSearch -> R.layout.sales_order_product_search_list_item
                readOnly -> R.layout.sales_order_product_list_item_quantity_not_editable
                else -> R.layout.sales_order_product_list_item_quantity_editable
            }
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(childResource, null)
        }
        val item = getChild(groupPosition, childPosition)
        if (forSearch) {
            setupSearchView(view, item)
        } else {
            setupNonSearchView(groupPosition, childPosition, view, item)
        }
        // Runs for every layout, so each child layout must contain the inventory text views.
        setupInventories(view, item)

        // Without a sales order, as in a plain search, or for a return sale, no discount, promo or
        // boost-sale views are touched, and they keep whatever state the layout or a recycled row
        // left.
        if (salesOrder != null && salesOrder.salesType != "RETURNSALE") {
            setupDiscount(view, item)
            setupPromos(view, item)
            setupBoostSale(view, item)
        }
        return view
    }

    /**
     * Only editable, non-search rows show promo state. An enabled reward hides the subtotal and
     * shows the discounted and struck-through original prices. Any other item hides the promo
     * label and discount layout again, which matters because rows are recycled.
     */
    private fun setupPromos(convertView: View, productItem: ProductItem) {
        if (forSearch || readOnly) {
            return
        }
        val discountLayout: LinearLayout = convertView.findViewById(R.id.llDiscount)
        val promoSubtotal: TextView = convertView.findViewById(R.id.subtotal)
        val promoLabel: TextView = convertView.findViewById(R.id.sales_order_product_list_item_quantity_editable_promo_label_text)
        if (productItem.isReward && productItem.enabled) {
            promoSubtotal.visibility = View.GONE
            promoLabel.visibility = View.VISIBLE
            discountLayout.visibility = View.VISIBLE
            val max = productItem.maxAvailable
            var stringRes = R.string.sales_order_promo_label_format
            // Picks the singular text when exactly one unit is available. For example,
            // maxAvailable 1 uses the single format, while 3 uses the plural format with 3
            // substituted.
            if (max == 1L) {
                stringRes = R.string.sales_order_single_promo_label_format
            }
            val rewardLabel = String.format(context.getString(stringRes), max)
            promoLabel.text = rewardLabel
            val priceTextView = convertView.findViewById<TextView>(R.id.price)
            priceTextView.text = Util.formatMoney(productItem.price, false, true)
            val regularPriceTextView = convertView.findViewById<TextView>(R.id.regularPrice)
            regularPriceTextView.paintFlags = regularPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            regularPriceTextView.text = Util.formatMoney(productItem.originalPrice, false, true)

            val percentTextView = convertView.findViewById<TextView>(R.id.percent)
            // A promotionDiscount of 15 is shown as "(-15%)".
            percentTextView.text = "(-" + productItem.promotionDiscount + "%)"

            val plusButton = convertView.findViewById<ImageButton>(R.id.plus)
            // Only the button's alpha changes, to 0.5 when the quantity has reached maxAvailable.
            // The click listener set earlier by setupQuantityButtons stays in place.
            if (productItem.quantity >= productItem.maxAvailable) {
                plusButton.alpha = 0.5f
            } else {
                plusButton.alpha = 1.toFloat()
            }

            convertView.findViewById<View>(R.id.edit_price).visibility = View.GONE
        } else {
            promoSubtotal.visibility = View.VISIBLE
            promoLabel.visibility = View.GONE
            discountLayout.visibility = View.GONE
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Uses the group's own count method instead of items.size; getChild relies on both
        // agreeing.
        return getGroup(groupPosition).getItemsCount()
    }

    override fun getGroup(groupPosition: Int): ProductGroup {
        return groups[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return getGroup(groupPosition).id
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    /**
     * In search mode every header is a freshly inflated blank layout, so results appear as a flat
     * list without titles or totals. Otherwise the recycled header is reused and refilled with the
     * group title and its total.
     */
    @SuppressLint("SetTextI18n", "InflateParams", "SetTextI18n")
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (forSearch) {
            view = inflater.inflate(R.layout.blank_layout, null)
            return view
        }
        @LayoutRes val groupResource = R.layout.sales_order_product_list_group
        view = convertView ?: inflater.inflate(groupResource, null)

        val group = getGroup(groupPosition)
        // view is non-null here because it was either the recycled view or a new inflation.
        val titleTextView = view!!.findViewById<TextView>(R.id.title)
        titleTextView.text = group.title

        val totalTextView = view.findViewById<TextView>(R.id.total)
        totalTextView.text = Util.formatMoney(group.getTotal(), false, true)
        return view
    }

    /**
     * Rows never take list selection; all interaction goes through listeners set on their inner
     * views.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * Fills a search result row. Tapping its text or info areas reports searchItemSelected, and an
     * item already in the order is greyed with an "added" badge. A selected item expands an
     * editable area with quantity controls and subtotals. Colors, visibility and background are
     * reset on every bind because recycled rows carry the previous item's state.
     */
    private fun setupSearchView(convertView: View, item: ProductItem) {
        // A new listener is created on each bind so that it captures the item now shown, not one
        // from an earlier use of the recycled row.
        val OnItemClickListener = View.OnClickListener {
            eventsListener.searchItemSelected(item)
        }

        val descriptionTextView = convertView.findViewById<TextView>(R.id.description)
        descriptionTextView.text = item.description

        val familyTextView = convertView.findViewById<TextView>(R.id.product_family)
        familyTextView.text = item.familyDescription

        val codeTextView = convertView.findViewById<TextView>(R.id.product_code)
        codeTextView.text = item.code

        val priceTextView = convertView.findViewById<TextView>(R.id.price)

        val infoLayout = convertView.findViewById<LinearLayout>(R.id.sales_order_product_search_list_item_details_layout)
        val bottomInfoLayout: RelativeLayout = convertView.findViewById<RelativeLayout>(R.id.inventories_bottom_info_layout)
        val addedToSalesOrderTextView = convertView.findViewById<TextView>(R.id.sales_order_product_search_list_item_added_label)
        addedToSalesOrderTextView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)

        descriptionTextView.setOnClickListener(OnItemClickListener)
        infoLayout.setOnClickListener(OnItemClickListener)
        codeTextView.setOnClickListener(OnItemClickListener)
        bottomInfoLayout.setOnClickListener(OnItemClickListener)

        // Resets every text to black first, so that a recycled row that showed an added item does
        // not stay grey.
        descriptionTextView.setTextColor(context.resources.getColor(R.color.text_black))
        familyTextView.setTextColor(context.resources.getColor(R.color.text_black))
        codeTextView.setTextColor(context.resources.getColor(R.color.text_black))
        priceTextView.setTextColor(context.resources.getColor(R.color.text_black))

        addedToSalesOrderTextView.visibility = View.GONE
        setupPrice(convertView, item)
        // Added items are shown in grey with a badge, and the badge wording depends on whether the
        // item was added through a boost sale.
        if (item.isAdded) {
            descriptionTextView.setTextColor(context.resources.getColor(R.color.neutral_gray))
            familyTextView.setTextColor(context.resources.getColor(R.color.neutral_gray))
            codeTextView.setTextColor(context.resources.getColor(R.color.neutral_gray))
            priceTextView.setTextColor(context.resources.getColor(R.color.neutral_gray))
            if (item.isAdded) {
                addedToSalesOrderTextView.visibility = View.VISIBLE
                if (item.isBoostSaleAdded) {
                    addedToSalesOrderTextView.text = context.getString(R.string.label_added_to_sales_order_boost)
                } else {
                    addedToSalesOrderTextView.text = context.getString(R.string.label_added_to_sales_order)
                }
            }
        }
        val editableLayout = convertView.findViewById<LinearLayout>(R.id.sales_order_product_search_list_item_editable_layout)
        editableLayout.visibility = View.GONE
        convertView.setBackgroundColor(context.resources.getColor(R.color.white))
        val addButtonTwo: Button = convertView.findViewById(R.id.sales_order_product_search_list_item_add_button_two)
        if (item.isSelected) {
            editableLayout.visibility = View.VISIBLE
            // Unlike the constructor flags, this setting is reloaded on every bind of a selected
            // row.
            val config = ConfigurationsManager.loadConfigurations()
            if (config.isProductReturnsEnabled) {
                setupQuantityButtonsForSearcWithReturn(convertView, item)
                // The second button reports searchItemAdded with true, while the main add button
                // below passes false.
                addButtonTwo.setOnClickListener { eventsListener.searchItemAdded(item, true) }
            } else {
                setupQuantityButtons(convertView, item)
                // Without product returns, the second button stays disabled and gets no listener
                // here.
                addButtonTwo.isEnabled = false
            }
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray))
            setupSubtotalSearchItems(convertView, item)
        }

        val addButton = convertView.findViewById<Button>(R.id.sales_order_product_search_list_item_add_button)
        // When salesOrder is null, the safe call yields null, which is not "RETURNSALE", so the
        // add button stays visible.
        if (salesOrder?.salesType == "RETURNSALE") {
            addButton.visibility = View.GONE
        } else {
            addButton.visibility = View.VISIBLE
        }

        // The listener is set even when the button is hidden, so it is ready if the same row is
        // later bound for a non-return order.
        addButton.setOnClickListener { eventsListener.searchItemAdded(item, false) }
    }

    /**
     * Fills a regular order row: alternating background, description and code that open product
     * details, then either the read-only or the editable setup.
     */
    @SuppressLint("SetTextI18n", "SetTextI18n")
    private fun setupNonSearchView(groupPosition: Int, childPosition: Int, convertView: View, item: ProductItem) {
        // Striping is based on the sum of both positions. Group 0 child 0 gives 0 and uses
        // oddBackground, while group 1 child 0 gives 1 and uses white, so stripes shift by one
        // between groups.
        convertView.setBackgroundColor(
                if ((childPosition + groupPosition) % 2 == 0)
                    ContextCompat.getColor(context, R.color.oddBackground)
                else
                    ContextCompat.getColor(context, R.color.white))
        val OnItemClickListener = View.OnClickListener {
            eventsListener.showProductDetails(item)
        }

        val descriptionTextView = convertView.findViewById<TextView>(R.id.description)
        descriptionTextView.text = item.description
        descriptionTextView.setOnClickListener(OnItemClickListener)
        val codeTextView = convertView.findViewById<TextView>(R.id.product_code)
        codeTextView.text = item.code
        codeTextView.setOnClickListener(OnItemClickListener)

        if (readOnly) {
            setupNonEditableView(convertView, item, OnItemClickListener)
        } else {
            setupEditableView(convertView, item, OnItemClickListener)
        }
    }

    /**
     * Read-only row: shows the quantity and the price, and either a return summary with its reason
     * or a plain subtotal. Quantity is a Double, so 3 units print as "3.0".
     */
    @SuppressLint("SetTextI18n")
    private fun setupNonEditableView(convertView: View, productItem: ProductItem, showDetailsListener: android.view.View.OnClickListener) {
        convertView.findViewById<TextView>(R.id.quantity).text = productItem.quantity.toString()
        val priceTextView = convertView.findViewById<TextView>(R.id.price)

        val promoLabel: TextView = convertView.findViewById(R.id.sales_order_product_list_item_quantity_editable_promo_label_text)
        // Both branches use productItem.price; being a reward only changes whether the promo label
        // is shown.
        val finalPrice: Double
        if (productItem.isReward) {
            promoLabel.visibility = View.VISIBLE
            finalPrice = productItem.price
        } else {
            promoLabel.visibility = View.GONE
            finalPrice = productItem.price
        }
        priceTextView.text = (context.getString(R.string.label_price) + " " + Util.formatMoney(finalPrice, false, true))
        val customerProduct = productItem.customerProduct
        if (customerProduct != null) {
            // The price turns green only when the customer-specific price equals the item price
            // exactly, as a Double comparison.
            if (customerProduct.price == finalPrice) {
                priceTextView.setTextColor(ContextCompat.getColor(context, R.color.green_handy))
            }
        }

        val noReturnTotalLayout = convertView.findViewById<LinearLayout>(R.id.totalLayout)

        val returnReasonLayout = convertView.findViewById<LinearLayout>(R.id.returnReasonLayout)

        val returnInfoTextView = convertView.findViewById<TextView>(R.id.returnText)

        // For a return inside a return sale, the discount and promo areas are hidden. They may be
        // missing from this layout, which is why each lookup is null-checked before use.
        if (productItem.isReturn) {
            if (salesOrder is SalesOrder) {
                if (salesOrder.salesType == "RETURNSALE") {
                    val discountLayout = convertView.findViewById<RelativeLayout>(R.id.discount_layout)
                    val discountInfoLayout = convertView.findViewById<LinearLayout>(R.id.discountInfoLayout)
                    val discountOptionsLayout = convertView.findViewById<LinearLayout>(R.id.discountOptionsLayout)
                    val promoInfoLayout = convertView.findViewById<LinearLayout>(R.id.promoInfoLayout)
                    val addNoDiscountOptionsLayout = convertView.findViewById<LinearLayout>(R.id.addNoDiscountOptionsLayout)
                    if (addNoDiscountOptionsLayout != null) addNoDiscountOptionsLayout.visibility = View.GONE
                    if (discountLayout != null) discountLayout.visibility = View.GONE
                    if (discountInfoLayout != null) discountInfoLayout.visibility = View.GONE
                    if (discountOptionsLayout != null) discountOptionsLayout.visibility = View.GONE
                    if (promoInfoLayout != null) promoInfoLayout.visibility = View.GONE
                }
            }
            val imageIconReturn = convertView.findViewById<ImageView>(R.id.iconReturn)
            val titleReturn = convertView.findViewById<TextView>(R.id.returnText)
            val returnReasonText = convertView.findViewById<TextView>(R.id.return_reason_textView)
            noReturnTotalLayout.visibility = View.GONE
            returnInfoTextView.visibility = View.VISIBLE
            returnReasonLayout.visibility = View.VISIBLE
            // With price 10, quantity 3.0 and total 30, this reads " <return label> " +
            // formatMoney(10) + "x 3.0 = " + formatMoney(30).
            titleReturn.text = " " + context.getString(R.string.return_label) + " " + Util.formatMoney(finalPrice, false, true) + "x " + productItem.quantity + " = " + Util.formatMoney(productItem.total, false, true)
            titleReturn.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_red_background)
            titleReturn.setTextColor(Color.WHITE)
            //Razon de devolución
            if (productItem.returnReason != null) {
                returnReasonText.text = productItem.returnReason?.description
                // A reason whose type is "ullage" gets its own icon; any other reason gets the
                // standard return icon.
                if (productItem.returnReason?.type.equals("ullage")) {
                    imageIconReturn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icono_return_ullage_color))
                } else {
                    imageIconReturn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icono_return_color))
                }
            } else {
                // With no reason chosen, the select icon is shown together with fixed placeholder
                // text.
                imageIconReturn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icono_return_select_color))
                returnReasonText.text = "Sin razón de devolución"
            }
        } else {
            val subtotalTextView = convertView.findViewById<TextView>(R.id.subtotal)
            noReturnTotalLayout.visibility = View.VISIBLE
            returnReasonLayout.visibility = View.GONE
            returnInfoTextView.visibility = View.GONE
            // Hidden first, then shown again only for non-reward items, so a reward row never
            // shows the subtotal.
            subtotalTextView.visibility = View.GONE
            if (productItem.isReward) {
                subtotalTextView.visibility = View.GONE
            } else {
                subtotalTextView.visibility = View.VISIBLE
                // Example: price 5, quantity 2.0 and total 10 fill the subtotal format with
                // formatMoney(5) + "x 2.0 = " + formatMoney(10).
                subtotalTextView.text = java.lang.String.format(context.getString(R.string.sales_order_subtotal_format),
                    Util.formatMoney(finalPrice, false, true) + "x " + productItem.quantity + " = " + Util.formatMoney(productItem.total, false, true))
            }
        }
    }

    /**
     * Editable row: shows the price and quantity controls, and edit-price for non-returns. A
     * return shows its total and a return-reason spinner, along with a photo link for qualifying
     * reasons. A regular item shows its subtotal, an optional discount editor and promo badges.
     */
    @SuppressLint("SetTextI18n")
    private fun setupEditableView(convertView: View, productItem: ProductItem, showDetailsListener: android.view.View.OnClickListener) {
        setupPrice(convertView, productItem)

        setupQuantityButtons(convertView, productItem)

        val familyTextView = convertView.findViewById<TextView>(R.id.sales_order_product_list_item_quantity_editable_family_name)
        familyTextView.text = productItem.familyDescription

        val editPriceButton = convertView.findViewById<View>(R.id.edit_price)
        // Returns cannot have their price edited, so the button is hidden rather than left with a
        // listener from a recycled row.
        if (productItem.isReturn) {
            editPriceButton.visibility = View.GONE
        } else {
            editPriceButton.visibility = View.VISIBLE
            editPriceButton.setOnClickListener { eventsListener.editPrice(productItem) }
        }

        val noReturnTotalLayout = convertView.findViewById<LinearLayout>(R.id.totalLayout)

        val returnReasonLayout = convertView.findViewById<LinearLayout>(R.id.returnReasonLayout)

        val returnInfoTextView = convertView.findViewById<TextView>(R.id.returnText)

        val cameraText = convertView.findViewById<TextView>(R.id.cameraText)
        if (productItem.isReturn) {
            noReturnTotalLayout.visibility = View.GONE
            returnInfoTextView.visibility = View.VISIBLE
            returnReasonLayout.visibility = View.VISIBLE
            val returnString = context.getString(R.string.sales_order_return_format)
            // Only the item total is substituted into the return format, with no
            // price-times-quantity breakdown as in the read-only row.
            val returnStringFormatted = java.lang.String.format(returnString, Util.formatMoney(productItem.total, false, true))
            returnInfoTextView.text = " $returnStringFormatted"
            returnInfoTextView.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_red_background)
            returnInfoTextView.setTextColor(Color.WHITE)
            // In a return sale, the camera link starts visible only for an "ullage" reason. The
            // spinner's getView below may then change it again when it renders the selected
            // reason.
            if (salesOrder != null && salesOrder.salesType == "RETURNSALE") {
                val discountLayout = convertView.findViewById<RelativeLayout>(R.id.discount_layout)
                val discountInfoLayout = convertView.findViewById<LinearLayout>(R.id.discountInfoLayout)
                val discountOptionsLayout = convertView.findViewById<LinearLayout>(R.id.discPromoOptions)
                val addNoDiscountOptionsLayout = convertView.findViewById<LinearLayout>(R.id.addNoDiscountOptionsLayout)
                if (addNoDiscountOptionsLayout != null) addNoDiscountOptionsLayout.visibility = View.GONE
                if (discountLayout != null) discountLayout.visibility = View.GONE
                if (discountInfoLayout != null) discountInfoLayout.visibility = View.GONE
                if (discountOptionsLayout != null) discountOptionsLayout.visibility = View.GONE
                if (productItem.returnReason?.type == "ullage") {
                    cameraText.visibility = View.VISIBLE
                } else {
                    cameraText.visibility = View.GONE
                }
            } else {
                cameraText.visibility = View.GONE
            }
            //razon de devolución
            val returnReasons = ReturnReason.getAllEnabledReturnReason()
            val firstItemReturnReason = ReturnReason(0L, context.getString(R.string.return_reason_select), null, true)
            returnReasons.add(0, firstItemReturnReason)
            // The spinner's closed view also drives the camera link. Since that view renders the
            // currently selected reason, the link follows the chosen reason whenever the spinner
            // redraws.
            val spinnerAdapter: ArrayAdapter<ReturnReason> = object : ArrayAdapter<ReturnReason>(context, R.layout.item_return_reason_list, returnReasons) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    val textView = view.findViewById<TextView>(R.id.return_reason_textView_item)
                    textView.text = getItem(position).description
                    if (position == 0) {
                        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icono_return_select_color)
                        // setCompoundDrawables draws nothing unless bounds are set, so every icon
                        // gets explicit 60x60 pixel bounds.
                        drawable?.setBounds(0, 0, 60, 60)
                        textView.setCompoundDrawables(drawable, null, null, null)
                        textView.setTextColor(Color.GRAY)
                    } else {
                        textView.setTextColor(Color.BLACK)
                        if (getItem(position).type == "ullage") {
                            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icono_return_ullage_color)
                            drawable?.setBounds(0, 0, 60, 60)
                            textView.setCompoundDrawables(drawable, null, null, null)
                            if (salesOrder is SalesOrder && salesOrder.salesType == "RETURNSALE") {
                                if (productItem.returnReason?.type == "ullage"
                                    && !salesOrder.isReturnRequest
                                ) {
                                    cameraText.visibility = View.VISIBLE
                                } else cameraText.visibility = View.GONE
                            }
                            // This check runs after the one above, and its result is the one that
                            // stays. For an "ullage" reason in a return sale that is not a return
                            // request, the link shows the current photo count and opens takePhoto.
                            if (salesOrder is SalesOrder) {
                                if (salesOrder.salesType == "RETURNSALE"
                                    && !salesOrder.isReturnRequest
                                ) {
                                    // The photo count is looked up again each time the row
                                    // renders, so it reflects photos added since the last draw.
                                    cameraText.text = " Fotos (${SalesOrderItemPicture.findAllByItem(productItem.uuid).size}) "
                                    cameraText.setOnClickListener { takePhoto(productItem) }
                                    cameraText.visibility = View.VISIBLE
                                } else cameraText.visibility = View.GONE
                            }
                        } else {
                            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icono_return_color)
                            drawable?.setBounds(0, 0, 60, 60)
                            textView.setCompoundDrawables(drawable, null, null, null)
                            cameraText.visibility = View.GONE
                        }
                    }
                    return view
                }

                // Dropdown rows reuse super.getView, so they are built from
                // item_return_reason_list with the same icon rules as the closed view. They never
                // touch the camera link.
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    val textView = view.findViewById<TextView>(R.id.return_reason_textView_item)
                    textView.text = getItem(position).description
                    if (position == 0) {
                        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icono_return_select_color)
                        drawable?.setBounds(0, 0, 60, 60)
                        textView.setCompoundDrawables(drawable, null, null, null)
                        textView.setTextColor(Color.GRAY)
                    } else {
                        textView.setTextColor(Color.BLACK)
                        if (getItem(position).type == "ullage") {
                            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icono_return_ullage_color)
                            drawable?.setBounds(0, 0, 60, 60)
                            textView.setCompoundDrawables(drawable, null, null, null)
                        } else {
                            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icono_return_color)
                            drawable?.setBounds(0, 0, 60, 60)
                            textView.setCompoundDrawables(drawable, null, null, null)
                        }
                    }
                    return view
                }

                // Reads the same list that was handed to the ArrayAdapter, including the
                // placeholder at index 0.
                override fun getItem(position: Int): ReturnReason {
                    return returnReasons[position]
                }

                override fun getItemId(position: Int): Long {
                    return position.toLong()
                }

                override fun isEnabled(position: Int): Boolean {
                    // The placeholder cannot be picked from the dropdown, but setSelection(0) can
                    // still show it.
                    return if (position == 0) false else true
                }
            }
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val spinnerReturnReason: Spinner = convertView.findViewById(R.id.return_reason_spinner)
            spinnerReturnReason.adapter = spinnerAdapter
            if (productItem.returnReason != null) {

                // getPosition finds the stored reason by equals against the freshly loaded
                // instances. The item's reason must compare equal to one of them for the spinner
                // to show it.
                val adapterPos = spinnerAdapter.getPosition(productItem.returnReason)
                spinnerReturnReason.setSelection(adapterPos)
            } else {
                spinnerReturnReason.setSelection(0)
            }
            // Any selection the spinner reports, including the placeholder at position 0, is
            // forwarded to returnReasonSelected, so the listener must tell the placeholder apart
            // from real reasons.
            spinnerReturnReason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    TODO("Not yet implemented")
                }

                override fun onItemSelected(parent: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                    var returnReason: ReturnReason? = null
                    // Guards against a position beyond the adapter's current item count before
                    // reading it.
                    if (position < spinnerAdapter.count) {
                        returnReason = spinnerAdapter.getItem(position)
                        eventsListener.returnReasonSelected(productItem, returnReason)
                    }
                }
            }

        } else {
            val subtotalTextView = convertView.findViewById<TextView>(R.id.subtotal)
            noReturnTotalLayout.visibility = View.VISIBLE
            returnInfoTextView.visibility = View.GONE
            cameraText.visibility = View.GONE
            returnReasonLayout.visibility = View.GONE
            // Non-return editable rows show only the formatted item total in the subtotal format.
            subtotalTextView.text = java.lang.String.format(context.getString(R.string.sales_order_subtotal_format), Util.formatMoney(productItem.total, false, true))
        }
        // The discount editor is shown only when the configuration allows it and the item is not a
        // return. The plus, minus and field taps are all forwarded to eventsListener.
        if (enableDiscountModification && !productItem.isReturn) {
            val discountLayout = convertView.findViewById<RelativeLayout>(R.id.discount_layout)
            discountLayout.visibility = View.VISIBLE
            val plusButtonDiscount = convertView.findViewById<ImageButton>(R.id.plus_discount)
            plusButtonDiscount.setOnClickListener { eventsListener.addDiscount(productItem) }
            val minusButtonDiscount = convertView.findViewById<ImageButton>(R.id.minus_discount)
            minusButtonDiscount.setOnClickListener { eventsListener.subtractDiscount(productItem) }
            val discountQuantityEditText = convertView.findViewById<EditText>(R.id.quantity_discount)
            discountQuantityEditText.setText(Util.formatInt(productItem.discountPercent))
            discountQuantityEditText.setOnClickListener { eventsListener.setDiscount(productItem) }
        }
        // Promo badges are only computed for orders that are not return sales.
        if (salesOrder is SalesOrder) {
            if (salesOrder.salesType != "RETURNSALE") {
                setUpPromoBadges(productItem, convertView)
            }
        }
    }

    /**
     * Shows a promo badge when any of the item's possible promos lists this product as a trigger.
     * Tapping the badge opens a dialog with those promos. Example: with promos A triggered by
     * products 1 and 2 and B triggered by product 3, an item of product 2 collects [A] and shows
     * the badge.
     */
    private fun setUpPromoBadges(productItem: ProductItem, convertView: View) {
        val promoInfoLayout = convertView.findViewById<LinearLayout>(R.id.promoInfoLayout)
        val promoInfoText = convertView.findViewById<TextView>(R.id.promoInfoText)
        if (productItem.isReturn) {
            promoInfoLayout.visibility = View.GONE
            return
        }
        val listPromotions = ArrayList<Promo>()
        for (promo in productItem.possiblePromoList) {
            promo.promoProductTriggerList.map { item ->
                if (item.id == productItem.product.id) {
                    listPromotions.add(promo)
                }
            }
        }
        if (listPromotions.size > 0) {
            promoInfoLayout.visibility = View.VISIBLE
            promoInfoText.text = " ${context.getString(R.string.promo_item_list)} "
            promoInfoText.setOnClickListener { eventsListener.displayRewardsDialog(context.getString(R.string.available_promos), listPromotions) }
        } else {
            promoInfoLayout.visibility = View.GONE
        }
    }

    /**
     * Sets the shown price and the special-price label. The text color is reset to black first,
     * then turned green when a customer-specific price applies, either from the parent customer's
     * product price or from the item's own customerProduct. In search mode the final text shows
     * the price before discount instead.
     */
    @SuppressLint("SetTextI18n", "SetTextI18n")
    private fun setupPrice(convertView: View, item: ProductItem) {
        val priceTextView = convertView.findViewById<TextView>(R.id.price)
        priceTextView.setTextColor(context.resources.getColor(R.color.text_black))
        val specialPrice = convertView.findViewById<TextView>(R.id.sales_order_product_list_item_quantity_editable_special_price)
        val formatSpecialPrice = context.getString(R.string.sales_order_special_price_label_format)
        val father = customer.customerFather
        // A null or non-positive customerFather means the customer has no parent, and the item's
        // own customerProduct is checked instead.
        if (father != null && father > 0) {

            val customer = Customer.get(father)
            if (customer != null) {
                val customerProduct = DbTaskManager.findCustomerProduct(item.product, customer)
                // Green only when the parent customer's price equals the item price exactly, and
                // never for reward items.
                if (customerProduct != null && customerProduct.price == item.price) {
                    if (!item.isReward) {
                        priceTextView.setTextColor(ContextCompat.getColor(context, R.color.green_handy))
                        specialPrice.visibility = View.VISIBLE
                        // Product.get must find the item's product, otherwise the !! throws. The
                        // label shows that catalog price.
                        val productAux: Product = Product.get(item.product.id)!!
                        specialPrice.text = kotlin.String.format(formatSpecialPrice, Util.formatMoney(productAux.price, false))
                    } else {
                        specialPrice.visibility = View.GONE
                    }
                } else {
                    specialPrice.visibility = View.GONE
                }

            }
        } else if (item.customerProduct != null) {
            if (!item.isReward) {
                val specialPriceCustomerProduct = item.customerProduct
                priceTextView.setTextColor(ContextCompat.getColor(context, R.color.green_handy))
                specialPrice.visibility = View.VISIBLE
                // Unless the seller set the price (a remote discount), binding this row puts the
                // customer price on the model, so later reads of item.price see it.
                if (!item.isRemoteDiscount) item.price = specialPriceCustomerProduct!!.price
                // Example: catalog price 100, customer price 90 and no remote discount. item.price
                // becomes 90, which is shown in green with the special label quoting 100.
                val productAux: Product = Product.get(item.product.id)!!
                specialPrice.text = kotlin.String.format(formatSpecialPrice, Util.formatMoney(productAux.price, false))
            } else {
                specialPrice.visibility = View.GONE
            }
        } else {
            specialPrice.visibility = View.GONE
        }
        priceTextView.text = Util.formatMoney(item.price, false, true)
        // Search rows overwrite the text set just above with the price before any discount.
        if (forSearch) {
            priceTextView.text = Util.formatMoney(item.priceWithoutDiscount, false, true)
        }
    }

    /**
     * Wires the quantity controls. At quantity 0 outside search and return-request screens, the
     * minus button becomes a trash icon that removes the item. The minus button is enabled only
     * above a threshold: 1 in search, 0 for return requests, and -1 otherwise. For example, a
     * search item at quantity 1 cannot go lower, while a regular row at 0 keeps an enabled trash
     * button.
     */
    @SuppressLint("SetTextI18n")
    private fun setupQuantityButtons(convertView: View, item: ProductItem) {
        val plusButton = convertView.findViewById<ImageButton>(R.id.plus)
        // Restores full opacity, because setupPromos may have dimmed this button on an earlier use
        // of the row; setupPromos runs later and can dim it again.
        plusButton.alpha = 1f
        plusButton.setOnClickListener { eventsListener.addQuantity(item) }

        val minusButton = convertView.findViewById<ImageButton>(R.id.minus)
        if (item.quantity == 0.toDouble() && !forSearch && !fromReturnRequests) {
            minusButton.setImageResource(R.drawable.ic_trash_element)
            minusButton.setOnClickListener { eventsListener.removeItemSearched(item) }

        } else {
            minusButton.setImageResource(R.drawable.ic_minus_white)
            minusButton.setOnClickListener { eventsListener.subtractQuantity(item) }

        }
        val quantityToCompare = when {
            forSearch -> 1.toDouble()
            fromReturnRequests -> 0.toDouble()
            else -> -1.toDouble()
        }
        minusButton.isEnabled = item.quantity > quantityToCompare
        val quantityEditText = convertView.findViewById<EditText>(R.id.quantity)
        quantityEditText.setOnClickListener { eventsListener.setQuantity(item, allowNegatives = false) }
        if (fractionsInQuantityAllowed) {
            quantityEditText.setText(Util.formatNumber(item.quantity))
        } else {
            // Without fractions the quantity is truncated toward zero, so 2.7 shows "2" and -2.7
            // shows "-2".
            quantityEditText.setText(item.quantity.toInt().toString())
        }
    }

    /**
     * Search quantity controls used when product returns are enabled. The minus button always
     * subtracts and is never disabled, and the manual quantity dialog allows negatives. The return
     * button is enabled only for a quantity below zero, for example -2; at 0 or above it is
     * disabled. The add button's state comes from validateQuantityOnRoute.
     */
    @SuppressLint("SetTextI18n")
    private fun setupQuantityButtonsForSearcWithReturn(convertView: View, item: ProductItem) {
        val plusButton = convertView.findViewById<ImageButton>(R.id.plus)
        plusButton.alpha = 1f
        plusButton.setOnClickListener { eventsListener.addQuantity(item) }

        val minusButton = convertView.findViewById<ImageButton>(R.id.minus)
        minusButton.setOnClickListener { eventsListener.subtractQuantity(item) }

        val returnButton: Button = convertView.findViewById(R.id.sales_order_product_search_list_item_add_button_two)
        val addToSO: Button = convertView.findViewById(R.id.sales_order_product_search_list_item_add_button)
        returnButton.isEnabled = item.quantity < 0
        addToSO.isEnabled = eventsListener.validateQuantityOnRoute(item)
        val quantityEditText = convertView.findViewById<EditText>(R.id.quantity)
        quantityEditText.setOnClickListener { eventsListener.setQuantity(item, allowNegatives = true) }
        val unitTextView = convertView.findViewById<TextView>(R.id.product_unit)
        // Falls back to the default unit's code, then to an empty string, when the product has no
        // unit.
        val unit = item.product.productUnit?.code ?: ProductUnit.getDefault()?.code ?: ""
        unitTextView.text = unit
        if (fractionsInQuantityAllowed) {
            quantityEditText.setText(Util.formatNumber(item.quantity))
        } else {
            quantityEditText.setText(item.quantity.toInt().toString())
        }

    }

    /**
     * Shows company, user and delivery inventory counts with two decimals, and only the company
     * value carries the unit. The total is user plus delivery and leaves out company stock. For
     * example, user 2.5, delivery 1 and company 10 give a total of 3.5. A badge is green only for
     * a count above zero, so zero and negative counts are grey.
     */
    private fun setupInventories(convertView: View, item: ProductItem) {
        val companyTv = convertView.findViewById<TextView>(R.id.company_inventory)
        val userTv = convertView.findViewById<TextView>(R.id.sales_quantity)
        val deliveryTv = convertView.findViewById<TextView>(R.id.delivery_quantity)
        val unit = item.product.productUnit?.code ?: ProductUnit.getDefault()?.code ?: ""
        val companyCount = item.companyInventory
        val userCount = item.userInventoryCount
        val deliveryCount = item.deliveryInventoryCount

        companyTv.text = java.lang.String.format(context.getString(R.string.inventory_two_decimals_format), companyCount, unit)
        userTv.text = java.lang.String.format(context.getString(R.string.inventory_two_decimals_format), userCount, "")
        deliveryTv.text = java.lang.String.format(context.getString(R.string.inventory_two_decimals_format), deliveryCount, "")
        deliveryTv.setTypeface(null, Typeface.NORMAL)
        val totalCount = 0.0.plus(userCount).plus(deliveryCount)
        val totalTv = convertView.findViewById<TextView>(R.id.total_inventory)
        totalTv.text = java.lang.String.format(context.getString(R.string.inventory_two_decimals_format), totalCount, "")
        totalTv.setTypeface(null, Typeface.NORMAL)
        if (userCount > 0) {
            userTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        } else {
            userTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)
        }
        if (companyCount > 0) {
            companyTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        } else {
            companyTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)
        }
        if (deliveryCount > 0) {
            deliveryTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        } else {
            deliveryTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)
        }
        if (totalCount > 0) {
            totalTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_green_background)
        } else {
            totalTv.background = ContextCompat.getDrawable(context, R.drawable.sales_order_item_inventory_grey_background)
        }
    }

    /**
     * Chooses one of three discount displays. Listeners are replaced with empty ones in the last
     * two branches so that a recycled row does not keep a previous item's dialog action.
     * setupDiscountOptions always runs afterwards.
     */
    @SuppressLint("SetTextI18n")
    private fun setupDiscount(convertView: View, item: ProductItem) {
        val discountInfoLayout = convertView.findViewById<LinearLayout>(R.id.discountInfoLayout)
        val discountTextView = convertView.findViewById<TextView>(R.id.discount)
        val addNoDiscountOptionsLayout= convertView.findViewById<LinearLayout>(R.id.addNoDiscountOptionsLayout)
        val productDiscount = item.discount
        // A discount object is described only when the discount label setting is on. Product-level
        // discounts on editable rows can also be opened in a dialog or the product can be added
        // without discount.
        if (productDiscount != null && showDiscountLabel) {
            discountTextView.text = productDiscount.getFriendlyDescription()
            discountTextView.visibility = View.VISIBLE
            discountInfoLayout.visibility = View.VISIBLE
            if (productDiscount.isProductDiscount && !readOnly) {
                discountInfoLayout.setOnClickListener { eventsListener.displayDiscountDialog(item) }
                if (addNoDiscountOptionsLayout != null) {
                    addNoDiscountOptionsLayout.visibility = View.VISIBLE
                }
                addNoDiscountOptionsLayout.setOnClickListener { eventsListener.addProductWithoutDiscount(item) }
            }
        } else if (item.isRemoteDiscount) {
            // Example: originalPrice 120 and discountPercent 25. The row shows "<original price
            // label> formatMoney(120)", while item.comment ends up as "<discount label> 25%
            // (formatMoney(120))". The view and the stored comment therefore differ.
            if (item.discountPercent > 0) {
                val originalRealPrice = Util.formatMoney(item.originalPrice, false, true)
                item.comment = context.getString(R.string.product_details_original_price) + " " + originalRealPrice
                discountTextView.text = item.comment
                item.comment = context.getString(R.string.product_details_discount) + " " + Util.formatNumber(item.discountPercent, 0) + "% (" + originalRealPrice + ")"
                discountTextView.visibility = View.VISIBLE
                discountInfoLayout.visibility = View.VISIBLE
                addNoDiscountOptionsLayout.visibility = View.GONE
            } else {
                // A remote discount of zero or less clears the item's comment as well as hiding
                // the label.
                item.comment = ""
                discountTextView.text = item.comment
                discountTextView.visibility = View.GONE
                discountInfoLayout.visibility = View.GONE
                addNoDiscountOptionsLayout.visibility = View.GONE
            }
            addNoDiscountOptionsLayout.setOnClickListener {  }
            discountInfoLayout.setOnClickListener {  }
        } else {
            discountTextView.visibility = View.GONE
            discountInfoLayout.visibility = View.GONE
            addNoDiscountOptionsLayout.visibility = View.GONE
            discountInfoLayout.setOnClickListener {  }
            addNoDiscountOptionsLayout.setOnClickListener {  }
        }
        setupDiscountOptions(convertView, item)
    }

    /**
     * Offers the discount picker only for an editable item that has a product discount available
     * but none applied, with the label setting on, and that is neither a reward nor a return.
     */
    private fun setupDiscountOptions(convertView: View, item: ProductItem) {
        if (readOnly) {
            return
        }
        val discountOptionsLayout = convertView.findViewById<LinearLayout>(R.id.discountOptionsLayout)
        if (item.productDiscount != null && item.discount == null && showDiscountLabel && !item.isReward && !item.isReturn) {
            discountOptionsLayout.setOnClickListener { eventsListener.displayDiscountDialog(item) }
            discountOptionsLayout.visibility = View.VISIBLE
        } else {
            discountOptionsLayout.setOnClickListener { }
            discountOptionsLayout.visibility = View.GONE
        }
    }

    /**
     * Shows the item subtotal and what the order total would be with this item. Example:
     * currentSalesOrderTotal 500 and item total 75 show 575.
     */
    private fun setupSubtotalSearchItems(convertView: View, item: ProductItem) {
        val subtotalTitleTextView = convertView.findViewById<TextView>(R.id.sales_order_product_search_list_item_subtotal_title)
        subtotalTitleTextView.text = context.getString(R.string.sales_order_ticket_subtotal) + ":"

        val total = item.total
        val subtotalTextView = convertView.findViewById<TextView>(R.id.sales_order_product_search_list_item_subtotal)
        subtotalTextView.text = Util.formatMoney(total, false, true)

        val totalTitleTextView = convertView.findViewById<TextView>(R.id.sales_order_product_search_list_item_total_title)
        totalTitleTextView.text = context.getString(R.string.sales_order_activity_total_when_added) + ":"

        // Reads the shared companion value, so the caller must update it before search rows are
        // bound or the projected total will be stale.
        val valueWithItem = currentSalesOrderTotal + total
        val valueTextView = convertView.findViewById<TextView>(R.id.sales_order_product_search_list_item_total)
        valueTextView.text = Util.formatMoney(valueWithItem, false, true)
    }

    /**
     * Layouts without a boost-sale area skip this entirely. Otherwise the badge is shown only for
     * boost-sale items and opens a dialog for the item's product.
     */
    private fun setupBoostSale(convertView: View, item: ProductItem) {
        val boostSaleLayout = convertView.findViewById<LinearLayout>(R.id.boostSaleLayout) ?: return
        if (item.isBoostSale) {
            boostSaleLayout.visibility = View.VISIBLE
            val boostSaleTextView = convertView.findViewById<TextView>(R.id.boostSaleText)
            boostSaleTextView.text = context.getString(R.string.boost_sale_label)
            boostSaleTextView.setOnClickListener { eventsListener.displayBoostSaleDialog(item.product) }
        } else {
            boostSaleLayout.visibility = View.GONE
        }
    }

    /**
     * Opens the photo screen for a return item; nothing happens without a sales order. The context
     * must be a ReturnOrderActivity for return sales and a SalesOrderActivity otherwise, or the
     * cast throws. The result comes back to that activity under PHOTOS_REQUEST_CODE.
     */
    private fun takePhoto(product: ProductItem) {
        if (salesOrder != null) {
            val activity: AppCompatActivity = if (salesOrder.salesType == "RETURNSALE") {
                context as ReturnOrderActivity
            } else context as SalesOrderActivity

            val intent = Intent(context, SalesOrderPhotosActivity::class.java)
            intent.putExtra("item_id", product.uuid)
            // The customer id extra may be null when the item has no customer.
            intent.putExtra("item_customer_id", product.customer?.id)
            intent.putExtra("product_item_id", product.product.description)

            activity.startActivityForResult(intent, BaseSalesOrderActivity.PHOTOS_REQUEST_CODE)
        }
    }

    /**
     * Held in the companion, so one value is shared by every adapter instance and set from
     * outside.
     */
    companion object {
        var currentSalesOrderTotal: Double = 0.0
    }
}
