/*
 * Provides EditCustomerActivity's data access. Only editCustomer goes to the server through
 * HandyApiClient. The category and fiscal lookup lists are read through DbTaskManager, and each
 * result is delivered through its listener.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod

/**
 * Low level API for [EditCustomerActivity].
 */
class EditCustomerApi : EditCustomerContract.Api {
    /**
     * Fills the category choices from the local database, using DbTaskManager's query for enabled
     * categories.
     */
    override fun getAllCustomerCategories(listener: (ArrayList<Category>) -> Unit) =
        DbTaskManager.getAllEnabledCustomerCategoriesFromDb(listener)

    override fun getCustomer(customerId: Long, listener: (Customer?) -> Unit) =
        DbTaskManager.getCustomerById(customerId, listener)

    /**
     * Sends the whole Customer object to the server. The listener runs on success, and
     * errorListener receives a message string on failure.
     */
    override fun editCustomer(customer: Customer, listener: () -> Unit, errorListener: (String) -> Unit) =
        HandyApiClient.editCustomer(customer,listener,errorListener)

    /**
     * This lookup and the three below each read one list of fiscal options from the local
     * database; none of them reports errors.
     */
    override fun getAllFiscalRegime(listener: (ArrayList<FiscalRegimen>) -> Unit) =
        DbTaskManager.getAllFiscalRegime(listener)

    override fun getAllCfdiUse(listener: (ArrayList<CfdiUse>) -> Unit) =
        DbTaskManager.getAllCfdiUse(listener)

    override fun getAllPaymentForm(listener: (ArrayList<PaymentForm>) -> Unit) =
        DbTaskManager.getAllPaymentForm(listener)

    override fun getAllPaymentMethod(listener: (ArrayList<PaymentMethod>) -> Unit) =
        DbTaskManager.getAllPaymentMethod(listener)

}
