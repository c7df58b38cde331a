/*
 * Implements the flow's data-access contract by forwarding each call to the local database task
 * manager, the HTTP API client or the S3 upload service, and handing results back through the
 * caller's lambdas. No method returns a value, so every outcome arrives through a success or error
 * callback. The two save methods chain their steps: the mission response row is stored first, and
 * only with a positive id are its question responses stored, so success is reported after both
 * writes. Deletion runs in the opposite order, removing question responses before the response
 * itself.
 */
package com.evvidor.handy.mission

import android.content.Context
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.promo.data.api.AmazonS3Service
import com.evvidor.handy.services.LogService
import org.json.JSONException

/**
 * Holds no state beyond the tag constant, so one instance can serve any presenter.
 */
class FlowApi: FlowContract.Api {

    companion object {
        private const val TAG = "FlowApi"
    }

    override fun uploadResponseImagesToS3(missionResponse: MissionResponse,
                                          listener: (MissionResponse) -> Unit,
                                          errorListener: (String) -> Unit) {
        // The listener gets whatever response object the client hands back, which is not
        // necessarily the argument that was passed in.
        HandyApiClient.uploadMissionResponseImagesToS3(missionResponse,
                { missionResponseUploaded ->
                    listener(missionResponseUploaded)
                },
                { errorMessage ->
                    errorListener(errorMessage)
                })
    }

    override fun getAllCustomerPicturesForCustomer(customer: Customer, listener: (List<CustomerPicture>) -> Unit) {
        DbTaskManager.getAllCustomerPicturesFromDbTaskManager(customer) { customerPictures ->
            listener(customerPictures)
        }
    }

    override fun getFormFromDb(formId: Long, listener: (Form) -> Unit) {
        // The lookup result is force-unwrapped, so a missing form for this id throws
        // NullPointerException inside the callback instead of reaching the listener.
        DbTaskManager.getFormByIdFromDB(formId) { listener(it!!) }
    }

    override fun saveCustomerCoordinates(customer: Customer, listener: (Boolean) -> Unit) {
        DbTaskManager.saveCustomerCoordinatesToDb(customer) { customerCoordinatesSaved ->
            listener(customerCoordinatesSaved)
        }
    }

    override fun getCustomerFromMissionResponse(missionResponse: MissionResponse, listener: (Customer) -> Unit) {
        // The customer is looked up by the response's customerId and force-unwrapped, so a missing
        // customer throws instead of reaching the listener.
        DbTaskManager.getCustomerById(missionResponse.customerId) { customer ->
            listener(customer!!)
        }
    }

    override fun setMissionScheduleAsCompleted(missionScheduleId: Long, listener: () -> Unit) {
        // The listener is handed straight to the database layer, so it fires whenever that layer
        // calls it back.
        DbTaskManager.setMissionScheduleAsCompletedOnDb(missionScheduleId, listener)
    }

    override fun uploadCustomerPictureToS3(bucketName: String,
                                           customerPictureName: String,
                                           customerPicturePath: String,
                                           uploadFileListener: (String) -> Unit,
                                           uploadErrorListener: (String) -> Unit) {
        // Uses the shared S3 service instance and passes both listeners through unchanged.
        AmazonS3Service.getInstance().uploadFileToS3(bucketName,
                customerPictureName,
                customerPicturePath,
                uploadFileListener,
                uploadErrorListener)
    }

    /**
     * The annotation lets Java callers see that JSONException can escape from this call.
     */
    @Throws(JSONException::class)
    override fun uploadCustomerPictureToServer(customerId: Long, customerUrl: String, successListener: () -> Unit, errorListener: (String) -> Unit) {
        HandyApiClient.uploadCustomerPictureUrl(customerId, customerUrl, successListener, errorListener)
    }

    override fun saveMissionResponseToDb(missionResponse: MissionResponse,
                                         listener: () -> Unit,
                                         errorListener: (String) -> Unit) {
        // The application context is read once so the error text can be loaded from string
        // resources inside the callbacks.
        val context = HandyApplication.appContext
        // An id of 1 or more counts as a stored row; for example, an id of 0 or -1 takes the else
        // branch, which logs and reports the database error text.
        DbTaskManager.saveMissionResponseFromDbTaskManager(missionResponse) { missionResponseId ->
            if (missionResponseId >= 1) {
                // If questions is null there is nothing more to store, so the save is reported as
                // successful.
                if (missionResponse.questions == null) listener()
                // With a non-null list, success waits until the question responses are saved under
                // the new id, and a false result reports the database error even though the
                // response row is already stored.
                missionResponse.questions?.let { questionsResponses ->
                    DbTaskManager.saveMissionQuestionResponsesToDb(missionResponseId, questionsResponses) { missionQuestionsSaved ->
                        if (missionQuestionsSaved) {
                            listener()
                        } else {
                            val errorSavingMissionResponseOnDatabaseMessage = context.getString(R.string.error_saving_mission_response_on_database)
                            errorListener(errorSavingMissionResponseOnDatabaseMessage)
                        }
                    }
                }
            } else {
                // Logs at ERROR level under the Mission category, identifying the response by its
                // own id because no stored id came back.
                LogService.log("La MissionResponse con id ${missionResponse.id} no se guardó correctamente.",
                        TAG,
                        "saveMissionResponseToDb",
                        LogService.LogLevel.ERROR,
                        "Mission")
                val errorSavingMissionResponseOnDatabaseMessage = context.getString(R.string.error_saving_mission_response_on_database)
                errorListener(errorSavingMissionResponseOnDatabaseMessage)
            }
        }
    }

    override fun saveUnfinishedMissionResponseToDb(missionResponse: MissionResponse, listener: (Long) -> Unit, errorListener: (String) -> Unit) {
        val context = HandyApplication.appContext
        // Differs from the finished save only in the database call it makes and in passing the
        // stored id to the listener on success.
        DbTaskManager.saveUnfinishedMissionResponseFromDbTaskManager(missionResponse) { missionResponseId ->
            if (missionResponseId >= 1) {
                // As in the finished save, null questions report success with the stored id.
                if (missionResponse.questions == null) listener(missionResponseId)
                missionResponse.questions?.let { questionsResponses ->
                    DbTaskManager.saveMissionQuestionResponsesToDb(missionResponseId, questionsResponses) { missionQuestionsSaved ->
                        if (missionQuestionsSaved) {
                            listener(missionResponseId)
                        } else {
                            val errorSavingMissionResponseOnDatabaseMessage = context.getString(R.string.error_saving_mission_response_on_database)
                            errorListener(errorSavingMissionResponseOnDatabaseMessage)
                        }
                    }
                }
            } else {
                LogService.log("La MissionResponse con id ${missionResponse.id} no se guardó correctamente.",
                        TAG,
                        "saveMissionResponseToDb",
                        LogService.LogLevel.ERROR,
                        "Mission")
                val errorSavingMissionResponseOnDatabaseMessage = context.getString(R.string.error_saving_mission_response_on_database)
                errorListener(errorSavingMissionResponseOnDatabaseMessage)
            }
        }
    }

    override fun deleteMissionResponse(missionResponse: MissionResponse, listener: () -> Unit) {
        // The response itself is deleted only after the question-response delete calls back, and
        // the listener fires only after both; neither step reports failure.
        DbTaskManager.deleteMissionQuestionResponsesFromDbTaskManager(missionResponse) {
            DbTaskManager.deleteMissionResponseFromDbTaskManager(missionResponse) {
                listener()
            }
        }
    }
}
