/*
 * Suspending MapPresenter extension that returns mapDb's finished visits between the two
 * calendars, unfiltered.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.Visit
import java.util.Calendar

suspend fun MapPresenter.fetchFinishedVisits(
    calendarFrom: Calendar,
    calendarTo: Calendar
): List<Visit> {
    return mapDb.getFinishedVisits(calendarFrom, calendarTo)
}
