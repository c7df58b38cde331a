/*
 * Sends all not-yet-sent user events to the server in one batch and reports the outcome through an
 * optional listener. On success each event is marked as sent and a default OperationResult is
 * passed. On failure the error is logged and an error result carrying the message is passed.
 */
package com.evvidor.handy.services

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.user.UserEvent
import com.evvidor.handy.domain.util.OperationResult

object UserEventService {
    val TAG = UserEventService::class.java.simpleName

    interface UpdateRemotelyListener {
        fun onUpdatedRemotely(operationResult: OperationResult)
    }

    fun updateRemotely(updateRemotelyListener: UpdateRemotelyListener?) {
        val userEvents = UserEvent.getNotSentUserEvents()
        HandyApiClient.updateUserEvents(userEvents,
                {
                    // Only the events read before the request are marked, so events recorded
                    // during it remain unsent.
                    for (userEvent in userEvents) {
                        userEvent.markAsSent()
                    }

                    updateRemotelyListener?.onUpdatedRemotely(OperationResult())
                },
        { asyncError ->
            LogService.log("Error sending user events " + asyncError, TAG,
                    "updateRemotely()", LogService.LogLevel.ERROR, "UserEvents")

            updateRemotelyListener?.onUpdatedRemotely(OperationResult(true, asyncError))
        })
    }
}
