/*
 * Shows price-check items in a RecyclerView, one row per item with the product description, code
 * and reported price, all read from the shared priceCheckList. Each row has three actions: tapping
 * the content opens ProductDetailActivity for that product, tapping the remove icon hands the item
 * to the onProductRemoved callback, and tapping the price opens SetPriceDialogFragment, whose
 * result is written back into the item and the row. The list grows through addPriceCheckItems or
 * is replaced through refillItems; both change priceCheckList and then notify the adapter.
 */
package com.evvidor.handy.mission.pricecheck

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem
import com.evvidor.handy.product.ProductDetailActivity
import com.evvidor.handy.util.SetPriceDialogFragment

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * priceCheckList is public and mutable, so changes made to it outside addPriceCheckItems and
 * refillItems are not shown until the adapter is notified.
 */
class PriceCheckProductAdapter(
    private val context: Context,
    val priceCheckList: ArrayList<PriceCheckItem> = arrayListOf(),
    val fragment: PriceCheckSlide,
    private val onProductRemoved: (checkProduct: PriceCheckItem) -> Unit
) : RecyclerView.Adapter<PriceCheckProductAdapter.PriceCheckProductViewHolder>() {

    inner class PriceCheckProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val priceEditText: TextView =
            itemView.findViewById(R.id.product_price_check_list_item_price_edit)
        private val productNameTextView: TextView =
            itemView.findViewById(R.id.product_price_check_list_item_content_textView)
        private val productCodeTextView: TextView =
            itemView.findViewById(R.id.product_price_check_list_item_code_textView)
        private val contentLayout: LinearLayout =
            itemView.findViewById(R.id.product_price_check_list_item_content_layout)
        private val removeImageView: ImageView =
            itemView.findViewById(R.id.product_price_check_list_item_remove_image)

        /**
         * The listeners capture the currentItem object rather than the position, so a later edit
         * or removal acts on that item even if rows have shifted.
         */
        fun bind(position: Int) {
            val currentItem = priceCheckList[position]

            // An item whose product is null leaves the views and listeners untouched, so a
            // recycled holder keeps showing the previous row's data.
            currentItem.product?.let { product ->
                productNameTextView.text = product.description
                productCodeTextView.text = product.code
                priceEditText.text = currentItem.reportedPrice.toString()
                contentLayout.setOnClickListener {
                    val intent = Intent(context, ProductDetailActivity::class.java)
                    intent.putExtra("product id", product.id)
                    context.startActivity(intent)
                }
                removeImageView.setOnClickListener {
                    // Removal is only delegated here; the adapter neither removes the item from
                    // priceCheckList nor notifies itself.
                    onProductRemoved(currentItem)
                }
                priceEditText.setOnClickListener {
                    SetPriceDialogFragment.newInstance(product.description).apply {
                        setOnYesButtonClickListener { price ->
                            // Truncate to at most two decimals
                            val decimalFormat = DecimalFormat("#.##")
                            // DOWN truncates toward zero, so 12.349 formats as "12.34", and
                            // because of the # pattern 3.0 formats as "3".
                            decimalFormat.roundingMode = RoundingMode.DOWN
                            val decimalVal = decimalFormat.format(price)
                            // Parsing the formatted text with the same locale-dependent format
                            // keeps the stored value equal to the text shown. The item is changed
                            // in place, so no notify call is needed.
                            currentItem.reportedPrice = decimalFormat.parse(decimalVal)!!.toDouble()
                            priceEditText.text = decimalVal
                        }
                    }.run {
                        // show throws IllegalStateException if the fragment's state is already
                        // saved; catching and logging it means the tap does nothing instead of
                        // crashing.
                        try {
                            show(fragment.childFragmentManager, "")
                        } catch (e: IllegalStateException) {
                            Log.e(
                                this@PriceCheckProductViewHolder.javaClass.simpleName,
                                "Error displaying inventory quantity dialog",
                                e
                            )
                        }
                    }
                }
            }
        }
    }

    fun addPriceCheckItems(priceCheckListToAdd: ArrayList<PriceCheckItem>) {
        priceCheckList.addAll(priceCheckListToAdd)
        val newSize = priceCheckList.size
        // Each new item gets its own insert notice, starting from the end: with 3 existing items
        // plus 2 new ones, newSize is 5 and positions 4 then 3 are notified.
        for (i in priceCheckListToAdd.indices) {
            notifyItemInserted(newSize - 1 - i)
        }
    }

    fun refillItems(itemsList: ArrayList<PriceCheckItem>) {
        priceCheckList.clear()
        priceCheckList.addAll(itemsList)
        // The whole list is replaced, so individual change notices cannot be computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceCheckProductViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_price_check_list_item, parent, false)
        return PriceCheckProductViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PriceCheckProductViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return priceCheckList.size
    }
}
