/*
 * Ties one View to one Api: each request goes to the Api, and its success or error callback
 * becomes the matching View call, carrying the error text as given.
 */
package com.evvidor.handy.signup.presenter

class ActivateAccountPresenter(
        private val activeView: ActivateAccountContract.View,
        private val activeApi: ActivateAccountContract.Api): ActivateAccountContract.Presenter {

    override fun activateCode(email: String, code: String) {
        // Email and code are passed on unchecked.
        activeApi.activateCode(email, code, listener = {
            activeView.onActivatedSuccess()
        }, errorListener = {
            activeView.onActivatedError(it)
        })
    }

    override fun reSendCode(email: String, password: String) {
        activeApi.reSendCode(email, password, listener = {
            activeView.onReSendSuccess()
        }, errorListener = {
            activeView.onReSendError(it)
        })
    }
}
