package com.evvidor.handy.api.requestlisteners

import com.evvidor.handy.domain.menu.SalesPersonLocation

/**
 * Outcome of downloading the subordinates' last locations: the readable entries, possibly none, or
 * a message.
 */
interface SalesPersonLocationResponseListener {
    fun onResponse(salesPersonLocations: ArrayList<SalesPersonLocation>)

    fun onErrorResponse(errorMessage: String)
}
