/*
 * Connects the edit-customer View to its Api by forwarding each request and turning the Api's
 * callback into a View call. Catalog requests resolve the preselected entry by id before filling
 * the matching spinner. A customer lookup either reports not-found or initializes the screen.
 * Saving either closes the screen or shows the returned message. The presenter holds no state, so
 * requests may come in any order.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod

import java.util.ArrayList

class EditCustomerPresenter(
  private val editCustomerView: EditCustomerContract.View,
  private val editCustomerApi: EditCustomerContract.Api
) : EditCustomerContract.Presenter {
  override fun getAllFiscalRegime(defaultId: Long) {
    // The spinner is set up only inside the callback, so the View shows nothing for this catalog
    // until the Api answers. The other catalog methods follow the same pattern.
    editCustomerApi.getAllFiscalRegime { fiscalRegimenList ->
      val defaultFiscalRegimen = getDefaultFiscalRegime(fiscalRegimenList, defaultId)
      editCustomerView.setupFiscalRegimeSpinner(fiscalRegimenList, defaultFiscalRegimen)
    }
  }
  override fun getAllCfdiUse(defaultId: Long) {
    editCustomerApi.getAllCfdiUse { cfdiUseList ->
      val defaultCfdiUse = getDefaultCfdiUse(cfdiUseList, defaultId)
      editCustomerView.setupCfdiUseSpinner(cfdiUseList, defaultCfdiUse)
    }
  }
  override fun getAllPaymentForm(defaultId: Long) {
    editCustomerApi.getAllPaymentForm { paymentFormList ->
      val defaultPaymentForm = getDefaultPaymentForm(paymentFormList, defaultId)
      editCustomerView.setupPaymentFormSpinner(paymentFormList, defaultPaymentForm)

    }
  }
  override fun getAllPaymentMethod(defaultId: Long) {
    editCustomerApi.getAllPaymentMethod { paymentMethodList ->
      val defaultMethod = getDefaultPaymentMethod(paymentMethodList, defaultId)
      editCustomerView.setupPaymentMethodSpinner(paymentMethodList, defaultMethod)
    }
  }
  override fun getAllCustomerCategories(defaultCategoryId: Long) {
    editCustomerApi.getAllCustomerCategories { customerCategoryList ->
      val defaultCategory = getDefaultCategory(customerCategoryList, defaultCategoryId)
      editCustomerView.setupCategorySpinner(customerCategoryList, defaultCategory)
    }
  }

  override fun getCustomer(customerId: Long) {
    // A null result means nothing was found for customerId, and in that case the screen is never
    // initialized.
    editCustomerApi.getCustomer(customerId) { customer ->
      if (customer == null) {
        editCustomerView.displayErrorFindingCustomer()
      } else {
        editCustomerView.initializeScreen(customer)
      }
    }
  }

  override fun editCustomer(customer: Customer) {
    // The first lambda is the success callback and closes the screen. The second receives the
    // Api's error text and leaves the screen open for another try.
    editCustomerApi.editCustomer(customer, {
      editCustomerView.closeActivity()
    }, { errorMessage ->
      editCustomerView.displayErrorEditingCustomer(errorMessage)
    })
  }

  /**
   * Linear search that returns the first category whose id equals defaultCategoryId. An id of 0
   * skips the search and yields null, and so does an id absent from the list. For example, ids [4,
   * 7, 7] searched with 7 return the first entry with id 7.
   */
  private fun getDefaultCategory(categoryList: ArrayList<Category>, defaultCategoryId: Long): Category? {
    var defaultCategory: Category? = null
    if (defaultCategoryId != 0L) {
      for (category in categoryList) {
        if (category.id == defaultCategoryId) {
          defaultCategory = category
          break
        }
      }
    }
    return defaultCategory
  }

  /**
   * Same first-match lookup as getDefaultCategory, and the three helpers below repeat it for their
   * own types. In each, 0 or an unknown id gives no preselection.
   */
  private fun getDefaultFiscalRegime(list: ArrayList<FiscalRegimen>, defaultId: Long): FiscalRegimen? {
    var default: FiscalRegimen? = null
    if (defaultId != 0L) {
      for (fiscalRegime in list) {
        if (fiscalRegime.id == defaultId) {
          default = fiscalRegime
          break
        }
      }
    }
    return default
  }

  private fun getDefaultCfdiUse(list: ArrayList<CfdiUse>, defaultId: Long): CfdiUse? {
    var default: CfdiUse? = null
    if (defaultId != 0L) {
      for (cfdiUse in list) {
        if (cfdiUse.id == defaultId) {
          default = cfdiUse
          break
        }
      }
    }
    return default
  }

  private fun getDefaultPaymentForm(list: ArrayList<PaymentForm>, defaultId: Long): PaymentForm? {
    var default: PaymentForm? = null
    if (defaultId != 0L) {
      for (paymentForm in list) {
        if (paymentForm.id == defaultId) {
          default = paymentForm
          break
        }
      }
    }
    return default
  }

  private fun getDefaultPaymentMethod(list: ArrayList<PaymentMethod>, defaultId: Long): PaymentMethod? {
    var default: PaymentMethod? = null
    if (defaultId != 0L) {
      for (paymentMethod in list) {
        if (paymentMethod.id == defaultId) {
          default = paymentMethod
          break
        }
      }
    }
    return default
  }
}
