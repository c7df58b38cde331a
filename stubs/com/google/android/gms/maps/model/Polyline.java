// Stand-in for the Google Maps SDK's Polyline (play-services-maps), what GoogleMap.addPolyline
// returns (main/map/MapFragment.kt draws the route with it): the points and colour of its options,
// which GoogleMap draws on its surface.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }
}
