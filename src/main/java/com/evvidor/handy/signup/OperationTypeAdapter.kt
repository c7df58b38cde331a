/*
 * Supplies list rows that show each operation type's name and description, backed by the list
 * passed in. getView inflates a row only when no recycled view is given. It stores the row's two
 * text views in a holder kept as the view's tag, so reused rows skip the lookups.
 */
package com.evvidor.handy.signup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evvidor.handy.R

class OperationTypeAdapter(context: Context, private val operationTypeList: ArrayList<OperationType>) : ArrayAdapter<OperationType>(context, R.layout.operation_type_item, R.id.operation_type_item_name_text, operationTypeList) {

    /**
     * Emptiness and count come straight from the given list, so later edits to that list show up
     * here.
     */
    override fun isEmpty(): Boolean {
        return operationTypeList.isEmpty()
    }

    override fun getCount(): Int {
        return operationTypeList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.operation_type_item, null)
            viewHolder = ViewHolder()
            viewHolder.operationTypeName = view.findViewById(R.id.operation_type_item_name_text) as TextView
            viewHolder.operationTypeDescription = view.findViewById(R.id.operation_type_item_description_text) as TextView
            view.tag = viewHolder
        } else {
            view = convertView
            // A recycled view carries the holder set when this adapter inflated it.
            viewHolder = convertView.tag as ViewHolder
        }

        // Binding runs for both new and recycled rows, overwriting any text left from an earlier
        // position.
        val operationType = operationTypeList.get(position)
        viewHolder.operationTypeName!!.text = operationType.name
        viewHolder.operationTypeDescription!!.text = operationType.description

        return view
    }

    inner class ViewHolder {
        var operationTypeName: TextView? = null
        var operationTypeDescription: TextView? = null
    }

}
