/*
 * Builds the card list for a day's timeline: cards stored on the device are shown first, and when
 * asked, the user's activity for the same range is downloaded from the server and shown again
 * after processing. Downloaded JSON is parsed with Gson, then adjusted: items are marked as sent,
 * some are saved or deleted in the local database, and customers are linked. The result is merged
 * with the local cards, and each ScheduledVisit is matched against a Visit. Every merge overwrites
 * the shared salesOrderList, totalScheduledVisit and doneScheduledVisits, so they reflect the last
 * load that finished.
 */
package com.evvidor.handy.timeline

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.salesorder.models.SalesOrder
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Coroutines start on mainCoroutineScope, which the view calls run in, while parsing, merging and
 * database work move to ioContext.
 */
class TimelinePresenter(private val timelineView: TimelineContract.View,
                        private val timelineApi: TimelineContract.Api,
                        private val mainCoroutineScope: CoroutineScope,
                        private val ioContext: CoroutineContext) :
    TimelineContract.Presenter {

    /**
     * Kept as the same list object across loads, so anyone holding a reference sees the newest
     * sales orders.
     */
    val salesOrderList = ArrayList<SalesOrder>()
    /**
     * Worked example: 5 ScheduledVisits before matching and 2 left unmatched gives 5 - 2 = 3 done.
     */
    var doneScheduledVisits = 0
    var totalScheduledVisit = 0


    /**
     * The done count comes from the API, and the pending count is the size of the given list; e.g.
     * 3 pending and 1 done gives total 4 and 25.0 percent.
     */
    override fun getScheduledDeliveriesTitlePercentage(
        calendar: Calendar,
        scheduledDeliveriesEventList: ArrayList<TimelineEvent>
    ) {
        // The API gets its own Calendar instance instead of the caller's mutable one.
        val dayCalendar = Calendar.getInstance()
        dayCalendar.time = calendar.time

        timelineApi.getTotalScheduledAndDoneDeliveriesForDay(dayCalendar) { totalDeliveriesDone ->
            val total = scheduledDeliveriesEventList.size + totalDeliveriesDone
            // When total is zero the percentage is 0.0, which avoids dividing by zero.
            val percentage = if (total == 0) 0.0 else (totalDeliveriesDone * 100.0) / total
            timelineView.setScheduledDeliveriesFilterTitle(percentage, total, totalDeliveriesDone)
        }

    }

    /**
     * The server is queried only when a shown delivery is still unsent, and the view refreshes
     * only if the API then returns no unsent deliveries.
     */
    override fun checkNotSentDeliveriestoReload(filteredTimelineEventList: ArrayList<TimelineEvent>) {
        if (isAnyNotSentDelivery(filteredTimelineEventList))
            timelineApi.getNotSentDeliveries {
                if (it.isEmpty()) timelineView.updateDisplayedData(true) }
    }

    /**
     * Returns true at the first effective or not-effective delivery with isSentToServer false; an
     * empty list gives false.
     */
    private fun isAnyNotSentDelivery(filteredTimelineEventList: ArrayList<TimelineEvent>): Boolean {
        filteredTimelineEventList.forEach {
            if ((it.eventType == TimelineEvent.EventType.DELIVERY_EFFECTIVE ||
                        it.eventType == TimelineEvent.EventType.DELIVERY_NOT_EFFECTIVE) && !it.isSentToServer) {
                return true
            }
        }
        return false
    }

    /**
     * Visits come from the device and ScheduledVisits come from the server. The given list is
     * sorted (the sort is implemented by the Card type) and then every ScheduledVisit is matched
     * with the first not yet matched Visit to the same customer code. That Visit is marked as
     * scheduled and the ScheduledVisit is removed from the returned list.
     * There can be 1 or multiple ScheduledVisits for Customer A, and there could be 1 or multiple
     * Visits to the same Customer A, so two control collections are kept: one with the
     * ScheduledVisits to remove and one with the Visits already marked as scheduled.
     */
    fun filterVisitsAndScheduledVisits(totalEventCardList: ArrayList<Card>): ArrayList<Card> {

        // The sort reorders the caller's list in place before it is copied.
        totalEventCardList.sort() //see method doc
        val filteredTotalEventCardList = arrayListOf<Card>().apply { addAll(totalEventCardList) }

        // The Visits keep the sorted order, so each ScheduledVisit takes the earliest unmatched
        // Visit in that order.
        val filteredVisitList = arrayListOf<Visit>().apply { totalEventCardList.forEach { if (it is Visit) add(it) } }
        val visitListAlreadyScheduledVisits = arrayListOf<Visit>()

        val scheduledVisitListToBeDiscarded = arrayListOf<Card>()
        filteredTotalEventCardList.forEach { currentCard ->
            if (currentCard is ScheduledVisit) {
                // A ScheduledVisit with no customer or no customer code is never matched and stays
                // in the result.
                currentCard.customer?.code?.let { customerCode ->
                    var markOneVisitAlreadyScheduledVisit = false
                    filteredVisitList.forEach { currentVisit ->
                        if (!visitListAlreadyScheduledVisits.contains(currentVisit)) {
                            if (currentVisit.customer?.code == customerCode &&
                                !markOneVisitAlreadyScheduledVisit) {
                                markOneVisitAlreadyScheduledVisit = true
                                currentVisit.isScheduled = true
                                scheduledVisitListToBeDiscarded.add(currentCard)
                                visitListAlreadyScheduledVisits.add(currentVisit)
                            }
                        }
                    }
                }
            }
        }

        filteredTotalEventCardList.removeAll(scheduledVisitListToBeDiscarded)

        return filteredTotalEventCardList
    }

    override fun getTimelineEventsForDay(startCalendar: Calendar, endCalendar: Calendar, getRemoteEvents: Boolean) {
        mainCoroutineScope.launch {

            val localEventCardList = timelineApi.getLocalEventCardsBetweenDates(startCalendar, endCalendar)
            // The remote list is empty here, so only local cards are merged.
            val filteredCardList = loadCardsForDate(localEventCardList, arrayListOf())

            timelineView.convertCardsToTimelineEvents(filteredCardList)
            timelineView.hideSwipeRefreshProgress()


            // When remote events are requested, the loading wheel stays visible until the
            // downloaded data has been shown.
            if (getRemoteEvents) {
                downloadUserActivityForDate(startCalendar, endCalendar, localEventCardList)
            } else {
                timelineView.dismissLoadingWheel()
            }

        }
    }

    /**
     * Local cards form the base of the merge. A remote Delivery is added only if it is not already
     * present by equals and has a deliveredDate. Other remote cards are added if not present.
     * Every call also resets the shared sales order list and counters.
     */
    private suspend fun loadCardsForDate(localEventCardList: ArrayList<Card>, eventCardList: ArrayList<Card>): ArrayList<Card> =
        withContext(ioContext) {
            val totalCardList = ArrayList(localEventCardList)

            localEventCardList.filterIsInstance<Delivery>().forEach { localDelivery ->
                localDelivery.deliveredTotal = localDelivery.calculateDeliveredTotal()
            }

            // The first part of the partition holds the Delivery cards.
            val remoteDeliveryList = eventCardList.partition { it is Delivery }.first.filter { deliveredCard ->
                !totalCardList.contains(deliveredCard)
            }

            remoteDeliveryList.forEach { delivery ->
                if (delivery is Delivery) {
                    delivery.apply {
                        // A remote delivery without a delivered date is left out of the timeline.
                        deliveredDate?.let {
                            delivery.deliveredTotal = delivery.calculateDeliveredTotal()
                            totalCardList.add(delivery)
                        }
                    }
                }
            }

            // The filter runs before addAll, so it checks only against cards already merged; equal
            // cards within the remote list itself are all added.
            totalCardList.addAll(eventCardList.filter { !totalCardList.contains(it) && it !is Delivery })

            //Updates this array in place instead of creating a new independent array for it
            salesOrderList.clear()
            salesOrderList.addAll(totalCardList.filterIsInstance<SalesOrder>())

            // Counted before matching so that the done count can be taken as the difference.
            totalScheduledVisit = totalCardList.filterIsInstance<ScheduledVisit>().size

            val filteredTotalCardList = filterVisitsAndScheduledVisits(totalCardList)
            val filteredScheduledVisitSize = filteredTotalCardList.filterIsInstance<ScheduledVisit>().size
            doneScheduledVisits = totalScheduledVisit - filteredScheduledVisitSize

            return@withContext filteredTotalCardList
        }

    private fun downloadUserActivityForDate(startCalendar: Calendar, endDateCalendar: Calendar, localEventCardList: ArrayList<Card>) {
        // On success the local cards are passed along to be merged again; on failure the error
        // goes to the view and the loading wheel is not dismissed here.
        timelineApi.downloadUserActivityForDate(startCalendar.timeInMillis, endDateCalendar.timeInMillis,
            { userActivityJson ->
                processDownloadedUserActivity(userActivityJson, startCalendar, localEventCardList)
            },
            {
                timelineView.onErrorDownloadingData(it)
            })
    }

    private fun processDownloadedUserActivity(userActivityJson: JSONObject, startDateCalendar: Calendar, localEventCardList: ArrayList<Card>) {
        mainCoroutineScope.launch {

            // Data is used only on success; a failed parse shows its message, or a fixed fallback
            // when the message is null.
            parseUserActivityJson(userActivityJson).let { parseResult ->
                if (parseResult.isSuccess) {
                    parseResult.getOrThrow().let { timelineData ->
                        timelineData.notificationList = timelineApi.getNotificationsFromDbForDate(startDateCalendar)
                        val parsedTimelineData = setupTimelineParsedData(timelineData)
                        convertToEventCardList(parsedTimelineData, localEventCardList)

                    }
                }

                parseResult.exceptionOrNull()?.let {
                    timelineView.onErrorDownloadingData(it.message ?: "Hubo un error al procesar actividad de usuario")
                }
            }
        }
    }

    private suspend fun convertToEventCardList(timelineData: TimelineData, localEventCardList: ArrayList<Card>) {

        val remoteEventCardList = arrayListOf<Card>()
        remoteEventCardList.addAll(timelineData.visitList)
        remoteEventCardList.addAll(timelineData.salesOrderList)
        remoteEventCardList.addAll(timelineData.formResponseList)
        remoteEventCardList.addAll(timelineData.scheduledVisitList)
        remoteEventCardList.addAll(timelineData.paymentLogList)
        remoteEventCardList.addAll(timelineData.notificationList)
        remoteEventCardList.addAll(timelineData.deliveryList)

        // The merge runs again with the remote cards, which replaces the counters and sales order
        // list set by the local-only load.
        loadCardsForDate(localEventCardList, remoteEventCardList).also {
            timelineView.convertCardsToTimelineEvents(it)
        }
        timelineView.dismissLoadingWheel()
    }

    /**
     * A missing key makes getString throw, and any Gson error does too; either one fails the whole
     * Result, so no partial data is returned.
     */
    private suspend fun parseUserActivityJson(userActivityJson: JSONObject): Result<TimelineData> =
        withContext(ioContext) {
            //Parsing errors are returned as a failed Result
            runCatching {
                //Sales Orders
                val salesOrderType = object : TypeToken<ArrayList<SalesOrder>>() {}.type
                val salesOrderList: ArrayList<SalesOrder> = Gson().fromJson(userActivityJson.getString(JSONAux.Timeline.SalesOrder.SALES_ORDER_LIST), salesOrderType)

                //Visits
                val visitType = object : TypeToken<ArrayList<Visit>>() {}.type
                val visitList: ArrayList<Visit> = Gson().fromJson(userActivityJson.getString(JSONAux.Timeline.Visit.VISIT_LIST), visitType)

                //FormResponse
                val formResponseType = object : TypeToken<ArrayList<FormResponse>>() {}.type
                val formResponseList: ArrayList<FormResponse> = Gson().fromJson(userActivityJson.getString(JSONAux.Timeline.FormResponse.FORM_RESPONSE_LIST), formResponseType)

                //ScheduledVisits
                val scheduledVisitType = object : TypeToken<ArrayList<ScheduledVisit>>() {}.type
                val scheduledVisitList: ArrayList<ScheduledVisit> = Gson().fromJson(userActivityJson.getString(JSONAux.Timeline.ScheduledVisit.SCHEDULED_VISIT_LIST), scheduledVisitType)

                //PaymentLogs
                val paymentType = object : TypeToken<ArrayList<PaymentLog>>() {}.type
                val paymentLogList: ArrayList<PaymentLog> = Gson().fromJson(userActivityJson.getString(JSONAux.Timeline.PaymentLog.PAYMENT_LOG_LIST), paymentType)

                //Deliveries
                val deliveryList = Gson().fromJson(userActivityJson.getString(JSONAux.Timeline.Delivery.DELIVERY_LIST), Array<Delivery>::class.java)
                    .toCollection(ArrayList())


                // The notification list starts empty and is filled in by
                // processDownloadedUserActivity.
                TimelineData(visitList, salesOrderList, formResponseList, scheduledVisitList, paymentLogList, deliveryList, arrayListOf())
            }
        }

    private suspend fun setupTimelineParsedData(timelineData: TimelineData): TimelineData = withContext(ioContext) {

        // Sales orders flagged as deleted are dropped here and removed from local storage as well.
        val salesOrderList = removeDeletedSalesOrders(timelineData.salesOrderList)
        salesOrderList.forEach { salesOrder ->
            salesOrder.customer = Customer.get(salesOrder.customerId)
            salesOrder.serverId = salesOrder.id
            salesOrder.isSent = true
            salesOrder.scheduledDate = Date(salesOrder.deliveryScheduledDateTimestamp)


            // The local copy is updated only when its isAssignedDelivery differs from the server
            // value.
            val dbStoredSalesOrder = SalesOrder.getServerId(salesOrder.id)
            dbStoredSalesOrder?.let {
                if (it.isAssignedDelivery != salesOrder.isAssignedDelivery) {
                    salesOrder.update()
                }
            }
        }

        val visitList = timelineData.visitList
        visitList.forEach { visit ->
            visit.isSent = true
        }

        val formResponseList = timelineData.formResponseList
        formResponseList.forEach { formResponse ->
            formResponse.isSent = true
            formResponse.isComesFromWeb = true
            formResponse.serverId = formResponse.id
        }

        val scheduledVisitList = timelineData.scheduledVisitList
        scheduledVisitList.forEach { scheduledVisit ->
            scheduledVisit.isSent = true
            // A ScheduledVisit is saved only when no local one has the same id, so existing local
            // rows are not overwritten.
            if (ScheduledVisit.get(scheduledVisit.id) == null) {
                scheduledVisit.save()
            }

        }

        val paymentLogList = timelineData.paymentLogList
        paymentLogList.forEach { paymentLog ->
            paymentLog.serverId = paymentLog.id
            // The customer is replaced with the local Customer of the same id, or set to null when
            // the server gave no customer id.
            paymentLog.customer = paymentLog.customer?.id?.let {
                Customer.get(it)
            }

        }

        val deliveryList = timelineData.deliveryList
        deliveryList.forEach { delivery ->
            delivery.deliveredDate?.let {
                Delivery.get(delivery.id).let { storedDelivery ->
                    delivery.isSent = true
                    if (storedDelivery == null) {
                        delivery.save()
                    }
                }
            }
        }

        TimelineData(visitList, salesOrderList, formResponseList, scheduledVisitList, paymentLogList, deliveryList, timelineData.notificationList)
    }


    /**
     * Returns a new list of the orders that are not deleted, deleting each flagged order through
     * the API as it goes.
     */
    fun removeDeletedSalesOrders(salesOrderList: ArrayList<SalesOrder>): ArrayList<SalesOrder> {

        return arrayListOf<SalesOrder>().apply {
            salesOrderList.forEach {
                if (!it.isDeleted) {
                    add(it)
                } else {
                    removeDeletedSalesOrderFromDb(it.id)
                }
            }
        }
    }

    private fun removeDeletedSalesOrderFromDb(salesOrderId: Long) {
        timelineApi.deleteSalesOrderFromDeb(salesOrderId)
    }


}
