/*
 * Declares the three roles of the customer-creation screen. The View calls the Presenter, the
 * Presenter fetches data from the Api, and the Presenter pushes results back to the View. Neither
 * Presenter nor View methods return values, so every result travels back through a callback. Most
 * Presenter calls have a matching View callback, for example getAllFiscalRegime with
 * setupFiscalRegimeSpinner and showNearbyCustomers with showNearbyCustomersResult.
 */
package com.evvidor.handy.activities.customer

import android.location.Location

import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.user.Zone

interface CreateCustomerContract {

    interface Presenter {
        fun getAllEnabledCustomerCategories()
        fun getAllEnabledUserZones()
        /**
         * The Api version of this check takes no customer, so the Presenter must keep this
         * customer and hand it back through View.inVisitChecked.
         */
        fun checkIfInVisit(customer: Customer)
        fun saveCustomer(customer: Customer)
        /**
         * The View's startMainMenuActivity takes the customer, so this flag only controls whether
         * the Presenter makes that call.
         */
        fun uploadCustomer(customer: Customer,startMainMenuActivity : Boolean)
        fun getAllFiscalRegime()
        fun getAllCfdiUse()
        fun getAllPaymentForm()
        fun getAllPaymentMethod()
        /**
         * The location here may be null, but Api.getAllCustomersInRange needs a non-null Location,
         * so the Presenter has to deal with null before calling the Api.
         */
        fun showNearbyCustomers(location: Location?)
    }

    interface View {
        fun onCustomerCategoriesFetched(customerCategoryList: ArrayList<Category>)
        fun onUserZonesFetched(userZoneList: ArrayList<Zone>)
        /**
         * The customer is passed back with the flag so that the View can act on the same customer
         * it asked about.
         */
        fun inVisitChecked(isInVisit: Boolean, customer: Customer)
        fun onCustomerSaved(customer: Customer)
        fun onSavingCustomerError()
        fun onStartVisitError()
        fun setupFiscalRegimeSpinner(fiscalRegimenList: ArrayList<FiscalRegimen>)
        fun setupCfdiUseSpinner(cfdiUseList: ArrayList<CfdiUse>)
        fun setupPaymentFormSpinner(paymentFormList: ArrayList<PaymentForm>)
        fun setupPaymentMethodSpinner(paymentMethodList: ArrayList<PaymentMethod>)
        fun showNearbyCustomersResult(nearbyCustomers: ArrayList<Customer>)
        fun startMainMenuActivity(customer: Customer)
    }

    /**
     * Every Api method reports its result only through the listener it receives.
     * findCustomerByLocationAndName and getAllCustomersInRange have no Presenter method with the
     * same name.
     */
    interface Api {

        fun getAllEnabledCustomerCategories(listener: (ArrayList<Category>) -> Unit)
        fun getAllEnabledUserZones(listener: (ArrayList<Zone>) -> Unit)
        fun checkIfInVisit(listener: (Boolean) -> Unit)
        fun saveCustomer(customer: Customer,listener: (Boolean) -> Unit)
        /**
         * The finished callback carries no data, so neither success nor failure can be told apart
         * through this interface.
         */
        fun uploadCustomer(customer: Customer, requestFinishedListener: () -> Unit)
        fun findCustomerByLocationAndName(
            customer: Customer,
            listener: (Customer?) -> Unit
        )
        fun getAllFiscalRegime(listener: (ArrayList<FiscalRegimen>) -> Unit)
        fun getAllCfdiUse(listener: (ArrayList<CfdiUse>) -> Unit)
        fun getAllPaymentForm(listener: (ArrayList<PaymentForm>) -> Unit)
        fun getAllPaymentMethod(listener: (ArrayList<PaymentMethod>) -> Unit)
        fun getAllCustomersInRange(location: Location, listener: (ArrayList<Customer>) -> Unit)
    }
}
