/*
 * Watches the zone adapter's data and, only while its isClicked flag is set, asks the fragment to
 * filter markers by zone.
 */
package com.evvidor.handy.main.map

import android.database.DataSetObserver
import com.evvidor.handy.util.adapters.ZoneCustomerItemAdapter

class ZoneAdapterObserver(val adapter: ZoneCustomerItemAdapter, val fragment: MapFragment) : DataSetObserver() {

    override fun onChanged() {
        if (adapter.isClicked) {
            fragment.filterMarkerByZone()
        }
    }
}
