/*
 * Implements the contract's Api by handing each request and its two callbacks to HandyApiClient,
 * wrapping each callback in a lambda that only forwards to it, so error text passes through
 * unchanged.
 */
package com.evvidor.handy.signup.presenter

import com.evvidor.handy.api.HandyApiClient

class ActivateAccountApi: ActivateAccountContract.Api {

    override fun activateCode(email: String, code: String, listener: () -> Unit, errorListener: (String) -> Unit) =
            HandyApiClient.activateCode(email, code, listener = {
                listener.invoke()
            }, errorListener = {
                errorListener.invoke(it)
            })




    /**
     * Resending takes the account password rather than the activation code.
     */
    override fun reSendCode(email: String, password: String, listener: () -> Unit, errorListener: (String) -> Unit) =
            HandyApiClient.reSendCode(email, password, listener = {
                listener.invoke()
            }, errorListener = {
                errorListener.invoke(it)
            })
}
