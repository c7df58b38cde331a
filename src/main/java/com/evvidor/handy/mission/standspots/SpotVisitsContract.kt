/*
 * Groups the screen's interfaces: the action requests a customer's spots, the api delivers them to
 * a callback, and the view receives the list.
 */
package com.evvidor.handy.mission.standspots

interface SpotVisitsContract {

    interface View {
        fun onSpotsFetched(spotList: ArrayList<Spot>)
    }

    interface Action {
        fun getAllSpotsForCustomer(customerId: Long)
    }

    interface Api {
        fun getAllCustomerSpots(customerId: Long, listener: (ArrayList<Spot>) -> Unit)
    }
}
