/*
 * Gives the form screen local data access. Callback-style lookups forward to DbTaskManager, which
 * hands the result to the given listener. The suspend methods call the domain objects' own save,
 * update and get methods directly.
 */
package com.evvidor.handy.activities.form

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature

class FormDb : FormContract.Db {

    override fun getFormPicture(formPictureId: Long, listener: (FormPicture) -> Unit) {
        DbTaskManager.getFormPictureById(formPictureId, listener)
    }

    override fun getFormSignature(formSignatureId: Long, listener: (FormSignature) -> Unit) {
        DbTaskManager.getFormSignatureById(formSignatureId, listener)
    }

    override fun getVisitById(visitId: Long, listener: (Visit) -> Unit) {
        // The !! turns a missing visit into a NullPointerException inside the callback. The
        // non-null listener type therefore holds only for ids that exist, and getCustomerById
        // works the same way.
        DbTaskManager.getVisitById(visitId) { listener(it!!) }
    }

    override fun getCustomerById(customerId: Long, listener: (Customer) -> Unit) {
        DbTaskManager.getCustomerById(customerId) { listener(it!!) }
    }

    override fun getFormByGroupVersion(groupVersion: Long, listener: (Form?) -> Unit) {
        // Both form lookups pass a null result through unchanged, leaving the not-found handling
        // to the caller.
        DbTaskManager.getFormByGroupVersion(groupVersion, listener)
    }

    override fun getFormById(formId: Long, listener: (Form?) -> Unit) {
        DbTaskManager.getFormByIdFromDB(formId, listener)
    }

    override suspend fun saveFormResponse(formResponse: FormResponse): FormResponse {
        // Returns the value produced by save() rather than the argument itself.
        return formResponse.save()
    }

    override suspend fun updateVisit(visit: Visit) {
        visit.update()
    }

    override suspend fun saveDelivery(delivery: Delivery) {
        delivery.save()
    }

    override suspend fun getCustomer(customerId: Long): Customer? {
        return Customer.get(customerId)
    }

    override suspend fun getVisitResultById(visitResultId: Long): VisitResult? {
        return VisitResult.getById(visitResultId)
    }
}
