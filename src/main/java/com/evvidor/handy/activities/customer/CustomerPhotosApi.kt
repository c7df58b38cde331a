/*
 * Passes CustomerPhotosPresenter's requests through to either the local database, via
 * DbTaskManager, or the server, via HandyApiClient. No state is kept here, and every result comes
 * back through the listener passed in.
 */
package com.evvidor.handy.activities.customer

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.util.Photo

class CustomerPhotosApi: CustomerPhotosContract.Api {

    override fun getAllCustomerPictures(customer: Customer,listener: (List<CustomerPicture>) -> Unit) {
        DbTaskManager.getAllCustomerPicturesFromDbTaskManager(customer, listener)
    }

    override fun getCustomerById(customerId: Long, listener: (Customer?) -> Unit) {
        DbTaskManager.getCustomerById(customerId,listener)
    }

    override fun uploadUpdateCustomerFavoritePicture(customer: Customer, photo: Photo, listener: () -> Unit, errorListener: (String) -> Unit) {
        // Only the customer id and the photo's urlPath go to the server; the server call has an
        // error listener, while the DB calls here have none.
        HandyApiClient.saveFavoriteCustomerPicture(customer.id,photo.urlPath,listener, errorListener)
    }
    override fun uploadUpdateCustomerFavoritePictureDb(customer: Customer, photo: Photo, listener: () -> Unit) {
        DbTaskManager.uploadUpdateCustomerFavoritePictureDb(customer,photo,listener)
    }
    override fun deleteCustomerWeb(customer: Customer, photo: Photo, listener: () -> Unit, errorListener: (String) -> Unit) {
        // Removes the picture from the server only; local records are handled by the presenter
        // itself.
        HandyApiClient.deleteCustomerWeb(customer.id,photo.urlPath,listener, errorListener)
    }
}
