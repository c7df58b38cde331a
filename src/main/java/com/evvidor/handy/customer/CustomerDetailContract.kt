/*
 * Declares the three roles behind the customer detail screen's forms, visits, customer lookup and
 * pictures. A Presenter takes a request, passes it to the Api together with callback listeners,
 * and turns each callback into a View call. Results arrive only through those listeners, so a
 * Presenter method returns before its outcome is shown.
 */
package com.evvidor.handy.customer

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.util.Photo

interface CustomerDetailContract {

    interface Api {
        fun getAllLastVersionForms(listener: ((ArrayList<Form>) -> Unit))
        fun getCategoryForms(customer: Customer, listener: ((ArrayList<Form>) -> Unit))
        fun downloadVisitsForCustomerCode(customerCode: String, listener: (visits: ArrayList<Visit>) -> Unit, errorListener: (String) -> Unit)
        /**
         * The listener receives null when no customer is found, and the presenter turns that into
         * displayErrorGettingCustomer.
         */
        fun getCustomerById(customerId: Long, listener: (customer: Customer?) -> Unit)
        fun getAllCustomerPictures(customer: Customer, listener: (List<CustomerPicture>) -> Unit)
    }

    interface View {
        fun displayFormListDialog(formList: ArrayList<Form>)
        fun displayNotUnansweredFormsFound()
        fun displayVisitComments(visitList: ArrayList<Visit>)
        fun onErrorSendingRequest(errorMessage: String?)
        fun displayCustomerData(customer: Customer)
        fun displayErrorGettingCustomer()
        fun displayCustomerPictures(customer: Customer, photoList: ArrayList<Photo>)
    }

    interface Presenter {
        fun getAllLastVersionForms(customer: Customer?)
        fun getCategoryForms(customer: Customer?)
        fun downloadVisitsForCustomerCode(customerCode: String)
        fun getCustomerById(customerId: Long)
        fun getAllCustomerPicturesForCustomer(customer: Customer)
    }
}
