/*
 * An ArrayAdapter that builds drop-down rows for a list of VisitResult, each showing its
 * description, a marker coloured for effective or not effective, and a form icon. getCount reports
 * one fewer than the list holds, so the final entry is not offered as a row. getDropDownView still
 * hides both images for that final position. Rows are recycled through a view holder kept in each
 * view's tag, which saves the findViewById lookups on reuse.
 */
package com.evvidor.handy.util.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evvidor.handy.R
import com.evvidor.handy.domain.VisitResult

class VisitResultAdapter(
        context: Context,
        private val visitResultList: List<VisitResult>
) :
        ArrayAdapter<VisitResult>(context, R.layout.visit_result_list_item, R.id.visit_result_list_item_result_name, visitResultList) {

    /**
     * Inflates and fills a row only when there is no view to recycle; otherwise it takes the
     * cached holder from the tag.
     */
    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        val viewHolder: ViewHolderItem
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            convertView = inflater.inflate(R.layout.visit_result_list_item, parent, false)
            viewHolder = ViewHolderItem()
            viewHolder.visitResultImage = convertView.findViewById(R.id.visit_result_list_item_result_image)
            viewHolder.formIconImage = convertView.findViewById(R.id.visit_result_list_item_form_icon)
            viewHolder.visitResultName = convertView.findViewById(R.id.visit_result_list_item_result_name)
            // Later calls cast this tag back to ViewHolderItem, so a recycled view must come from
            // this method.
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolderItem
        }

        val visitResult = visitResultList[position]

        viewHolder.visitResultName?.text = visitResult.description
        // With four results, position 3 gets no images. Every other row sets its visibility
        // explicitly, because a recycled view may still carry GONE from that row.
        if (position == visitResultList.size - 1) {
            viewHolder.visitResultImage?.visibility = View.GONE
            viewHolder.formIconImage?.visibility = View.GONE
        } else {
            viewHolder.visitResultImage?.visibility = View.VISIBLE
            if (visitResult.isEffective) {
                viewHolder.visitResultImage?.setBackgroundColor(ContextCompat.getColor(context, R.color.effective_visit))
            } else {
                viewHolder.visitResultImage?.setBackgroundColor(ContextCompat.getColor(context, R.color.not_effective_visit))
            }
            // A formGroupVersion of 0 hides the form icon; any other value shows it.
            if (visitResult.formGroupVersion == 0L) {
                viewHolder.formIconImage?.visibility = View.GONE
            } else {
                viewHolder.formIconImage?.visibility = View.VISIBLE
            }
        }

        return convertView!!
    }

    override fun getCount(): Int {
        // the last entry of the list is left out of the count
        return super.getCount() - 1
    }

    /**
     * Holds the three child views of one row so that they are looked up once per inflation.
     */
    private class ViewHolderItem {
        var visitResultImage: ImageView? = null
        var formIconImage: ImageView? = null
        var visitResultName: TextView? = null
    }
}
