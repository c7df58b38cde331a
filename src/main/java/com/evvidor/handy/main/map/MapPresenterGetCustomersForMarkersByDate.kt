/*
 * Builds the map markers for a date range from finished visits, scheduled visits, deliveries and
 * customers fetched by date. The three list parameters act as caches: an empty list is filled in
 * place on IOContext, and a list that already holds items is used as it is. Customers are turned
 * into marker lists one category at a time, and every category skips customers with a 0.0 latitude
 * or longitude. The delivery markers are built last because their needMoved flag checks the visit
 * and scheduled marker lists. All customer markers are then merged into scheduled-plus-pending and
 * visited-plus-done groups and passed with the plain customer markers to
 * showCustomerMarkersByDate.
 */
package com.evvidor.handy.main.map

import android.location.Location
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.CustomerMarker
import com.evvidor.handy.domain.delivery.Delivery
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.Calendar

internal suspend fun MapPresenter.loadCustomersForMarkersByDate(
    doneVisited: ArrayList<Visit>,
    scheduledVisit: ArrayList<ScheduledVisit>,
    deliveryList: ArrayList<Delivery>,
    startCalendar: Calendar,
    endCalendar: Calendar,
    withLocation: Location?
) {
    // coroutineScope returns only after every child has finished, including the display launched
    // at the end, and a failing fetch cancels the others.
    coroutineScope {
        doneVisited.apply {
            if (isEmpty()) {
                // Each async here is awaited right away, so the finished-visit and scheduled-visit
                // fetches run one after the other rather than together.
                val doneDeferred = async(IOContext) {
                    fetchFinishedVisits(startCalendar, endCalendar)
                }
                addAll(doneDeferred.await())
            }
        }
        scheduledVisit.apply {
            if (isEmpty()) {
                val scheduledDeferred = async(IOContext) {
                    mapDb.getTodayScheduledVisits(startCalendar, endCalendar)
                }
                addAll(scheduledDeferred.await())
            }
        }
        deliveryList.apply {
            if (isEmpty()) {
                // The three delivery fetches are started before any await, so they run at the same
                // time. They are awaited in a fixed order, so the list holds pending, then
                // finished, then failed deliveries.
                val pendingDeferred = async(IOContext) {
                    fetchPendingDeliveries(
                        withLocation, startCalendar, endCalendar
                    )
                }
                val finishedDeferred = async(IOContext) {
                    fetchFinishedDeliveries(
                        startCalendar, endCalendar
                    )
                }
                val failedDeferred = async(IOContext) {
                    fetchFailedDeliveries(
                        startCalendar, endCalendar
                    )
                }
                addAll(pendingDeferred.await())
                addAll(finishedDeferred.await())
                addAll(failedDeferred.await())
            }
        }
        // The customer fetch starts only after all three lists are ready.
        val deferredCustomerTask = async(IOContext) {
            fetchCustomersByDate(withLocation, startCalendar, endCalendar)
        }
        val customerVisits = deferredCustomerTask.await()
        val customersMarkers = arrayListOf<CustomerMarker>()
        // These markers are not deduplicated: a customer with several visits in the range gets one
        // marker per visit, and each marker's wasVisited comes from that visit's concluded flag.
        if (customerVisits.isNotEmpty()) {
            customerVisits.forEach { customerVisit ->
                customerVisit.customer?.let customer@{ customerDb ->
                    customerDb.apply {
                        // A coordinate of exactly 0.0 is treated as having no position. For
                        // example, latitude 0.0 with longitude -46.6 is skipped. return@customer
                        // leaves only this item's lambda, so the loop moves on to the next item.
                        if ((latitude == 0.0 || longitude == 0.0)) {
                            return@customer
                        }
                    }
                    customersMarkers.add(
                        CustomerMarker(
                            customer = customerDb,
                            false,
                            wasVisited = customerVisit.visit.isVisitConcluded
                        )
                    )
                }
            }
        }
        val visitsMarkers = arrayListOf<CustomerMarker>()
        if (doneVisited.isNotEmpty()) {
            doneVisited.forEach { visit ->
                visit.customer?.let customer@{ customerDb ->
                    customerDb.apply {
                        if (latitude == 0.0 || longitude == 0.0) {
                            return@customer
                        }
                    }
                    // Deduplicated by customer id, so only the first done visit per customer makes
                    // a marker.
                    if (!visitsMarkers.any { markerItem -> markerItem.customer!!.id == customerDb.id }) {
                        visitsMarkers.add(
                            CustomerMarker(
                                customerDb,
                                isScheduled = false,
                                wasVisited = true
                            )
                        )
                    }
                }
            }
        }
        val scheduledMarkers = arrayListOf<CustomerMarker>()
        if (scheduledVisit.isNotEmpty()) {
            scheduledVisit.forEach { scheduledItem ->
                scheduledItem.customer?.let customer@{ customerDb ->
                    customerDb.apply {
                        if (latitude == 0.0 || longitude == 0.0) {
                            return@customer
                        }
                    }
                    // This list is deduplicated by customer code, not by id.
                    if (!scheduledMarkers.any { markerItem -> markerItem.customer!!.code == customerDb.code }) {
                        val doneCustomerVisits = doneVisited.filter { visit ->
                            visit.customer?.let { it.code == customerDb.code } == true
                        }
                        val scheduledCustomerVisits = scheduledVisit.filter { visit ->
                            visit.customer?.let { it.code == customerDb.code } == true
                        }
                        // the customer stays scheduled while fewer visits are done than scheduled
                        if ((doneCustomerVisits.isEmpty() && scheduledCustomerVisits.isEmpty()) || (doneCustomerVisits.size < scheduledCustomerVisits.size)) {
                            // A customer with no visit today gets wasVisited false.
                            val lastVisit = Visit.lastVisitForCustomerToday(customerDb.id)
                            scheduledMarkers.add(
                                CustomerMarker(
                                    customerDb, isScheduled = true,
                                    wasVisited = lastVisit?.isVisitConcluded ?: false
                                )
                            )
                        }
                    }
                }
            }
        }
        val deliveryPending = arrayListOf<CustomerMarker>()
        val deliveryDone = arrayListOf<CustomerMarker>()
        if (deliveryList.isNotEmpty()) {
            deliveryList.forEach { deliveryItem ->
                deliveryItem.customer?.let customer@{ customerDb ->
                    customerDb.apply {
                        if ((latitude == 0.0 || longitude == 0.0)) {
                            return@customer
                        }
                    }
                    // A delivery with a result counts as done: it is finished when isEffective is
                    // true, and failed when isEffective is false or null. A delivery with no
                    // result is pending.
                    if (deliveryItem.result != null) {
                        // Done and pending markers are deduplicated separately, so one customer
                        // can get a marker in each list.
                        if (!deliveryDone.any { markerItem -> markerItem.customer!!.id == customerDb.id }) {
                            CustomerMarker(
                                customerDb,
                                isScheduled = true,
                                wasVisited = false,
                                needMoved = visitsMarkers.any { visitMarker ->
                                    visitMarker.customer!!.id == customerDb.id
                                }
                            ).apply {
                                if (deliveryItem.result?.isEffective == true) {
                                    setFinishedDelivery(deliveryItem)
                                } else {
                                    setFailedDelivery(deliveryItem)
                                }
                                deliveryDone.add(this)
                            }
                        }
                    } else {
                        if (!deliveryPending.any { markerItem -> markerItem.customer!!.id == customerDb.id }) {
                            CustomerMarker(
                                customerDb, isScheduled = true, wasVisited = false,
                                needMoved = scheduledMarkers.any { scheduledMarker ->
                                    scheduledMarker.customer!!.id == customerDb.id
                                }
                            ).apply {
                                setPendingDelivery(deliveryItem)
                                deliveryPending.add(this)
                            }
                        }
                    }
                }
            }
        }
        // Scheduled markers come before pending delivery markers, and visit markers before done
        // delivery markers.
        val scheduledAndPending = arrayListOf<CustomerMarker>()
        scheduledAndPending.apply {
            addAll(scheduledMarkers)
            addAll(deliveryPending)
        }
        val visitsAndDone = arrayListOf<CustomerMarker>()
        visitsAndDone.apply {
            addAll(visitsMarkers)
            addAll(deliveryDone)
        }
        // Runs in the scope's inherited context, not IOContext, and coroutineScope still waits for
        // it to finish.
        async {
            showCustomerMarkersByDate(customersMarkers, scheduledAndPending, visitsAndDone)
        }
    }
}
