package com.evvidor.handy.db

import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.db.listeners.ObjectSavedListener
import com.evvidor.handy.db.listeners.OnCheckUnsentObjectsListener
import com.evvidor.handy.db.listeners.OnObjectSavedListener
import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.util.CalendarUtil
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.Util
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray

/**
 * Database gateway shared by several screen contracts. The companion functions do their work off
 * the main thread and hand results back on the UI thread, through either doAsync/uiThread or a
 * dedicated AsyncTask.
 */
class DbTaskManager : HomeContract.Db,
    ProductDetailContract.Db,
    MainMenuContract.Db,
    MapContract.Db,
    ScheduleVisitDialogContract.Db,
    ProductsListFragmentContract.Db,
    CheckOutContract.Db,
    ProductScanContract.Db,
    AssetScanContract.Db {
    companion object {
        /**
         * The listener runs on the UI thread once save() returns. The result of save() is not
         * checked, so the listener is called even when the save fails.
         */
        fun savePaymentLog(paymentLog: PaymentLog, listener: () -> Unit) {
            doAsync {
                paymentLog.save()
                uiThread { listener.invoke() }
            }
        }

        fun getAllCustomerPicturesFromDbTaskManager(
            customer: Customer,
            listener: (List<CustomerPicture>) -> Unit
        ) {
            doAsync {
                val cpList = CustomerPicture.findAllByCustomerAndNotSend(customer.id)
                uiThread { listener.invoke(cpList) }
            }
        }

        /**
         * The CSV import functions below only start their task; how the file is read and what the
         * listener receives depend on each task class.
         */
        fun saveCustomerProductCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveCustomerProductCsvAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        fun getMostUsedProducts(customer: Customer, listener: (List<SalesOrderItem>) -> Unit) {
            doAsync {
                val result = SalesOrder.getMostUsedProducts(customer)
                uiThread { listener.invoke(result) }
            }
        }

        fun saveUserZonesCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveUserZonesAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        fun saveUserCategoriesCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveUserCategoriesAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        fun saveProductCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveProductsAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        fun saveVisitSchedulesCsv(csvFile: File, listener: ObjectSavedListener) {
            val saveCsv = SaveVisitSchedulesAsyncTask(csvFile, listener)
            saveCsv.execute()
        }

        fun checkUnsentObjects(listener: OnCheckUnsentObjectsListener) {
            val checkUnSent = CheckUnsentObjectsAsyncTask(listener)
            checkUnSent.execute()
        }

        fun getUnsentScheduledVisitsFromDb(listener: VisitScheduleService.GetUnsentScheduledVisitsListener) {
            doAsync {
                val scheduleVisitList = ScheduledVisit.findUnsent()
                uiThread {
                    listener.onFinished(scheduleVisitList)
                }
            }
        }

        /**
         * Applies the server's reply to locally stored visits: each element of events needs a
         * "mobile_id" long and an "event" object with "id" (long) and "eventEnd" (string). A
         * missing key or a non-object element throws out of the background block, so the listener
         * is never called.
         */
        fun updateScheduledVisits(
            events: JSONArray,
            scheduledVisits: ArrayList<ScheduledVisit>,
            listener: OnObjectSavedListener
        ) {
            doAsync {
                var success = true

                for (i in 0 until events.length()) {
                    val jsonObjectScheduledEvent = events.getJSONObject(i)
                    val jsonObjectEvent = jsonObjectScheduledEvent.getJSONObject("event")
                    val mobileIdParam = jsonObjectScheduledEvent.getLong("mobile_id")

                    // Events whose mobile_id matches no visit in scheduledVisits are skipped and
                    // leave success unchanged; when several visits share an id, only the first one
                    // is updated.
                    val scheduledVisit =
                        scheduledVisits.firstOrNull { it.id == mobileIdParam }
                    if (scheduledVisit != null) {
                        val idParam = jsonObjectEvent.getLong("id")
                        // The local id is swapped for the server id before any other field
                        // changes. If that swap fails, the visit keeps its old id, stays unsent
                        // and is reported as a failure.
                        if(scheduledVisit.updateId(idParam)){
                            val endParam = jsonObjectEvent.getString("eventEnd")
                            // The pattern carries no zone offset, so eventEnd is read as a local
                            // wall-clock time such as "2020-03-05T14:30:00".
                            val date = Util.getTimestampFromStringDate(
                                endParam,
                                "yyyy-MM-dd'T'HH:mm:ss"
                            )
                            // This assignment keeps the in-memory object on the same id that
                            // updateId stored, so the save that follows writes to that record.
                            scheduledVisit.id = idParam
                            scheduledVisit.sent = true
                            scheduledVisit.end = Date(date)
                            // A failed save only clears success; the loop keeps going, so later
                            // visits are still updated and one false answer can cover several
                            // partial failures.
                            if (!scheduledVisit.save()) {
                                success = false
                            }
                        } else {
                            success = false
                        }
                    }
                }
                // The listener gets one combined flag for the whole batch. It is true for an empty
                // events array and when nothing in it matched.
                uiThread { listener.onObjectSaved(success) }
            }
        }

        fun deleteSalesOrderFromDb(salesOrderId: Long, listener: () -> Unit) {
            val deleteSalesOrderAT = DeleteSalesOrderAsyncTask(salesOrderId, listener)
            deleteSalesOrderAT.execute()
        }

        fun uploadUpdateCustomerFavoritePictureDb(
            customer: Customer,
            photo: Photo,
            listener: () -> Unit
        ) {
            val uploadUpdateFP = UploadUpdateCustomerFavoritePictureAsyncTask(
                customer,
                photo,
                listener
            )
            uploadUpdateFP.execute()
        }

        /**
         * Runs the blocking query on the IO dispatcher so the caller's coroutine thread is not
         * held. A null calendar is passed through unchanged to the block.
         */
        suspend fun getNotificationsFromDbForDate(calendar: Calendar?): ArrayList<Notification> {
            return withContext(Dispatchers.IO) {
                getNotificationsFromDbForDateBlock(calendar)
            }
        }

        fun getDeliveriesFromDbForDate(
            calendar: Calendar,
            listener: (ArrayList<Delivery>) -> Unit
        ) {
            val getDeliveriesAT = GetDeliveriesForDateAsyncTask(calendar, listener)
            getDeliveriesAT.execute()
        }

        /**
         * Passes the visits that are enabled but not yet in the calendar to CalendarUtil. Its
         * overall result is passed unchanged to the listener.
         */
        fun addAllScheduledVisitToCalendar(listener: OnObjectSavedListener) {
            doAsync {
                val scheduledVisitsList = ScheduledVisit.findNotInCalendarAndEnabled()
                val success = CalendarUtil.createAppointments(scheduledVisitsList)
                uiThread {
                    listener.onObjectSaved(success)
                }
            }
        }

        fun deleteAllCalendarEvents(listener: OnObjectSavedListener) {
            doAsync {
                val scheduledVisitsList = ScheduledVisit.findAllInCalendar()
                val success = CalendarUtil.deleteAppointments(scheduledVisitsList)
                uiThread {
                    listener.onObjectSaved(success)
                }
            }
        }

        /**
         * Covers only visits that are disabled and already in the calendar; enabled entries are
         * left alone.
         */
        fun deleteDisabledCalendarEvents(listener: OnObjectSavedListener) {
            doAsync {
                val scheduledVisitsList = ScheduledVisit.findDisabledAndInCalendar()
                val success = CalendarUtil.deleteAppointments(scheduledVisitsList)
                uiThread {
                    listener.onObjectSaved(success)
                }
            }
        }

        fun findAllNewCustomers(listener: (ArrayList<Customer>) -> Unit) {
            doAsync {
                val customers = Customer.findAllNewCustomers()
                uiThread { listener.invoke(customers) }
            }
        }
    }
}
