/*
 * Lists each unit code next to its count from a map in a RecyclerView. onCreateViewHolder copies
 * the map's entries into a list of pairs in the map's iteration order. onBindViewHolder binds the
 * pair at the requested position, and the item count is the map's size.
 */
package com.evvidor.handy.activities.delivery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R

class ProductUnitDetailsAdapter(private val dataSet: HashMap<String, Double>) :
    RecyclerView.Adapter<ProductUnitDetailsAdapter.ViewHolder>() {
    /**
     * Null until the first view holder is created, and onBindViewHolder skips binding while it is
     * null. The list is rebuilt on each onCreateViewHolder call.
     */
    private var mActualData: ArrayList<Pair<String, Double>>? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textViewCode: TextView = view.findViewById(R.id.product_unit_code)
        private val textViewCount: TextView = view.findViewById(R.id.product_unit_count)

        fun bind(pair: Pair<String, Double>) {
            textViewCode.text = pair.first
            // The count is shown with Double.toString, so a count of 3 appears as "3.0".
            textViewCount.text = pair.second.toString()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.product_unit_detail_item, viewGroup, false)
        mActualData = arrayListOf()
        for (product in dataSet) {
            mActualData!!.add(Pair(first = product.key, second = product.value))
        }

        return ViewHolder(root)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        mActualData?.get(position)?.let {
            viewHolder.bind(it)
        }
    }

    override fun getItemCount(): Int = dataSet.size
}
