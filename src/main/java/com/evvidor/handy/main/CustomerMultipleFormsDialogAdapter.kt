/*
 * Renders each Form in a dialog list as a single TextView showing its name. Recycled rows are
 * reused through a view holder kept in the row's tag. For sales users, forms that sales does not
 * support are drawn at reduced opacity.
 */
package com.evvidor.handy.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evvidor.handy.R
import com.evvidor.handy.domain.form.Form

class CustomerMultipleFormsDialogAdapter(context: Context,
                                         private val layoutId: Int,
                                         val formList: ArrayList<Form>,
                                         private val isSalesUser: Boolean)
    : ArrayAdapter<Form>(context, layoutId, formList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var widgetView = convertView
        val viewHolder: MultipleMissionDialogViewHolder

        // A null convertView means there is no row to recycle: inflate the layout and attach a new
        // holder. Otherwise the holder stored on an earlier pass is read back from the tag.
        if (widgetView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            widgetView = inflater.inflate(layoutId, parent, false)

            viewHolder = MultipleMissionDialogViewHolder()
            viewHolder.missionNameTextView = widgetView!!.findViewById<View>(R.id.customer_form_options_list_item_text) as TextView

            widgetView.tag = viewHolder
        } else {
            viewHolder = widgetView.tag as MultipleMissionDialogViewHolder
        }

        val currentForm = formList[position]

        viewHolder.missionNameTextView?.text = currentForm.name

        // Alpha is set in both branches because a recycled row keeps the alpha of the form it last
        // showed; for non-sales users alpha is not touched here.
        if (isSalesUser) {
            //Forms not supported by sales are dimmed
            if (currentForm.isSupportedBySales) {
                viewHolder.missionNameTextView?.alpha = 1.0f
            } else {
                viewHolder.missionNameTextView?.alpha = 0.3f
            }
        }

        return widgetView
    }

    private class MultipleMissionDialogViewHolder {
        var missionNameTextView: TextView? = null
    }
}
