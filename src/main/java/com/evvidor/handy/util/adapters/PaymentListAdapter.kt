/*
 * Lists payment log entries. Each row shows the amount, coloured by sign, a relative time with the
 * payment type name, and the comment when there is one. refill swaps the contents of the list
 * passed to the constructor and redraws every row.
 */
package com.evvidor.handy.util.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.payments.PaymentOption
import com.evvidor.handy.util.Util
import java.util.Date

class PaymentListAdapter(private val context: Context, private val paymentLogList: ArrayList<PaymentLog>) : RecyclerView.Adapter<PaymentListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.payment_item, parent, false))
    }

    override fun getItemCount(): Int {
        return paymentLogList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(paymentLogList[position])
    }

    /**
     * Clears and refills the same ArrayList object the adapter was built with, so whoever passed
     * that list sees the new contents.
     */
    fun refill(paymentLogList: List<PaymentLog>) {
        this.paymentLogList.clear()
        this.paymentLogList.addAll(paymentLogList)
        notifyDataSetChanged()
    }
    
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById<View>(R.id.row_title) as TextView
        private val subtitle: TextView = view.findViewById<View>(R.id.row_subtitle) as TextView
        private val commentsTextView: TextView = view.findViewById<View>(R.id.payment_item_comments_text) as TextView

        fun bind(paymentLog: PaymentLog) {
            // The comment must not be null here. An empty comment hides its view, which a recycled
            // row needs if it showed a comment before.
            val comment = paymentLog.comment!!
            if (comment.isNotEmpty()) {
                commentsTextView.text = String.format(context.getString(R.string.payments_comments_format), comment)
                commentsTextView.visibility = View.VISIBLE
            } else {
                commentsTextView.visibility = View.GONE
            }
            title.text = Util.formatMoney(paymentLog.amount)
            // Zero counts as non-negative and is shown green.
            if (paymentLog.amount >= 0) {
                title.setTextColor(ContextCompat.getColor(context, R.color.green_handy))
            } else {
                title.setTextColor(ContextCompat.getColor(context, R.color.red_handy))
            }
            // dateCreated is turned into a Date from its long value before being formatted as time
            // elapsed; the type must not be null for the payment name lookup.
            subtitle.text = String.format(context.getString(R.string.payments_item_subtitle_format), 
                    Util.timeAgo(Date(paymentLog.dateCreated)), 
                    PaymentOption.getPaymentName(paymentLog.type!!))
        }
    }
}
