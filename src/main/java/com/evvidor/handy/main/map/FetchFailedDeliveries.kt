/*
 * Suspending MapPresenter extension that returns mapDb's failed deliveries between the two
 * calendars, unfiltered.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.delivery.Delivery
import java.util.Calendar

suspend fun MapPresenter.fetchFailedDeliveries(
    calendarFrom: Calendar,
    calendarTo: Calendar
): List<Delivery> {
    return mapDb.getFailDeliveries(calendarFrom, calendarTo)
}
