// Stand-in for the Google Maps SDK's point (com.google.android.gms.maps.model.LatLng, play-services-maps,
// which needs Google Play services to draw). Written from the app's calls (domain/customer/Customer.kt,
// util/DirectionsJSONParser.kt, util/CalendarUtil.kt, main/map/*): a latitude and a longitude, kept
// as public fields as in the SDK (the map's stored route is their Gson JSON).
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /** As the SDK: the latitude is clamped to -90..90 and the longitude wrapped into -180..180. */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = -180.0 <= longitude && longitude < 180.0 ? longitude
                : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    /** The SDK's text form, which CalendarUtil writes as a visit event's location. */
    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
