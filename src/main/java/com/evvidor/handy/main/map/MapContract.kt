/*
 * Groups the map screen's contracts in one interface: View for what the screen shows, Presenter
 * for the work it starts, and Db, FileManager and Api as the data sources behind them. MapApi
 * implements Api by forwarding to the HTTP client and the local database task manager.
 * MapFileManager implements FileManager by keeping one route as JSON in the app's files directory.
 * Most Db methods suspend and return lists, while three of them, like the Api's callback methods,
 * report through listener lambdas.
 */
package com.evvidor.handy.main.map

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerMarker
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.menu.ZoneCustomer
import com.evvidor.handy.domain.util.CustomerVisit
import com.evvidor.handy.util.Photo
import org.json.JSONObject
import java.io.File
import java.util.Calendar

interface MapContract {

    /**
     * Receives finished data only: markers arrive as CustomerMarker lists and a route as Google
     * Maps PolylineOptions, so the view draws them and does no lookups of its own.
     */
    interface View {
        fun updateDisplayedData()
        fun displayFoundCustomers(stringSearched: String, foundCustomerList : ArrayList<Customer>)
        fun displayFoundZoneCustomers(foundZoneCustomerList : ArrayList<ZoneCustomer>)
        fun drawProcessedMarkers(allCustomers: Boolean, customerMarkers: List<CustomerMarker>)
        fun updateListView(doneVisited: ArrayList<Visit>,
                           scheduledVisit: ArrayList<ScheduledVisit>,
                           delivery: ArrayList<Delivery>)
        /**
         * The all-customer, scheduled and done-visit markers come as three separate lists, so each
         * group can be added or styled on its own.
         */
        fun addCustomerMarkersToMapByDate(allCustomerMarkers: List<CustomerMarker>,
                                          scheduledVisitMarkers: List<CustomerMarker>,
                                          doneVisitedMarkers: List<CustomerMarker>)
        fun addScheduledPolylineToMap(polyline: PolylineOptions)
        fun onErrorSendingRequest(errorMessage: String)
        fun onErrorDownloadingData(errorMessage: String)
        fun displayVisitComments(visitList: ArrayList<Visit>)
        fun displayCustomerPictures(photoList: ArrayList<Photo>)
    }

    /**
     * Takes label texts as plain String parameters, and takes locations as Location values that
     * may be null in most methods.
     */
    interface Presenter {
        fun processScheduledCustomerMarkers(deliveryActiveText: String, scheduledMarkers: List<CustomerMarker>)
        fun processDoneCustomerMarkers(deliveryFinishedText : String, deliveryFailedText : String, doneMarkers: List<CustomerMarker>)
        fun processAllCustomerMarkers(customerMarkers: List<CustomerMarker>)
        /**
         * The start and end Calendars bound the date range, and the three lists carry the visits,
         * scheduled visits and deliveries already loaded for that range.
         */
        fun getCustomersForMarkersByDate(withLocation: Location?,
                                         startCalendar: Calendar,
                                         endCalendar: Calendar,
                                         doneVisited: ArrayList<Visit>,
                                         scheduledVisit: ArrayList<ScheduledVisit>,
                                         deliveryList: ArrayList<Delivery>)
        fun downloadUserMapFilterForDate(withLocation: Location?,
                                         startCalendar: Calendar,
                                         endDateCalendar: Calendar)
        /**
         * Kotlin applies an interface default such as maxResults = 10 to every implementation, and
         * an override may not declare its own default.
         */
        fun getCustomersByDescriptionAndCode(stringToSearch: String, maxResults: Int = 10)
        fun getAllZoneAndCustomer()
        /**
         * Unlike the other methods, fromLocation is non-null here, so callers must have a position
         * before a route can be built.
         */
        fun generateScheduledAndPendingDeliveryPointsAndDownloadRoute(isInitialZoom: Boolean,
                                                                      fromLocation: Location,
                                                                      scheduledAndDeliveryMarkers: List<CustomerMarker>)
        fun downloadVisitsForCustomerCode(customerCode: String)
        fun getAllCustomerPicturesForCustomer(customer: Customer)
    }

    /**
     * Several queries come in two overloads: one with no range and one bounded by start and end
     * Calendars.
     */
    interface Db{
        suspend fun getAllCustomers(fromLocation : Location?): List<CustomerVisit>
        suspend fun getAllCustomersByDate(fromLocation: Location?,
                                          startCalendar: Calendar,
                                          endCalendar: Calendar): List<CustomerVisit>
        fun getAllZoneCustomer(listener:(ArrayList<ZoneCustomer>) -> Unit)
        /**
         * A null fromLocation is allowed in both overloads.
         */
        suspend fun getPendingDeliveriesForToday(fromLocation: Location?): List<Delivery>
        suspend fun getPendingDeliveriesForToday(fromLocation: Location?,
                                                 startCalendar: Calendar,
                                                 endCalendar: Calendar): List<Delivery>
        suspend fun getFinishedDeliveries(): List<Delivery>
        suspend fun getFinishedDeliveries(startCalendar: Calendar,
                                          endCalendar: Calendar): List<Delivery>
        suspend fun getFailDeliveries(startCalendar: Calendar,
                                      endCalendar: Calendar): List<Delivery>
        suspend fun getTodayScheduledVisits(): List<ScheduledVisit>
        suspend fun getTodayScheduledVisits(startCalendar: Calendar,
                                            endCalendar: Calendar): List<ScheduledVisit>
        suspend fun getFinishedVisits(startCalendar: Calendar,
                                      endCalendar: Calendar): List<Visit>
        suspend fun getFailedDeliveries(): List<Delivery>
        fun getAllCustomerPicturesForCustomer(customerId: Long,listener:
            (List<CustomerPicture>) -> Unit
        )
        fun checkIfCustomerHasScheduledVisitsForToday(customer: Customer, listener:
            (Boolean) -> Unit
        )
    }

    /**
     * As implemented by MapFileManager, every method works on the same single file, and each new
     * write replaces the previous route.
     */
    interface FileManager{
        fun deleteJsonFile()
        fun getJsonFile(): File
        fun storePolylineListToJsonFile(listRoute: List<LatLng>)
        /**
         * Returns null both when no route has been stored and when the stored file cannot be read
         * or parsed.
         */
        fun readPolylineJsonFileToList(): List<LatLng>?
    }

    /**
     * Mixes styles: downloadMapPoints suspends, and the other three calls report back through
     * listener lambdas.
     */
    interface Api{
        fun getCustomersByDescriptionAndCode(stringToSearch: String, maxResults: Int = 10,listener: (ArrayList<Customer>) -> Unit)
        /**
         * As implemented by MapApi, returns null only when no response arrived, and returns a
         * response with a non-OK status after logging it.
         */
        suspend fun downloadMapPoints(url: String): JSONObject?
        fun downloadVisitsForCustomerCode(customerCode: String, listener: (ArrayList<Visit>)-> Unit,
                                          errorListener: (String) -> Unit)
        /**
         * The range is passed as Long values rather than Calendars, and any of the three lists
         * given to the listener may be null.
         */
        fun downloadUserMapFilterForDate(startDate: Long, endDate: Long,
                                          listener: (ArrayList<Visit>?, ArrayList<ScheduledVisit>?, ArrayList<Delivery>?) -> Unit,
                                          errorListener: (String) -> Unit)
    }
}
