// Stand-in for the Google Maps SDK's CameraUpdate (play-services-maps): where
// CameraUpdateFactory.newLatLngZoom puts the camera, for GoogleMap.animateCamera
// (main/map/MapFragment.kt).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
