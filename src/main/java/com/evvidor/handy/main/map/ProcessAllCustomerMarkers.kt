/*
 * Gives each customer marker that has no map marker yet a color, an icon option, a snippet and an
 * icon, then hands the whole list to the map view with the flag true. Icons are rendered on the IO
 * dispatcher one marker at a time. Markers that already have a map marker are left unchanged but
 * are still passed on.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.customer.CustomerMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapPresenter.processAllCustomerMarkersInBackground(customerMarkers: List<CustomerMarker>) {
    var color: String
    var option: Int

    customerMarkers.forEach { customerMarker ->
        val customer = customerMarker.customer
        if (customerMarker.marker == null) {
            color = "#0a8bf0"
            option = 1
            // Example: an unvisited prospect gets option 3, a visited prospect gets option 4, and
            // a visited non-prospect gets option 2.
            if (customerMarker.customer.isProspect) {
                if (customerMarker.wasVisited) {
                    option = 4
                    color = "#00a13a"
                } else {
                    option = 3
                    color = "#f39200"
                }
            } else if (customerMarker.wasVisited) {
                option = 2
                color = "#00a13a"
            }
            customerMarker.color = color
            customerMarker.option = option
            customerMarker.snippet = setupMarkerSnippet(customer)
            customerMarker.icon =
                withContext(Dispatchers.IO) { bitmapDescriptorFromSVG(customerMarker.option, customerMarker.color) }
        }
    }
    mapView.drawProcessedMarkers(true, customerMarkers as ArrayList<CustomerMarker>)
}
