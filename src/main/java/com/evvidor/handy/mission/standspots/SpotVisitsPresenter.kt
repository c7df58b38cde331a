/*
 * Answers a spot request by asking the api for the customer's spots and passing the resulting list
 * unchanged to the view's onSpotsFetched.
 */
package com.evvidor.handy.mission.standspots

class SpotVisitsPresenter(private val spotVisitsView: SpotVisitsContract.View,
                          private val spotVisitsApi: SpotVisitsContract.Api) : SpotVisitsContract.Action {

    override fun getAllSpotsForCustomer(customerId: Long) {
       spotVisitsApi.getAllCustomerSpots(customerId) { spotVisitsView.onSpotsFetched(it) }
    }
}
