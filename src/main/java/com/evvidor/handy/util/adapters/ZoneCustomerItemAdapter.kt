/*
 * An adapter that lists ZoneCustomer entries with the zone description, a formatted customer count
 * and a checkbox bound to the entry's selected flag. Ticking a checkbox writes the new state into
 * that entry, sets isClicked and refreshes the list. items returns a copy of the current contents.
 */
package com.evvidor.handy.util.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.domain.menu.ZoneCustomer

class ZoneCustomerItemAdapter(context: Context?) : ArrayAdapter<ZoneCustomer>(context!!, 0) {

    /**
     * Turns true on the first checkbox click and is not reset by this class.
     */
    var isClicked = false

    /**
     * Builds a new list on each read from positions 0 until count, skipping any null item.
     */
    val items: ArrayList<ZoneCustomer> get() {
        val list = ArrayList<ZoneCustomer>()
        for (i in 0 until count) {
            getItem(i)?.let { list.add(it) }
        }
        return list
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val appContext = HandyApplication.appContext
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zone_customer_menu, null)
        val item = getItem(position)
        val rowIcon = convertView!!.findViewById<View>(R.id.row_icon) as ImageView
        val rowTitle = convertView.findViewById<View>(R.id.row_title) as TextView
        val rowSubtitle = convertView.findViewById<View>(R.id.row_subtitle) as TextView
        val rowCheck = convertView.findViewById<View>(R.id.row_check) as CheckBox
        if (item != null) {
            rowTitle.text = item.zone.description
            rowSubtitle.text = String.format(
                    appContext.getString(R.string.customer_count_menu),
                    item.customers.size
            )
            rowCheck.isChecked = item.selected
        }
        // The listener is set again on every bind, so a recycled row changes the item for its
        // current position.
        rowCheck.setOnClickListener { v ->
            isClicked = true
            item?.selected = (v as CheckBox).isChecked
            notifyDataSetChanged()
        }
        return convertView
    }
}
