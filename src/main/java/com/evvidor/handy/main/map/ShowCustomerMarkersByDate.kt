/*
 * Non-suspending MapPresenter extension that passes the all, planned and finished customer marker
 * lists unchanged to mapView to add to the map.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.domain.customer.CustomerMarker
import java.util.ArrayList

fun MapPresenter.showCustomerMarkersByDate(
    allCustomersList: ArrayList<CustomerMarker>,
    plannedCustomersList: ArrayList<CustomerMarker>,
    finishedCustomersList: ArrayList<CustomerMarker>
) {
    mapView.addCustomerMarkersToMapByDate(allCustomersList, plannedCustomersList, finishedCustomersList)
}
