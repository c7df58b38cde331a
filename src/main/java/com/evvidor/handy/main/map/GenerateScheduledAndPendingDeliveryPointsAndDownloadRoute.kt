/*
 * Downloads a route response for each chunk of points in parallel on IOContext, then parses the
 * responses concurrently into point lists, joins them in chunk order and passes the flat list to
 * parseToPolylineAndAddToMap.
 */
package com.evvidor.handy.main.map

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

suspend fun MapPresenter.downloadRouteChunks(
    limitedPoints: List<ArrayList<LatLng>>
) = coroutineScope {
    val listSchedulesAndPendingDeliveriesResponse = mutableListOf<JSONObject>()

    val responses = limitedPoints.map { points ->
        val pointsUrl = getPointsUrl(points)
        async(IOContext) {
            downloadRouteResponse(pointsUrl)
        }
    }

    // Awaiting in list order keeps chunk order; null responses are skipped, and an exception
    // cancels the whole coroutineScope.
    for (response in responses) {
        val json = response.await()
        json?.let { listSchedulesAndPendingDeliveriesResponse.add(it) }
    }

    val routes = mutableListOf<List<LatLng>>()
    val routesDeferred = listSchedulesAndPendingDeliveriesResponse.map { response ->
        async(IOContext) {
            parseJsonRoutePoints(response)
        }
    }

    for (routeDeferred in routesDeferred) {
        val route= routeDeferred.await()
        route?.let { routes.add(it) }
    }

    // For example, routes of 3 and 2 points become one 5-point list.
    val polylinePoints = routes.flatten()
    parseToPolylineAndAddToMap(polylinePoints)
}
