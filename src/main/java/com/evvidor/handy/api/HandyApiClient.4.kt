package com.evvidor.handy.api

import android.content.pm.PackageManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.form.FormPicture
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.form.FormSignature
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.Util
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HandyApiClient {

    fun validateUser(user: User,
                     jsonObjectResponseListener: JsonObjectResponseListener) {
        val authObject = AuthenticatedJSONObject().apply {
            put( "deviceId", HandyApplication.getDeviceId() )
            put( "deviceModel", HandyApplication.getDeviceModel() )
            put( "username", user.username )
            put( "password", user.password )
            // isLogin is sent as false, so this call only validates the credentials.
            put( "isLogin", false )
            put( "type", "Android")
        }
        // The googleSignIn flag is added only for Google sessions and is sent as the string
        // "true", not a boolean; for other sessions the key is absent rather than false.
        if(ConfigurationsManager.loadConfigurations().isGoogleSession) authObject.put( "googleSignIn", "true" )

        val url = buildUrl("/login/validate")
        (BasicAuthRequest(
            Request.Method.POST,
            url,
            authObject,
            listener ={response->jsonObjectResponseListener.onResponse( response )},
            errorListener =  { error: VolleyError ->
            VolleyHelper.logVolleyError( error )
            jsonObjectResponseListener.onErrorResponse(
                HandyApplication.getAppContext().getString( R.string.volley_error_login ) )

        }))
            .also(VolleyHelper.getInstance()::addToRequestQueue)
    }

    private fun uploadArrayListQuestionResponsesToS3(
        missionResponse: MissionResponse,
        listener: (MissionResponse) -> Unit,
        errorListener: (String) -> Unit
    ) {
        // Pictures are not written to AWS S3 / the web server in trial mode:
        // return the unchanged response immediately.
        if (isTrialMode()) {
            // In trial mode the listener receives the same MissionResponse unchanged and nothing
            // is uploaded, so callers cannot tell a skipped upload from a finished one by the
            // result.
            listener(missionResponse)
            return
        }
        com.evvidor.handy.promo.data.api.AmazonS3Service.instance
            .uploadObjectImagesToS3(
                missionResponse,
                object : com.evvidor.handy.promo.data.api.AmazonS3Service.MissionResponseImageUploadListener {
                    override fun onUploadFinished(missionResponse: MissionResponse) {
                        listener(missionResponse)
                    }

                    override fun onUploadError(error: String) {
                        errorListener(error)
                    }
                }
            )
    }

    fun updateForms(groupVersion : Long, listener: JsonObjectResponseListener){

        // In trial mode the method returns before any request is built; isTrialMode receives the
        // listener, so the caller is still answered through it rather than left waiting.
        if (isTrialMode(listener)) return

        val url = buildUrl("/formBuilder/view")

        var lastFormBuilderUpdate = ConfigurationsManager.loadConfigurations().lastFormBuilderUpdate
        var newGroupVersion = groupVersion

        /** if groupVersion was -1 then it needs to download all forms **/
        if (groupVersion == -1L){
            newGroupVersion = 0
            // A groupVersion of -1 resets both values: groupVersion is sent as 0 and lastUpdate as
            // Date(0), the epoch, so the server treats every form as changed and returns all of
            // them. Any other value is sent unchanged together with the stored
            // lastFormBuilderUpdate.
            lastFormBuilderUpdate = Date(newGroupVersion)
        }

        (BasicAuthRequest(
            Request.Method.POST,
            url,
            AuthenticatedJSONObject()
                .apply {
                    put("lastUpdate", lastFormBuilderUpdate.getTime())
                    put("groupVersion", newGroupVersion)
                },
            listener = { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            }
        ) {
            VolleyHelper.logVolleyError(it)
            listener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_update_forms))
        })
            .also(VolleyHelper.getInstance()::addToRequestQueue)

    }

    @Throws(JSONException::class)
    fun sendForms(formResponse: FormResponse,
                  listener: JsonObjectResponseListener) {

        // Forms are not uploaded to the web server in trial mode.
        if (isTrialMode(listener)) return

        val authenticatedBody = AuthenticatedJSONObject()
        val jsonFormResponseArray = JSONArray()

        //Put formResponses into JSONArray
        authenticatedBody.put("formResponses", jsonFormResponseArray)
        // Only one form response is sent per request, even though the body holds an array.
        jsonFormResponseArray.put(formResponse.createJsonObject())

        val request = BasicAuthRequest(
            Request.Method.POST,
            buildUrl( "/formBuilder/saveResponse" ),
            authenticatedBody,
            { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            })
        { volleyError ->
            VolleyHelper.logVolleyError(volleyError)
            listener.onErrorResponse( HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_forms))
        }
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun uploadPicturesToWeb(formPictures: List<FormPicture>,
                            listener: JsonObjectResponseListener) {

        // Pictures are not uploaded to our servers in trial mode.
        if (isTrialMode(listener)) return


            val url = buildUrl("/questionResponse/receivePictures")

            val jArray = JSONArray()

            val authObject = AuthenticatedJSONObject()

            for (picture in formPictures) {
                //Picture
                val sentFormPictureObject = JSONObject()
                sentFormPictureObject.put("date_created", picture.dateCreated.time)
                sentFormPictureObject.put("android_picture_id", picture.id)
                sentFormPictureObject.put("comment", picture.comment)
                // File names are normalised to the .jpg extension before sending, so "a.png" and
                // "a.jpeg" both become "a.jpg". The replace is textual and hits every occurrence
                // in the path, not just the suffix.
                sentFormPictureObject.put("file_name", picture.filePath.replace(".png", ".jpg")
                    .replace(".jpeg", ".jpg"))

                // Every picture entry is tagged "aws" whatever its source.
                sentFormPictureObject.put("type", "aws")
                jArray.put(sentFormPictureObject)
            }

            authObject.put("pictures", jArray)

            val request = BasicAuthRequest(
                Request.Method.POST,
                url,
                authObject,
                { result -> // Listener for volley JSON object request
                    handleResultErrorAndMessage(result, listener)
                })
            { volleyError ->
                VolleyHelper.logVolleyError(volleyError)
                listener.onErrorResponse( HandyApplication.getAppContext()
                        .getString(R.string.volley_error_uploading_pictures))
            }
            VolleyHelper.getInstance().addToRequestQueue(request)

    }

    fun uploadSignaturesToWeb(formSignatures: List<FormSignature>,
                            listener: JsonObjectResponseListener) {

        // Signatures are not uploaded to our servers in trial mode.
        if (isTrialMode(listener)) return


        val url = buildUrl("/questionResponse/receiveSignatures")

        val jArray = JSONArray()

        val authObject = AuthenticatedJSONObject()

        // Each signature is sent with the same keys the picture upload uses, android_picture_id
        // included, plus customer_name in place of comment.
        for (picture in formSignatures) {
            //Signature
            val sentFormPictureObject = JSONObject()
            sentFormPictureObject.put("date_created", picture.dateCreated.time)
            sentFormPictureObject.put("android_picture_id", picture.id)
            sentFormPictureObject.put("customer_name", picture.name)
            sentFormPictureObject.put("file_name", picture.fileName)
            // Every signature entry is tagged "aws", like the pictures.
            sentFormPictureObject.put("type", "aws")
            jArray.put(sentFormPictureObject)
        }

        authObject.put("signatures", jArray)

        val request = BasicAuthRequest(
            Request.Method.POST,
            url,
            authObject,
            { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            })
        { volleyError ->
            VolleyHelper.logVolleyError(volleyError)
            // Signature failures reuse the picture upload error string.
            listener.onErrorResponse( HandyApplication.getAppContext()
                .getString(R.string.volley_error_uploading_pictures))
        }
        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun updateVersion(){
        val packageInfo = HandyApplication.getAppContext().packageManager.getPackageInfo(
                HandyApplication.getAppContext().packageName,
                0
        )


        val url = buildUrl("/user/configurations")

        val authObject = AuthenticatedJSONObject()
        // The numeric versionCode is sent, not versionName; versionName only appears in the log
        // line below.
        authObject.put("app_version", packageInfo.versionCode)

        LogService.log(
                "code: " + packageInfo.versionCode + " info: " + packageInfo.versionName,
            LogService.LogLevel.INFO, LogService.LogCategory.Job
        )

        // The success listener is empty: the server reply is ignored and failures are only logged,
        // so callers get no result from this call.
        val request = BasicAuthRequest(
                Request.Method.POST,
                url,
                authObject,
                {  },
                { volleyError : VolleyError -> VolleyHelper.logVolleyError(volleyError) }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)

    }

    fun updateComments(listener: JsonObjectResponseListener){
        val url = buildUrl("/comment/user")

        // lastCommentUpdate is read once, when the request is built, not when it is sent.
        val lastUpdate = ConfigurationsManager.loadConfigurations().lastCommentUpdate

        (BasicAuthRequest(
            Request.Method.POST,
            url,
            AuthenticatedJSONObject()
                .apply {
                    // lastUpdate is sent as epoch milliseconds from the stored lastCommentUpdate;
                    // unlike the other uploads this call has no trial-mode check.
                    put("lastUpdate", lastUpdate.getTime())
                },
            listener = { result -> // Listener for volley JSON object request
                handleResultErrorAndMessage(result, listener)
            }
        ) {
            VolleyHelper.logVolleyError(it)
            listener.onErrorResponse( HandyApplication.getAppContext()
                    .getString(R.string.volley_error_update_comments))
        })
            .also(VolleyHelper.getInstance()::addToRequestQueue)
    }

    fun sendVisits(jsonObject: JSONObject,
                   jsonObjectResponseListener: JsonObjectResponseListener) {

        // Visits are not uploaded to the web server in trial mode.
        if (isTrialMode(jsonObjectResponseListener)) return

        val url = buildUrl("/visit/receive")
        val request = BasicAuthRequest(Request.Method.POST,
                url,
                jsonObject,
                { result -> handleResultErrorAndMessage(result, jsonObjectResponseListener) })
        { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_visits))
        }
        // Only sendVisits checks connectivity before queueing; with no network the listener gets
        // the same error string a failed request would give, and the request built above is
        // dropped without being queued.
        if (Util.isNetworkAvailable()) {
            VolleyHelper.getInstance()
                    .addToRequestQueue(request)
        } else jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                .getString(R.string.volley_error_sending_visits))
    }

    fun updateVisitResults(jsonObject: JSONObject,
                           jsonObjectResponseListener: JsonObjectResponseListener) {

        // Visit results are not uploaded to the web server in trial mode.
        if (isTrialMode(jsonObjectResponseListener)) return

        val url = buildUrl("/visit/visitResults")
        val request = BasicAuthRequest(Request.Method.POST,
                url,
                jsonObject,
                { result -> handleResultErrorAndMessage(result, jsonObjectResponseListener) })
        { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_visit_results))
        }
        VolleyHelper.getInstance()
                .addToRequestQueue(request)
    }

    fun sendVisitComments(visitToUpdate: Visit,
                          commentToAdd: String,
                          jsonObjectResponseListener: JsonObjectResponseListener) {
        // Visit comments are not uploaded to the web server in trial mode.
        if (isTrialMode(jsonObjectResponseListener)) return

        val requestURL = buildUrl("/visit/addComment")
        val request = BasicAuthRequest(Request.Method.POST,
            requestURL,
                AuthenticatedJSONObject().apply {
                    // The visit is identified by its server-side id, so it must already have been
                    // synced before a comment can be added.
                    put("visitId", visitToUpdate.serverSideId)
                    put("commentToAdd", commentToAdd)
                },
                { result -> handleResultErrorAndMessage(result, jsonObjectResponseListener) })
        { error ->
            VolleyHelper.logVolleyError(error)
            jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                    .getString(R.string.volley_error_sending_visit_comments))
        }
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    /**
     * Posts to the same endpoint and sends the same app_version body as updateVersion, but hands
     * the reply to the listener instead of discarding it.
     */
    fun downloadUserConfigurations(jsonObjectResponseListener: JsonObjectResponseListener) {
        val packageInfo =
                HandyApplication.getAppContext().packageManager.getPackageInfo(
                        HandyApplication.getAppContext().packageName, 0)

        val userConfigurationsURL = buildUrl("/user/configurations")
        val request = BasicAuthRequest(
            Request.Method.POST,
            userConfigurationsURL,
            AuthenticatedJSONObject().apply {
                put("app_version", packageInfo.versionCode)
            },
            listener = { result -> handleResultErrorAndMessage(
                result,
                jsonObjectResponseListener) },
            errorListener = { error ->
                VolleyHelper.logVolleyError(error)
                jsonObjectResponseListener.onErrorResponse(HandyApplication.getAppContext()
                        .getString(R.string.volley_error_downloading_user_configurations))
            }
        )
        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun editCustomer(customer: Customer, listener: () -> Unit,
                     errorListener: (String) -> Unit) {
        // Customer edits are not pushed to the web server in trial mode.
        if (isTrialMode(listener)) return

        val url = buildUrl("/sync/editCustomer")
        val request = BasicAuthRequest(Request.Method.POST,
                url, AuthenticatedJSONObject().apply {
            put("customerDescription", customer.description)
            put("customerId", customer.id)
            put("customerCode", customer.code)
            put("address", customer.address)
            put("phoneNumber", customer.phoneNumber)
            put("city", customer.city)
            put("postalCode", customer.postalCode)
            put("owner", customer.owner)
            put("email", customer.email)
            put("comments", customer.comments)
            put("category_id", customer.category)
            put("customer_tax_id", customer.customerTaxId)
            put("neighborhood", customer.neighborhood)
            put("billable", customer.isBillable)
            put("visit_days", customer.visitDays)
            put("visit_schedule_end", customer.visitScheduleEnd)
            put("visit_schedule_start", customer.visitScheduleStart)
            put("visit_frequency", customer.visitFrequency)
            put("visit_interval", customer.visitInterval)
            put("prospect", customer.isProspect)
            put("latitude", customer.latitude)
            put("longitude", customer.longitude)
            put("businessName", customer.businessName)
            put("cfdi_use_id", customer.cfdiUse)
            put("fiscal_regime_id", customer.fiscalRegimen)
            // Payment methods and payment forms are sent as they are held on Customer; put
            // serialises them by their runtime type.
            put("payment_method_id", customer.paymentMethods)
            put("payment_form_id", customer.paymentForms)
        }, { listener() }, { error: VolleyError ->
            VolleyHelper.logVolleyError(error)
            errorListener(HandyApplication.getAppContext().getString(R.string.volley_error_edit_customer))
        })
        VolleyHelper.getInstance().addToRequestQueue(request)
    }


}
