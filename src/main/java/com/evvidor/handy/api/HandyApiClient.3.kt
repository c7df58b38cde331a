package com.evvidor.handy.api

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.PdfFileVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem
import com.evvidor.handy.mission.standspots.Spot
import com.evvidor.handy.mission.standspots.SpotVisit
import com.evvidor.handy.mission.standspots.Stand
import com.evvidor.handy.promo.data.api.AmazonS3Service
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.CrispDataUtil
import com.evvidor.handy.util.Util
import java.io.File
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

object HandyApiClient {

    private val TAG: String = HandyApiClient::class.java.simpleName

    fun deleteDeviceRemotely(jsonObjectResponseListener: JsonObjectResponseListener) {
        // The device id is added to the path as it is, so an empty id gives a URL that ends in a
        // slash.
        val url = buildUrl("/device/deleteRemotely/" + Util.loadDeviceId())
        val jsonObject = AuthenticatedJSONObject()
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, { response: JSONObject -> handleResultErrorAndMessage(response, jsonObjectResponseListener) }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse("Error deleting device remotely")
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun registerFcmOnHandyServer(successListener: (String?) -> Unit) {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task: Task<InstanceIdResult> ->
                if (!task.isSuccessful) {
                    val msg = "FCM getInstanceId failed"
                    LogService.log(TAG, msg, LogService.LogLevel.ERROR, LogService.LogCategory.Misc, task.exception)
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token
                val json = AuthenticatedJSONObject()
                // getString throws if "deviceId" is absent, and a JSON null reads back as the text
                // "null"; both that case and an empty id stop the registration before any request
                // is built.
                if (json.getString("deviceId") == "null" || json.getString("deviceId").isEmpty()) {
                    return@addOnCompleteListener
                }

                val url = buildUrl("/gcm/register")

                // A null token is still put into the request here, but only a non-null token is
                // passed on to CrispDataUtil once the server answers.
                json.put("gcmRegistrationId", token)
                val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, json, {
                    if (token != null) {
                        CrispDataUtil.addGcmRegistrationIdToCrisp(token)
                    }
                    // successListener runs only on a server response; an instance id failure or a
                    // Volley error never calls it.
                    successListener(token)
                }) { error: VolleyError ->
                    VolleyHelper.logVolleyError(error)
                }
                VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
            }
    }

    fun sendScheduledVisits(scheduledVisitList: ArrayList<ScheduledVisit>, listener: JsonObjectResponseListener) {
        if (isTrialMode(listener)) return

        val jsonArray = JSONArray()
        for (scheduledVisit in scheduledVisitList) {
            // Visits without a customer are dropped silently, so an empty list, or one where no
            // visit has a customer, still sends an empty "events" array.
            if (scheduledVisit.customer != null) jsonArray.put(scheduledVisit.json)
        }
        // Unlike the other calls this body is a plain JSONObject and not an
        // AuthenticatedJSONObject.
        val jsonObject = JSONObject()
        jsonObject.put("events", jsonArray)
        val url = buildUrl("/calendar/createEventsBatch")
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, {
            response: JSONObject -> handleResultErrorAndMessage(response, listener)
        }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            val sendingError = HandyApplication.getAppContext().getString(R.string.error_sending_scheduled_visits)
            listener.onErrorResponse(sendingError)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun updateUserProfilePictureUrl(profilePictureUrl: String, listener: () -> Unit, errorListener: () -> Unit) {
        // In trial mode isTrialMode receives the success listener, so nothing is sent but the
        // caller may still see success.
        if (isTrialMode(listener)) return
        val json = AuthenticatedJSONObject()
        json.put("pictureUrl", profilePictureUrl)
        val url = buildUrl("/user/updatePicture")
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, json, {
            listener()
        }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            errorListener()
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun downloadStandsFromHandyApiClient(listener: (ArrayList<Stand>) -> Unit, errorListener: (String, VolleyError) -> Unit) {
        val json = AuthenticatedJSONObject()
        // Stand.lastUpdatedDate is written straight into the query string, so the server can
        // return only the stands that changed since then.
        val url = buildUrl("/stand/user?lastUpdated=" + Stand.lastUpdatedDate)
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, json, { response: JSONObject ->
            Stand.saveLastUpdateDate(Date())
            // The key must match the server's response field exactly; a missing key makes get
            // throw inside the response callback.
            val jsonObject = response.get("json array values list")
            val type = object : TypeToken<ArrayList<Stand>>() {}.type
            val gson = Gson()
            val standArrayList = gson.fromJson<ArrayList<Stand>>(jsonObject.toString(), type)
            listener(standArrayList)
        }) { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_stands)
            errorListener(errorMessage, error)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun downloadSpotsCsvFile(listener: (File) -> Unit, errorListener: (String) -> Unit) {
        val url = buildUrl("/spot/downloadCsv?lastUpdated=${Spot.lastUpdatedDate}")
        val fileRequest = CSVFileVolleyRequest(Request.Method.GET, url, { result ->
            if (result != null) {
                // The date is only advanced once a file has arrived, so a null result or a network
                // error keeps the old date and the next call fetches the same range again.
                Spot.saveLastUpdateDate(Date())
                listener(result)
            } else {
                val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_spots)
                errorListener(errorMessage)
                LogService.log("Spots .csv file is null", "HandyApiClient", "downloadSpotsCsvFile", LogService.LogLevel.INFO, "Spots")
            }
        }, { error ->
            VolleyHelper.logVolleyError(error)
            error.printStackTrace()
            val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_spots)
            errorListener(errorMessage)
        })
        // 120_000 ms is 2 minutes, which gives the CSV download more time than requests queued
        // without a timeout.
        val timeout = 120_000 // 2 minutes
        VolleyHelper.getInstance().addToRequestQueue(fileRequest, timeout)
    }

