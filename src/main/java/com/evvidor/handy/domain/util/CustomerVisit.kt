package com.evvidor.handy.domain.util

import android.database.Cursor
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import java.util.Date

/**
 * A customer together with one of its visits in a date window. A customer with no visit in the
 * window gets an empty visit (id 0, no result), so it never counts as concluded.
 */
class CustomerVisit(var customer: Customer?, var visit: Visit) {

    companion object {
        /**
         * Reads one row of the customer + visits join of Customer.listWithTodayVisits and
         * Customer.listWithVisitsByDate. Both tables have an "id" column, so the row is read by
         * position, in the order of that select.
         */
        fun cursorToCustomer(cursor: Cursor): CustomerVisit {
            val customer = Customer()
            customer.id = cursor.getLong(0)
            customer.code = cursor.getString(1)
            customer.description = cursor.getString(2) ?: ""
            customer.latitude = cursor.getDouble(3)
            customer.longitude = cursor.getDouble(4)
            customer.accuracy = cursor.getFloat(5)
            customer.zone_id = cursor.getLong(6)
            customer.isEnabled = cursor.getInt(7) == 1
            customer.address = cursor.getString(8)
            customer.city = cursor.getString(9)
            customer.postalCode = cursor.getString(10)
            customer.owner = cursor.getString(11)
            customer.phoneNumber = cursor.getString(12)
            customer.comments = cursor.getString(13)
            customer.dateCreated = Date(cursor.getLong(14))
            customer.isMobile = cursor.getInt(15) == 1
            customer.email = cursor.getString(16)
            customer.discount = cursor.getDouble(17)
            customer.isProspect = cursor.getInt(18) == 1
            customer.isCreatedByMe = cursor.getInt(19) == 1
            customer.isSent = cursor.getInt(20) == 1
            customer.balance = cursor.getDouble(21)
            customer.credit = cursor.getDouble(22)
            customer.pictures = cursor.getString(23)
            customer.category = cursor.getLong(24)
            customer.neighborhood = cursor.getString(25)
            customer.customerTaxId = cursor.getString(26)
            customer.isBillable = cursor.getInt(27) == 1
            customer.paymentType = cursor.getString(31)

            val visit = Visit()
            visit.customer = customer
            // The visit columns are all null when the left join found no visit.
            if (!cursor.isNull(28)) {
                visit.id = cursor.getLong(28)
                if (!cursor.isNull(29)) {
                    visit.result = VisitResult.getById(cursor.getLong(29))
                }
                visit.start = Date(cursor.getLong(30))
            }
            return CustomerVisit(customer, visit)
        }
    }
}
