/*
 * Defines the MVP contract for the form screen. The View renders results and errors, the Api does
 * remote sending and refreshing, the Db does local lookups and persistence, and the View drives
 * the Presenter. Db lookups report through listener lambdas, while its writes and some reads are
 * suspend functions. A Presenter therefore mixes callbacks with coroutines.
 */
package com.evvidor.handy.activities.form

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.form.PictureComponent
import com.evvidor.handy.domain.form.SignatureComponent

interface FormContract {

    /**
     * These are the callbacks a presenter uses to push fetched data and error states back to the
     * screen.
     */
    interface View {

        fun showLoadingDialog()
        fun onFormFetched(form: Form)
        fun onCustomerFetched(customer: Customer)
        fun onVisitFound(visit: Visit)
        fun finishActivity()
        fun onErrorSendingVisit()
        fun displayFormNotFoundError()
        fun showDeliveryConfirmed()
        fun showErrorUpdatingCustomers()
        fun showFormPictureDialog(pictureComponent: PictureComponent, formPicture: FormPicture)
        /**
         * This overload has the same name as the picture version and is picked only by its
         * signature-typed arguments.
         */
        fun showFormPictureDialog(signatureComponent: SignatureComponent, formSignature: FormSignature)

        fun onPendingFormNotFound()

        fun onFormNotFoundByGroupVersion()
    }

    interface Api {

        fun sendVisitWithForm(result: VisitResult, comment: String, asyncSendVisits: Boolean)
        fun sendConfirmedDeliveries()
        /**
         * Failure is reported through the returned false, not by throwing.
         */
        suspend fun updateCustomers(): Boolean
        suspend fun updateForms(): Boolean
        suspend fun asyncSendVisits()
    }

    interface Db {
        fun getFormPicture(formPictureId: Long, listener: (FormPicture) -> Unit)
        fun getFormSignature(formSignatureId: Long, listener: (FormSignature) -> Unit)
        fun getVisitById(visitId: Long, listener: (Visit) -> Unit)
        fun getCustomerById(customerId: Long, listener: (Customer) -> Unit)
        /**
         * The Form result is nullable here and in getFormById so that a missing form can be
         * reported, whereas the visit and customer lookups promise a non-null value.
         */
        fun getFormByGroupVersion(groupVersion: Long, listener: (Form?) -> Unit)
        fun getFormById(formId: Long, listener: (Form?) -> Unit)
        suspend fun saveFormResponse(formResponse: FormResponse): FormResponse
        suspend fun updateVisit(visit: Visit)
        suspend fun saveDelivery(delivery: Delivery)
        suspend fun getCustomer(customerId: Long): Customer?
        suspend fun getVisitResultById(visitResultId: Long): VisitResult?
    }

    interface Presenter {
        fun getFormPicture(pictureComponent: PictureComponent)
        fun getFormSignature(signatureComponent: SignatureComponent)
        fun getVisitById(visitId: Long)
        fun getCustomerById(customerId: Long)
        fun getFormByGroupVersion(groupVersion: Long)
        fun getFormById(formId: Long, isPendingForm: Boolean)
        /**
         * visit, visitResultId and delivery are nullable, so an implementation must handle saving
         * a form response with no visit, result or delivery attached.
         */
        fun saveAndSendFormAndVisit(
            visit: Visit?,
            formResponse: FormResponse,
            visitResultId: Long?,
            visitComment: String,
            delivery: Delivery?,
            customerId: Long
        )
    }
}
