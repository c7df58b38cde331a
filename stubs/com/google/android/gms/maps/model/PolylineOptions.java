// Stand-in for the Google Maps SDK's PolylineOptions (play-services-maps). Written from the app's
// calls (main/map/MapPresenter.kt, main/map/MapFragment.kt): the points and the colour (black unless
// set, as in the SDK), read by the Polyline the map makes.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
