/*
 * Connects the map screen's Api contract to two back ends: customer search goes to the local
 * DbTaskManager, and route points, customer visits and the date-range map filter go to
 * HandyApiClient. The callback methods pass their listeners straight through, while
 * downloadMapPoints wraps the client callback in a suspending call so a coroutine can wait for the
 * JSON.
 */
package com.evvidor.handy.main.map

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.services.LogService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject

class MapApi : MapContract.Api {

    override fun getCustomersByDescriptionAndCode(stringToSearch: String, maxResults: Int,
                                                  listener: (ArrayList<Customer>) -> Unit) {
        DbTaskManager.searchCustomersByDescriptionAndCodeAndOwner(stringToSearch, maxResults,
            listener)
    }

    /**
     * Resumes once, inside the client callback, with whatever arrived: null when there is no
     * response, and the raw JSON even when its status is not OK, so the caller must still check
     * the status itself.
     */
    override suspend fun downloadMapPoints(url: String) = suspendCancellableCoroutine<JSONObject?> { cont ->
        HandyApiClient.downloadMapPoints(url) { response ->
            if(response != null) {
                // optString returns an empty string if the response has no "status" key, so such a
                // response is logged as non-OK and still resumed.
                val responseStatus = response.optString("status")
                if (responseStatus != "OK") {
                    // The fixed prefix is logged alone, or followed by the response's
                    // error_message when that key exists; either way the message goes to the Route
                    // log category and nothing is thrown.
                    val errorMessage = if (response.has("error_message")) {
                        "Error while getting directions from Google API. " + response.getString("error_message")
                    } else {
                        "Error while getting directions from Google API."
                    }
                    LogService.log(errorMessage, LogService.LogLevel.ERROR, LogService.LogCategory.Route)
                }
            }
            cont.resume(response)
        }
    }

    override fun downloadVisitsForCustomerCode(customerCode: String, listener: (ArrayList<Visit>) -> Unit,
                                               errorListener: (String) -> Unit) {
        HandyApiClient.downloadVisitsForCustomerCode(customerCode, listener, errorListener)
    }

    override fun downloadUserMapFilterForDate(startDate: Long, endDate: Long,
                                              listener: (ArrayList<Visit>?, ArrayList<ScheduledVisit>?,
                                                         ArrayList<Delivery>?) -> Unit,
                                              errorListener: (String) -> Unit) {
        // The wrapping lambdas pass the arguments on unchanged, so any of the three lists may
        // reach the listener as null.
        HandyApiClient.downloadUserMapFilterForDate(startDate, endDate, { visitList, scheduledVisitList, deliveryList ->
            listener(visitList, scheduledVisitList, deliveryList)
        }, {
            errorListener(it)
        })
    }
}
