package com.evvidor.handy.util

import com.google.android.gms.maps.model.LatLng
import org.json.JSONArray

/**
 * Reads the "routes" array of a Google Directions reply into the points of its path.
 */
class DirectionsJSONParser {

    /**
     * Points of every step of every leg of every route, in order. Throws JSONException when a
     * route, leg or step lacks its keys.
     */
    fun parse(routes: JSONArray): List<LatLng> {
        val points = ArrayList<LatLng>()
        for (i in 0 until routes.length()) {
            val legs = routes.getJSONObject(i).getJSONArray("legs")
            for (j in 0 until legs.length()) {
                val steps = legs.getJSONObject(j).getJSONArray("steps")
                for (k in 0 until steps.length()) {
                    val polyline = steps.getJSONObject(k).getJSONObject("polyline").getString("points")
                    points.addAll(decodePolyline(polyline))
                }
            }
        }
        return points
    }

    /**
     * Encoded polyline algorithm: each coordinate is the difference from the previous one, in
     * 1e-5 degrees, zigzag-signed and written in 5-bit chunks offset by 63.
     */
    private fun decodePolyline(encoded: String): List<LatLng> {
        val points = ArrayList<LatLng>()
        var index = 0
        var latitude = 0
        var longitude = 0
        while (index < encoded.length) {
            val latitudeAndIndex = decodeValue(encoded, index)
            latitude += latitudeAndIndex.first
            val longitudeAndIndex = decodeValue(encoded, latitudeAndIndex.second)
            longitude += longitudeAndIndex.first
            index = longitudeAndIndex.second
            points.add(LatLng(latitude / 1E5, longitude / 1E5))
        }
        return points
    }

    /**
     * Returns the value that starts at index and the index after it.
     */
    private fun decodeValue(encoded: String, start: Int): Pair<Int, Int> {
        var index = start
        var result = 0
        var shift = 0
        var chunk: Int
        do {
            chunk = encoded[index++].code - 63
            result = result or ((chunk and 0x1f) shl shift)
            shift += 5
        } while (chunk >= 0x20)
        val value = if (result and 1 != 0) (result shr 1).inv() else result shr 1
        return Pair(value, index)
    }
}
