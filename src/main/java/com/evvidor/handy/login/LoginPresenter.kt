/*
 * Drives the login screen by forwarding user actions to the Api or to LoginSyncManager and turning
 * each callback into a View call. A login response is parsed into the User that was passed in,
 * overwriting its fields in place, and then FCM registration is requested. During a sync, progress
 * updates and the final OperationResult go straight to the view.
 */
package com.evvidor.handy.login

import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.sync.LoginSyncManager
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress
import org.json.JSONException
import org.json.JSONObject

class LoginPresenter(private val loginView: LoginContract.View, private val loginApi: LoginContract.Api) : LoginContract.Presenter  {

    override fun performLoginSync() {
        LoginSyncManager.synchronize(
            object : OnSyncListener {
                override fun onSyncFinished(operationResult: OperationResult) { loginView.processOpenSessionOperationResult(operationResult) }

                override fun onProgressUpdateInfo(syncProgress: SyncProgress) {
                    loginView.updateLoginDialog(syncProgress)
                }
            }
        )
    }

    override fun checkIfAppWasRated(userId: Long) {
        loginApi.checkIfAppWasRated(userId) { hasBeenRated -> loginView.onAppRatedChecked(hasBeenRated) }
    }

    @Throws(JSONException::class)
    override fun sendRecoveryEmail(username: String) {
        loginApi.sendRecoveryEmail (
            username,
            { loginView.onRecoverEmailSent() },
            { loginView.onErrorSendingRecoveryEmail(it) }
        )
    }

    override fun loginWithEmail(user: User, loginWithGoogle: Boolean) {
        loginApi.loginWithEmail(user, {
            // Parsing runs before FCM registration, and registration is still requested when the
            // parse reports an error to the view.
            parseLoginJsonResult(user, it, loginWithGoogle)
            //From this point we have the company IDs, we can register for FCM (Firebase Cloud Messaging)
            registerFcmOnHandyServer()
        } , { loginView.onRequestError(it) })
    }

    private fun registerFcmOnHandyServer() { loginApi.registerFcmOnHandyServer() }

    private fun parseLoginJsonResult(user: User, jsonResult: JSONObject, loginWithGoogle: Boolean = false) {
        // Stays empty when the response has no string "message", so the error callbacks below may
        // receive an empty string.
        var message = ""
        try {
            message = jsonResult.getString("message")
        } catch (ignored: JSONException) {}

        try {
            // Each getter below except the one for userCrispUuid throws on a missing or mistyped
            // key. That jumps to the catch, which reports message as an error.
            val valid = jsonResult.getBoolean("valid")

            user.id = jsonResult.getLong("userId")
            user.role = jsonResult.getString("role")
            user.isTrialing = jsonResult.getBoolean("isTrialing")
            user.name = jsonResult.getString("name")
            user.company = jsonResult.getString("company")
            user.companyId = jsonResult.getString("companyId")
            user.geoSparkId = jsonResult.getString("geoSparkId")
            user.userCrispUuid = if (jsonResult.has("userCrispUuid")) jsonResult.getString("userCrispUuid") else ""

            // The error flag is read only after the fields are copied, so a rejected login (valid
            // false or error true) still overwrites the user's fields before onRequestError.
            val error = jsonResult.getBoolean("error")
            if (!valid || error) {
                loginView.onRequestError(message)
                return
            }
        } catch (ignored: JSONException) {
            loginView.onRequestError(message)
            return
        }

        // Reached only when valid is true, error is false and every required key parsed.
        loginView.onUserLoggedIn(user, loginWithGoogle)
    }


}
