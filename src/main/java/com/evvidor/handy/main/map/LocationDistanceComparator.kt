/*
 * Orders LatLng points by straight-line distance from a fixed location, so sorting with it puts
 * the nearest points first.
 */
package com.evvidor.handy.main.map

import android.location.Location
import com.google.android.gms.maps.model.LatLng

class LocationDistanceComparator(private val fromLocation: Location) : Comparator<LatLng> {
    override fun compare(o1: LatLng, o2: LatLng): Int {
        val location1 = Location("gps")
        location1.latitude = o1.latitude
        location1.longitude = o1.longitude

        val location2 = Location("gps")
        location2.latitude = o2.latitude
        location2.longitude = o2.longitude

        // distanceTo returns meters as a Float, and equal distances compare as 0.
        val distanceTo1 = fromLocation.distanceTo(location1)
        val distanceTo2 = fromLocation.distanceTo(location2)
        return distanceTo1.compareTo(distanceTo2)
    }
}
