/*
 * Relays customer detail requests to the Api and chooses which View method shows each result. Form
 * lookups fall back from category forms to all last-version forms, and then to a "none found"
 * notice. A customer lookup ends in either the data or an error. Pictures are merged from the
 * customer's own fields and from the Api's stored list before a single display call.
 */
package com.evvidor.handy.customer

import android.webkit.URLUtil
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.util.Photo

class CustomerDetailPresenter(
        private val customerDetailView: CustomerDetailContract.View,
        private val customerDetailApi: CustomerDetailContract.Api
) : CustomerDetailContract.Presenter {
    override fun getAllLastVersionForms(customer: Customer?) {
        customerDetailApi.getAllLastVersionForms { forms ->
            if (forms.isEmpty()) {
                customerDetailView.displayNotUnansweredFormsFound()
            } else {
                customerDetailView.displayFormListDialog(forms)
            }
        }
    }

    override fun getCategoryForms(customer: Customer?) {
        // customer must be non-null, because the !! throws otherwise. An empty category result
        // triggers a second query for all last-version forms.
        customerDetailApi.getCategoryForms(customer!!) { forms ->
            if (forms.isEmpty()) {
                getAllLastVersionForms(customer)
            } else {
                customerDetailView.displayFormListDialog(forms)
            }
        }
    }

    override fun downloadVisitsForCustomerCode(customerCode: String) {
        customerDetailApi.downloadVisitsForCustomerCode(customerCode, { visits -> customerDetailView.displayVisitComments(visits) },
                { error -> customerDetailView.onErrorSendingRequest(error) })
    }

    override fun getCustomerById(customerId: Long) {
        customerDetailApi.getCustomerById(customerId) { customer ->
            if (customer != null) {
                customerDetailView.displayCustomerData(customer)
            } else {
                customerDetailView.displayErrorGettingCustomer()
            }
        }
    }

    override fun getAllCustomerPicturesForCustomer(customer: Customer) {
        // urlList records every path already added, so each later source can skip duplicates.
        // customerPictures keeps insertion order: the favourite first, then the pictures field,
        // then the Api results.
        val customerPictures = ArrayList<Photo>()
        val urlList = ArrayList<String>()

        if (customer.favoritePictureUrl != null && customer.favoritePictureUrl != "") {
            customerPictures.add(Photo(customer.favoritePictureUrl!!, false, true))
            urlList.add(customer.favoritePictureUrl!!)
        }

        if (customer.pictures != null && customer.pictures!!.isNotEmpty()) {
            // Commas and pipes both separate entries, so "p1,p2|p1" yields p1 and p2 once each.
            // The flag passed to Photo is true for entries that URLUtil does not accept as a URL.
            val customerPicturesUrl = customer.pictures!!.split(",", "|")
            for (pictureUrl in customerPicturesUrl) {
                if (!urlList.contains(pictureUrl)) {
                    customerPictures.add(Photo(pictureUrl, !URLUtil.isValidUrl(pictureUrl)))
                    urlList.add(pictureUrl)
                }
            }
        }
        // The display waits for the Api callback, so the View receives all three sources together.
        // Every Api picture must carry a non-null filePath and is added with the flag set.
        customerDetailApi.getAllCustomerPictures(customer) { list ->
            for (picture in list) {
                val filePath = picture.filePath
                if (!urlList.contains(filePath)) {
                    customerPictures.add(Photo(filePath!!, true))
                    urlList.add(filePath)
                }
            }
            customerDetailView.displayCustomerPictures(customer, customerPictures)
        }
    }
}
