/*
 * Fetches the route JSON at url through mapApi, passing on its JSONObject or null unchanged.
 */
package com.evvidor.handy.main.map

import org.json.JSONObject

suspend fun MapPresenter.downloadRouteResponse(url: String): JSONObject? =
    mapApi.downloadMapPoints(url)
