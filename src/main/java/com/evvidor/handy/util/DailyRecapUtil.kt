/*
 * Computes the figures of a daily recap from the local SQLite database: visit counts and first and
 * last visit times, how many scheduled visits were covered, sales and presale counts and amounts,
 * payments, deliveries and returned items. Private finders each query one table between two
 * millisecond timestamps and map every cursor row to a domain object, logging any exception and
 * returning an empty list instead. The day finders clamp the given Calendar in place to the start
 * and end of its day, while the route finders run from the last inventory-open date in the
 * configuration up to the current moment. Public getters build a fresh instance and a fresh
 * Calendar on each call, run one or more finders, then count, filter or sum the rows, and most
 * return the result as text.
 */
package com.evvidor.handy.util

import android.util.Log
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.services.LogService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DailyRecapUtil {
    /**
     * Read from the loaded configurations whenever an instance is built; the non-null assertion
     * throws NullPointerException when no user id is stored, and since every public getter builds
     * further instances, each getter depends on it.
     */
    val userId: Long = ConfigurationsManager.loadConfigurations().getUserId()!!


    /**
     * Wraps a Date in a Calendar of the default time zone and locale, so the route getters can
     * hand the last inventory-open date to finders that take a Calendar.
     */
    fun dateToCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        return calendar
    }

    //  Visitas



    private fun findAllVisitsByDate(date: Calendar): List<Visit> {
        // Mutates the caller's Calendar, first to 00:00:00.000 and then to 23:59:59.999 of the
        // same day, and uses both instants as inclusive BETWEEN bounds. Any failure while opening,
        // querying or mapping rows is logged and yields an empty list, so callers see an error the
        // same way as a day without visits.
        return try {
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            // The bound is the epoch-millisecond value as a string, so the start column is
            // compared against millisecond timestamps.
            val startDate = date.getTimeInMillis().toString()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59
            date[Calendar.MILLISECOND] = 999
            val endDate = date.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val visits: MutableList<Visit> = ArrayList()
            // Rows are ordered by start. The first and last visit getters take positions 0
            // and size-1 as they come back.
            val cursor = db.query("visits", Visit.ALL_COLUMNS, "start BETWEEN ? AND ?", parameters, null, null, "start")
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and the list stays empty.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val visit = Visit.buildFromCursor(cursor)
                visits.add(visit)
                cursor.moveToNext()
            }
            cursor.close()
            visits
        } catch (e: Exception) {
            LogService.error("Error al leer visitas para hoy", e)
            ArrayList()
        }
    }

    /**
     * Returns the number of today's visits as text, "0" when none are found or the query fails.
     */
    fun getVisits(): String? {
        val today = Calendar.getInstance()
        // The lookup runs on a new instance, whose construction reads the configured user id
        // again.
        val dailyRecapUtil = DailyRecapUtil()
        val visitsList = dailyRecapUtil.findAllVisitsByDate(today)
        return (visitsList.size).toString()
    }

    /**
     * Returns the start time of the earliest visit of the day, or "N/A" when there is none.
     */
    fun getFirstVisit(): String? {
        var startHour = "N/A"
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val visitsList = dailyRecapUtil.findAllVisitsByDate(today)
        if (visitsList.isNotEmpty()){
            // formats the start as HH:mm:ss in the default time zone
            startHour = SimpleDateFormat("HH:mm:ss", Locale.US).format(visitsList.get(0).start)
        }
        return startHour
    }

    /**
     * Takes the last row, which has the latest start because rows come back in start order; the
     * text is that visit's start time, not an end time.
     */
    fun getLastVisit(): String? {
        var endHour = "N/A"
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val visitsList = dailyRecapUtil.findAllVisitsByDate(today)
        // For an empty list this is -1, but it is only used inside the non-empty branch.
        val lastVisitIndex = visitsList.size - 1
        if (visitsList.isNotEmpty()){
            // Same formatting as above. For example, a start at 09:15:00 local time gives
            // "09:15:00".
            endHour = SimpleDateFormat("HH:mm:ss", Locale.US).format(visitsList.get(lastVisitIndex).start)
        }

        return endHour
    }

    //Visitas programadas - total
    private fun findScheduledVisitsByDate(date: Calendar): List<ScheduledVisit> {
        // Same day window as the visit finder, over scheduled_visits; no ORDER BY is given, so row
        // order is whatever the database returns.
        return try {
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            val startDate = date.getTimeInMillis().toString()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59
            date[Calendar.MILLISECOND] = 999
            val endDate = date.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val visits: MutableList<ScheduledVisit> = ArrayList()
            val cursor = db.query("scheduled_visits", ScheduledVisit.ALL_COLUMNS, "start BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val visit = ScheduledVisit.buildFromCursor(cursor)
                visits.add(visit)
                cursor.moveToNext()
            }
            cursor.close()
            visits
        } catch (e: Exception) {
            LogService.error("Error al leer visitas para hoy", e)
            ArrayList()
        }
    }

    /**
     * Logs the whole list at debug level, then returns today's scheduled-visit count as text.
     */
    fun getScheduledVisits(): String? {
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val scheduledVisitsList = dailyRecapUtil.findScheduledVisitsByDate(today)
        Log.d("getRecapData", "visitsList: $scheduledVisitsList")
        return (scheduledVisitsList.size).toString()
    }

    /**
     * Gives the same number as getScheduledVisits but as an Int; the loop adds one per row, so the
     * result equals the list size.
     */
    fun scheduled() :Int{
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val scheduledVisitsList = dailyRecapUtil.findScheduledVisitsByDate(today)
        var scheduled = 0
        for (svisit in scheduledVisitsList){
            scheduled = scheduled + 1
        }
        return scheduled
    }
    /**
     * Counts today's actual visits, one per row, for use by notScheduledDone.
     */
    private fun visitsDone() : Int{
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val scheduledVisitsList = dailyRecapUtil.findAllVisitsByDate(today)
        var done = 0
        for (svisit in scheduledVisitsList){
            done = done + 1
        }
        return done
    }
    /**
     * Counts each scheduled visit whose customer has at least one actual visit. A customer
     * scheduled once and visited twice adds 1.
     */
    fun scheduledDone() : Int{
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val visitsList = dailyRecapUtil.findAllVisitsByDate(today)
        val scheduledVisitsList = dailyRecapUtil.findScheduledVisitsByDate(today)
        var doneAsScheduled = 0
        // Matching is by equality of customer alone. With scheduled visits for customers A, B and
        // A, and actual visits only to A, both A entries match and the result is 2.
        for (scheduledVisit in scheduledVisitsList){
            if (visitsList.any { visit -> visit.customer == scheduledVisit.customer }){
                doneAsScheduled = doneAsScheduled + 1
            }
        }
        return doneAsScheduled
    }
    /**
     * Scheduled visits whose customer has no visit today. For 5 scheduled and 3 matched this
     * returns 2.
     */
    fun scheduledNotDone() : Int{
        // Two separate rounds of queries run here. Rows written between them can make the
        // difference shift.
        return scheduled() - scheduledDone()

    }
    /**
     * Actual visits beyond the matched scheduled ones. With 4 visits and 3 matched scheduled
     * visits this gives 1.
     */
    fun notScheduledDone() : Int{
        // This can be negative when one visit matches several scheduled visits for one customer.
        return visitsDone() - scheduledDone()
    }

    fun getVisitsPercent() : Int{
        var scheduledDone = scheduledDone()
        var visitsScheduled = scheduled()

        // This avoids dividing by zero when nothing is scheduled. Integer division truncates, so 2
        // done out of 3 scheduled gives 66. The result stays at or below 100 unless rows change between queries.
        if (visitsScheduled == 0) return 0
        return (scheduledDone * 100) / visitsScheduled
    }


    // Presales
    private fun findSalesOrderByDate(date: Calendar): List<SalesOrder> {
        // Same clamping of the Calendar as the visit finder, over sales_order by date_created;
        // errors give an empty list.
        return try {
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            val startDate = date.getTimeInMillis().toString()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59
            date[Calendar.MILLISECOND] = 999
            val endDate = date.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val salesOrder: MutableList<SalesOrder> = ArrayList()
            val cursor = db.query("sales_order", SalesOrder.ALL_COLUMNS, "date_created BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val order = SalesOrder.buildFromCursor(cursor)
                salesOrder.add(order)
                cursor.moveToNext()
            }
            cursor.close()
            salesOrder
        } catch (e: Exception) {
            LogService.error("Error al leer pedidos para hoy", e)
            ArrayList()
        }
    }
    /**
     * Unlike the day finders, the Calendar is not clamped: rows run from its exact instant to the
     * moment of the query, both ends inclusive. Given the last inventory-open date, this covers
     * everything since that opening, even across several days.
     */
    private fun findRouteSales(date: Calendar): List<SalesOrder> {
        return try {
            val startDate = date.getTimeInMillis().toString()

            val today = Calendar.getInstance()
            val now = today.timeInMillis.toString()

            val parameters = arrayOf(startDate, now)
            val db = DbManager.getInstance().writableDb
            val salesOrder: MutableList<SalesOrder> = ArrayList()
            val cursor = db.query("sales_order", SalesOrder.ALL_COLUMNS, "date_created BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val order = SalesOrder.buildFromCursor(cursor)
                salesOrder.add(order)
                cursor.moveToNext()
            }
            cursor.close()
            salesOrder
        } catch (e: Exception) {
            LogService.error("Error al leer pedidos para hoy", e)
            ArrayList()
        }
    }

    /**
     * Counts today's orders whose salesType is exactly "PRESALE", returned as text.
     */
    fun getPresales(): String? {
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderList = dailyRecapUtil.findSalesOrderByDate(today)
        var presales = 0
        if (salesOrderList != null)
            for (sorder in salesOrderList)
                if (sorder.salesType.equals("PRESALE"))
                    presales = presales + 1
        return presales.toString()
    }


    /**
     * Sums totals of orders since the last inventory opening that are route sales paid in cash;
     * the non-null assertion throws when no opening date is stored, and no matching orders give
     * "0.0".
     */
    fun getRouteSalesTotal() : String?{
        val lastInvDate = ConfigurationsManager.loadConfigurations().getLastInventoryOpenDate()
        val lastInv = dateToCalendar(lastInvDate!!)

        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderList = dailyRecapUtil.findRouteSales(lastInv)
        // Both conditions must hold, so a route sale with another payment type or a cash order of
        // another type is left out.
        val routeSales = salesOrderList?.filter { r -> r.salesType == "ROUTESALE" && r.routeSalePaymentType == "CASH"}
        val routeSalesTotal = routeSales?.sumByDouble { r -> r.total}
        return routeSalesTotal.toString()
    }


    /**
     * Same window as getRouteSalesTotal; sums every RETURNSALE total with no payment-type filter,
     * keeping each total's sign as stored.
     */
    fun getRouteReturnsTotal() : String?{
        val lastInvDate = ConfigurationsManager.loadConfigurations().getLastInventoryOpenDate()
        val lastInv = dateToCalendar(lastInvDate!!)

        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderList = dailyRecapUtil.findRouteSales(lastInv)
        val routeReturns = salesOrderList?.filter { r -> r.salesType == "RETURNSALE"}
        val routeReturnsTotal = routeReturns?.sumByDouble { r -> r.total}
        return routeReturnsTotal.toString()
    }

    // Ventas de contado
    fun getSales(): String? {
        // Counts today's orders of any type other than PRESALE, so route sales, return sales and
        // any other type are all counted here.
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderList = dailyRecapUtil.findSalesOrderByDate(today)
        var sales = 0
        if (salesOrderList != null)
            for (sorder in salesOrderList) {
                if (!sorder.salesType.equals("PRESALE"))
                    sales = sales + 1
            }
        return sales.toString()
    }
    // Monto total de ventas de contado
    fun getSalesAmount() : String?{
        // Amount counterpart of getSales: sums total over the same non-PRESALE orders, so return
        // sales add their stored totals too.
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderList = dailyRecapUtil.findSalesOrderByDate(today)
        val sales = salesOrderList?.filter { r -> r.salesType != "PRESALE"}
        val salesAmountTotal = sales?.sumByDouble { r -> r.total}
        return salesAmountTotal.toString()
    }
    // Monto total de preventas
    fun getPresalesAmount() : String?{
        // Sums today's PRESALE totals as Double text; orders of 100.0 and 50.5 give "150.5", and
        // none give "0.0".
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderList = dailyRecapUtil.findSalesOrderByDate(today)
        val presales = salesOrderList?.filter { r -> r.salesType == "PRESALE"}
        val presalesAmountTotal = presales?.sumByDouble { r -> r.total}
        return presalesAmountTotal.toString()
    }


