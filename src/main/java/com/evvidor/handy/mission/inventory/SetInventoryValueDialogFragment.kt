package com.evvidor.handy.mission.inventory

import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * Asks for a product's counted quantity (InventoryProductAdapter).
 */
class SetInventoryValueDialogFragment : DialogFragment() {

    companion object {
        private const val PRODUCT_DESCRIPTION_KEY = "product description"

        fun newInstance(productDescription: String): SetInventoryValueDialogFragment {
            val fragment = SetInventoryValueDialogFragment()
            val args = Bundle()
            args.putString(PRODUCT_DESCRIPTION_KEY, productDescription)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives the quantity the user confirms.
     */
    private var onYesButtonClickListener: ((Int) -> Unit)? = null

    fun setOnYesButtonClickListener(listener: (Int) -> Unit) {
        onYesButtonClickListener = listener
    }
}
