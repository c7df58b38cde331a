/*
 * Lists tax lines in a RecyclerView, one row per TaxItem, showing the tax name, its base price and
 * the resulting amount.
 */
package com.evvidor.handy.salesorder.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.salesorder.models.TaxItem

/**
 * The list is public and mutable, so code that changes it has to tell the adapter before the rows
 * update.
 */
class TaxAdapter(val taxesList: ArrayList<TaxItem> = arrayListOf()) : RecyclerView.Adapter<TaxAdapter.TaxesViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaxesViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_tax, parent, false)
        return TaxesViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: TaxesViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return taxesList.size
    }

    inner class TaxesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvTaxName = itemView.findViewById<View>(R.id.tv_tax_name) as TextView
        private val tvTaxCalc = itemView.findViewById<View>(R.id.tv_tax_calc) as TextView
        private val tvTaxSubtotal = itemView.findViewById<View>(R.id.tv_tax_subtotal) as TextView

        fun bind(position: Int) {
            val taxItem = taxesList[position]
            // A compound tax gets a marker after its name, for example tax "VAT" with compoundTax
            // true is shown as "VAT * ".
            val compoundTax = if (taxItem.compoundTax) {
                " * "
            } else {
                ""
            }
            tvTaxName.text = "${taxItem.tax}$compoundTax"
            // Both values go through string templates with no number formatting, so they appear
            // exactly as their toString produces them.
            tvTaxCalc.text = "${taxItem.basePrice}"
            tvTaxSubtotal.text = "${taxItem.amount}"
        }
    }
}
