package com.evvidor.handy.db

import android.location.Location
import android.os.AsyncTask
import com.evvidor.handy.activities.checkout.CheckOutContract
import com.evvidor.handy.activities.productscan.ProductScanContract
import com.evvidor.handy.activities.schedule.ScheduleVisitDialogContract
import com.evvidor.handy.assetModule.presenter.AssetScanContract
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.util.CustomerVisit
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.HomeContract
import com.evvidor.handy.main.MainMenuContract
import com.evvidor.handy.main.map.MapContract
import com.evvidor.handy.product.ProductDetailContract
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.product.ProductsListFragmentContract
import com.evvidor.handy.services.LogService
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

private const val TOTAL_CARDS_TO_DISPLAY_IN_MAIN_SCREEN = 3
private const val TAG = "DbTaskManager"

/**
 * This class has methods to access the Database asynchronously.
 * It builds and executes AsyncTasks in the methods itself.
 */


class DbTaskManager : HomeContract.Db, MainMenuContract.Db, MapContract.Db, ScheduleVisitDialogContract.Db,
        ProductsListFragmentContract.Db, ProductScanContract.Db, CheckOutContract.Db, ProductDetailContract.Db,
        AssetScanContract.Db {


    override fun getProductFromId(productId: Long, listener: (Product?) -> Unit) {
        // The lookup runs on an Anko background thread and the listener is posted back to the main
        // thread, so listeners may update views directly.
        doAsync {
            val product = Product[productId]
            uiThread { listener(product) }
        }
    }

    override fun checkIfCustomerHasScheduledVisitsForToday(customer: Customer, listener: (Boolean) -> Unit) {
        doAsync {
            // The date is taken from the current clock when the task runs; the result is true when
            // at least one matching enabled scheduled visit exists for this customer.
            val bool = ScheduledVisit.findAllByDateAndCustomerAndCommentAndEnabledTrue(Calendar.getInstance(), customer.id).isNotEmpty()
            uiThread { listener(bool) }
        }
    }


    override fun getNearbyCustomersFromDb(userLocation: Location, listener: (List<Customer>) -> Unit) {
        GetNearbyCustomersAsyncTask(userLocation, listener).execute()
    }

    override fun getAllForms(listener: (ArrayList<Form>) -> Unit) {
        getAllLastVersionForms(listener)
    }

    override fun getAllCustomerPicturesForCustomer(customerId: Long, listener: (List<CustomerPicture>) -> Unit) {
        GetAllCustomerPicturesForCustomerAsyncTask(customerId, listener).execute()
    }

    override fun getFormsForCustomerCategory(categoryId: Long, listener: (ArrayList<Form>) -> Unit) {
        GetFormsFromCustomerCategoryAsyncTask(categoryId = categoryId, listener = listener).execute()
    }

    override fun getScheduledVisitsForToday(listener: (List<ScheduledVisit>) -> Unit) {
        GetScheduledVisitsAsyncTask(listener).execute()
    }

    override fun getVisitResultsWithFormGroupVersion(listener: (ArrayList<VisitResult>) -> Unit) {
        GetVisitResultsWithFormVersionAsyncTask(listener).execute()
    }

    override fun getFormByGroupVersion(groupVersion: Long, listener: (Form?) -> Unit) {
        doAsync {
            val form = Form.findByGroupVersion(groupVersion)
            uiThread { listener(form) }
        }
    }

    override fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit) {
        GetCustomerAsync(customerId, listener).execute()
    }

    /**
     * Fetches Customers with their visits for today; empty when no location is given
     */
    override suspend fun getAllCustomers(fromLocation: Location?): List<CustomerVisit> {
        val customers = ArrayList<CustomerVisit>()
        // A null location skips the query entirely and returns an empty list instead of failing.
        fromLocation?.let {
            return Customer.listWithTodayVisits(fromLocation) as ArrayList<CustomerVisit>
        }
        return customers
    }

    /**
     * Fetches Customers with their visits between the given dates; empty when no location is given
     */
    override suspend fun getAllCustomersByDate(fromLocation: Location?, startCalendar: Calendar, endCalendar: Calendar): List<CustomerVisit> {
        val customers = ArrayList<CustomerVisit>()
        // A null location returns an empty list; the date range is then ignored.
        fromLocation?.let {
            return Customer.listWithVisitsByDate(fromLocation, startCalendar, endCalendar) as ArrayList<CustomerVisit>
        }
        return customers
    }

    /**
     * Fetches pending Deliveries near the given Location
     */
    override suspend fun getPendingDeliveriesForToday(fromLocation: Location?): List<Delivery> {
        val deliveries = ArrayList<Delivery>()
        fromLocation?.let {
            // The nearby search always uses the fixed value 100 together with today = true; a null
            // location gives an empty list.
            return Delivery.getNearbyAndPending(it, 100, today = true)
        }
        return deliveries
    }

    override suspend fun getPendingDeliveriesForToday(fromLocation: Location?, startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
        val deliveries = ArrayList<Delivery>()
        // The same fixed value 100 is used here, with the given date range in place of today.
        fromLocation?.let {
            return Delivery.getNearbyAndPendingByDate(it, 100, startCalendar, endCalendar)
        }
        return deliveries
    }

    /**
     * Returns Failed Deliveries
     */
    override suspend fun getFailedDeliveries(): List<Delivery> {
        return Delivery.getDeliveriesFailed()
    }

    /**
     * Returns Finished Deliveries
     */
    override suspend fun getFinishedDeliveries(): List<Delivery> {
        return Delivery.getDeliveriesFinished()
    }

    override suspend fun getFinishedDeliveries(startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
        return Delivery.findAllFinishedByDeliveredDate(startCalendar, endCalendar)
    }

    override suspend fun getFailDeliveries(startCalendar: Calendar, endCalendar: Calendar): List<Delivery> {
        return Delivery.findAllFailByDeliveredDate(startCalendar, endCalendar)
    }

    /**
     * Returns today's Scheduled Visits
     */
    override suspend fun getTodayScheduledVisits(): List<ScheduledVisit> {
        // Today is taken from the current clock at call time.
        return ScheduledVisit.findAllByDateAndEnabled(Calendar.getInstance())
    }

    override suspend fun getTodayScheduledVisits(startCalendar: Calendar, endCalendar: Calendar): List<ScheduledVisit> {
        return ScheduledVisit.findAllByDateAndEnabled(startCalendar, endCalendar)
    }

    /**
     * Returns the finished Visits between the given dates
     */
    override suspend fun getFinishedVisits(startCalendar: Calendar, endCalendar: Calendar): List<Visit> {
        return Visit.findAllVisitsByDate(startCalendar, endCalendar)

    }

    /**
     * Fetches all Visit Results
     */
    override suspend fun getAllVisitResults(): ArrayList<VisitResult> {
        // The query result is copied into a new ArrayList to match the declared return type.
        return ArrayList(VisitResult.list())
    }

    override fun getVisitsWithResultIds(visitResultList: ArrayList<VisitResult>, listener: (ArrayList<Visit>) -> Unit) {
        // The query runs off the main thread and the listener is called on the main thread.
        doAsync {
            val all = Visit.getAllForResults(visitResultList)
            uiThread {
                listener(all)
            }
        }
    }


    override fun filterVisitResultsByFormGroupVersion(visitResultList: List<VisitResult>, listener: (ArrayList<VisitResult>) -> Unit) {
        doAsync {
            // Results keep the input order; an empty input list yields an empty list on the main
            // thread.
            val filteredList = ArrayList<VisitResult>()
            visitResultList.forEach {
                val groupVersion = it.formGroupVersion
                // This runs one form lookup per result, so a long list means one query per entry,
                // all off the main thread.
                val form = Form.findByGroupVersion(groupVersion)

                // keep results without a form, or whose form is supported by sales
                if (groupVersion == 0L || (form != null && form.isSupportedBySales())) {
                    filteredList.add(it)
                }
            }
            uiThread {
                listener(filteredList)
            }
        }
    }

    override suspend fun getLastVisitWithCustomer(customer: Customer): Visit? {
        return Visit.lastVisitForCustomer(customer.id)
    }

    override suspend fun getUnsentCustomerPicturesWithCoroutine(customerId: Long): List<CustomerPicture> {
        return CustomerPicture.findAllByCustomerAndNotSend(customerId)
    }

    override suspend fun getCurrentVisit(): Visit? {
        return  Visit.currentVisit()
    }

    /**
     * The visit start is stamped on the worker thread when the task runs, not when this method is
     * called.
     */
    override fun createAndSaveVisit(customer: Customer, location: Location?, listener: (Visit?, Double, Double) -> Unit) {
        doAsync {

            val visit = Visit()
            visit.start = Date()
            visit.customer = customer

            // A fresh location is preferred; without one, the last location cached by HandyRadar
            // is used, so a visit can still carry coordinates when the caller has none.
            val loc = location ?: HandyRadar.lastKnownLocation
            // Only a non-null fresh location updates the shared cache, so a missing fix never
            // clears the last known location.
            if (location != null) {
                HandyRadar.lastKnownLocation = location
            }
            // With no location from either source, the visit is never saved and the listener gets
            // a null visit with 0.0, 0.0 coordinates, which callers must not treat as a real
            // position.
            if (loc != null) {
                val lat = loc.latitude
                val lng = loc.longitude
                visit.latitude = lat
                visit.longitude = lng
                visit.accuracy = loc.accuracy
                // The listener receives whatever save() returns, with the latitude and longitude
                // read from the same location that was stored on the visit.
                val savedVisit = visit.save()

                uiThread { listener(savedVisit, lat, lng) }
            } else {
                LogService.log(msg = "Location is null when creating Visit", tag = LogService.LogLevel.INFO, category = LogService.LogCategory.Visit)
                uiThread {
                    listener(null, 0.0, 0.0)
                }
            }
        }
    }

    override fun deletePendingDeliveries() {
        doAsync {
            // This runs in the background with no callback, so callers cannot tell when the
            // deletion has finished.
            Delivery.deleteAllPendingUntilToday()
        }
    }

    override fun getAllCustomerPictures(listener: (List<CustomerPicture>) -> Unit) {
        GetAllCustomerPicturesAsyncTask(listener).execute()
    }

    override fun checkIfAllVisitsDone(listener: (allVisitsDone: Boolean) -> Unit) {
        // The check runs in the background and the result is delivered on the main thread.
        doAsync {
            val result = ScheduledVisit.allScheduledVisitsDone()
            uiThread { listener(result) }
        }
    }

    companion object {

        /**
         * This lives in the companion object so it can be called without a DbTaskManager instance;
         * getAllForms delegates here.
         */
        fun getAllLastVersionForms(listener: (ArrayList<Form>) -> Unit) {
            doAsync {
                val forms = Form.allLastVersions
                uiThread {
                    listener(forms)
                }
            }
        }
    }

    /**
     * The listener is optional; when it is null, the nearby customers are loaded and then
     * discarded.
     */
    class GetNearbyCustomersAsyncTask(val userLocation: Location, val listener: ((List<Customer>) -> Unit)? = null) : AsyncTask<Unit, Unit, List<Customer>>() {

        /**
         * doInBackground runs on a worker thread and onPostExecute on the main thread, so the
         * listener never runs during the query.
         */
        override fun doInBackground(vararg voids: Unit): List<Customer> {
            return Customer.getNearbyCustomers(userLocation)
        }

        override fun onPostExecute(customers: List<Customer>) {
            listener?.invoke(customers)
        }
    }


    /**
     * This loads every stored customer picture, with no filter by customer or send state.
     */
    class GetAllCustomerPicturesAsyncTask(private val listener: (List<CustomerPicture>) -> Unit) : AsyncTask<Unit, Unit, List<CustomerPicture>>() {
        override fun doInBackground(vararg voids: Unit): List<CustomerPicture> {
            return CustomerPicture.findAll()
        }

        override fun onPostExecute(customerPictures: List<CustomerPicture>) {
            listener(customerPictures)
        }
    }

    /**
     * The customer id is nullable here and is passed unchanged to the query.
     */
    class GetAllCustomerPicturesForCustomerAsyncTask(private val customerId: Long?, private val listener: (List<CustomerPicture>) -> Unit) : AsyncTask<Unit, Unit, List<CustomerPicture>>() {
        override fun doInBackground(vararg voids: Unit): List<CustomerPicture> {
            return CustomerPicture.findAllByCustomer(customerId)
        }

        override fun onPostExecute(customerPictures: List<CustomerPicture>) {
            listener(customerPictures)
        }
    }

    /**
     * The listener receives null when no customer matches the id.
     */
    class GetCustomerAsync(private val customerId: Long, private val listener: (Customer?) -> Unit) : AsyncTask<Unit, Unit, Customer?>() {
        override fun doInBackground(vararg voids: Unit): Customer? {
            return Customer.findById(customerId)
        }

        override fun onPostExecute(customer: Customer?) {
            listener(customer)
        }
    }

    /**
     * This returns every visit result unfiltered, despite the name; filtering is done separately
     * by filterVisitResultsByFormGroupVersion.
     */
    class GetVisitResultsWithFormVersionAsyncTask(private val listener: (ArrayList<VisitResult>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<VisitResult>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<VisitResult> {
            return ArrayList(VisitResult.list())
        }

        override fun onPostExecute(filteredList: ArrayList<VisitResult>) {
            listener(filteredList)
        }
    }

    class GetScheduledVisitsAsyncTask(private val listener: (List<ScheduledVisit>) -> Unit) : AsyncTask<Unit, Unit, List<ScheduledVisit>>() {
        override fun doInBackground(vararg voids: Unit): List<ScheduledVisit> {
            // The date is taken from the current clock when the task runs, not when it is created.
            return ScheduledVisit.findAllByDateAndEnabledForDestinationLoad(Calendar.getInstance())
        }

        override fun onPostExecute(scheduledVisits: List<ScheduledVisit>) {
            listener(scheduledVisits)
        }
    }

    /**
     * Each task instance runs once; AsyncTask does not allow execute() to be called twice on the
     * same object.
     */
    class GetFormsFromCustomerCategoryAsyncTask(private val categoryId: Long, private val listener: (ArrayList<Form>) -> Unit) : AsyncTask<Unit, Unit, ArrayList<Form>>() {
        override fun doInBackground(vararg voids: Unit): ArrayList<Form> {
            return Form.getForFormGroupCustomerCategory(categoryId)
        }

        override fun onPostExecute(forms: ArrayList<Form>) {
            listener(forms)
        }
    }

}
