// Stand-in for the Google Maps SDK's CameraUpdateFactory (play-services-maps). Written from the
// app's call (main/map/MapFragment.kt): a camera centred on a point at a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
