/*
 * Prepares finished markers. Each marker without a map marker gets a color, an option, a snippet
 * and an icon rendered on the IO dispatcher. The delivery state can override the default snippet
 * and option. The list is then drawn with the flag false.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.customer.CustomerMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MapPresenter.processDoneCustomerMarkersInBackground(
    doneMarkers: List<CustomerMarker>,
    deliveryFailedText: String,
    deliveryFinishedText: String
) {
    var color: String
    var option: Int

    doneMarkers.forEach { customerMarker ->
        val customer = customerMarker.customer
        if (customerMarker.marker == null) {
            color = "#00a13a"
            option = 2
            if (customerMarker.customer.isProspect) {
                option = 4
            }
            var snippetText = setupMarkerSnippet(customer)
            // Delivery state is checked after the prospect choice, so it overrides it: a failed
            // prospect ends with option 6, not 4. A failed delivery is tested before a finished
            // one, so failed wins if both are set.
            if (customerMarker.isFailedDelivery) {
                color = "#C62828"
                snippetText = deliveryFailedText
                option = 6
            } else if (customerMarker.isFinishedDelivery) {
                snippetText = deliveryFinishedText
                option = 7
            }
            customerMarker.color = color
            customerMarker.option = option
            customerMarker.snippet = snippetText
            customerMarker.icon =
                withContext(Dispatchers.IO) { bitmapDescriptorFromSVG(customerMarker.option, customerMarker.color) }
        }
    }
    mapView.drawProcessedMarkers(false, doneMarkers as ArrayList<CustomerMarker>)
}
