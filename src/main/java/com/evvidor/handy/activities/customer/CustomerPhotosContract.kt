/*
 * Declares the three roles of the customer photos screen, which are View, Presenter and Api. The
 * presenter calls Api methods and, from their callbacks, calls back into the View.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.util.Photo

/**
 * Contract for [CustomerPhotosActivity] its [CustomerPhotosPresenter] and [CustomerPhotosApi].
 */
interface CustomerPhotosContract {

    interface View {
        fun displayCustomerData(customer: Customer)
        fun displayErrorDialog(message: String)
        fun refreshCustomerData()
        /**
         * Receives the merged list of remote and local photos that the presenter builds for the
         * customer.
         */
        fun displayCustomerPictures(customer: Customer,photoList: ArrayList<Photo>)
    }

    interface Presenter {
        fun getAllCustomerPicturesForCustomer(customer: Customer)

        fun getCustomerById(customerId: Long)

        fun updateCustomerFavoritePicture(customer: Customer, photo: Photo)

        fun deleteCustomerPicture(customer: Customer, photo: Photo)
    }

    interface Api {
        fun getAllCustomerPictures(customer: Customer, listener: (List<CustomerPicture>) -> Unit)

        fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit)

        /**
         * The web call is the only one of the pair that reports errors; the presenter runs the Db
         * variant first.
         */
        fun uploadUpdateCustomerFavoritePicture(customer: Customer, photo: Photo, listener: () -> Unit, errorListener: (String) -> Unit)
        fun uploadUpdateCustomerFavoritePictureDb(customer: Customer, photo: Photo, listener: () -> Unit)

        /**
         * Only meant for photos that are not local; the presenter deletes local pictures itself.
         */
        fun deleteCustomerWeb(customer: Customer, photo: Photo, listener: () -> Unit, errorListener: (String) -> Unit)
    }

}
