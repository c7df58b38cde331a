/*
 * Turns a customer marker's option and color into a map BitmapDescriptor drawn from SVG.
 */
package com.evvidor.handy.main.map

import com.google.android.gms.maps.model.BitmapDescriptor
import com.evvidor.handy.domain.customer.CustomerMarker

suspend fun MapPresenter.markerIcon(customerMarker: CustomerMarker): BitmapDescriptor{
    return bitmapDescriptorFromSVG(customerMarker.option, customerMarker.color)
}
