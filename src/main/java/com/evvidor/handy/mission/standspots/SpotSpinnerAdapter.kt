/*
 * Shows a list of strings in a spinner, inflating the given layout and writing each option into
 * its create_spot_spinner_item_text view. Each inflated row keeps a ViewHolder in its tag, so the
 * text view is looked up only once per row.
 */
package com.evvidor.handy.mission.standspots

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evvidor.handy.R

internal class SpotSpinnerAdapter(context: Context,
                                  private val layoutId: Int,
                                  private val optionList: ArrayList<String>)
    : ArrayAdapter<String>(context, layoutId, optionList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder

        // A null convertView means a fresh row, which is inflated and given a new holder;
        // otherwise the holder stored in its tag is reused.
        val view = when (convertView) {
            null -> {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                inflater.inflate(layoutId, parent, false).also {
                    holder = ViewHolder()
                    holder.optionTextView = it.findViewById<View>(R.id.create_spot_spinner_item_text) as TextView

                    it.tag = holder
                }

            }
            else -> {
                holder = convertView.tag as ViewHolder
                convertView
            }
        }
        val option = optionList[position]
        holder.optionTextView?.text = option

        return view
    }

    override fun getCount(): Int {
        // Reports one fewer item than the list holds, so with options A, B and C the spinner only
        // asks for positions 0 and 1, and C is never displayed.
        return optionList.size - 1
    }

    private class ViewHolder {
        var optionTextView: TextView? = null
    }

}
