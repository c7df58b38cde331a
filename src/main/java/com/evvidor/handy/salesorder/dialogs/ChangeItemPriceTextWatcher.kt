/*
 * Keeps a percent field in step with a typed price. After each edit it reads the price field and
 * computes the discount percent against the fragment's "original_price" argument, then writes that
 * into the percent field. It also recolors the percent field and toggles an error label by
 * comparing the price with "minimum_price". A static hasChange flag on
 * ChangeItemPriceDialogFragment alternates on each write, so only every other call rewrites the
 * percent. The percent text is greyed last whenever the price radio button is checked.
 */
package com.evvidor.handy.salesorder.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R

import java.math.BigDecimal
import java.math.RoundingMode

class ChangeItemPriceTextWatcher(
    private val fragment: ChangeItemPriceDialogFragment,
    private val priceEdit: EditText,
    private val pricePercent: EditText,
    private val priceValueDialogError: TextView,
    private val priceEditRadioButton: RadioButton
) : TextWatcher {

	override fun afterTextChanged(s: Editable) {
		//If item has unitPrice 0 cannot be changed
		if (fragment.arguments?.getDouble("original_price") == 0.0) return

		val priceEditDouble = priceEdit.text.toString().toDoubleOrNull()

		// An empty or non-numeric price clears the error and the red color. The percent is cleared
		// only when it holds a number, so a field that is already blank is not rewritten.
		if (priceEditDouble == null) {
			priceValueDialogError.visibility = View.GONE
			pricePercent.setTextColor(
				ContextCompat.getColor(
					HandyApplication.appContext,
					R.color.text_black
				)
			)
			if (pricePercent.text.toString().toDoubleOrNull() != null) {
				pricePercent.setText("")
			}
		} else {
			val originalPrice = fragment.arguments?.getDouble("original_price")
			// Example: original 200 and typed 150 give 100 * 50 / 200 = 25.0. A typed 250 gives
			// -25.0, which is a markup shown as a negative percent.
			var percent = ((100 * (originalPrice!! - priceEdit.text.toString()
				.toDouble())) / originalPrice).toString()
			val bigDecimal = BigDecimal(percent)
			// UP rounds away from zero, so 33.3333 becomes "33.34" and -12.341 becomes "-12.35".
			percent =
				bigDecimal.setScale(2, RoundingMode.UP).toString() //not accept change from price percent to price

			// With the flag false the percent is written and the flag is set. With the flag true
			// nothing is written and the flag is only reset, so writes alternate.
			if (pricePercent.text.toString().toDoubleOrNull() != null) {
				if (!ChangeItemPriceDialogFragment.hasChange) {
					ChangeItemPriceDialogFragment.hasChange = true
					pricePercent.setText(percent)
				} else {
					ChangeItemPriceDialogFragment.hasChange = false
				}
			} else {
				if (!ChangeItemPriceDialogFragment.hasChange) {
					ChangeItemPriceDialogFragment.hasChange = true
					pricePercent.setText(percent)
				} else {
					ChangeItemPriceDialogFragment.hasChange = false
				}
			}


			//Verify that the new price typed by the user is not lower than the minimum price
			if (priceEditDouble < fragment.arguments?.getDouble("minimum_price")!!) {
				// A price below "minimum_price" turns the percent red and shows the error label.
				// The check uses the price read above, whatever the flag did.
				pricePercent.setTextColor(
					ContextCompat.getColor(
						HandyApplication.appContext,
						R.color.red_handy
					)
				)
				priceValueDialogError.visibility = View.VISIBLE
			} else {
				pricePercent.setTextColor(
					ContextCompat.getColor(
						HandyApplication.appContext,
						R.color.text_black
					)
				)
				priceValueDialogError.visibility = View.GONE
			}

		}

		//If priceEdit radioButton is checked priceValue should be greyed
		if (priceEditRadioButton.isChecked) {
			// This runs after both branches, so grey overrides the red or black set above while
			// the radio button is checked. The error label keeps its visibility.
			pricePercent.setTextColor(
				ContextCompat.getColor(
					HandyApplication.appContext,
					R.color.grey_font
				)
			)
		}
	}

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
		/* Do nothing */
	}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		/* Do nothing */
	}
}