    fun uploadCustomerPictureUrl(customerId: Long, customerUrl: String, successListener : () -> Unit, errorListener : (String) -> Unit) {
        // Like the picture update, trial mode skips the request and hands over the success
        // listener.
        if (isTrialMode(successListener)) return
        val jsonObject = AuthenticatedJSONObject()
        jsonObject.put("customer_id", customerId)
        jsonObject.put("url", customerUrl)
        val url = buildUrl("/customer/uploadPictureURL")
        val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, { response: JSONObject->
            if (response.getBoolean("error")) {
                val errorMessage = response.getString("message")
                errorListener(errorMessage)
            } else {
                successListener()
            }
        }) { error: VolleyError->
            VolleyHelper.logVolleyError(error)
            val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_uploading_customer_picture)
            errorListener(errorMessage)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun downloadStandAssemblePdfFile(downloadUrl: String, listener: (File) -> Unit, errorListener: (String) -> Unit) {
        val fileRequest = PdfFileVolleyRequest(Request.Method.GET, downloadUrl, { result ->
            if (result != null) listener(result)
            else {
                val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_products)
                errorListener(errorMessage)
                LogService.log("El archivo pdf para ensamblar exhibidores es null", "HandyApiClient", "downloadStandAssemblePdfFile", LogService.LogLevel.INFO, "Mission")
            }
        }, { error ->
            val response = error.networkResponse
            // A 404 is treated as a success with File(""), an empty path, so callers must check
            // the file before opening it; every other failure goes to errorListener.
            when {
                response != null && response.statusCode == 404 -> {
                    listener(File(""))
                }
                else -> {
                    error.printStackTrace()
                    val errorMessage = HandyApplication.getAppContext().getString(R.string.volley_error_downloading_assemble_file_for_stand)
                    errorListener(errorMessage)
                    VolleyHelper.logVolleyError(error)
                }
            }
        })
        VolleyHelper.getInstance().addToRequestQueue(fileRequest)
    }


    fun uploadDbFromHandyApiClient() {
        val configurations: Configurations = ConfigurationsManager.loadConfigurations()
        // The database path is fixed, and the file name joins company, username and the database
        // file name with underscores, for example "acme_jdoe_handy.db".
        val internalDB = File("/data/data/com.handy.app/databases/handy.db")
        val fileName = "${configurations.company}_${configurations.username}_${internalDB.name}"
        val bucketName = "db-mobile"
        // The folder name is the same as the file name, so each company and user pair writes to
        // its own key in the "db-mobile" bucket.
        val folderName = fileName
        val absolutePath = internalDB.absolutePath
        // A successful upload does nothing; failures are only logged and never reach the caller.
        AmazonS3Service.instance.uploadFileToS3(bucketName, folderName, absolutePath, { }, {error ->
            LogService.log("Error uploading db to S3, $error", "HandyApiClient", "uploadDbFromHandyApiClient", LogService.LogLevel.ERROR, "Db")
        })
    }


    fun sendPriceChecks() {
        if (isTrialMode()) return
        val priceChecks = PriceCheck.getAllUnsent()
        // One request is queued per unsent price check, and the requests are not waited on; a
        // check stays unsent until its own response stores a server id.
        for (priceCheck in priceChecks) {
            val priceCheckItems = PriceCheckItem.getAllByPriceCheckId(priceCheck.id)
            priceCheck.priceCheckItems = priceCheckItems
            val gson = Gson()
            val json = gson.toJson(priceCheck)
            val jsonObject = JSONObject(json)
            val headers = mapOf("Accept" to "application/json")
            val url = buildUrl("/pricecheck/save")
            // A response that has an "error" key of any value counts as a failure; otherwise
            // getLong("id") throws if the id is missing.
            val jsonObjectRequest = BasicAuthRequest(Request.Method.POST, url, jsonObject, headers, { response: JSONObject ->
                if (response.has("error")) LogService.log("Error saving priceCheck in server", "HandyApiClient", "sendPriceChecks", LogService.LogLevel.ERROR, "PriceCheck")
                else {
                    // Save server id locally
                    priceCheck.serverId = response.getLong("id")
                    // Only after saving the server id locally is this check marked sent; a failed
                    // request leaves it to be retried on the next call.
                    priceCheck.save()
                }
            }) { error: VolleyError ->
                VolleyHelper.logVolleyError(error)
            }
            VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
        }
    }


    fun uploadMissionResponseImagesToS3(
        missionResponse: MissionResponse,
        listener: (MissionResponse) -> Unit,
        errorListener: (String) -> Unit
    ) {
        // In trial mode the listener gets the response back unchanged and no question content is
        // read from files or uploaded.
        if (isTrialMode()) return listener(missionResponse)

        missionResponse.questions.forEach { missionResponseQuestion ->
            // Responses of type 3 are sent with the file contents instead of the stored value
            if (missionResponseQuestion.responseType == 3) {
                // The stored value of a type 3 response is handed to SpotVisit.getStringFromFile
                // as a file reference and is replaced in place, so the same MissionResponse object
                // carries the file contents from here on.
                val file = missionResponseQuestion.response
                missionResponseQuestion.response =
                    SpotVisit.getStringFromFile(HandyApplication.getAppContext(), file)
            }
        }
        // This repeats the trial check from the top, so it only matters if trial mode turns on
        // while the type 3 files are being read; then the file contents are returned without an
        // upload.
        if (isTrialMode()) listener(missionResponse)
        else AmazonS3Service.instance.uploadObjectImagesToS3(missionResponse, object : AmazonS3Service.MissionResponseImageUploadListener {
            override fun onSuccess(missionResponse: MissionResponse) {
                listener(missionResponse)
            }

            override fun onError(errorMessage: String) {
                errorListener(errorMessage)
            }
        })
    }

    fun sendRecoveryEmail(username: String, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        val json = AuthenticatedJSONObject()
        json.put("username", username)
        val url = buildUrl("/login/ajaxPasswordRecovery")
        val jsonObjectRequest = BasicAuthRequest(
            Request.Method.POST,
            url,
            json,
            { response: JSONObject ->
                handleResultErrorAndMessage(response, listener, errorListener)
            }
        ) {
            error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            val errorResponse = HandyApplication.getAppContext().getString(R.string.error_recovering_email)
            errorListener(errorResponse)
        }
        VolleyHelper.getInstance().addToRequestQueue(jsonObjectRequest)
    }


}
