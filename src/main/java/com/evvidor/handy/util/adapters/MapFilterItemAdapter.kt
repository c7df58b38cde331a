/*
 * Shows map filter entries as a single-selection row list, each with a name and a count.
 * selectedPosition marks the highlighted entry, starting at index 1. A tap moves the highlight,
 * rebinds the old and new rows, and reports the new position to the registered listener.
 */
package com.evvidor.handy.util.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.domain.menu.MapFilterItem

class MapFilterItemAdapter(private val dataSet: List<MapFilterItem>, private val context: Context) : RecyclerView.Adapter<MapFilterItemAdapter.ViewHolder>() {
    private var onItemClickListener: MapFilterItemAdapter.OnItemClickListener? = null

    /**
     * Starts at 1, so the second entry is highlighted before any tap; with fewer than two entries,
     * nothing is highlighted.
     */
    private var selectedPosition: Int = 1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_filter_name)
        val cant: TextView = view.findViewById(R.id.tv_filter_cant)
        val viewForeground: RelativeLayout = view.findViewById(R.id.viewForeground)
    }

    public interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_map_filter, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Every bind sets the selected style first and then overrides it for other rows, so a recycled
     * view never keeps the wrong style.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.viewForeground.background = ContextCompat.getDrawable(context, R.drawable.btn_filter_map_selected)
        viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.white))
        viewHolder.cant.setTextColor(ContextCompat.getColor(context, R.color.blue_handy))
        if(selectedPosition != position ) {
            viewHolder.viewForeground.background = ContextCompat.getDrawable(context, R.drawable.btn_filter_map)
            viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.text_black))
            viewHolder.cant.setTextColor(ContextCompat.getColor(context, R.color.text_black))
        }
        viewHolder.title.text = this.dataSet[position].name
        viewHolder.cant.text = this.dataSet[position].cant.toString()
        viewHolder.itemView.setOnClickListener { view ->
            val lastSelectedPosition = selectedPosition
            // adapterPosition is read when the tap happens, so it reflects the row's current place
            // rather than the position it was bound at.
            selectedPosition = viewHolder.adapterPosition

            // Rebinding both rows is enough to move the highlight; tapping the selected row
            // rebinds it twice.
            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(selectedPosition)
            onItemClickListener?.onItemClick(selectedPosition)

        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

}
