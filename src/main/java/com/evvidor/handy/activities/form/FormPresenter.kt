/*
 * Presenter for the form screen. It reads signatures, pictures, visits, forms and customers from
 * the local Db through callbacks and passes each result to the view. The save path saves an
 * optional delivery, then the form response, links that response to a visit and sends the visit,
 * and finally checks the customer before uploading forms. That work starts on the injected main
 * scope and switches to ioContext. The final upload runs in a separate SupervisorJob scope on
 * Dispatchers.IO, which nothing in this class cancels.
 */
package com.evvidor.handy.activities.form

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.PictureComponent
import com.evvidor.handy.domain.form.SignatureComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FormPresenter(
        private val formView: FormContract.View,
        private val formDb: FormContract.Db,
        private val formApi: FormContract.Api,
        private val mainCoroutineScope: CoroutineScope,
        private val ioContext: CoroutineContext

) : FormContract.Presenter {

    /** Used to run those forms sending visits even if this presenter is destroyed */
    private val job = SupervisorJob()
    /**
     * With a SupervisorJob, a failed upload launch does not cancel other launches in this scope.
     */
    private val outlivingLifecycleScope = CoroutineScope(job + Dispatchers.IO)

    override fun getFormSignature(signatureComponent: SignatureComponent) {
        // A signature is shown through the same picture dialog, together with its component.
        formDb.getFormSignature(signatureComponent.formSignature.id) { formSignature ->
            formView.showFormPictureDialog(signatureComponent, formSignature)
        }
    }

    override fun getFormPicture(pictureComponent: PictureComponent) {
        formDb.getFormPicture(pictureComponent.formPicture.id) { formPicture ->
            formView.showFormPictureDialog(pictureComponent, formPicture)
        }
    }

    /**
     * Fetches the visit with the given id and passes it to the view
     */
    override fun getVisitById(visitId: Long) {
        formDb.getVisitById(visitId) { visit ->
            formView.onVisitFound(visit)
        }
    }

    override fun getFormById(formId: Long, isPendingForm: Boolean) {
        formDb.getFormById(formId) { form ->
            if (form == null) {
                // isPendingForm only chooses which not-found callback the view receives.
                if (isPendingForm) {
                    formView.onPendingFormNotFound()
                } else {
                    formView.displayFormNotFoundError()
                }
            } else {
                formView.onFormFetched(form)
            }
        }
    }

    override fun getFormByGroupVersion(groupVersion: Long) {
        formDb.getFormByGroupVersion(groupVersion) { form ->
            if (form == null) {
                formView.onFormNotFoundByGroupVersion()
            } else {
                formView.onFormFetched(form)
            }
        }
    }

    override fun getCustomerById(customerId: Long) {
        formDb.getCustomerById(customerId) { customer ->
            formView.onCustomerFetched(customer)
        }
    }

    override fun saveAndSendFormAndVisit(
            visit: Visit?,
            formResponse: FormResponse,
            visitResultId: Long?,
            visitComment: String,
            delivery: Delivery?,
            customerId: Long
    ) {
        // The delivery is saved and confirmed before the form is touched, so the view confirms the
        // delivery even if the visit later fails.
        mainCoroutineScope.launch {
            if (delivery != null) {
                saveDelivery(delivery)
                formView.showDeliveryConfirmed()
            }
            withContext(ioContext) {
                // The flag is set before saving so the stored response records whether it belongs
                // to a visit.
                formResponse.isBelongsToVisit = visit != null

                val savedFormResponse = formDb.saveFormResponse(formResponse)

                if (visit != null) {
                    // The form response is already saved at this point. return@withContext leaves
                    // the whole block, so processCustomer is skipped.
                    if (visitResultId == null) {
                        formView.onErrorSendingVisit()
                        return@withContext
                    }

                    // Uses the id from the saved copy returned by saveFormResponse.
                    visit.answerForm = savedFormResponse.id
                    visit.comment = visitComment
                    formDb.updateVisit(visit)

                    val visitResult = formDb.getVisitResultById(visitResultId)

                    // The visit has already been updated with the form id and comment before this
                    // check, so a missing result leaves those changes stored but unsent.
                    if (visitResult == null) {
                        formView.onErrorSendingVisit()
                        return@withContext
                    } else {
                        formApi.sendVisitWithForm(visitResult, visitComment, true)
                    }
                }

                // Reached only with no visit, or after the visit was sent.
                processCustomer(customerId, visit)
            }
        }
    }

    /**
     * Save confirmed delivery and send pending ones
     */
    private suspend fun saveDelivery(delivery: Delivery) {
        // The delivery is saved first so the pending-delivery send can include it.
        withContext(ioContext) {
             formDb.saveDelivery(delivery)
            // Let's try to send pending deliveries right away
             formApi.sendConfirmedDeliveries()
        }
    }

    /**
     * Try to upload form and visit
     */
    private suspend fun processCustomer(customerId: Long, visit: Visit?) {
        withContext(ioContext) {
            formView.showLoadingDialog()

            val customer = formDb.getCustomer(customerId)

            // If the customer is already sent, dispatch the form/visit, otherwise update the customers first
            if (customer != null && customer.isSent) {
                asynchronouslySendForms(visit)
                formView.finishActivity()
            } else {
                val customersUpdated = formApi.updateCustomers()
                if (customersUpdated) {
                    asynchronouslySendForms(visit)
                    formView.finishActivity()
                } else {
                    // The activity is finished in all three branches. On this one, no form upload
                    // is launched.
                    formView.showErrorUpdatingCustomers()
                    formView.finishActivity()
                }
            }
        }
    }

    private fun asynchronouslySendForms(
        visit: Visit?
    ) {
        // launch returns at once, so finishActivity runs without waiting for the upload.
        outlivingLifecycleScope.launch {
            val formsUpdated = formApi.updateForms()

            // Visits are sent only if updateForms returned true and no visit was passed. With a
            // visit, saveAndSendFormAndVisit has already called sendVisitWithForm.
            if (formsUpdated && visit == null) {
                formApi.asyncSendVisits()
            }
        }
    }
}
