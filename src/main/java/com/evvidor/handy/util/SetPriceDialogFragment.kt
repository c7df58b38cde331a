package com.evvidor.handy.util

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSetPriceValueDialogBinding

/**
 * Asks for a product's price (PriceCheckProductAdapter).
 */
class SetPriceDialogFragment : ProductValueDialogFragment<Double>(String::toDoubleOrNull) {

    companion object {
        fun newInstance(productDescription: String): SetPriceDialogFragment =
            withProduct(SetPriceDialogFragment(), productDescription)
    }

    /**
     * Only the price field is used; the discount and minimum-price parts of the layout stay hidden.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSetPriceValueDialogBinding.inflate(inflater, container, false)
        binding.fragmentSetPriceValueDialogTitle.setText(R.string.label_price)
        binding.fragmentSetPriceValueDialogSubtitle.text = productDescription
        for (view in listOf(binding.fragmentSetPriceImageView, binding.fragmentSetPriceDiscountValueDialogEdit,
                binding.fragmentSetPriceDiscountValueDialogPercent, binding.fragmentSetPriceValueDialogDescription,
                binding.fragmentSetPriceValueDialogError, binding.fragmentSetPriceValueDialogOriginalPrice,
                binding.setPriceValueDialogDiscountTittle, binding.setPriceValueDialogMinDiscount,
                binding.setPriceValueDialogMinPrice, binding.setPriceValueDialogPriceTittle,
                binding.setPriceValueLayoutButtonPercentage, binding.setPriceValueLayoutButtonPrice)) {
            view.visibility = View.GONE
        }
        binding.fragmentSetPriceValueDialogEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        bindButtons(binding.fragmentSetPriceValueDialogEdit,
            binding.fragmentSetPriceValueDialogNoButton, binding.fragmentSetPriceValueDialogYesButton)
        return binding.root
    }
}
