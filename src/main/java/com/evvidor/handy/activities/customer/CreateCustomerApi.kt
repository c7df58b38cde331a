/*
 * Implements the customer-creation Api by passing each call straight to the DbTaskManager or
 * CustomerService singleton, along with the caller's listener. Local reads and writes go through
 * DbTaskManager. The upload goes through CustomerService, and both its success and its error
 * callback turn into the same no-argument callback. None of these methods wait for a result: each
 * result reaches the caller only through the listener, so callers must keep any context they need
 * themselves.
 */
package com.evvidor.handy.activities.customer

import android.location.Location

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.user.Zone
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CustomerService

class CreateCustomerApi : CreateCustomerContract.Api {

    override fun getAllEnabledCustomerCategories(listener: (ArrayList<Category>) -> Unit) {
        DbTaskManager.getAllEnabledCustomerCategoriesFromDb(listener)
    }

    override fun getAllEnabledUserZones(listener: (ArrayList<Zone>) -> Unit) {
        // The listener is wrapped in a lambda rather than passed directly, but the zone list still
        // reaches it unchanged.
        DbTaskManager.getAllEnabledCustomerZonesFromDb{ listener.invoke(it) }
    }

    /**
     * No customer is sent to the lookup, so the answer depends only on what
     * DbTaskManager.isInVisit checks.
     */
    override fun checkIfInVisit(listener: (Boolean) -> Unit) {
        DbTaskManager.isInVisit(listener)
    }

    override fun saveCustomer(customer: Customer,listener: (Boolean) -> Unit) {
        DbTaskManager.saveCustomer(customer,listener)
    }

    /**
     * A caller cannot tell whether the upload succeeded, because both outcomes invoke
     * requestFinishedListener with no arguments.
     */
    override fun uploadCustomer(customer: Customer, requestFinishedListener: () -> Unit) {
        CustomerService.uploadCustomer(
            customer, object : CustomerService.RequestListener {

                override fun onRequestSent() {
                    requestFinishedListener.invoke()
                }

                override fun onErrorSendingRequest(
                    operationResult: OperationResult) {
                    requestFinishedListener.invoke()
                }
            })
    }

    /**
     * The listener takes a nullable Customer, so callers must handle a null result.
     */
    override fun findCustomerByLocationAndName(
        customer: Customer,
        listener: (Customer?) -> Unit
    ) {
        DbTaskManager.findCustomerByLocationAndNameFromDb(customer,listener)
    }

    override fun getAllCustomersInRange(location: Location, listener: (ArrayList<Customer>) -> Unit) {
        DbTaskManager.getAllCustomersInRange(location) { listener(it!!) }
    }

    override fun getAllFiscalRegime(listener: (ArrayList<FiscalRegimen>) -> Unit) {
        DbTaskManager.getAllFiscalRegime(listener)
    }

    override fun getAllCfdiUse(listener: (ArrayList<CfdiUse>) -> Unit) {
        DbTaskManager.getAllCfdiUse(listener)
    }

    override fun getAllPaymentForm(listener: (ArrayList<PaymentForm>) -> Unit) {
        DbTaskManager.getAllPaymentForm(listener)
    }

    override fun getAllPaymentMethod(listener: (ArrayList<PaymentMethod>) -> Unit) {
        DbTaskManager.getAllPaymentMethod(listener)
    }

}
