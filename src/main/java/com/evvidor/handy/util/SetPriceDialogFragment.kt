package com.evvidor.handy.util

import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * Asks for a product's price (PriceCheckProductAdapter).
 */
class SetPriceDialogFragment : DialogFragment() {

    companion object {
        private const val PRODUCT_DESCRIPTION_KEY = "product description"

        fun newInstance(productDescription: String): SetPriceDialogFragment {
            val fragment = SetPriceDialogFragment()
            val args = Bundle()
            args.putString(PRODUCT_DESCRIPTION_KEY, productDescription)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives the price the user confirms.
     */
    private var onYesButtonClickListener: ((Double) -> Unit)? = null

    fun setOnYesButtonClickListener(listener: (Double) -> Unit) {
        onYesButtonClickListener = listener
    }
}
