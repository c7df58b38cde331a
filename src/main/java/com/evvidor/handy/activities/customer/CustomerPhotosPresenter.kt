/*
 * Builds the photo list for a customer and carries out the favorite and delete actions, then
 * reports back to the View. Remote photos come from the customer's pictures string. Saved local
 * pictures are added from the database after that, and the View is called only once the database
 * read has finished.
 */
package com.evvidor.handy.activities.customer

import android.webkit.URLUtil
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.util.Photo

class CustomerPhotosPresenter(private val customerPhotosView: CustomerPhotosContract.View, private val customerPhotosApi: CustomerPhotosContract.Api) : CustomerPhotosContract.Presenter {

    override fun getAllCustomerPicturesForCustomer(customer: Customer) {
        val customerPhotoList = arrayListOf<Photo>()
        val webPictures = arrayListOf<String>()
        if(customer.pictures != null && (customer.pictures?.length?:0) > 0){
            customer.pictures?.split(",","|")?.toCollection(ArrayList())?.forEach {
                val isValidUrl = URLUtil.isValidUrl(it)
                // An entry is local exactly when URLUtil rejects it as a URL, and it is the
                // favorite when it equals favoritePictureUrl.
                customerPhotoList.add(Photo(it,!isValidUrl, customer.favoritePictureUrl == it))
                webPictures.add(it)
            }
        }
        // webPictures holds every path already listed, so a database picture that also appears in
        // the pictures string is not added twice. Database entries are always added as local.
        customerPhotosApi.getAllCustomerPictures(customer) { customerPictures ->
            customerPictures.forEach { customerPicture ->
                if(!webPictures.contains(customerPicture.filePath)){
                    customerPhotoList.add(Photo(customerPicture.filePath,true))
                    webPictures.add(customerPicture.filePath)
                }
            }
            customerPhotosView.displayCustomerPictures(customer,customerPhotoList)
        }
    }

    /**
     * A customer id with no match leaves the view untouched.
     */
    override fun getCustomerById(customerId: Long) = customerPhotosApi.getCustomerById(customerId) { customer ->
        customer?.let {
            customerPhotosView.displayCustomerData(customer)
        }
    }

    override fun updateCustomerFavoritePicture(customer: Customer, photo: Photo) {
        // The local database is updated first and the server second. The view refreshes only after
        // the server succeeds; on a server error, the database change stays and a dialog shows.
        customerPhotosApi.uploadUpdateCustomerFavoritePictureDb(customer, photo){
            customerPhotosApi.uploadUpdateCustomerFavoritePicture(customer, photo,{
                customerPhotosView.refreshCustomerData()
            }){
                customerPhotosView.displayErrorDialog(it)
            }
        }

    }

    override fun deleteCustomerPicture(customer: Customer, photo: Photo) {
        if(photo.isLocal){
            // The local branch runs directly on the calling thread. The view refreshes once per
            // record whose filePath matches, and not at all when none match.
            val customerPictures = CustomerPicture.findAllByCustomer(customer.id)
            customerPictures.forEach {
                if(it.filePath == photo.urlPath){
                    CustomerPicture.delete(it.id)
                    customerPhotosView.refreshCustomerData()
                }
            }
        } else {
            // Network errors from the delete itself skip the remote update and go straight to the
            // error dialog.
            customerPhotosApi.deleteCustomerWeb(customer, photo,{
                // After the server delete, the customer is pushed again. The view refreshes in
                // either case; push errors are also shown in an error dialog.
                CustomerService.updateRemotely(object : CustomerService.RequestListener {
                    override fun onRequestSent() {
                        customerPhotosView.refreshCustomerData()
                    }

                    override fun onErrorSendingRequest(operationResult: OperationResult) {
                        customerPhotosView.refreshCustomerData()
                        customerPhotosView.displayErrorDialog(operationResult.message)
                    }
                })
            }) {
                customerPhotosView.displayErrorDialog(it)
            }
        }

    }
}
