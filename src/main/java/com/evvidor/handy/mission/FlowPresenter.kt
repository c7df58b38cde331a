/*
 * Connects the flow's View to its Api: each Action call starts the matching Api operation and
 * turns its callbacks into View notifications. Only the unfinished save is moved to a background
 * thread with Anko's doAsync and brought back with uiThread. The other methods call the view on
 * whatever thread the Api uses for its callbacks. Deletion and coordinate saving tell the view
 * nothing.
 */
package com.evvidor.handy.mission

import android.content.Context
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.services.LogService
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class FlowPresenter(val context: Context,
                    private val flowView: FlowContract.View,
                    private val flowApi: FlowContract.Api): FlowContract.Action {

    companion object {
        private const val TAG = "FlowPresenter"
    }

    override fun saveFinishedMissionResponseToDb(missionResponse: MissionResponse) {
        flowApi.saveMissionResponseToDb(missionResponse,
                { flowView.onMissionResponseSaved() },
                { errorMessage -> flowView.onErrorSavingMissionResponseToDb(errorMessage) })
    }

    override fun uploadResponseImagesToS3(missionResponse: MissionResponse) {
        flowApi.uploadResponseImagesToS3(missionResponse,
                { modifiedMissionResponse ->
                    flowView.onImagesUploadedToS3(modifiedMissionResponse)
                },
                { errorMessage ->
                    flowView.onErrorUploadingResponseImages(errorMessage)
                })
    }

    override fun getForm(formId: Long) {
        flowApi.getFormFromDb(formId) {form ->
            flowView.onFormFetchedFromDb(form)
        }
    }

    override fun getAllCustomerPicturesForCustomer(customer: Customer) {
        // The Api callback carries only the picture list, so the customer passed to this call is
        // captured and handed back with it.
        flowApi.getAllCustomerPicturesForCustomer(customer) { customerPictures ->
            flowView.displayCustomerPictureFile(customer, customerPictures)
        }
    }

    override fun deleteMissionResponse(missionResponse: MissionResponse) {
        // The empty listener means completion is ignored, so callers cannot tell when both deletes
        // have finished.
        flowApi.deleteMissionResponse(missionResponse) {}
    }

    override fun getCustomerFromMissionResponse(missionResponse: MissionResponse) {
        flowApi.getCustomerFromMissionResponse(missionResponse) { customer ->
            flowView.onCustomerFetchedFromDb(customer)
        }
    }

    override fun saveCustomerCoordinates(customer: Customer) {
        flowApi.saveCustomerCoordinates(customer) {customerCoordinatesSaved ->
            if (!customerCoordinatesSaved) {
                LogService.log("There was an error saving customer coordinates",
                        TAG,
                        "saveCustomerCoordinates",
                        LogService.LogLevel.ERROR,
                        "Customer")
            }
        }
    }

    override fun saveUnfinishedMissionResponseToDb(missionResponse: MissionResponse) {
        // Starts the Api call off the main thread, so the database save begins without blocking
        // the UI.
        doAsync {
            flowApi.saveUnfinishedMissionResponseToDb(missionResponse,
                    { missionResponseId ->
                        uiThread {
                            flowView.onUnfinishedMissionResponseSaved(missionResponseId)
                        }
                    },
                    { errorMessage ->
                        uiThread {
                            // false keeps the screen open after the error is shown.
                            flowView.displayErrorUploadingMission(errorMessage, false)
                        }
                    })
        }
    }
}
