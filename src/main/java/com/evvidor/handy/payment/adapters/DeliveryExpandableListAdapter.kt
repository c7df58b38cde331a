/*
 * Feeds an ExpandableListView with pending delivery balances grouped under the string keys of a
 * map. Group order follows the map's keys as captured once at construction, and every child lookup
 * goes through that key list back into the map. Each view is inflated fresh without reusing
 * convertView; a child row shows the delivery code, delivered date and balance, coloured red once
 * the overdue payment date has passed.
 */
package com.evvidor.handy.payment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryPendingBalance
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.util.Util
import java.util.Date

class DeliveryExpandableListAdapter(
    private val context: Context,
    private val expandableListDetail: HashMap<String, List<DeliveryPendingBalance>>
) : BaseExpandableListAdapter() {

    /**
     * Copied list of the keys taken at construction, so keys added to the map later never get a
     * group position.
     */
    private val expandableListTitle: List<String> = expandableListDetail.keys.toList()
    override fun getChild(listPosition: Int, expandedListPosition: Int): DeliveryPendingBalance {
        // Group position selects the key and child position indexes that key's list; a key no
        // longer in the map throws NullPointerException.
        return expandableListDetail[expandableListTitle[listPosition]]!![expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Child ids are positions within one group, so they repeat across groups, which matches
        // hasStableIds returning false.
        return expandedListPosition.toLong()
    }

    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val delivery = getChild(listPosition, expandedListPosition)
        val layoutInflater = LayoutInflater.from(context)
        val childView = layoutInflater.inflate(R.layout.item_delivery_pending_list_child, null)
        val iconDelivery: ImageView = childView.findViewById(R.id.iconDelivery)
        val tvDeliveryTitle: TextView = childView.findViewById(R.id.tvDeliveryTitle)
        val tvBalance: TextView = childView.findViewById(R.id.tvBalance)
        val tvDate: TextView = childView.findViewById(R.id.tvDate)

        tvDeliveryTitle.text = "Entrega (${delivery.code})"
        // When deliveredDate is null the text is set to null and the field shows empty.
        tvDate.text = delivery.deliveredDate?.let { DateUtil.parseTimestampFormatString(it.time) }

        val currentDate = Date()

        // Overdue only when an overdue date exists and the current time is strictly after it; a
        // null date takes the pending branch.
        if (delivery.overdueDayPayment?.let { currentDate > it } == true) {
            tvBalance.setTextColor(context.getColor(R.color.red_handy))
            iconDelivery.imageTintList = context.getColorStateList(R.color.red_handy)
            // balance is forced non-null, so a null balance throws here and in the pending branch
            // alike.
            tvBalance.text = String.format(
                context.getString(R.string.create_payment_balance_overdue_item), Util.formatBalance(delivery.balance!!)
            )
        } else {
            tvBalance.setTextColor(context.getColor(R.color.text_black))
            iconDelivery.imageTintList = context.getColorStateList(R.color.text_black)
            tvBalance.text = String.format(
                context.getString(R.string.create_payment_balance_pending_item), Util.formatBalance(delivery.balance!!)
            )
        }

        return childView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return expandableListDetail[expandableListTitle[listPosition]]!!.size
    }

    override fun getGroup(listPosition: Int): Any {
        return expandableListTitle[listPosition]
    }

    override fun getGroupCount(): Int {
        return expandableListTitle.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val listTitle = getGroup(listPosition) as String
        val layoutInflater = LayoutInflater.from(context)
        val groupView = layoutInflater.inflate(R.layout.item_delivery_pending_list_group, null)
        val title: TextView = groupView.findViewById(R.id.title)
        val total: TextView = groupView.findViewById(R.id.total)
        title.text = listTitle
        // The group header shows how many deliveries sit under the key, not a sum of their
        // balances.
        total.text = expandableListDetail[expandableListTitle[listPosition]]!!.size.toString()
        return groupView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }
}
