// Stand-in for the Google Maps SDK's OnMapReadyCallback (play-services-maps), which MapFragment
// (main/map/MapFragment.kt) implements; SupportMapFragment calls it once its map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
