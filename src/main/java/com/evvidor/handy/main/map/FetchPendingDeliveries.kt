/*
 * Suspending MapPresenter extension that returns mapDb's pending deliveries for the calendar
 * range; the reference point may be null.
 */
package com.evvidor.handy.main.map

import android.location.Location
import com.evvidor.handy.domain.delivery.Delivery
import java.util.Calendar

suspend fun MapPresenter.fetchPendingDeliveries(
    referencePoint: Location?,
    calendarFrom: Calendar,
    calendarTo: Calendar
): List<Delivery> {
    return mapDb.getPendingDeliveriesForToday(referencePoint, calendarFrom, calendarTo)
}
