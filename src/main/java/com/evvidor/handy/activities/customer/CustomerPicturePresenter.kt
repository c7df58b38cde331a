/*
 * Turns CustomerPictureContract.Db callbacks into View calls, mapping a null customer or visit
 * onto dedicated error or navigation methods. No state is kept between calls.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.domain.customer.CustomerPicture

/**
 * Presenter for [CustomerPictureActivity].
 */
class CustomerPicturePresenter(private val customerPictureView: CustomerPictureContract.View, private val customerPictureApi: CustomerPictureContract.Db) : CustomerPictureContract.Presenter {

    override fun saveCustomerPicture(customerPicture: CustomerPicture) =
        customerPictureApi.saveCustomerPicture(customerPicture) {
            customerPictureView.onCustomerPictureSaved()
        }

    /**
     * A null customer goes to onCustomerNotFoundError; otherwise onCustomerFetched receives the
     * non-null value.
     */
    override fun getCustomer(customerId: Long) =
        customerPictureApi.getCustomer(customerId) { customer ->
            if (customer == null) {
                customerPictureView.onCustomerNotFoundError()
            } else {
                customerPictureView.onCustomerFetched(customer)
            }
        }

    override fun getCurrentVisit() =
        customerPictureApi.getCurrentVisit { visit ->
            if (visit == null) {
                // With no visit, the view moves to the customer list, and the early return keeps
                // handleCurrentVisit from being called.
                customerPictureView.openCustomerListActivity()
                return@getCurrentVisit
            }

            customerPictureView.handleCurrentVisit(visit)
        }

}
