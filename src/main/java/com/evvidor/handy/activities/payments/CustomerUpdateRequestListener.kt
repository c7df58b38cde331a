/*
 * Handles the result of a remote customer update: once the request is sent it triggers the remote
 * pending-delivery balance update, and a send error does nothing.
 */
package com.evvidor.handy.activities.payments

import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.delivery.DeliveryService

class CustomerUpdateRequestListener : CustomerService.RequestListener {

    override fun onRequestSent() {
        DeliveryService.updateRemotelyPendingDeliveryBalance()
    }

    override fun onErrorSendingRequest(operationResult: OperationResult) {}

}
