/*
 * Suspending MapPresenter extension that returns mapDb's customer visits for a date range, passing
 * along an optional reference location.
 */
package com.evvidor.handy.main.map

import android.location.Location
import com.evvidor.handy.domain.util.CustomerVisit
import java.util.Calendar

suspend fun MapPresenter.fetchCustomersByDate(
    referencePoint: Location?,
    calendarFrom: Calendar,
    calendarTo: Calendar
): List<CustomerVisit> {
    return mapDb.getAllCustomersByDate(referencePoint, calendarFrom, calendarTo)
}
