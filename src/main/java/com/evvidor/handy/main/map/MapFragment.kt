package com.evvidor.handy.main.map

import androidx.fragment.app.Fragment

/**
 * Map of customers, visits and deliveries.
 */
class MapFragment : Fragment() {

    /**
     * Called by ZoneAdapterObserver when the user picks zones. Filtering the markers belongs to
     * the full screen; until then there are no markers to filter.
     */
    fun filterMarkerByZone() {
    }
}
