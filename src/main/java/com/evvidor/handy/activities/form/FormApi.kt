/*
 * Carries out the form screen's remote work by handing it to VisitService, DeliveryService,
 * CustomerService and FormBuilderService. The customer and form refreshes wrap listener-based
 * service calls in suspending functions, so callers get a Boolean success flag instead of
 * registering a listener. The other calls start service work without waiting for it to finish.
 */
package com.evvidor.handy.activities.form

import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.services.VisitService
import com.evvidor.handy.services.delivery.DeliveryService
import kotlinx.coroutines.suspendCancellableCoroutine

class FormApi : FormContract.Api {

    override fun sendVisitWithForm(result: VisitResult, comment: String, asyncSendVisits: Boolean) {
        VisitService.checkOut(result, comment, asyncSendVisits, null)
    }

    override fun sendConfirmedDeliveries() {
        // The picture upload is started from the completion callback, so it begins only after the
        // confirmed-deliveries send invokes that callback.
        DeliveryService.sendConfirmedDeliveries {
            DeliveryService.asyncUploadPicturesRemotely()
        }
    }

    /**
     * Suspends until CustomerService calls one listener method: true when the request was sent,
     * false on error, with the OperationResult dropped. If neither method is called, the coroutine
     * stays suspended until it is cancelled. Both resumes pass no cancellation handler.
     */
    override suspend fun updateCustomers() = suspendCancellableCoroutine<Boolean> { continuation ->
        CustomerService.updateRemotely(object : CustomerService.RequestListener {
            override fun onRequestSent() {
                continuation.resume(true, null)
            }

            override fun onErrorSendingRequest(operationResult: OperationResult) {
                continuation.resume(false, null)
            }
        })
    }

    /**
     * Uses the same callback-to-suspend bridge as updateCustomers: true once the forms are
     * updated, false on any update error.
     */
    override suspend fun updateForms() = suspendCancellableCoroutine<Boolean> { continuation ->
        FormBuilderService.asyncUpdateRemotely(object : FormBuilderService.UpdateFormsListener {
            override fun onFormsUpdated() {
                continuation.resume(true, null)
            }

            override fun onErrorUpdatingForms(operationResult: OperationResult) {
                continuation.resume(false, null)
            }
        })
    }

    override suspend fun asyncSendVisits() {
        VisitService.asyncSendVisits()
    }
}
