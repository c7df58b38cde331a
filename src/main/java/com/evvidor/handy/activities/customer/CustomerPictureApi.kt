/*
 * Gives CustomerPicturePresenter its database access by delegating each call to DbTaskManager;
 * results arrive only through the listeners.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture

/**
 * Low level API for [CustomerPictureActivity].
 */
class CustomerPictureApi : CustomerPictureContract.Db {
    /**
     * The listener takes no result, so it only signals that the save finished.
     */
    override fun saveCustomerPicture(customerPicture: CustomerPicture, listener: () -> Unit) =
        DbTaskManager.saveCustomerPicture(customerPicture, listener)

    override fun getCustomer(customerId: Long, listener: (Customer?) -> Unit) =
        DbTaskManager.getCustomerById(customerId, listener)

    override fun getCurrentVisit(listener: (Visit?) -> Unit) =
        DbTaskManager.getCurrentVisit(listener)
}
