/*
 * An adapter that fills each row with a visit's comment and its event date, and tags both text
 * views with the visit id.
 */
package com.evvidor.handy.util.customerDetails

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.evvidor.handy.R
import com.evvidor.handy.domain.Visit

import java.text.SimpleDateFormat
import java.util.Locale

class VisitCommentsAdapter(private var mContext: Context, private var layoutResourceId: Int, var visitList: List<Visit>):
        ArrayAdapter<Visit>(mContext, layoutResourceId, visitList) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        // Inflating a new row casts mContext to Activity, so the adapter must be built with an
        // Activity context.
        var vista: View = view ?: (mContext as Activity).layoutInflater.inflate(layoutResourceId, parent, false)

        val visit = visitList[position]

        vista.findViewById<TextView>(R.id.textViewItem_list).apply {
            text = visit.comment
            tag = visit.id
        }

        vista.findViewById<TextView>(R.id.textView_list).apply {
            // A new formatter is made per row in the device locale, so month names follow that
            // locale.
            text = SimpleDateFormat(VISIT_COMMENT_DATE_FORMAT, Locale.getDefault()).format(visit.eventDate)
            tag = visit.id
        }

        return vista
    }
    companion object {
        /**
         * Quoted words are literal text; hh with a is a 12-hour clock with an AM/PM marker.
         */
        private const val VISIT_COMMENT_DATE_FORMAT = "dd 'de' MMMM 'del' yyyy hh:mm a"
    }
}
