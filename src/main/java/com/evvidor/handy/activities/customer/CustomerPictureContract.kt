/*
 * Declares the Presenter, View and Db roles of the customer picture screen. Null results from the
 * Db listeners are turned into separate View calls by the presenter.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture

/**
 * Contract for [CustomerPictureActivity] its [CustomerPicturePresenter] and [CustomerPictureApi].
 */
interface CustomerPictureContract {

    interface Presenter {
        fun saveCustomerPicture(customerPicture: CustomerPicture)

        fun getCustomer(customerId: Long)

        fun getCurrentVisit()
    }

    interface View {
        /**
         * Called when the customer lookup returns null.
         */
        fun onCustomerNotFoundError()

        fun onCustomerFetched(customer: Customer)

        fun onCustomerPictureSaved()

        fun handleCurrentVisit(visit: Visit)

        /**
         * Called when there is no current visit, in place of handleCurrentVisit.
         */
        fun openCustomerListActivity()
    }

    interface Db {
        fun saveCustomerPicture(customerPicture: CustomerPicture, listener: () -> Unit)

        fun getCustomer(customerId: Long, listener: (Customer?) -> Unit)

        /**
         * The Visit is null when there is no current visit.
         */
        fun getCurrentVisit(listener: (Visit?) -> Unit)
    }

}
