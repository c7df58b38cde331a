/*
 * Marks downloaded visits and scheduled visits as sent. It saves scheduled visits and deliveries
 * that are not yet stored locally, looked up by id.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.delivery.Delivery

internal suspend fun userMapFilterForDateDownloadedLists(
    visitList: ArrayList<Visit>,
    scheduledVisitList: ArrayList<ScheduledVisit>,
    deliveryList: ArrayList<Delivery>
) {
    visitList.forEach { visit -> visit.isSent = true }
    scheduledVisitList.forEach { visit ->
        visit.isSent = true
        if (ScheduledVisit.get(visit.id) == null) {
            visit.save()
        }
    }
    deliveryList.forEach { delivery ->
        val savedDelivery = Delivery.get(delivery.id)
        // A delivery is marked sent only when it has a delivered date and is already stored. A new
        // one is saved with its sent flag as received.
        if (delivery.deliveredDate != null && savedDelivery != null) {
            delivery.isSent = true
        }
        if (savedDelivery == null) {
            delivery.save()
        }
    }
}