//payments
    private fun findPaymentLogsByDate(date: Calendar): List<PaymentLog> {
        // Same clamped day window, over payment_log by date_created.
        return try {
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            val startDate = date.getTimeInMillis().toString()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59
            date[Calendar.MILLISECOND] = 999
            val endDate = date.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val payments: MutableList<PaymentLog> = ArrayList()
            val cursor = db.query("payment_log", PaymentLog.ALL_COLUMNS, "date_created BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                payments.add(PaymentLog.fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            payments
        } catch (e: Exception) {
            LogService.error("Error al leer pagos para hoy", e)
            ArrayList()
        }
    }
    /**
     * Runs from the given instant to now without clamping, like findRouteSales.
     */
    private fun findRoutePaymentLogs(date: Calendar): List<PaymentLog> {
        return try {

            val startDate = date.getTimeInMillis().toString()
            val today = Calendar.getInstance()
            val endDate = today.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val payments: MutableList<PaymentLog> = ArrayList()
            val cursor = db.query("payment_log", PaymentLog.ALL_COLUMNS, "date_created BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                payments.add(PaymentLog.fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            payments
        } catch (e: Exception) {
            LogService.error("Error al leer pagos para hoy", e)
            ArrayList()
        }
    }


    //PAGOS
    fun getPaymentLogs(): String? {
        // Counts today's payment log entries whose type is not "sales_order", so only payments
        // logged outside sales orders count.
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val paymentLogs = dailyRecapUtil.findPaymentLogsByDate(today)
        var paymentsacount = 0
        if (paymentLogs != null)
            for (paylog in paymentLogs) {
                if (!paylog.type.equals("sales_order"))
                    paymentsacount = paymentsacount + 1
            }
        return paymentsacount.toString()
    }


    /**
     * Sums amount over the same entries that getPaymentLogs counts; entries of 20.0 and 30.0 give
     * "50.0", and none give "0.0".
     */
    fun getPaymentLogsAmount() : String?{
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val paymentLogs = dailyRecapUtil.findPaymentLogsByDate(today)
        var paymentsamount = 0.0
        if (paymentLogs != null)
            for (paylog in paymentLogs) {
                if (!paylog.type.equals("sales_order"))
                    paymentsamount += paylog.amount
            }
        return paymentsamount.toString()
    }

    /**
     * Same type filter as getPaymentLogsAmount, but over the window from the last inventory
     * opening to now; throws when no opening date is stored.
     */
    fun getRoutePaymentLogsAmount() :String?{
        val lastInvDate = ConfigurationsManager.loadConfigurations().getLastInventoryOpenDate()
        val lastInv = dateToCalendar(lastInvDate!!)

        val dailyRecapUtil = DailyRecapUtil()
        val paymentLogs = dailyRecapUtil.findRoutePaymentLogs(lastInv)
        var paymentsamount = 0.0
        if (paymentLogs != null)
            for (paylog in paymentLogs) {
                if (!paylog.type.equals("sales_order"))
                    paymentsamount += paylog.amount
            }
        return paymentsamount.toString()
    }

// Entregas
    private fun findDeliveriesByDate(date: Calendar): List<Delivery> {
        // Same clamped day window, keyed on delivered_date rather than a creation date.
        return try {
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            val startDate = date.getTimeInMillis().toString()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59
            date[Calendar.MILLISECOND] = 999
            val endDate = date.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val deliveries: MutableList<Delivery> = ArrayList()
            val cursor = db.query("delivery", Delivery.ALL_COLUMNS, "delivered_date BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                deliveries.add(Delivery.fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            deliveries
        } catch (e: Exception) {
            LogService.error("Error al leer entregas para hoy", e)
            ArrayList()
        }
    }
    /**
     * From the given instant to now on delivered_date, without clamping.
     */
    private fun findRouteDeliveries(date: Calendar): List<Delivery> {
        return try {

            val startDate = date.getTimeInMillis().toString()
            val today = Calendar.getInstance()
            val endDate = today.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val deliveries: MutableList<Delivery> = ArrayList()
            val cursor = db.query("delivery", Delivery.ALL_COLUMNS, "delivered_date BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                deliveries.add(Delivery.fromCursor(cursor))
                cursor.moveToNext()
            }
            cursor.close()
            deliveries
        } catch (e: Exception) {
            LogService.error("Error al leer entregas para hoy", e)
            ArrayList()
        }
    }

    /**
     * Returns the number of deliveries with a delivered date today as text.
     */
    fun getDeliveries() : String?{
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val deliveries = dailyRecapUtil.findDeliveriesByDate(today)
        return deliveries.size.toString()
    }

    /**
     * Adds each delivery's calculateDeliveredTotal with no payment-type filter, so every delivered
     * row of the day contributes.
     */
    fun getDeliveriesAmount() : String?{
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val deliveries = dailyRecapUtil.findDeliveriesByDate(today)
        var deliveredTotal = 0.0
        for (deliver in deliveries){
            deliveredTotal= deliveredTotal + deliver.calculateDeliveredTotal()
        }
        return deliveredTotal.toString()
    }

    /**
     * Returns a Double rather than text; only deliveries whose paymentType is "CASH" since the
     * last inventory opening contribute, and the non-null assertion throws when no opening date is
     * stored.
     */
    fun getRouteDeliveries() : Double{
        val lastInvDate = ConfigurationsManager.loadConfigurations().getLastInventoryOpenDate()
        val lastInv = dateToCalendar(lastInvDate!!)

        val deliveries = findRouteDeliveries(lastInv)
        var deliveredTotal = 0.0
        if (deliveries != null)
            for (delivery in deliveries){
                if (delivery.paymentType.equals("CASH"))
                    deliveredTotal= deliveredTotal + delivery.calculateDeliveredTotal()
            }
        return deliveredTotal
    }

    /**
     * Reads every item flagged as a return across all orders, with no date window and no bound
     * parameters.
     */
    private fun findAllSalesOrderItems(): List<SalesOrderItem> {
        return try {
            val db = DbManager.getInstance().writableDb
            val entries: MutableList<SalesOrderItem> = ArrayList()
            val cursor = db.query("sales_order_item",
                    SalesOrderItem.ALL_COLUMNS, "is_return = 1", null, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val entry = SalesOrderItem.buildFromCursor(cursor)
                entries.add(entry)
                cursor.moveToNext()
            }
            cursor.close()
            entries
        } catch (e: Exception) {
            LogService.error("0", e)
            ArrayList()
        }
    }

    /**
     * Total returned quantity for today: collects today's order ids, then loads each order's items
     * with a separate query and adds the quantity of items flagged as returns. Two orders with
     * returned quantities 2 and 3 give "5".
     */
    fun getSalesOrderItems() : String? {
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderIds = dailyRecapUtil.getSalesOrdersIdsByDate(today)
        var sumTotalReturns = 0
        for (soId in salesOrderIds){
            val dailyRecapUtils = DailyRecapUtil()
            // toLong throws NumberFormatException for a non-numeric id, and this call is outside
            // any try, so such an error reaches the caller.
            val soItemsList = dailyRecapUtils.findAllSalesOrderItemsBySalesOrderId(soId.toLong())
            for (soItems in soItemsList) {
                if (soItems.isReturn)
                    sumTotalReturns = sumTotalReturns + soItems.quantity.toInt()
            }
        }

        return sumTotalReturns.toString()
    }

    /**
     * Same clamped day window as findSalesOrderByDate, but keeps only each row's id column as a
     * string.
     */
    private fun getSalesOrdersIdsByDate(date: Calendar): List<String> {
        return try {
            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            val startDate = date.getTimeInMillis().toString()
            date[Calendar.HOUR_OF_DAY] = 23
            date[Calendar.MINUTE] = 59
            date[Calendar.SECOND] = 59
            date[Calendar.MILLISECOND] = 999
            val endDate = date.getTimeInMillis().toString()
            val parameters = arrayOf(startDate, endDate)
            val db = DbManager.getInstance().writableDb
            val salesOrderIds: MutableList<String> = ArrayList()
            val cursor = db.query("sales_order", SalesOrder.ALL_COLUMNS, "date_created BETWEEN ? AND ?", parameters, null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                // getColumnIndex returns -1 for a missing column, and reading index -1 throws,
                // which the catch turns into an empty list.
                val orderId = cursor.getString(cursor.getColumnIndex("id"))
                salesOrderIds.add(orderId)
                cursor.moveToNext()
            }
            cursor.close()
            salesOrderIds
        } catch (e: Exception) {
            LogService.error("Error al leer ventas para hoy", e)
            ArrayList()
        }
    }
    /**
     * Loads all items of one order, with the id bound as a string parameter; an order without
     * items or a failed query gives an empty list.
     */
    private fun findAllSalesOrderItemsBySalesOrderId(salesOrderId: Long): List<SalesOrderItem> {
        return try {
            val db = DbManager.getInstance().writableDb
            val entries: MutableList<SalesOrderItem> = ArrayList()
            val cursor = db.query("sales_order_item",
                    SalesOrderItem.ALL_COLUMNS, "sales_order_id = ?", arrayOf(salesOrderId.toString()), null, null, null)
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val entry = SalesOrderItem.buildFromCursor(cursor)
                entries.add(entry)
                cursor.moveToNext()
            }
            cursor.close()
            entries
        } catch (e: Exception) {
            LogService.error("0", e)
            ArrayList()
        }
    }

    /**
     * Same walk over today's orders and their items as getSalesOrderItems, but sums the total of
     * each returned item instead of its quantity.
     */
    fun getSalesOrderItemsAmount() : String? {
        val today = Calendar.getInstance()
        val dailyRecapUtil = DailyRecapUtil()
        val salesOrderIds = dailyRecapUtil.getSalesOrdersIdsByDate(today)
        var sumTotalReturns = 0.0
        for (soId in salesOrderIds){
            val dailyRecapUtils = DailyRecapUtil()
            val soItemsList = dailyRecapUtils.findAllSalesOrderItemsBySalesOrderId(soId.toLong())
            for (soItems in soItemsList) {
                if (soItems.isReturn)
                    sumTotalReturns = sumTotalReturns + soItems.total
            }
        }

        // The returned text omits the first character of the total's string form, so a total of
        // -12.5 is returned as "12.5".
        return sumTotalReturns.toString().drop(1)
    }

}
