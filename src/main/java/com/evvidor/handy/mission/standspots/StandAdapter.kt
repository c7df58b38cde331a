/*
 * Shows stands in a RecyclerView, binding each one's name and code into a list row and passing the
 * tapped stand to the click callback. The full list is kept unchanged while a second list holds
 * what is shown. On each query the filter builds a new subset from the full list, swaps it in and
 * redraws all rows. Positions used for binding and counting refer to the shown list.
 */
package com.evvidor.handy.mission.standspots

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.unaccent
import java.util.Locale

class StandAdapter(
    private val standList: ArrayList<Stand>,
    private val onItemClickListener: (stand: Stand) -> Unit
) : RecyclerView.Adapter<StandAdapter.ViewHolder>(),
    Filterable {

    private val filter = StandFilter()

    /**
     * Starts as a copy of the full list, so every stand is shown until a filter is applied.
     */
    private var standFilteredList: ArrayList<Stand> = ArrayList(standList)

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.stand_list_item_name_text)
        val codeText: TextView = view.findViewById(R.id.stand_list_item_code_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.stand_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = standFilteredList[position]
        holder.nameText.text = item.name
        holder.codeText.text = item.code
        // The listener is set on each bind, so a recycled row reports the stand currently bound to
        // it.
        holder.itemView.setOnClickListener { onItemClickListener(item) }
    }

    override fun getItemCount(): Int = standFilteredList.size

    override fun getFilter(): Filter = filter

    private inner class StandFilter : Filter() {

        // Keeps stands whose name or code contains the query, or whose name is similar enough to it
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val constraintString = constraint.toString().lowercase(Locale.getDefault()).unaccent()
            val results = FilterResults()
            val filteredList = standList.filter {
                val standNameUnaccent = it.name.unaccent()
                standNameUnaccent.contains(constraintString, ignoreCase = true) ||
                        it.code.unaccent().contains(constraintString, ignoreCase = true) ||
                        Util.areStringsSimilarEnough(
                            it.name.lowercase(Locale.getDefault()).unaccent(),
                            constraintString
                        )
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        /**
         * Runs on the UI thread. Replacing the shown list and calling notifyDataSetChanged redraws
         * all rows, because no per-item change information is kept.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            standFilteredList = results.values as ArrayList<Stand>
            notifyDataSetChanged()
        }
    }
}
