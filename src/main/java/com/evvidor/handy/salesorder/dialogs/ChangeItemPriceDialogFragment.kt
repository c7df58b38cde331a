package com.evvidor.handy.salesorder.dialogs

import androidx.fragment.app.DialogFragment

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
    }
}
