/*
 * Drives the main menu by passing results between a view, a local db layer and a remote API, all
 * three given through the constructor and kept for the presenter's life. Most methods start an
 * asynchronous db or API call and call a view method from inside its callback, so the view hears
 * back only after that call finishes. Sign-in, visit creation, the unfilled-form check and the
 * profile picture upload each chain steps, and every later step runs only from an earlier step's
 * callback. The presenter keeps no state besides these three collaborators.
 */
package com.evvidor.handy.main

import android.location.Location
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.auth.FirebaseAuth
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.services.SalesOrderService
import java.math.BigInteger
import java.security.SecureRandom

class MainMenuPresenter(
        private val mainMenuView: MainMenuContract.View,
        private val mainMenuDb: MainMenuContract.Db,
        private val mainMenuApi: MainMenuContract.Api
): MainMenuContract.Presenter {

    /**
     * These set the size of the random part of a profile picture name: 125 random bits written in
     * base 32 give at most 25 digits, because each base-32 digit holds 5 bits.
     */
    companion object {
        const val RANDOM_TOKEN_NUMBER_OF_BITS = 125
        const val BASE_32 = 32
    }

    /**
     * Reads a custom token from the customAuthToken field of the API response and signs in to
     * Firebase with it, so sign-in starts only from the success listener.
     */
    override fun performFirebaseAuthentication(firebaseAuth: FirebaseAuth) {
        mainMenuApi.performFirebaseAuthentication(
                listener = { response ->
                    val firebaseToken = response.getString("customAuthToken")
                    authenticateWithFirebaseApi(firebaseToken, firebaseAuth)
                },
                errorListener = {

                }
        )
    }

    override fun checkGoogleServicesStatus() {
        val googleServicesResultCode = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(HandyApplication.appContext)
        // A result code of SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED ends here without telling
        // the view, and every other code is passed to the view.
        when (googleServicesResultCode) {
            ConnectionResult.SUCCESS, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> {
                return
            }
            else -> {
                mainMenuView.checkGoogleServicesStatus()
            }
        }
    }

    private fun authenticateWithFirebaseApi(firebaseToken: String, firebaseAuth: FirebaseAuth) {
        // The promo fetch runs only when the sign-in task succeeds, and a failed task ends with no
        // further call.
        firebaseAuth.signInWithCustomToken(firebaseToken).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Sign in success
                SalesOrderService.getAlPromosForCache()
            }
        }
    }

    override fun checkIfAllVisitsDone() {
        mainMenuDb.checkIfAllVisitsDone { allVisitsDoneResult ->
            mainMenuView.allVisitsDoneChecked(allVisitsDoneResult)
        }
    }

    override fun getAllForms(customer: Customer, location: Location?) {
        mainMenuDb.getAllForms { allActiveForms ->
            mainMenuView.onFormsFetched(allActiveForms, customer, location)
        }
    }

    /**
     * When the customer's category has no forms, this falls back to getAllForms, so the view still
     * gets onFormsFetched, then with every form.
     */
    override fun getFormsForCustomerCategory(customer: Customer, location: Location?) {
        mainMenuDb.getFormsForCustomerCategory(customer.category) { formsForCustomerCategory ->
            if (formsForCustomerCategory.isEmpty()) {
                getAllForms(customer, location)
            } else {
                mainMenuView.onFormsFetched(formsForCustomerCategory, customer, location)
            }
        }
    }

    override fun createVisit(customer: Customer, location: Location?, form: Form?) {
        mainMenuDb.createAndSaveVisit(customer, location) { visitToCreate, latitude, longitude ->

            if (visitToCreate == null) {
                // A null visit from the db layer is shown as a geofence error, and this step stops
                // before any geofence is added or any screen starts.
                mainMenuView.displayGeofenceErrorCreatingVisitDialog()
                return@createAndSaveVisit
            }

            // An id below 1, such as 0, counts as a failed check-in, so only ids of 1 or more
            // reach the geofence and start steps.
            if (visitToCreate.id < 1) {
                mainMenuView.displayCheckInErrorDialog()
                return@createAndSaveVisit
            }

            // The callback ignores both the status and the location, so the steps below do not
            // depend on how the geofence turns out.
            HandyRadar.addVisitGeofence(object : HandyRadarCallback {
                override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {}
            })

            // With no form the plain visit screen starts, and with a form the flow also gets the
            // new visit id and the coordinates the db layer returned.
            if (form == null) {
                mainMenuView.startVisit(customer)
            } else {
                mainMenuView.startFlow(
                        form,
                        customer,
                        visitToCreate.id,
                        latitude,
                        longitude
                )
            }
        }
    }

    /**
     * The first visit with answerForm equal to 0, among visits linked to the visit results, opens
     * the unfilled-form dialog. The pending form is checked only when there are no such results or
     * none of those visits is unfilled.
     */
    override fun checkIfExistsVisitWithUnfilledFormOrPendingForm() {
        mainMenuDb.getVisitResultsWithFormGroupVersion { formGroupVisitResultList ->
            if (formGroupVisitResultList.isNotEmpty()) {
                mainMenuDb.getVisitsWithResultIds(formGroupVisitResultList) { visitList ->
                    val unfilledFormVisit = visitList.firstOrNull { visit -> visit.answerForm == 0L }
                    if (unfilledFormVisit != null) {
                        mainMenuView.displayUnfilledFormDialog(unfilledFormVisit)
                    } else {
                        checkIfExistsPendingForm()
                    }
                }

            } else {
                checkIfExistsPendingForm()
            }
        }
    }

    /**
     * Loads the configurations on each call, and an empty pendingFormResponse shows nothing.
     */
    private fun checkIfExistsPendingForm() {
        val pendingFormResponse = ConfigurationsManager.loadConfigurations().pendingFormResponse
        if (pendingFormResponse.isNotEmpty()) {
            mainMenuView.displayPendingForm()
        }
    }

    /**
     * The literal string "null", an empty string or the fixed default picture address all count as
     * having no picture of the user's own, so the view asks for a photo instead of a download
     * starting.
     */
    override fun checkIfProfilePictureExistsRemotely(profilePictureUrl: String) {
        if (profilePictureUrl != "null"
                && profilePictureUrl.isNotEmpty()
                && profilePictureUrl != "https://cdn.company.example/web-app/sales/user-profile.png") {
            downloadProfilePicture(profilePictureUrl)
        } else {
            mainMenuView.displayTakePhotoDialog()
        }
    }

    /**
     * Builds user_picture, then up to 25 base-32 digits, then the epoch milliseconds in hex.
     * Leading zeros are dropped, so the random part can be shorter, and it keeps apart two names
     * made in the same millisecond.
     */
    override fun generateProfilePictureName(): String {
        val profilePictureTimestamp = System.currentTimeMillis().toString(16)
        val profilePictureRandomHash = BigInteger(RANDOM_TOKEN_NUMBER_OF_BITS, SecureRandom()).toString(BASE_32)
        return "user_picture" + profilePictureRandomHash + profilePictureTimestamp
    }

    /**
     * The view is told only after the upload succeeds and the second call, which stores the new
     * URL remotely, also completes. An upload error shows the photo dialog again.
     */
    override fun uploadProfilePicture(path: String, profilePictureName: String) {
        mainMenuApi.uploadPictureToS3(
                "handy-user-picture",
                profilePictureName,
                path,
                uploadFileListener = { uploadedProfilePictureUrl ->
                    mainMenuApi.uploadProfilePictureUrl(uploadedProfilePictureUrl) {
                        mainMenuView.onSuccessfulProfilePictureUpload(uploadedProfilePictureUrl) }
                },
                uploadErrorListener = {
                    mainMenuView.displayTakePhotoDialog()
                }
        )
    }

    /**
     * The file name is taken from the URL before the download starts, so it can be passed to the
     * view together with the picture.
     */
    private fun downloadProfilePicture(userProfilePictureUrl: String) {
        val profilePictureNameFromUrl = getProfilePictureNameFromUrl(userProfilePictureUrl)

        mainMenuApi.downloadProfilePicture(
                userProfilePictureUrl,
                listener = { profilePicture ->
                    mainMenuView.onSuccessfulProfilePictureDownload(profilePicture, profilePictureNameFromUrl)
                }
        )
    }

    /**
     * Keeps everything after the last slash, so a/b/pic.png gives pic.png. With no slash,
     * lastIndexOf returns -1 and the whole string comes back, and a trailing slash gives an empty
     * name.
     */
    private fun getProfilePictureNameFromUrl(userProfilePictureUrl: String): String {
        return userProfilePictureUrl.substring(
                userProfilePictureUrl.lastIndexOf("/") + 1,
                userProfilePictureUrl.length
        )
    }
}
