package com.evvidor.handy.mission.inventory

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSetInventoryValueDialogBinding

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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSetInventoryValueDialogBinding.inflate(inflater, container, false)
        binding.fragmentSetInventoryValueDialogTitle.setText(R.string.label_inventory)
        binding.fragmentSetInventoryValueDialogSubtitle.text = requireArguments().getString(PRODUCT_DESCRIPTION_KEY)
        binding.fragmentSetInventoryValueDialogQuantityEdit.inputType = InputType.TYPE_CLASS_NUMBER
        binding.fragmentSetInventoryValueDialogNoButton.setText(R.string.label_cancel)
        binding.fragmentSetInventoryValueDialogYesButton.setText(R.string.label_ok)
        binding.fragmentSetInventoryValueDialogNoButton.setOnClickListener { dismiss() }
        // A blank field is no quantity, so the dialog stays open.
        binding.fragmentSetInventoryValueDialogYesButton.setOnClickListener {
            binding.fragmentSetInventoryValueDialogQuantityEdit.text.toString().toIntOrNull()?.let { quantity ->
                onYesButtonClickListener?.invoke(quantity)
                dismiss()
            }
        }
        return binding.root
    }
}
