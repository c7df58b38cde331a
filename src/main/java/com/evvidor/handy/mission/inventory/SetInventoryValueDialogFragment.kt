package com.evvidor.handy.mission.inventory

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSetInventoryValueDialogBinding
import com.evvidor.handy.util.ProductValueDialogFragment

/**
 * Asks for a product's counted quantity (InventoryProductAdapter).
 */
class SetInventoryValueDialogFragment : ProductValueDialogFragment<Int>(String::toIntOrNull) {

    companion object {
        fun newInstance(productDescription: String): SetInventoryValueDialogFragment =
            withProduct(SetInventoryValueDialogFragment(), productDescription)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSetInventoryValueDialogBinding.inflate(inflater, container, false)
        binding.fragmentSetInventoryValueDialogTitle.setText(R.string.label_inventory)
        binding.fragmentSetInventoryValueDialogSubtitle.text = productDescription
        binding.fragmentSetInventoryValueDialogQuantityEdit.inputType = InputType.TYPE_CLASS_NUMBER
        bindButtons(binding.fragmentSetInventoryValueDialogQuantityEdit,
            binding.fragmentSetInventoryValueDialogNoButton, binding.fragmentSetInventoryValueDialogYesButton)
        return binding.root
    }
}
