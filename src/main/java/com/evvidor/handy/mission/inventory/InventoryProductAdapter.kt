/*
 * Shows inventory products as editable rows in a RecyclerView inside an InventorySlide. Each row
 * edits its Product's quantity in place through plus and minus buttons or a quantity dialog. After
 * each change it rewrites a line comparing the new quantity with the quantity the row had when it
 * was bound. Removal is left to the onProductRemoved callback, which a row fires from the remove
 * icon or from minus at zero; the adapter itself never drops items. addProducts and refillProducts
 * change productList and notify the RecyclerView.
 */
package com.evvidor.handy.mission.inventory

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.mission.slides.InventorySlide
import com.evvidor.handy.product.ProductDetailActivity
import com.evvidor.handy.product.model.Product

class InventoryProductAdapter(
    private val context: Context,
    val productList: ArrayList<Product> = arrayListOf(),
    val fragment: InventorySlide,
    private val onProductRemoved: (Product) -> (Unit)
) : RecyclerView.Adapter<InventoryProductAdapter.ProductViewHolder>() {

    companion object {
        private const val TAG = "InventoryProductAdapter"
    }

    private var startQuantityList: ArrayList<Boolean> = arrayListOf()

    init {
        for (i in productList) {
            startQuantityList.add(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_inventory_list_item, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(productViewHolder: ProductViewHolder, position: Int) {
        productViewHolder.bind(position)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * Relies on Product's own equals to decide a match.
     */
    fun contains(product: Product): Boolean {
        return productList.contains(product)
    }

    /**
     * Appends the products, then notifies from the last new index backwards: with 3 rows and 2
     * added, the size is 5 and positions 4 then 3 are reported.
     */
    fun addProducts(productListToAdd: ArrayList<Product>) {
        productList.addAll(productListToAdd)
        val productCount = productList.size
        for (i in productListToAdd.indices) {
            notifyItemInserted(productCount - 1 - i)
        }
    }

    /**
     * Replaces the contents of the same list object and redraws every row.
     */
    fun refillProducts(productList: ArrayList<Product>) {
        this.productList.clear()
        this.productList.addAll(productList)
        notifyDataSetChanged()
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val addButton: ImageButton = itemView.findViewById(R.id.product_inventory_list_item_add_button)
        private val minusButton: ImageButton = itemView.findViewById(R.id.product_inventory_list_item_minus_button)
        private val quantityEditText: TextView = itemView.findViewById(R.id.product_inventory_list_item_quantity_edit)
        private val productNameTextView: TextView = itemView.findViewById(R.id.product_inventory_list_item_content_textView)
        private val lastDataTextView: TextView = itemView.findViewById(R.id.product_inventory_list_item_last_data_text)
        private val productCodeTextView: TextView = itemView.findViewById(R.id.product_inventory_list_item_code_textView)
        private val contentLayout: LinearLayout = itemView.findViewById(R.id.product_inventory_list_item_content_layout)
        private val removeImageView: ImageView = itemView.findViewById(R.id.product_inventory_list_item_remove_image)

        fun bind(position: Int) {
            val product: Product = productList[position]
            productNameTextView.text = product.description
            productCodeTextView.text = product.code
            quantityEditText.text = product.quantity.toString()

            // This baseline is captured at bind time, and every listener below compares the
            // changed quantity against it, so the comparison line starts with a difference of 0.
            val originalQuantity = product.quantity

            lastDataTextView.text = String.format(
                context.getString(R.string.last_inventory_comparison_data_format),
                originalQuantity, 0)

            contentLayout.setOnClickListener {
                val productDetailsIntent = Intent(context, ProductDetailActivity::class.java)
                productDetailsIntent.putExtra("product id", product.id)
                context.startActivity(productDetailsIntent)
            }

            addButton.setOnClickListener {
                // Reads the shown text rather than product.quantity; that text is always written
                // from product.quantity, so it parses as an Int.
                var quantity = quantityEditText.text.toString().toInt()
                quantity += 1
                product.quantity = quantity
                quantityEditText.text = product.quantity.toString()
                updateLastInventoryComparisonData(originalQuantity, product.quantity)
            }

            minusButton.setOnClickListener {
                var quantity = quantityEditText.text.toString().toInt()
                // Minus stops at zero: from 1 a press sets 0, and the next press at 0 asks the
                // owner to remove the product instead of going negative.
                if (quantity > 0) {
                    quantity -= 1
                    product.quantity = quantity
                    quantityEditText.text = product.quantity.toString()
                    updateLastInventoryComparisonData(originalQuantity, product.quantity)
                } else if (quantity == 0) {
                    onProductRemoved(product)
                }
            }

            removeImageView.setOnClickListener {
                onProductRemoved(product)
            }

            quantityEditText.setOnClickListener {
                val dialog = SetInventoryValueDialogFragment.newInstance(product.description)
                // The dialog's callback writes the chosen value into the product and updates this
                // row's views.
                dialog.setOnYesButtonClickListener { newValue ->
                    product.quantity = newValue
                    quantityEditText.text = product.quantity.toString()
                    updateLastInventoryComparisonData(originalQuantity, product.quantity)
                }

                // show can throw IllegalStateException, for example after the fragment's state is
                // saved; the error is logged and no dialog appears.
                try {
                    dialog.show(fragment.childFragmentManager, "")
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Error displaying inventory quantity dialog", e)
                }
            }
        }

        /**
         * The difference is the new quantity minus the original; a positive difference picks the
         * positive format string, and zero or a negative one uses the plain format. Original 5 and
         * new 7 give 2 with the positive format, while new 3 gives -2 with the plain format.
         */
        private fun updateLastInventoryComparisonData(originalQuantity: Int, productQuantity: Int) {
            val dataDif = productQuantity - originalQuantity

            val stringRes = if (dataDif > 0) {
                R.string.last_inventory_comparison_data_format_positive
            } else {
                R.string.last_inventory_comparison_data_format
            }

            lastDataTextView.text = String.format(
                context.getString(stringRes),
                originalQuantity, dataDif)
        }
    }
}
