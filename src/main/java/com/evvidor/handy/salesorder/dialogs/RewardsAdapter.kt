/*
 * Shows Promo entries in a RecyclerView, one reward_dialog_list_item row per promo holding its
 * name and description. Rows are inflated once per holder and rebound by position from the list
 * passed in.
 */
package com.evvidor.handy.salesorder.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.salesorder.models.Promo

class RewardsAdapter(private val promoList: ArrayList<Promo>) : RecyclerView.Adapter<RewardsAdapter.ViewHolder>() {
	override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
		// attachToRoot is false because RecyclerView attaches the row itself.
		val view =
			LayoutInflater.from(parent.context).inflate(R.layout.reward_dialog_list_item, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val promo = promoList[position]
		holder.nameText.text = promo.name
		holder.descriptionText.text = promo.description
	}

	override fun getItemCount(): Int {
		return promoList.size
	}

	/**
	 * The two text views are looked up once here, so binding only sets their text.
	 */
	inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
		val nameText: TextView = view.findViewById(R.id.reward_dialog_list_item_name)
		val descriptionText: TextView = view.findViewById(R.id.reward_dialog_list_item_description)
	}
}
