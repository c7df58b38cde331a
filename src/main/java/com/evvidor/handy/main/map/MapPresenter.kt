/*
 * Presents customer, visit and route data on a map by passing each request from the view to the
 * API, the database or a file store, and sending the results back to the view through callbacks.
 * The heavier steps run as coroutines on the main scope that is passed in. Scheduled and delivery
 * stops are turned into a list of points sorted by distance, and that list is saved as JSON in
 * SharedPreferences. The drawn route is saved to a file. If a later call produces the same JSON,
 * the saved route is drawn again and no directions request is made.
 */
package com.evvidor.handy.main.map

import android.content.SharedPreferences
import android.location.Location
import android.webkit.URLUtil
import androidx.annotation.VisibleForTesting
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerMarker
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.DirectionsJSONParser
import com.evvidor.handy.util.Photo
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every collaborator comes in through the constructor, so tests can substitute the view, database,
 * API, file store, preferences, main scope and I/O context.
 */
@Suppress("DEPRECATION")
class MapPresenter(
    @get:VisibleForTesting
    internal val mapView: MapContract.View,
    @get:VisibleForTesting
    internal val mapDb: MapContract.Db,
    @get:VisibleForTesting
    internal val mapApi: MapContract.Api,
    private val mapFileManager: MapContract.FileManager,
    private val sharedPreferences: SharedPreferences,
    private val mainCoroutineScope: CoroutineScope,
    @get:VisibleForTesting internal val IOContext: CoroutineContext): MapContract.Presenter {

    companion object {
        /**
         * This key holds the Gson JSON of the last sorted list of scheduled points; it marks which
         * route the saved polyline file belongs to.
         */
        const val LOCATIONS_KEY = "map_stored_locations"
    }

    /**
     * The value is read from preferences on each access and is null when nothing is stored; a null
     * value never equals a serialized list, so that case always leads to a download.
     */
    private val storedJsonLocations: String?
        get() {
            return sharedPreferences.getString(MapPresenter.LOCATIONS_KEY, null)
        }

    override fun getCustomersByDescriptionAndCode(stringToSearch: String, maxResults: Int) {
        // The search term is passed back to the view with the results, so the view can match the
        // results to the query that produced them.
        mapApi.getCustomersByDescriptionAndCode(stringToSearch, maxResults, {
            mapView.displayFoundCustomers(stringToSearch, it)
        })
    }

    override fun downloadVisitsForCustomerCode(customerCode: String) {
        mapApi.downloadVisitsForCustomerCode(customerCode, {
            mapView.displayVisitComments(it)
        }, { error ->
            mapView.onErrorSendingRequest(error)
        })
    }

    override fun getAllZoneAndCustomer() {
        mapDb.getAllZoneCustomer {
            mapView.displayFoundZoneCustomers(it)
        }
    }

    override fun getCustomersForMarkersByDate(
        withLocation: Location?,
        startCalendar:  Calendar,
        endCalendar: Calendar,
        doneVisited: ArrayList<Visit>,
        scheduledVisit: ArrayList<ScheduledVisit>,
        deliveryList: ArrayList<Delivery>
    ) {
        // The caller's lists are handed over as they are; all filtering and marker building
        // happens later, inside this coroutine.
        mainCoroutineScope.launch {
            loadCustomersForMarkersByDate(doneVisited, scheduledVisit, deliveryList,
                startCalendar, endCalendar, withLocation)
        }
    }

    override fun getAllCustomerPicturesForCustomer(customer: Customer) {
        val photos = ArrayList<Photo>()
        val photosPaths = ArrayList<String>()
        // Pictures saved on the customer record come first, split on commas or pipes; an entry
        // that is not a valid URL is treated as a local file.
        if (customer.pictures != null && customer.pictures!!.isNotEmpty()) {
            val picturesList: List<String> =
                ArrayList(customer.pictures!!.split(",", "|"))
            for (picture in picturesList) {
                val isLocalPicture = !URLUtil.isValidUrl(picture)
                photos.add(Photo(picture, isLocalPicture))
                photosPaths.add(picture)
            }
        }
        mapDb.getAllCustomerPicturesForCustomer(customer.id) { customerPictureList ->
            for (customerPicture in customerPictureList) {
                val filePath: String = customerPicture.filePath
                // Database pictures are only added when their path is not already listed, so a
                // file named both in the record and in the database appears once; all of them are
                // marked local.
                if (filePath !in photosPaths) {
                    photos.add(Photo(filePath, true))
                    photosPaths.add(filePath)
                }
            }
            mapView.displayCustomerPictures(photos)
        }
    }

    override fun generateScheduledAndPendingDeliveryPointsAndDownloadRoute(
        isInitialZoom: Boolean,
        fromLocation: Location,
        scheduledAndDeliveryMarkers: List<CustomerMarker>
    ) {
        // Markers without a map marker, and customers at exactly (0, 0), are left out before
        // sorting.
        val scheduledSortedLatLngList = sortScheduledLocations(fromLocation, scheduledAndDeliveryMarkers)

        val gson = Gson()
        val scheduledJSONPolylineFinalPoints: String = gson.toJson(scheduledSortedLatLngList)

        // The whole sorted list is compared as a JSON string, so a change in order alone also
        // counts as a different route.
        if (isInitialZoom) {
            // On initial zoom only the stored polyline is reused, no new route is downloaded
            if (scheduledSortedLatLngList.isEmpty()) {
                // With no stops left, both the saved polyline file and its key are cleared, so an
                // old route is not reused later.
                mapFileManager.deleteJsonFile()
                sharedPreferences.edit()?.remove(LOCATIONS_KEY)?.apply()
            } else if (scheduledJSONPolylineFinalPoints == storedJsonLocations) {
                parseStoredPointsToPolylineAndAddToMap()
            }
            return
        }

        if (scheduledSortedLatLngList.isEmpty()) {
            mapFileManager.deleteJsonFile()
            sharedPreferences.edit()?.remove(LOCATIONS_KEY)?.apply()
        } else if (scheduledJSONPolylineFinalPoints == storedJsonLocations) {
            parseStoredPointsToPolylineAndAddToMap()
        } else {
            // The new JSON is saved before the download starts; the next call with the same stops
            // will then read the polyline file.
            sharedPreferences.edit()?.putString(LOCATIONS_KEY, scheduledJSONPolylineFinalPoints)?.apply()

            // The user's position is placed first, so it becomes the origin of the first chunk's
            // request.
            val fullHandyToDeliveriesPointList = arrayListOf(LatLng(fromLocation.latitude, fromLocation.longitude))
            fullHandyToDeliveriesPointList.addAll(scheduledSortedLatLngList)

            // Route requests are split into chunks of at most 10 points
            if (fullHandyToDeliveriesPointList.size <= 1) return
            val listOfPoints = chunkByLimit(fullHandyToDeliveriesPointList)

            mainCoroutineScope.launch {
                downloadRouteChunks(listOfPoints)
            }
        }
    }

    /**
     * Chunks of ten points are built, and the last point of each full chunk is repeated as the
     * first point of the next, so the route segments join. For 12 points this gives points 0–9 and
     * then points 9–11.
     */
    private fun chunkByLimit(waypoints: ArrayList<LatLng>): List<ArrayList<LatLng>> {
        if (waypoints.size <= 10) return listOf(waypoints)

        val chunks = ArrayList<ArrayList<LatLng>>()
        var current = ArrayList<LatLng>()

        var i = 0
        while (i < waypoints.size) {
            current.add(waypoints[i])
            if (current.size == 10) {
                chunks.add(current)
                current = ArrayList()
                // Stepping the index back makes the next pass add the same point again to the new
                // chunk.
                i -= 1
            }
            i += 1
            if (i == waypoints.size) {
                chunks.add(current)
            }
        }
        return chunks
    }

    private fun sortScheduledLocations(
        fromLocation: Location,
        scheduledMarkers: List<CustomerMarker>
    ): List<LatLng> {
        val scheduledLatLngList = ArrayList<LatLng>()
        for (customerMarker in scheduledMarkers) {
            val latLng = if (customerMarker.marker != null) {
                val customerLatLng = customerMarker.customer.getLatLng()
                // A point is dropped only when both latitude and longitude are zero; one zero
                // coordinate is kept.
                if (customerLatLng.latitude != 0.toDouble() || customerLatLng.longitude != 0.toDouble()) {
                    customerLatLng
                } else null
            } else {
                null
            }
            // Create the list of Latlng to be used for the Google Maps API request
            if (latLng != null) {
                scheduledLatLngList.add(latLng)
            }
        }

        // If locations exists, sort out closest to furthest to user's current location
        return scheduledLatLngList.sortedWith(LocationDistanceComparator(fromLocation))
    }

    @VisibleForTesting
    internal fun getPointsUrl(latLngList: List<LatLng>): String {
        // An empty list gives an empty string and no request is built.
        if (latLngList.isEmpty()) {
            return ""
        }

        // Origin of route
        val firstPoint = latLngList.first()
        var strOrigin = "origin=" + firstPoint.latitude + "," +
                firstPoint.longitude

        // Destination of route
        val lastPoint = latLngList.last()
        var strDest = "destination=" + lastPoint.latitude + "," +
                lastPoint.longitude

        // Waypoints
        val totalPoints = latLngList.size
        var strWaypoints  = ""
        // Only the points between the first and the last become waypoints, separated by an encoded
        // pipe (%7C). For three points, only the middle point is listed.
        if (totalPoints > 2) {
            strWaypoints = "waypoints="
            for (i in 1..(totalPoints - 2)) {
                strWaypoints += latLngList[i].latitude.toString() + ","
                strWaypoints += latLngList[i].longitude
                if (i < totalPoints - 2) {
                    strWaypoints += "%7C"
                }
            }
        }

        // Building the parameters to the web service
        val parameters = "$strOrigin&$strDest&$strWaypoints&sensor=false"

        // Output format
        val output = "json"

        // Building the url to the web service
        return HandyApiClient.buildUrl("/maps/api/directions/") +
                output + "?" + parameters + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY"
    }

    @VisibleForTesting
    private fun parseStoredPointsToPolylineAndAddToMap() {
        // A null or empty result from the file store means nothing is drawn.
        val listToPolyline: List<LatLng>? = mapFileManager.readPolylineJsonFileToList()

        if (!listToPolyline.isNullOrEmpty()) {
            val polylineOptions = pointsToPolyline(listToPolyline)
            mapView.addScheduledPolylineToMap(polylineOptions)
        }
    }

    @VisibleForTesting
    internal fun parseToPolylineAndAddToMap(listRoute: List<LatLng>) {
        val polylineOptions = pointsToPolyline(listRoute)

        mapView.addScheduledPolylineToMap(polylineOptions)
        // The route is drawn first and then saved, so the saved-points path can redraw it without
        // a download.
        mapFileManager.storePolylineListToJsonFile(listRoute)
    }

    @VisibleForTesting
    internal fun parseJsonPoints(jsonObject: JSONObject) : List<LatLng>? {
        return try {
            val jRoutes = jsonObject.getJSONArray("routes")

            /** Traversing all routes  */
            val finalRoutes = DirectionsJSONParser().parse(jRoutes)
            // An empty parse result and an exception both give null, so callers see one "no route"
            // result.
            if (finalRoutes.isEmpty()) null else finalRoutes
        } catch (e: java.lang.Exception) {
            LogService.log("Error parsing Google routes to latLng",
                LogService.LogLevel.ERROR, LogService.LogCategory.Route, e)
            null
        }

    }

    private fun pointsToPolyline(routes: List<LatLng>): PolylineOptions {
        val polylineOptions = PolylineOptions()
        polylineOptions.addAll(routes)

        return polylineOptions
    }

    override fun downloadUserMapFilterForDate(withLocation: Location?, startCalendar: Calendar, endDateCalendar: Calendar) {
        // The start and end dates are sent as epoch milliseconds. The success callback needs all
        // three lists to be non-null.
        mapApi.downloadUserMapFilterForDate(startCalendar.timeInMillis, endDateCalendar.timeInMillis, { visitList, scheduledVisitList, deliveryList ->
            mainCoroutineScope.launch {
                finishUserMapFilterForDate(visitList!!, scheduledVisitList!!, deliveryList!!, withLocation, startCalendar, endDateCalendar)
            }
        }, {
            mapView.onErrorDownloadingData(it)
        })
    }

    override fun processAllCustomerMarkers(customerMarkers: List<CustomerMarker>) {
        mainCoroutineScope.launch {
            processAllCustomerMarkersInBackground(customerMarkers)
        }
    }

    override fun processScheduledCustomerMarkers(deliveryActiveText: String, scheduledMarkers: List<CustomerMarker>) {
        mainCoroutineScope.launch {
            processScheduledCustomerMarkersInBackground(scheduledMarkers, deliveryActiveText)
        }
    }

    override fun processDoneCustomerMarkers(deliveryFinishedText: String, deliveryFailedText: String, doneMarkers: List<CustomerMarker>) {
        mainCoroutineScope.launch {
            processDoneCustomerMarkersInBackground(doneMarkers, deliveryFailedText, deliveryFinishedText)
        }
    }

    @VisibleForTesting
    internal fun setupMarkerSnippet(customer: Customer): String {
        // A phone number and an address are joined with one space. For example, "555" and "Main
        // St" give "555 Main St". If there is no phone number, the address alone is used; if there
        // is neither, the result is an empty string.
        var markerSnippet = customer.phoneNumber ?: ""
        if (customer.address != null && customer.address!!.isNotEmpty()) {
            if (markerSnippet.isEmpty()) {
                markerSnippet = customer.address!!
            } else {
                markerSnippet += " " + customer.address
            }
        }
        return markerSnippet
    }

    @VisibleForTesting
    internal suspend fun bitmapDescriptorFromSVG(option: Int, color: String): BitmapDescriptor {
        // This runs on Dispatchers.IO directly, not on the injected IOContext.
        return withContext(Dispatchers.IO) {
            bitmapDescriptorFromSvg(option, color)
        }
    }

    @VisibleForTesting
    internal suspend fun processUserMapFilterForDateDownloadedLists(
        visitList: ArrayList<Visit>,
        scheduledVisitList: ArrayList<ScheduledVisit>,
        deliveryList: ArrayList<Delivery>)
    {
        // The injected IOContext is used here, so tests can run this work on a test dispatcher.
        withContext(IOContext) {
            userMapFilterForDateDownloadedLists(visitList, scheduledVisitList, deliveryList)
        }
    }
}
