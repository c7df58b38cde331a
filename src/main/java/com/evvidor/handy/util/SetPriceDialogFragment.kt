package com.evvidor.handy.util

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSetPriceValueDialogBinding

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

    /**
     * Only the price field is used; the discount and minimum-price parts of the layout stay hidden.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSetPriceValueDialogBinding.inflate(inflater, container, false)
        binding.fragmentSetPriceValueDialogTitle.setText(R.string.label_price)
        binding.fragmentSetPriceValueDialogSubtitle.text = requireArguments().getString(PRODUCT_DESCRIPTION_KEY)
        for (view in listOf(binding.fragmentSetPriceImageView, binding.fragmentSetPriceDiscountValueDialogEdit,
                binding.fragmentSetPriceDiscountValueDialogPercent, binding.fragmentSetPriceValueDialogDescription,
                binding.fragmentSetPriceValueDialogError, binding.fragmentSetPriceValueDialogOriginalPrice,
                binding.setPriceValueDialogDiscountTittle, binding.setPriceValueDialogMinDiscount,
                binding.setPriceValueDialogMinPrice, binding.setPriceValueDialogPriceTittle,
                binding.setPriceValueLayoutButtonPercentage, binding.setPriceValueLayoutButtonPrice)) {
            view.visibility = View.GONE
        }
        binding.fragmentSetPriceValueDialogEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        binding.fragmentSetPriceValueDialogNoButton.setText(R.string.label_cancel)
        binding.fragmentSetPriceValueDialogYesButton.setText(R.string.label_ok)
        binding.fragmentSetPriceValueDialogNoButton.setOnClickListener { dismiss() }
        // A blank field is no price, so the dialog stays open.
        binding.fragmentSetPriceValueDialogYesButton.setOnClickListener {
            binding.fragmentSetPriceValueDialogEdit.text.toString().toDoubleOrNull()?.let { price ->
                onYesButtonClickListener?.invoke(price)
                dismiss()
            }
        }
        return binding.root
    }
}
