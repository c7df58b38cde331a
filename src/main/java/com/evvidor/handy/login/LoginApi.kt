/*
 * Implements the login contract's network side by forwarding each request to HandyApiClient or the
 * FCM listener service. Success and error callbacks are wrapped only to pass results through
 * unchanged, so the presenter receives the server JSON or error text directly.
 */
package com.evvidor.handy.login

import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.firebase.HandyFcmListenerService
import org.json.JSONException
import org.json.JSONObject

class LoginApi : LoginContract.Api {

    /**
     * The expression body means this returns whatever registerOnHandyServer yields; the presenter
     * calls it from the login success callback, after the response is parsed.
     */
    override fun registerFcmOnHandyServer() = HandyFcmListenerService.registerOnHandyServer()

    override fun checkIfAppWasRated(userId: Long, listener: (hasRated: Boolean) -> Unit) { HandyApiClient.checkIfHasRatedApp(userId) { listener.invoke(it) } }

    @Throws(JSONException::class)
    override fun sendRecoveryEmail(username: String, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        HandyApiClient.sendRecoveryEmail(username, { listener.invoke(it) }, { errorListener(it) })
    }

    override fun loginWithEmail(user: User, listener: (JSONObject) -> Unit, errorListener: (String) -> Unit) {
        HandyApiClient.loginWithEmail(user, { listener.invoke(it) }, { errorListener(it) })
    }

}
