/*
 * Holds an error flag, a message, two Customer lists and a full-update flag as read-only
 * properties, with no logic.
 */
package com.evvidor.handy.mission.models

import com.evvidor.handy.domain.customer.Customer

data class MissionRequestResponse(
        val error: Boolean,
        val message: String,
        val customer: ArrayList<Customer>,
        val requiresFullCustomersUpdate: Boolean,
        val newCustomerResult: ArrayList<Customer>
)
