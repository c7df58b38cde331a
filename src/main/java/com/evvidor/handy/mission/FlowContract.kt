/*
 * Defines the three roles of the mission flow: a View that receives results, an Action set of
 * presenter entry points, and an Api that does the storage and upload work. Control runs from View
 * to Action to Api, and results return through Api lambdas into View callbacks, since Action
 * methods return nothing. Api has three operations with no Action counterpart: completing a
 * schedule and the two customer picture uploads.
 */
package com.evvidor.handy.mission

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.mission.models.MissionResponse
import org.json.JSONException

interface FlowContract {

    /**
     * Callbacks the presenter invokes once an Api operation finishes, with separate methods for
     * success and error.
     */
    interface View {
        /**
         * finishScreen tells the view whether to close after showing the message, and the
         * unfinished-save path passes false.
         */
        fun displayErrorUploadingMission(message: String, finishScreen: Boolean)
        fun onMissionResponseSaved()
        /**
         * Receives the database id of the stored response, which FlowApi reports only when it is 1
         * or more.
         */
        fun onUnfinishedMissionResponseSaved(missionResponseId: Long)
        fun onErrorSavingMissionResponseToDb(errorMessage: String)
        fun onImagesUploadedToS3(modifiedMissionResponse: MissionResponse)
        fun onErrorUploadingResponseImages(errorMessage: String)
        fun onFormFetchedFromDb(form: Form)
        fun displayCustomerPictureFile(customer: Customer, customerPictureList: List<CustomerPicture>)
        fun onCustomerFetchedFromDb(customer: Customer)
        fun onCustomerPictureUploaded()
        fun onErrorUploadingPicture(errorMessage: String)

    }

    /**
     * Each method starts one operation and returns at once, and any outcome comes back through
     * View.
     */
    interface Action {
        fun saveFinishedMissionResponseToDb(missionResponse: MissionResponse)
        fun uploadResponseImagesToS3(missionResponse: MissionResponse)
        fun getForm(formId: Long)
        fun getAllCustomerPicturesForCustomer(customer: Customer)
        fun deleteMissionResponse(missionResponse: MissionResponse)
        fun getCustomerFromMissionResponse(missionResponse: MissionResponse)
        fun saveCustomerCoordinates(customer: Customer)
        fun saveUnfinishedMissionResponseToDb(missionResponse: MissionResponse)
    }

    /**
     * Every method reports through the given lambdas rather than a return value, and the error
     * lambdas receive a message string.
     */
    interface Api {
        fun uploadResponseImagesToS3(missionResponse: MissionResponse,
                                     listener: (MissionResponse) -> Unit,
                                     errorListener: (String) -> Unit)
        fun getAllCustomerPicturesForCustomer(customer: Customer, listener: (List<CustomerPicture>) -> Unit)
        fun getFormFromDb(formId: Long, listener: (Form) -> Unit)
        fun saveCustomerCoordinates(customer: Customer, listener: (Boolean) -> Unit)
        fun getCustomerFromMissionResponse(missionResponse: MissionResponse, listener: (Customer) -> Unit)
        fun setMissionScheduleAsCompleted(missionScheduleId: Long, listener: () -> Unit)
        fun uploadCustomerPictureToS3(bucketName: String, customerPictureName: String, customerPicturePath: String, uploadFileListener: (String) -> Unit, uploadErrorListener: (String) -> Unit)
        @Throws(JSONException::class)
        fun uploadCustomerPictureToServer(customerId: Long, customerUrl: String, successListener: () -> Unit, errorListener: (String) -> Unit)
        fun saveMissionResponseToDb(missionResponse: MissionResponse,
                                     listener: () -> Unit,
                                     errorListener: (String) -> Unit)
        /**
         * Unlike the finished save, success passes the stored row id to the listener.
         */
        fun saveUnfinishedMissionResponseToDb(missionResponse: MissionResponse,
                                              listener: (Long) -> Unit,
                                              errorListener: (String) -> Unit)

        fun deleteMissionResponse(missionResponse: MissionResponse, listener: () -> Unit)
    }
}
