/*
 * Spinner adapter over a list of DeliveryResult entries that keeps the final entry out of the
 * visible count and, if that entry is drawn, shows it without a colour marker. The base
 * ArrayAdapter draws the closed spinner through the layout's name text field. getDropDownView
 * inflates its own rows and keeps a holder of child views on each row's tag, so recycled rows skip
 * findViewById.
 */
package com.evvidor.handy.activities.delivery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryResult

/**
 * Adapter used to fill a delivery result spinner.
 * The last entry of the list is not shown.
 */


class DeliveryResultAdapter(
        context: Context, private val deliveryResultList: List<DeliveryResult>
) : ArrayAdapter<DeliveryResult?>(
        context, R.layout.visit_result_list_item, R.id.visit_result_list_item_result_name, deliveryResultList as List<DeliveryResult?>
) {

    // Leaves out the last entry of the list
    override fun getCount(): Int {
        // With a list of 4 results the spinner reports 3, so only positions 0 to 2 are offered.
        return super.getCount() - 1
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        val viewHolder: ViewHolderItem

        var view: View? = convertView
        // A fresh row is inflated and gets a new holder stored in its tag; a recycled row already
        // carries the holder from when it was inflated.
        if (view == null) {

            val layoutInflater = LayoutInflater.from(context)
            view = layoutInflater.inflate(R.layout.visit_result_list_item, parent, false)

            viewHolder = ViewHolderItem()
            viewHolder.deliveryResultImage = view.findViewById(R.id.visit_result_list_item_result_image)
            viewHolder.deliveryResultName = view.findViewById(R.id.visit_result_list_item_result_name)

            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolderItem
        }

        val deliveryResult = deliveryResultList[position]
        viewHolder.deliveryResultName?.text = deliveryResult.description
        // The last entry gets no marker, while every other entry gets one coloured by isEffective.
        // Visibility and colour are set on every call because a recycled row keeps whatever its
        // previous position set.
        if (position == deliveryResultList.size - 1) {
            viewHolder.deliveryResultImage?.visibility = View.GONE
        } else {
            viewHolder.deliveryResultImage?.visibility = View.VISIBLE

            if (deliveryResult.isEffective) {
                viewHolder.deliveryResultImage?.setBackgroundColor(ContextCompat.getColor(context, R.color.effective_visit))
            } else {
                viewHolder.deliveryResultImage?.setBackgroundColor(ContextCompat.getColor(context, R.color.not_effective_visit))
            }
        }

        return view!!
    }

    private class ViewHolderItem {
        var deliveryResultImage: ImageView? = null
        var deliveryResultName: TextView? = null
    }

}
