/*
 * Implements the customer detail Api by forwarding each request unchanged. Form, picture and
 * customer lookups go to DbTaskManager, and visit downloads go to HandyApiClient with separate
 * success and error callbacks.
 */
package com.evvidor.handy.customer

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.form.Form

class CustomerDetailApi : CustomerDetailContract.Api {

    override fun getAllLastVersionForms(listener: (ArrayList<Form>) -> Unit) {
        DbTaskManager.getAllLastVersionForms(listener)
    }

    override fun getAllCustomerPictures(customer: Customer, listener: (pictures: List<CustomerPicture>) -> Unit) {
        DbTaskManager.getAllCustomerPicturesFromDbTaskManager(customer, listener)
    }

    override fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit) {
        // The listener takes a nullable Customer, so callers must handle a null result.
        DbTaskManager.getCustomerById(customerId, listener)
    }

    override fun downloadVisitsForCustomerCode(customerCode: String, listener: (visits: ArrayList<Visit>) -> Unit, errorListener: (errorMessage: String) -> Unit) {
        HandyApiClient.downloadVisitsForCustomerCode(customerCode, listener, errorListener)
    }

    override fun getCategoryForms(customer: Customer, listener: (ArrayList<Form>) -> Unit) {
        // Only the customer's category is passed on, so customers that share a category get the
        // same forms.
        DbTaskManager.getFormsForCategory(customer.category, listener)
    }


}
