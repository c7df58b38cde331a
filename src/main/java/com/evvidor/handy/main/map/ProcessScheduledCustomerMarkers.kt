/*
 * Prepares scheduled markers. Each marker without a map marker gets a color, an option, a snippet
 * and an icon rendered on the IO dispatcher, and the list is drawn with the flag false.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.customer.CustomerMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapPresenter.processScheduledCustomerMarkersInBackground(
    scheduledMarkers: List<CustomerMarker>,
    deliveryActiveText: String
) {
    var color: String
    var option: Int

    scheduledMarkers.forEach { customerMarker ->
        val customer = customerMarker.customer
        if (customerMarker.marker == null) {
            color = "#0a8bf0"
            option = 1
            if (customerMarker.customer.isProspect) {
                option = 3
                color = "#f39200"
            }
            var snippetText = setupMarkerSnippet(customer)
            // A pending delivery replaces the snippet and sets option 5 but keeps the color chosen
            // above, so a pending prospect keeps its prospect color.
            if (customerMarker.isPendingDelivery) {
                snippetText = deliveryActiveText
                option = 5
            }
            customerMarker.color = color
            customerMarker.option = option
            customerMarker.snippet = snippetText
            customerMarker.icon =
                withContext(Dispatchers.IO) { bitmapDescriptorFromSVG(customerMarker.option, customerMarker.color) }
        }
    }
    mapView.drawProcessedMarkers(false, scheduledMarkers as ArrayList<CustomerMarker>)
}
