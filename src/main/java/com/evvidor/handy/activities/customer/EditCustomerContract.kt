/*
 * Defines the three roles of the edit-customer screen. The View draws the spinners, the errors and
 * the loaded customer. The Presenter takes requests from the View. The Api fetches catalogs and
 * the customer, saves edits, and answers only through callbacks. Each Presenter getAll call
 * carries the id its spinner should preselect, and the View then receives the whole list together
 * with that entry, or null.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod

import java.util.ArrayList

interface EditCustomerContract {
  interface View {
    /**
     * defaultCategory is null when no entry matches the requested id, so implementations must
     * handle a spinner with nothing preselected.
     */
    fun setupCategorySpinner(customerCategoryList: ArrayList<Category>, defaultCategory: Category?)
    fun displayErrorFindingCustomer()
    fun displayErrorEditingCustomer(errorMessage: String)
    fun initializeScreen(customer: Customer)
    fun closeActivity()
    fun setupFiscalRegimeSpinner(
      fiscalRegimenList: ArrayList<FiscalRegimen>,
      defaultFiscalRegimen: FiscalRegimen?)
    fun setupCfdiUseSpinner(
      cfdiUseList: ArrayList<CfdiUse>,
      defaultCfdiUse: CfdiUse?)
    fun setupPaymentFormSpinner(paymentFormList: ArrayList<PaymentForm>, defaultPaymentForm: PaymentForm?)
    fun setupPaymentMethodSpinner(
      paymentMethodList: ArrayList<PaymentMethod>,
      defaultPaymentMethod: PaymentMethod?)
  }

  interface Presenter {
    fun getAllCustomerCategories(defaultCategoryId: Long)
    fun getCustomer(customerId: Long)
    fun editCustomer(customer: Customer)
    fun getAllFiscalRegime(defaultId: Long)
    fun getAllCfdiUse(defaultId: Long)
    fun getAllPaymentForm(defaultId: Long)
    fun getAllPaymentMethod(defaultId: Long)
  }

  interface Api {
    fun getAllCustomerCategories(listener: (ArrayList<Category>) -> Unit)
    /**
     * listener receives null when no customer exists for customerId, and the presenter then shows
     * the not-found error instead of initializing the screen.
     */
    fun getCustomer(customerId: Long, listener: (Customer?) -> Unit)
    /**
     * Success and failure arrive on separate callbacks, and the failure one carries the message
     * the View displays as it is.
     */
    fun editCustomer(customer: Customer, listener: () -> Unit, errorListener: (String) -> Unit)
    fun getAllFiscalRegime(listener: (ArrayList<FiscalRegimen>) -> Unit)
    fun getAllCfdiUse(listener: (ArrayList<CfdiUse>) -> Unit)
    fun getAllPaymentForm(listener: (ArrayList<PaymentForm>) -> Unit)
    fun getAllPaymentMethod(listener: (ArrayList<PaymentMethod>) -> Unit)
  }
}
