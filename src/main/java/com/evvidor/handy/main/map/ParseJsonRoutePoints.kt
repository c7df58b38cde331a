/*
 * Turns a route JSON object into map points by delegating to parseJsonPoints, with a null result
 * passed straight through.
 */
package com.evvidor.handy.main.map

import com.google.android.gms.maps.model.LatLng

import org.json.JSONObject

fun MapPresenter.parseJsonRoutePoints(json: JSONObject): List<LatLng>? =
    parseJsonPoints(json)
