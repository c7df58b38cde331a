/*
 * Feeds a RecyclerView from a list of customers. Each row is inflated from
 * customer_nearby_list_item and shows the customer's code and description. A tap on a row passes
 * the customer bound to that row to the callback given to the constructor.
 */
package com.evvidor.handy.customer.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.domain.customer.Customer

import java.util.ArrayList

class CustomersNearbyAdapter(private val customerList: ArrayList<Customer>,
                             private val onItemClickListener: (Customer) -> Unit)
    : RecyclerView.Adapter<CustomersNearbyAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomersNearbyAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.customer_nearby_list_item, parent, false)
        return ViewHolder(v)
    }

    /**
     * The click listener is set again on every bind, so a recycled row reports the customer at its
     * current position, not the one it first showed.
     */
    override fun onBindViewHolder(holder: CustomersNearbyAdapter.ViewHolder, position: Int) {
        val item = customerList[position]

        holder.nameText.text = item.code
        holder.descriptionText.text = item.description
        holder.view.setOnClickListener { onItemClickListener(item) }
    }

    /**
     * Reads the size from the list passed in, so changes to that list show only after the adapter
     * is notified.
     */
    override fun getItemCount(): Int {
        return customerList.size
    }

    /**
     * Looks up both text views once when the holder is created, so binding only sets text.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById<View>(R.id.reward_dialog_list_item_name) as TextView
        val descriptionText: TextView = view.findViewById<View>(R.id.reward_dialog_list_item_description) as TextView
    }
}
