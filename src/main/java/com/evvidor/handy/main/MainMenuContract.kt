/*
 * Declares the contract for the main menu screen: the View receives results, the Presenter takes
 * user actions, and Db and Api describe the local storage and network operations behind them.
 * Every Db and Api operation reports through a Kotlin lambda instead of a return value, so results
 * arrive in the callback. Api calls that can fail also take a second lambda that receives an error
 * message string.
 */
package com.evvidor.handy.main

import android.graphics.Bitmap
import android.location.Location

import com.google.firebase.auth.FirebaseAuth
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form

import org.json.JSONObject

interface MainMenuContract {

    interface View {
        fun onFormsFetched(formList: ArrayList<Form>, customer: Customer, location: Location?)
        fun startFlow(form: Form, customer: Customer, visitId: Long, latitude: Double, longitude: Double)
        fun allVisitsDoneChecked(allVisitsDone: Boolean)
        fun displayUnfilledFormDialog(visit: Visit)
        fun displayPendingForm()
        /**
         * Callers may omit the flag; Kotlin does not let an overriding implementation redeclare
         * this default value.
         */
        fun displayTakePhotoDialog(photoTakenOnLogin: Boolean = false)

        fun checkGoogleServicesStatus()

        fun displayCheckInErrorDialog()
        fun displayGeofenceErrorCreatingVisitDialog()
        fun onSuccessfulProfilePictureUpload(profilePictureUrl: String)
        fun onSuccessfulProfilePictureDownload(downloadedBitmap: Bitmap, profilePictureName: String)


        fun startVisit(customer: Customer)
    }

    interface Presenter {
        fun getAllForms(customer: Customer, location: Location?)
        fun checkIfAllVisitsDone()
        fun checkIfExistsVisitWithUnfilledFormOrPendingForm()
        fun getFormsForCustomerCategory(customer: Customer, location: Location?)
        fun createVisit(customer: Customer, location: Location?, form: Form?)
        /**
         * The only Presenter member that returns its result directly instead of passing it to the
         * View.
         */
        fun generateProfilePictureName(): String
        fun checkIfProfilePictureExistsRemotely(profilePictureUrl: String)
        fun uploadProfilePicture(path: String, profilePictureName: String)
        fun checkGoogleServicesStatus()
        fun performFirebaseAuthentication(firebaseAuth: FirebaseAuth)

    }

    interface Db {
        fun checkIfAllVisitsDone(listener: (visitsDone: Boolean) -> Unit)
        fun getAllForms(listener: (formList: ArrayList<Form>) -> Unit)
        fun getFormsForCustomerCategory(categoryId: Long, listener: (formList: ArrayList<Form>) -> Unit)
        fun getVisitResultsWithFormGroupVersion(listener: (visitResultList: ArrayList<VisitResult>) -> Unit)
        /**
         * The input list has the type that getVisitResultsWithFormGroupVersion delivers, so this
         * call can be chained after that one.
         */
        fun getVisitsWithResultIds(visitResultList: ArrayList<VisitResult>, listener: (visitList: ArrayList<Visit>) -> Unit)
        /**
         * The visit passed to the listener is nullable, so callers must handle a missing visit
         * alongside the customer coordinates.
         */
        fun createAndSaveVisit(customer: Customer, location: Location?, listener: (visit: Visit?, customerLatitude: Double, customerLongitude: Double) -> Unit)
    }

    interface Api {
        /**
         * Success yields the remote URL of the uploaded picture, and failure yields only an error
         * message.
         */
        fun uploadPictureToS3(bucketName: String, pictureName: String, picturePath: String, uploadFileListener: (pictureRemoteUrl: String) -> Unit, uploadErrorListener: (errorMessage: String) -> Unit)
        fun downloadProfilePicture(profilePictureUrl: String, listener: (bitmap: Bitmap) -> Unit)
        fun uploadProfilePictureUrl(profilePictureUrl: String, listener: () -> Unit)
        fun performFirebaseAuthentication(listener: (data: JSONObject) -> Unit, errorListener: (message: String) -> Unit)
    }
}
