package com.evvidor.handy.salesorder.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSetPriceValueDialogBinding
import com.evvidor.handy.util.Util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Changes an order item's price or discount percent. Its arguments hold "original_price" and
 * "minimum_price" (Double), read by ChangeItemPriceTextWatcher.
 */
class ChangeItemPriceDialogFragment : DialogFragment() {

    companion object {
        /**
         * Shared by every instance. ChangeItemPriceTextWatcher flips it on each price edit and
         * writes the discount percent only when it was false.
         */
        var hasChange = false

        private const val DESCRIPTION_KEY = "description"
        private const val ORIGINAL_PRICE_KEY = "original_price"
        private const val MINIMUM_PRICE_KEY = "minimum_price"

        fun newInstance(description: String, originalPrice: Double, minimumPrice: Double): ChangeItemPriceDialogFragment {
            val fragment = ChangeItemPriceDialogFragment()
            val args = Bundle()
            args.putString(DESCRIPTION_KEY, description)
            args.putDouble(ORIGINAL_PRICE_KEY, originalPrice)
            args.putDouble(MINIMUM_PRICE_KEY, minimumPrice)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives the accepted price and its discount percent from the original price.
     */
    var onPriceChangedListener: ((newPrice: Double, discountPercent: Double) -> Unit)? = null

    private var binding: FragmentSetPriceValueDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialogBinding = FragmentSetPriceValueDialogBinding.inflate(inflater, container, false)
        binding = dialogBinding
        val originalPrice = requireArguments().getDouble(ORIGINAL_PRICE_KEY)
        val minimumPrice = requireArguments().getDouble(MINIMUM_PRICE_KEY)
        hasChange = false

        dialogBinding.fragmentSetPriceValueDialogTitle.setText(R.string.change_price_title)
        dialogBinding.fragmentSetPriceValueDialogDescription.text = requireArguments().getString(DESCRIPTION_KEY)
        dialogBinding.fragmentSetPriceValueDialogOriginalPrice.text =
                getString(R.string.product_details_original_price) + " " + Util.formatMoney(originalPrice, false, true)
        dialogBinding.setPriceValueDialogMinPrice.text = Util.formatMoney(minimumPrice, false, true)
        dialogBinding.fragmentSetPriceValueDialogError.setText(R.string.change_price_below_minimum)
        dialogBinding.fragmentSetPriceValueDialogError.visibility = View.GONE
        dialogBinding.fragmentSetPriceValueDialogYesButton.setText(R.string.label_ok)
        dialogBinding.fragmentSetPriceValueDialogNoButton.setText(R.string.label_cancel)

        dialogBinding.fragmentSetPriceValueDialogEdit.addTextChangedListener(ChangeItemPriceTextWatcher(this,
                dialogBinding.fragmentSetPriceValueDialogEdit, dialogBinding.fragmentSetPriceDiscountValueDialogEdit,
                dialogBinding.fragmentSetPriceValueDialogError, dialogBinding.setPriceValueRadioButtonPrice))
        // With the percent option, the typed percent sets the price, and the price watcher then
        // checks it against the minimum.
        dialogBinding.fragmentSetPriceDiscountValueDialogEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!dialogBinding.setPriceValueRadioButtonPercentage.isChecked) return
                val percent = s.toString().toDoubleOrNull() ?: return
                val price = BigDecimal(originalPrice * (100 - percent) / 100).setScale(2, RoundingMode.HALF_UP).toPlainString()
                if (dialogBinding.fragmentSetPriceValueDialogEdit.text.toString() != price) {
                    dialogBinding.fragmentSetPriceValueDialogEdit.setText(price)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        dialogBinding.setPriceValueRadioButtonPrice.setOnClickListener { selectPriceOption(true) }
        dialogBinding.setPriceValueLayoutButtonPrice.setOnClickListener { selectPriceOption(true) }
        dialogBinding.setPriceValueRadioButtonPercentage.setOnClickListener { selectPriceOption(false) }
        dialogBinding.setPriceValueLayoutButtonPercentage.setOnClickListener { selectPriceOption(false) }
        selectPriceOption(true)

        dialogBinding.fragmentSetPriceValueDialogNoButton.setOnClickListener { dismiss() }
        dialogBinding.fragmentSetPriceValueDialogYesButton.setOnClickListener { acceptPrice(originalPrice) }
        return dialogBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun selectPriceOption(byPrice: Boolean) {
        val dialogBinding = binding ?: return
        dialogBinding.setPriceValueRadioButtonPrice.isChecked = byPrice
        dialogBinding.setPriceValueRadioButtonPercentage.isChecked = !byPrice
        dialogBinding.fragmentSetPriceValueDialogEdit.isEnabled = byPrice
        dialogBinding.fragmentSetPriceDiscountValueDialogEdit.isEnabled = !byPrice
    }

    /**
     * A price the watcher flagged as below the minimum is refused and the dialog stays open; an
     * empty price closes it without a change.
     */
    private fun acceptPrice(originalPrice: Double) {
        val dialogBinding = binding ?: return
        val newPrice = dialogBinding.fragmentSetPriceValueDialogEdit.text.toString().toDoubleOrNull()
        if (newPrice == null) {
            dismiss()
            return
        }
        if (dialogBinding.fragmentSetPriceValueDialogError.visibility == View.VISIBLE) {
            return
        }
        val percent = if (originalPrice == 0.0) 0.0 else 100 * (originalPrice - newPrice) / originalPrice
        onPriceChangedListener?.invoke(newPrice, percent)
        dismiss()
    }
}
