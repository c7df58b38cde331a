/*
 * An auto-complete field whose suggestions come from the customer table. Each constructor calls
 * initialize, which attaches a cursor adapter. The adapter starts with no cursor and gets one from
 * its filter query as the user types. Rows show the description and code columns. Picking a
 * suggestion puts the description into the field.
 */
package com.evvidor.handy.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FilterQueryProvider
import android.widget.SimpleCursorAdapter

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.evvidor.handy.R
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer

/**
 * Customer auxiliar TextView for looking up data.
 */
class CustomerAutoCompleteTextView : AppCompatAutoCompleteTextView {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context) : super(context) {
        initialize()
    }

    private fun initialize() {
        val to = intArrayOf(R.id.row_customer_name, R.id.row_customer_address)
        // Columns pair with views by index: description fills row_customer_name and code fills
        // row_customer_address.
        val from = arrayOf("description", "code")
        val adapter = SimpleCursorAdapter(context, R.layout.row_customer, null, from, to, 0)
        // Sets the text written into the field when a suggestion is picked.
        adapter.cursorToStringConverter = SimpleCursorAdapter.CursorToStringConverter { cursor ->
            cursor.getString(cursor.getColumnIndexOrThrow("description"))
        }
        // The typed text is wrapped in % so it matches anywhere in the description: "ana" becomes
        // "%ana%". The last argument caps results at five rows.
        adapter.filterQueryProvider = FilterQueryProvider { search ->
            DbManager.getInstance().writableDb.query(
                    "customer",
                    Customer.ALL_COLUMNS,
                    "description like ?",
                    arrayOf("%$search%"),
                    null,
                    null,
                    null,
                    "5"
            )
        }
        setAdapter(adapter)
    }
}
