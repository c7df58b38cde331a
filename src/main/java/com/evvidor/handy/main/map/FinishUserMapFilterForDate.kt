/*
 * Completes a date-filtered map load: the downloaded visit, scheduled-visit and delivery lists go
 * through processing, then to the list view, then with the location and date range to marker
 * lookup.
 */
package com.evvidor.handy.main.map

import android.location.Location

import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.delivery.Delivery

import java.util.Calendar

suspend fun MapPresenter.finishUserMapFilterForDate(
    visitList: ArrayList<Visit>,
    scheduledVisitList: ArrayList<ScheduledVisit>,
    deliveryList: ArrayList<Delivery>,
    withLocation: Location?,
    startCalendar: Calendar,
    endDateCalendar: Calendar
) {
    // Runs first so that any changes it makes to the lists are seen by both the view and the
    // marker step.
    processUserMapFilterForDateDownloadedLists(visitList, scheduledVisitList, deliveryList)
    mapView.updateListView(visitList, scheduledVisitList, deliveryList)
    getCustomersForMarkersByDate(
        withLocation,
        startCalendar,
        endDateCalendar,
        visitList,
        scheduledVisitList,
        deliveryList
    )
}
