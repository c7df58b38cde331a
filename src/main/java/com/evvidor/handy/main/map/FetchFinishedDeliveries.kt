/*
 * Suspending MapPresenter extension that returns mapDb's finished deliveries between the two
 * calendars, passed through without filtering.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.delivery.Delivery
import java.util.Calendar

suspend fun MapPresenter.fetchFinishedDeliveries(
    calendarFrom: Calendar,
    calendarTo: Calendar
): List<Delivery> {
    return mapDb.getFinishedDeliveries(calendarFrom, calendarTo)
}
