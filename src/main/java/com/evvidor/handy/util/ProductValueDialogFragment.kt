package com.evvidor.handy.util

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evvidor.handy.R

/**
 * A dialog that asks for one number about a product (SetPriceDialogFragment,
 * SetInventoryValueDialogFragment): the product's description, Cancel, and OK, which hands the
 * number read by parse to the listener and closes. A blank field is no number, so the dialog
 * stays open.
 */
abstract class ProductValueDialogFragment<T : Number>(private val parse: (String) -> T?) : DialogFragment() {

    companion object {
        private const val PRODUCT_DESCRIPTION_KEY = "product description"

        fun <F : ProductValueDialogFragment<*>> withProduct(fragment: F, productDescription: String): F {
            val args = Bundle()
            args.putString(PRODUCT_DESCRIPTION_KEY, productDescription)
            fragment.arguments = args
            return fragment
        }
    }

    private var onYesButtonClickListener: ((T) -> Unit)? = null

    fun setOnYesButtonClickListener(listener: (T) -> Unit) {
        onYesButtonClickListener = listener
    }

    protected val productDescription: String?
        get() = requireArguments().getString(PRODUCT_DESCRIPTION_KEY)

    protected fun bindButtons(edit: EditText, noButton: TextView, yesButton: TextView) {
        noButton.setText(R.string.label_cancel)
        yesButton.setText(R.string.label_ok)
        noButton.setOnClickListener { dismiss() }
        yesButton.setOnClickListener {
            parse(edit.text.toString())?.let { value ->
                onYesButtonClickListener?.invoke(value)
                dismiss()
            }
        }
    }
}
