/*
 * Defines the login screen's three roles. The Presenter takes the actions the screen triggers, and
 * the Api performs the requests and reports back through success and error callbacks. The View
 * receives sync progress, session results, rating status, recovery-email outcomes and the
 * logged-in user, which the Presenter relays from those callbacks.
 */
package com.evvidor.handy.login

import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.util.SyncProgress
import org.json.JSONException
import org.json.JSONObject

interface LoginContract {

    interface View {
        fun updateLoginDialog(syncProgress: SyncProgress)

        /**
         * Receives the final result of the login sync, while updateLoginDialog receives the
         * progress steps before it.
         */
        fun processOpenSessionOperationResult (operationResult: OperationResult)

        fun onAppRatedChecked(hasBeenRated: Boolean)

        fun onRequestError(errorMessage: String)

        fun onRecoverEmailSent()

        fun onErrorSendingRecoveryEmail(errorMessage: String)

        fun onUserLoggedIn(user: User, isGoogleSession: Boolean)
    }

    interface Presenter {
        fun performLoginSync()

        fun checkIfAppWasRated(userId: Long)

        @Throws(JSONException::class)
        fun sendRecoveryEmail(username: String)

        /**
         * loginWithGoogle defaults to false and is handed on unchanged to onUserLoggedIn as
         * isGoogleSession.
         */
        fun loginWithEmail(user: User, loginWithGoogle: Boolean = false)
    }

    interface Api {
        fun registerFcmOnHandyServer()

        fun checkIfAppWasRated(userId: Long, listener: (hasRated: Boolean) -> Unit)

        @Throws(JSONException::class)
        fun sendRecoveryEmail(username: String, listener: (jsonRes: JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit)

        fun loginWithEmail(user: User, listener: (jsonRes: JSONObject) -> Unit, errorListener: (errorMessage: String) -> Unit)
    }

}
